/*
 * Serves a developer's month-by-month user growth, either as chart XML or as an Excel sheet. Both
 * execute (when flag is "1") and getTargetFile follow the same steps: they load the developer's
 * apps into listappName, set qryvo's app ids to appId or to all of those apps, check them with
 * isDeveloperApps, turn the start and end months into day bounds on qryvo, and ask
 * authLogService.statAllAuthLog for one row per month. getMonthData renders those rows as graph
 * XML in xmlData, and getAllNULL renders an empty graph when there is nothing to show.
 * downUserStatExcel drives getTargetFile, which builds the workbook through getExcelInputStream
 * and putData. qryvo is used without a null check, so it must be set before either path runs.
 */
package com.garlator.controller.dev.statistics.userrise;

import com.garlator.common.exception.ServiceException;
import com.garlator.common.util.DateFormater;
import com.garlator.controller.dev.BaseAction;
import com.garlator.service.interfaces.IAppInfoService;
import com.garlator.service.interfaces.IAuthLogService;
import com.garlator.service.interfaces.IDeveloperAppInfoService;
import com.garlator.service.interfaces.IUserInfoService;
import com.garlator.vo.infovo.AppInfoVO;
import com.garlator.vo.infovo.AuthLogVO;
import com.garlator.vo.infovo.DeveloperInfoVO;
import com.garlator.vo.qryvo.AuthLogQryVO;
import com.opensymphony.xwork2.ActionContext;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import jxl.Workbook;
import jxl.format.Alignment;
import jxl.format.Border;
import jxl.format.BorderLineStyle;
import jxl.format.Colour;
import jxl.format.VerticalAlignment;
import jxl.write.Label;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

import org.apache.log4j.Logger;

public class UserRiseStatisticsAction extends BaseAction{

	private Logger logger = Logger.getLogger(UserRiseStatisticsAction.class);
	
	private IUserInfoService userInfoService;
	
	/**
	 * This query filter has its start and end months read on every query, while its app ids and
	 * begin/end times are overwritten by each query path.
	 */
	private AuthLogQryVO qryvo;

	private IAuthLogService authLogService;

	/**
	 * Graph XML produced by execute, built either by getMonthData or by getAllNULL.
	 */
	private String xmlData;

	/**
	 * Only the value "1" makes execute run the query; null or any other value returns SUCCESS with
	 * no data loaded.
	 */
	private String flag;

	private String st;
	
	/**
	 * Optional numeric app id as text; null or empty means every app of the developer.
	 */
	private String appId;
	
	private IAppInfoService appInfoService;
	
	/**
	 * isDeveloperApps checks ids against this list, so the list must be loaded before that check
	 * runs.
	 */
	private List<AppInfoVO> listappName;
	
	private IDeveloperAppInfoService developerAppInfoService;

	private String savingFileName;

	/**
	 * The axis labels default to empty so the XML attributes render as empty strings rather than
	 * "null".
	 */
	private String xAxisName = "";

	private String yAxisName = "";
	
	@Override
	public String execute(Map sessionMap) throws Exception {
		logger.debug("enter into UserStatisticsAction");
		
		if (null != flag && flag.equals("1")) {
			List<Integer> appIds = new ArrayList<Integer>();
			listappName = new ArrayList<AppInfoVO>();
			AppInfoVO vo = new AppInfoVO();
			Integer developerID = developerInfoSession.getDeveloperId();
			vo.setDeveloperId(developerID);
			
			listappName = developerAppInfoService.findAllByJoin(vo);
			
			// A developer with no apps gets an empty graph and no statistics query is made.
			if(listappName == null || listappName.size() <= 0)
			{
				this.xmlData = getAllNULL();
				return SUCCESS;
			}
			if (null==appId || "".equals(appId)) {
				
				for (AppInfoVO appInfoVO : listappName) {
					appIds.add(appInfoVO.getAppId());
				}
				
				qryvo.setAppIds(appIds);
			} else {
				
				// A non-numeric appId makes Integer.valueOf throw here, before the try block, so
				// the exception leaves execute instead of producing ERROR.
				appIds.add(Integer.valueOf(appId));
				qryvo.setAppIds(appIds);
			}
			// An appId that is not among the developer's apps gets the empty graph instead of
			// data.
			if (!isDeveloperApps(appIds)) {
				this.xmlData = getAllNULL();
				return SUCCESS;
			}
			try {
				// The bounds are cleared first so that only the months given on this request set
				// them; an absent month leaves its side null.
				qryvo.setBeginTime(null);
				qryvo.setEndTime(null);
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM");
				if(qryvo.getStartMonth() != null && !"".equals(qryvo.getStartMonth()))
				{
					Calendar cal_s = Calendar.getInstance();
					Date start = format.parse(qryvo.getStartMonth());
					cal_s.setTime(start);
					// Pins the begin bound to day 1 of the start month, formatted as yyyy-MM-dd.
					cal_s.set(Calendar.DAY_OF_MONTH, 1);
					qryvo.setBeginTime(DateFormater.dateToString("yyyy-MM-dd",cal_s.getTime()));
				}
				if(qryvo.getEndMonth() != null && !"".equals(qryvo.getEndMonth()))
				{
					Calendar cal_e = Calendar.getInstance();
					Date end = format.parse(qryvo.getEndMonth());
					end = DateFormater.addMonth(1,end);
					cal_e.setTime(end);
					// On a lenient Calendar, day 0 rolls back to the last day of the previous
					// month, so the end bound is the last day of the month before the date
					// addMonth returned.
					cal_e.set(Calendar.DAY_OF_MONTH, 0);
					qryvo.setEndTime(DateFormater.dateToString("yyyy-MM-dd",cal_e.getTime()));
				}
				List<AuthLogVO> list = authLogService.statAllAuthLog(qryvo);
				// A null result is treated as no rows, which gives a graph with a zero total.
				if (null == list) {
					list = new ArrayList<AuthLogVO>();
				}
				xmlData = getMonthData(list);
				return SUCCESS;
			} catch (Exception e) {
				e.printStackTrace();
				addActionMessage("查询访问数失败: " + e.getMessage());
				return ERROR;
			}

		}
		logger.debug("prestatistics");
		return SUCCESS;
	}

	/**
	 * xml画图
	 * @param list
	 * @return
	 * @throws ServiceException
	 */
	public String getMonthData(List<AuthLogVO> list) throws ServiceException {
		// Plotted values are cumulative: each row adds its appCount to a running total, so counts
		// 3, 5 and 2 chart as 3, 8 and 10.
		StringBuffer data = new StringBuffer();
		// The @sum placeholder is written before the total is known and is replaced after the
		// loop; an empty month shows a fixed label in place of that month.
		String subCaption = (qryvo.getStartMonth()==null || qryvo.getStartMonth().equals("")?"最早":qryvo.getStartMonth()) + " 至 " + (qryvo.getEndMonth()==null || qryvo.getEndMonth().equals("")?"当前":qryvo.getEndMonth()) +" 总计：@sum";
		data.append("<?xml version='1.0' encoding='UTF-8'?>");
		data.append("<graph ");
		data.append("caption='").append("按月统计用户增长数").append("' ");
		data.append("subCaption='").append(subCaption).append("' ");
		data.append("xAxisName='").append(xAxisName).append("' ");
		data.append("yAxisName='").append(yAxisName).append("' ");
		data.append("toolTipBgColor ='DEF1FF' toolTipBorderColor ='2C516D' ");
		data.append("bgColor='FFFFFF' showBorder='0' showNames='1' decimalPrecision='0' ");
		data.append("formatNumberScale='0' showAboutMenuItem='0'>");
		long num = 0;
		for (int i = 0 ; i < list.size();i ++) {
			AuthLogVO vo = list.get(i);
			num = num + vo.getAppCount();
			data.append("<set name='").append(vo.getColumnName()).append("' ");
			data.append("value='").append(num).append("'/>");
		}
		data.append("</graph>");
		String xmlStr = data.toString();
		// @sum becomes the final running total, which equals the last plotted value (10 in the
		// example above), or 0 when there are no rows.
		xmlStr = xmlStr.replace("@sum", num+"");
		logger.info("data.toString() == " + xmlStr);
		return xmlStr;
	}

	public String getXmlData() {
		return xmlData;
	}

	public void setXmlData(String xmlData) {
		this.xmlData = xmlData;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public String getSt() {
		return st;
	}

	public void setSt(String st) {
		this.st = st;
	}

	public String getxAxisName() {
		return xAxisName;
	}

	public void setxAxisName(String xAxisName) {
		this.xAxisName = xAxisName;
	}

	public String getyAxisName() {
		return yAxisName;
	}

	public void setyAxisName(String yAxisName) {
		this.yAxisName = yAxisName;
	}
	
	public IAppInfoService getAppInfoService() {
		return appInfoService;
	}

	public void setAppInfoService(IAppInfoService appInfoService) {
		this.appInfoService = appInfoService;
	}

	public List<AppInfoVO> getListappName() {
		return listappName;
	}

	public void setListappName(List<AppInfoVO> listappName) {
		this.listappName = listappName;
	}

	public IDeveloperAppInfoService getDeveloperAppInfoService() {
		return developerAppInfoService;
	}

	public void setDeveloperAppInfoService(
			IDeveloperAppInfoService developerAppInfoService) {
		this.developerAppInfoService = developerAppInfoService;
	}
	
	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	/**
	 * Returns false as soon as any id is null or missing from listappName, and returns true for an
	 * empty id list. listappName must be non-null here.
	 */
	private boolean isDeveloperApps(List<Integer> ids) {
		for (Integer id : ids) {
			boolean found = false;
			for (AppInfoVO app : listappName) {
				if (id != null && id.equals(app.getAppId())) {
					found = true;
					break;
				}
			}
			if (!found) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 导出excel
	 * @return
	 * @throws Exception
	 */
	public String downUserStatExcel() throws Exception {
		logger.debug("enter into UserRiseStatisticsAction.downUserStatExcel");
		try {
			// getTargetFile returns null only when no developer is in the session, and that case
			// maps to ERROR; in every other case it returns a stream and the "excel" result is
			// returned.
			if (getTargetFile() != null) {
				return "excel";
			} else {
				return ERROR;
			}
		} catch (Exception e) {
			logger.error(e);
			throw e;
		}
	}

	public InputStream getTargetFile() throws Exception {
		logger.debug("enter into UserRiseStatisticsAction.downUserStatExcel");
		// Reads the developer straight from the action context session, unlike execute, and stores
		// it in developerInfoSession.
		Map sessionMap = ActionContext.getContext().getSession();
		try {
			developerInfoSession = (DeveloperInfoVO)sessionMap.get("DEVELOPER_SESSION");
			// Without a developer in the session no workbook is built; the null return tells
			// downUserStatExcel to report ERROR.
			if(null == developerInfoSession){
				addActionMessage("请重新登录");
				return null;
			}
			List<Integer> appIds = new ArrayList<Integer>();
			listappName = new ArrayList<AppInfoVO>();
			AppInfoVO vo = new AppInfoVO();
			Integer developerID = developerInfoSession.getDeveloperId();
			vo.setDeveloperId(developerID);
			
			listappName = developerAppInfoService.findAllByJoin(vo);
			
			if(listappName == null || listappName.size() <= 0)
			{
				// No apps: the workbook holds only the header row.
				return this.getExcelInputStream(null, null);
			}
			
			if (null==appId || "".equals(appId)) {
				
				for (AppInfoVO appInfoVO : listappName) {
					appIds.add(appInfoVO.getAppId());
				}
				
				qryvo.setAppIds(appIds);
			} else {
				
				appIds.add(Integer.valueOf(appId));
				qryvo.setAppIds(appIds);
			}
			
			qryvo.setBeginTime(null);
			qryvo.setEndTime(null);
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM");
			if(qryvo.getStartMonth() != null && !"".equals(qryvo.getStartMonth()))
			{
				Calendar cal_s = Calendar.getInstance();
				Date start = format.parse(qryvo.getStartMonth());
				cal_s.setTime(start);
				cal_s.set(Calendar.DAY_OF_MONTH, 1);
				qryvo.setBeginTime(DateFormater.dateToString("yyyy-MM-dd",cal_s.getTime()));
			}
			if(qryvo.getEndMonth() != null && !"".equals(qryvo.getEndMonth()))
			{
				Calendar cal_e = Calendar.getInstance();
				Date end = format.parse(qryvo.getEndMonth());
				end = DateFormater.addMonth(1,end);
				cal_e.setTime(end);
				cal_e.set(Calendar.DAY_OF_MONTH, 0);
				qryvo.setEndTime(DateFormater.dateToString("yyyy-MM-dd",cal_e.getTime()));
			}
			// Ownership is checked only after the month strings are parsed, so a foreign app id
			// still reaches that parsing and then gets a header-only workbook.
			if (!isDeveloperApps(appIds)) {
				return this.getExcelInputStream(null, null);
			}
			List<AuthLogVO> list = authLogService.statAllAuthLog(qryvo);
			if (null == list) {
				list = new ArrayList<AuthLogVO>();
			}
			return getExcelInputStream(list , appIds);
		} catch (Exception e) {
			logger.error(e);
			throw e;
		}
	}

	/**
	 * 得到InputStream
	 * @param list
	 * @return
	 * @throws Exception
	 */
	public InputStream getExcelInputStream(List<AuthLogVO> list,List<Integer> appIds) throws Exception {
		// The whole workbook is written into memory and returned as a stream over its bytes.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			putData(out, list , appIds);
		} catch (Exception e) {
			throw e;
		}
		return new ByteArrayInputStream(out.toByteArray());
	}

	/**
	 * 生成excel文件
	 * @param os
	 * @param list
	 * @throws Exception
	 */
	public void putData(OutputStream os, List<AuthLogVO> list,List<Integer> appIds) throws Exception {
		try {
			// 创建WritableWorkbook对象,写入输出流
			WritableWorkbook workbook = Workbook.createWorkbook(os);
			// 创建WritableSheet对象,其中第一个参数表示要创建的工作表的名称，第二个参数表示该表在工作簿中的位置
			WritableSheet sheet = workbook.createSheet("用户增长统计表", 0);

			WritableFont bold = new WritableFont(WritableFont
					.createFont("宋体"), 12, WritableFont.BOLD);
			WritableCellFormat wcf = new WritableCellFormat(bold);
			wcf.setBackground(Colour.GRAY_25);
			wcf.setBorder(Border.ALL, BorderLineStyle.THIN);
			wcf.setAlignment(Alignment.CENTRE);
			wcf.setVerticalAlignment(VerticalAlignment.CENTRE);

			// Row offset: it is 1 when exactly one app was queried, because row 0 then holds that
			// app's name merged over both columns. The header goes on row size and data starts at
			// row size + 1.
			int size = 0;
			if(appIds != null && appIds.size() == 1){//选择了具体某个应用则显示应用名称
				size = 1;
				Label label;
				String appName = appInfoService.findById(appIds.get(0).intValue()).getAppName();
				label = new Label(0, 0, " 应用名称:" + appName, wcf);
				
				sheet.mergeCells(0, 0, 1, 0);
				sheet.addCell(label);
			}
			
			Label label = new Label(0, size, "统计时间 ", wcf);
			sheet.addCell(label);
			label = new Label(1, size, "用户数 ", wcf);
			sheet.addCell(label);

			// Data cells use a non-bold format with no background. Each row shows the running
			// total, so counts 4 then 6 appear as 4 and 10. With size 1 the first data row is row
			// 2.
			if (null != list && list.size() > 0) {
				bold = new WritableFont(WritableFont
						.createFont("宋体"), 12, WritableFont.NO_BOLD);

				wcf = new WritableCellFormat(bold);
				wcf.setAlignment(Alignment.CENTRE);
				wcf.setVerticalAlignment(VerticalAlignment.CENTRE);
				wcf.setBorder(Border.ALL, BorderLineStyle.THIN);
				long num = 0;
				for (int i = 0; i < list.size(); i++) {
					AuthLogVO map = list.get(i);
					num = num + map.getAppCount();
					label = new Label(0, i + size + 1, map.getColumnName(), wcf);
					sheet.addCell(label);
					label = new Label(1, i + size + 1, String.valueOf(num), wcf);
					sheet.addCell(label);
				}
			}
			sheet.setColumnView(0, 20);
			sheet.setColumnView(1, 20);
			// Contents reach os only through write, which has to run before close.
			workbook.write();
			workbook.close();
		} catch (Exception e) {
			logger.error(e);
			throw e;
		}
	}

	public String getSavingFileName() throws Exception {
		String savingFName = "用户增长统计.xls";
		try {
			// getBytes uses the platform default charset, and reading those bytes back as
			// ISO-8859-1 gives one char per byte. The Chinese name is then restored when the
			// string is encoded as ISO-8859-1 on output.
			savingFName = new String(savingFName.getBytes(), "ISO-8859-1");

		} catch (Exception e) {
			logger.error(e);
			throw e;
		}
		return savingFName;
	}

	public void setSavingFileName(String savingFileName) {
		this.savingFileName = savingFileName;
	}

	public String getAllNULL() throws ServiceException
	{
		String subCaption = (qryvo.getStartMonth()==null || qryvo.getStartMonth().equals("")?"最早":qryvo.getStartMonth()) + " 至 " + (qryvo.getEndMonth()==null || qryvo.getEndMonth().equals("")?"当前":qryvo.getEndMonth()) +" 总计：@sum";
		StringBuffer data = new StringBuffer();
		data.append("<?xml version='1.0' encoding='UTF-8'?>");
		data.append("<graph ");
		data.append("caption='").append("按月统计用户增长数").append("' ");
		data.append("subCaption='").append(subCaption).append("' ");
		data.append("xAxisName='").append(xAxisName).append("' ");
		data.append("yAxisName='").append(yAxisName).append("' ");
		data.append("toolTipBgColor ='DEF1FF' toolTipBorderColor ='2C516D' ");
		data.append("bgColor='FFFFFF' showBorder='0' showNames='1' decimalPrecision='0' "); 
		data.append("formatNumberScale='0' showAboutMenuItem='0'>");
		long allCount = 0;
		data.append("</graph>");
		String xmlStr = data.toString();
		xmlStr = xmlStr.replace("@sum", allCount+"");
		logger.info("data.toString() == " + xmlStr);
		return xmlStr;
	}
	
	public IUserInfoService getUserInfoService() {
		return userInfoService;
	}

	public void setUserInfoService(IUserInfoService userInfoService) {
		this.userInfoService = userInfoService;
	}

	public AuthLogQryVO getQryvo() {
		return qryvo;
	}

	public void setQryvo(AuthLogQryVO qryvo) {
		this.qryvo = qryvo;
	}

	public IAuthLogService getAuthLogService() {
		return authLogService;
	}

	public void setAuthLogService(IAuthLogService authLogService) {
		this.authLogService = authLogService;
	}
}
