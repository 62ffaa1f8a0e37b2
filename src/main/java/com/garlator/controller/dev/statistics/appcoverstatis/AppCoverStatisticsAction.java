/*
 * Builds per-application coverage statistics from authentication logs for the logged-in developer,
 * either as a padded list for a page or as an .xls download. Both execute and getTargetFile first
 * load the developer's apps, narrow the query to all of them or to one requested app they own, tag
 * it "cover" and call statAuthLog. execute then fills in display names and pads the rows, while
 * getTargetFile hands the rows to putData through getExcelInputStream. The query object, app list
 * and statistics list are shared fields exposed through getters and setters.
 */
package com.garlator.controller.dev.statistics.appcoverstatis;

import com.garlator.common.constant.DictionaryConstant;
import com.garlator.controller.dev.BaseAction;
import com.garlator.service.interfaces.IAppInfoService;
import com.garlator.service.interfaces.IAuthLogService;
import com.garlator.service.interfaces.IAuthTypeInfoService;
import com.garlator.service.interfaces.IDeveloperAppInfoService;
import com.garlator.vo.infovo.AppInfoVO;
import com.garlator.vo.infovo.AuthLogVO;
import com.garlator.vo.infovo.AuthTypeInfoVO;
import com.garlator.vo.infovo.DeveloperInfoVO;
import com.garlator.vo.infovo.DictInfoVO;
import com.garlator.vo.qryvo.AuthLogQryVO;
import com.garlator.webutil.WebUtil;
import com.opensymphony.xwork2.ActionContext;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jxl.CellView;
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

public class AppCoverStatisticsAction extends BaseAction {
	private Logger logger = Logger.getLogger(AppCoverStatisticsAction.class);
	private IAuthLogService authLogService;
	/**
	 * Query criteria; must be non-null before execute or getTargetFile, since both write app ids
	 * and identify into it without creating it.
	 */
	private AuthLogQryVO qryvo;
	private String xmlData;
	private String flag;
	private String st;
	/**
	 * Optional app filter as a decimal string; blank means all of the developer's apps, and a
	 * non-numeric value makes Integer.valueOf throw.
	 */
	private String appId;
	private List<AuthLogVO> statlist;
	private IAppInfoService appInfoService;
	/**
	 * Apps owned by the current developer; rebuilt on each execute and getTargetFile call and used
	 * to validate appId.
	 */
	private List<AppInfoVO> listappName;
	private IDeveloperAppInfoService developerAppInfoService;
	private IAuthTypeInfoService authTypeInfoService;
	// 返回时的另存文件名
	private String savingFileName;
	

	/**
	 * Returns SUCCESS with statlist left unset when the developer owns no apps or asks for an app
	 * not among them; any exception, including a bad appId, becomes an action message and ERROR.
	 */
	@Override
	public String execute(Map sessionMap) throws Exception {
		logger.debug("enter into AppCoverStatisticsAction");
		try {
			
			
			List<Integer> appIds = new ArrayList<Integer>();
			listappName = new ArrayList<AppInfoVO>();
			AppInfoVO vo = new AppInfoVO();
			// developerInfoSession comes from BaseAction; unlike getTargetFile, this method does
			// not read it from the session itself.
			Integer developerID = developerInfoSession.getDeveloperId();
			vo.setDeveloperId(developerID);
			listappName = developerAppInfoService.findAllByJoin(vo);
			if(listappName == null || listappName.size() <= 0 ){
				return SUCCESS;
			}
			if (appId == null || "".equals(appId)) {
				for (AppInfoVO appInfoVO : listappName) {
					appIds.add(appInfoVO.getAppId());
				}
				qryvo.setAppIds(appIds);
			}else{
				Integer requestedAppId = Integer.valueOf(appId);
				// Rejects an id that is not among the developer's apps, so the query never covers
				// another developer's app.
				if (!isDeveloperApp(listappName, requestedAppId)) {
					return SUCCESS;
				}
				appIds.add(requestedAppId);
				qryvo.setAppIds(appIds);
			}
			
			Map appMap = ActionContext.getContext().getApplication();
			List<DictInfoVO> authTypes=new ArrayList<DictInfoVO>();
			// Rebuilds AUTH_TYPE from the service and publishes it into application scope. A
			// failure is logged and rethrown, so the page ends with ERROR.
			try {
				AuthTypeInfoVO tempVO = new AuthTypeInfoVO();
				List<AuthTypeInfoVO> atilist = authTypeInfoService.findAllByCondition(tempVO);
				if(atilist!=null&&atilist.size()>0){
					for (AuthTypeInfoVO atiVO : atilist) {
						DictInfoVO diVO = new DictInfoVO();
						diVO.setHeadId("AUTH_TYPE");
						diVO.setName(atiVO.getAuthName());
						diVO.setValue(String.valueOf(atiVO.getAuthTypeId()));
						diVO.setDesc(atiVO.getDes());
						authTypes.add(diVO);
					}
				}
				appMap.put("AUTH_TYPE",authTypes);
			} catch (Exception e) {
				logger.error("更新缓存中的AUTH_TYPE失败！", e);
				throw e;
			}
			
			// The RESULT dictionary is read from application scope as already populated; unlike
			// AUTH_TYPE it is not rebuilt here.
			List<DictInfoVO> resultList = (List<DictInfoVO>) appMap.get(DictionaryConstant.RESULT);
			qryvo.setIdentify("cover");
			
			// In the single-app case the query gets both appIds and appId.
			if(appId != null && !"".equals(appId)){
			qryvo.setAppId(Integer.valueOf(appId));
			}
			statlist = authLogService.statAuthLog(qryvo);

			if (statlist != null && statlist.size() > 0) {
				for (AuthLogVO authVO : statlist) {
					if (authVO.getAuthType() != null) {
						// Numeric type and result codes are turned into display names by looking
						// them up in the dictionary lists.
						authVO.setAuthTypeName(WebUtil.locateValueOfkey(authTypes, authVO.getAuthType().intValue()));
					}
					if (authVO.getResult() != null) {
						authVO.setResultName(WebUtil.locateValueOfkey(resultList, authVO.getResult().intValue()));
					}
					
					// This local appId is the row's app id and shadows the String field for the
					// rest of the loop body; each row costs one findById call.
					int appId = authVO.getAppInfoVO().getAppId();
					AppInfoVO appInfoVO =   appInfoService.findById(appId);
					if(appInfoVO != null){
						authVO.setAppName(appInfoVO.getAppName());
					}
				}
			}
			if (statlist == null) {
				statlist = new ArrayList<AuthLogVO>();
			}
			// Pads the list with empty rows up to the page size: with pageSize 10 and 3 rows, 7
			// blank AuthLogVO objects are appended. Longer lists are left as they are, and both
			// branches return SUCCESS.
			if (statlist.size() <= qryvo.getPageSize()) {
				int leftrow = (qryvo.getPageSize() - statlist.size());
				AuthLogVO tempvo = null;
				for (int i = 0; i < leftrow; i++) {
					tempvo = new AuthLogVO();
					statlist.add(statlist.size(), tempvo);
				}
				return SUCCESS ;
			}
			return SUCCESS;
		} catch (Exception e) {
			e.printStackTrace();
			addActionMessage("查询访问数失败: "+e.getMessage());
			return ERROR;
		}
	}
	public IAuthLogService getAuthLogService() {
		return authLogService;
	}

	public void setAuthLogService(IAuthLogService authLogService) {
		this.authLogService = authLogService;
	}

	public AuthLogQryVO getQryvo() {
		return qryvo;
	}

	public void setQryvo(AuthLogQryVO qryvo) {
		this.qryvo = qryvo;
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

	public void setDeveloperAppInfoService(IDeveloperAppInfoService developerAppInfoService) {
		this.developerAppInfoService = developerAppInfoService;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}
	/**
	 * Returns the result name "excel" when a workbook stream can be built, and ERROR when
	 * getTargetFile yields null, which happens only when no developer is in the session.
	 */
	public String downUserStatExcel() throws Exception {
		logger.debug("enter into AppCoverStatisticsAction.downUserStatExcel");
		try {
			if (this.getTargetFile() != null) {
				return "excel";
			}
			return ERROR;
		} catch (Exception e) {
			logger.error(e);
			throw e;
		}
	}

	/**
	 * Repeats execute's app scoping but reads the developer from the session itself; no apps, or
	 * an appId the developer does not own, still yields a workbook holding only the header row.
	 * Exceptions are logged and rethrown rather than mapped to ERROR.
	 */
	public InputStream getTargetFile() throws Exception {
		logger.debug("enter into AppCoverStatisticsAction.downUserStatExcel");
		Map sessionMap = ActionContext.getContext().getSession();
		try {
			developerInfoSession = (DeveloperInfoVO) sessionMap.get("DEVELOPER_SESSION");
			if(developerInfoSession == null ){
				addActionMessage("请重新登录");
				return null;
			}
			
			
			List<Integer> appIds = new ArrayList<Integer>();
			listappName = new ArrayList<AppInfoVO>();
			AppInfoVO vo = new AppInfoVO();
			Integer developerID = developerInfoSession.getDeveloperId();
			vo.setDeveloperId(developerID);
			listappName = developerAppInfoService.findAllByJoin(vo);
			if(listappName == null || listappName.size() <= 0 ){
				return getExcelInputStream(null);
			}
			if (appId == null || "".equals(appId)) {
				for (AppInfoVO appInfoVO : listappName) {
					appIds.add(appInfoVO.getAppId());
				}
				qryvo.setAppIds(appIds);
			}else{
				Integer requestedAppId = Integer.valueOf(appId);
				if (!isDeveloperApp(listappName, requestedAppId)) {
					return getExcelInputStream(null);
				}
				appIds.add(requestedAppId);
				qryvo.setAppIds(appIds);
			}
			qryvo.setIdentify("cover");
			if(appId != null && !"".equals(appId)){
				qryvo.setAppId(Integer.valueOf(appId));
			}
			statlist = authLogService.statAuthLog(qryvo);
			return this.getExcelInputStream(statlist);
		} catch (Exception e) {
			logger.error(e);
			throw e;
			
		}
	}

	/**
	 * Builds the whole workbook in memory, then wraps its bytes in a new stream; a null list gives
	 * a header-only file.
	 */
	public InputStream getExcelInputStream(List<AuthLogVO> list) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			this.putData(out,list);
		} catch (Exception e) {
			throw e;
		}
		return new ByteArrayInputStream(out.toByteArray());
	}

	/**
	 * Writes one sheet with the header at row 0 and entry i at row i+1, in three columns: app
	 * name, auth count (getSum) and covered users (getAppCount). write must come before close,
	 * which finishes the workbook on os.
	 */
	public void putData(OutputStream os, List<AuthLogVO> list) throws Exception {
		try {
		// 创建Excel工作表
		WritableWorkbook workbook = Workbook.createWorkbook(os);
		WritableSheet sheet = workbook.createSheet("应用覆盖统计表", 0);
		// Row 0 gets a fixed height for the header; data rows keep the default.
		sheet.setRowView(0, 680, false);
		CellView cellView = new CellView();
		cellView.setAutosize(true);
		// 定义标题行字体格式
		WritableFont bold = new WritableFont(WritableFont.createFont("宋体"), 12,
				WritableFont.NO_BOLD);
		WritableCellFormat wcf = new WritableCellFormat(bold);
		wcf.setBackground(Colour.GRAY_25);
		wcf.setBorder(Border.ALL, BorderLineStyle.THIN);
		wcf.setAlignment(Alignment.CENTRE);
		wcf.setVerticalAlignment(VerticalAlignment.CENTRE);
		// 定义标题
		Label label = new Label(0, 0, "应用名称", wcf);
		sheet.addCell(label);
		label = new Label(1, 0, "认证次数 ", wcf);
		sheet.addCell(label);

		label = new Label(2, 0, "应用覆盖用户数 ", wcf);
		sheet.addCell(label);
		
		if(list != null && list.size() > 0){
			bold = new WritableFont(WritableFont.createFont("宋体"), 12,
					WritableFont.NO_BOLD);
			wcf = new WritableCellFormat(bold);
			wcf.setAlignment(Alignment.CENTRE);
			wcf.setVerticalAlignment(VerticalAlignment.CENTRE);
			
			wcf.setBorder(Border.ALL, BorderLineStyle.THIN);
			
			for (int i = 0; i < list.size(); i++) {
				AuthLogVO map = list.get(i);
				// App names are looked up again for each row, since getTargetFile passes rows
				// straight from statAuthLog without execute's name filling.
				int appId = map.getAppInfoVO().getAppId();
				AppInfoVO appInfoVO = appInfoService.findById(appId);
				if(appInfoVO != null){
					map.setAppName(appInfoVO.getAppName());
				}
				label = new Label(0, i+1, map.getAppName(), wcf);
				sheet.addCell(label);
				label = new Label(1, i+1, String.valueOf(map.getSum()), wcf);
				sheet.addCell(label);
				label = new Label(2, i + 1, String.valueOf(map.getAppCount()), wcf);
				sheet.addCell(label);
			}
		}
		
		
		
		sheet.setColumnView(0, 20);// 设置列的宽度
		sheet.setColumnView(1, 20);
		sheet.setColumnView(2, 20);
		workbook.write();
		workbook.close();
		} catch (Exception e) {
			logger.error(e);
			throw e;
		}
	}

	/**
	 * Ignores the savingFileName field and always returns the fixed name, with its bytes in the
	 * platform default charset reinterpreted as ISO-8859-1 so that each byte maps to one char.
	 */
	public String getSavingFileName() throws Exception {
		String savingFName = "应用覆盖统计.xls";

		try {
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
	public List<AuthLogVO> getStatlist() {
		return statlist;
	}

	public void setStatlist(List<AuthLogVO> statlist) {
		this.statlist = statlist;
	}
	public void setAuthTypeInfoService(IAuthTypeInfoService authTypeInfoService) {
		this.authTypeInfoService = authTypeInfoService;
	}

	/**
	 * Linear scan over the developer's apps using Integer.equals; an empty list returns false.
	 */
	private boolean isDeveloperApp(List<AppInfoVO> apps, Integer id) {
		for (AppInfoVO appInfoVO : apps) {
			Integer ownedId = appInfoVO.getAppId();
			if (id.equals(ownedId)) {
				return true;
			}
		}
		return false;
	}
}
