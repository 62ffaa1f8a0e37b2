/*
 * Builds the authentication-result statistics for a developer's apps, either as chart XML
 * (execute) or as an Excel download (downUserStatExcel through getTargetFile). Both paths load the
 * developer's apps into listappName, restrict qryvo to those app ids or to one requested appId
 * that isDeveloperApp confirms, call authLogService.statAuthLog, and fold the rows into per-app
 * success and failure totals keyed by app id. execute passes these maps to getData for the chart.
 * getTargetFile passes them to getExcelInputStream, which writes the workbook in putData. When the
 * developer has no apps, or the requested app is not theirs, the output is an empty chart or an
 * empty sheet.
 */
package com.garlator.controller.dev.statistics.result;

import com.garlator.common.constant.DictionaryConstant;
import com.garlator.common.exception.ServiceException;
import com.garlator.controller.dev.BaseAction;
import com.garlator.service.interfaces.IAppInfoService;
import com.garlator.service.interfaces.IAuthLogService;
import com.garlator.service.interfaces.IDeveloperAppInfoService;
import com.garlator.vo.infovo.AppInfoVO;
import com.garlator.vo.infovo.AuthLogVO;
import com.garlator.vo.infovo.DeveloperInfoVO;
import com.garlator.vo.qryvo.AuthLogQryVO;
import com.opensymphony.xwork2.ActionContext;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import jxl.Workbook;
import jxl.format.Alignment;
import jxl.format.Border;
import jxl.format.BorderLineStyle;
import jxl.format.VerticalAlignment;
import jxl.write.Colour;
import jxl.write.Label;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

import org.apache.log4j.Logger;

/**
 * 功能：认证结果统计Action
 */
public class ResultStatisticsAction extends BaseAction {
	
	/**属性声明**/
	private Logger logger = Logger.getLogger(ResultStatisticsAction.class);
	
	private IAuthLogService authLogService;// 认证日志接口
	
	/**
	 * Query conditions bound from the request; execute and getTargetFile overwrite its app id list
	 * before each query.
	 */
	private AuthLogQryVO qryvo = new AuthLogQryVO(); //查询所需条件
	/**
	 * Chart XML the result page reads through getXmlData; set by execute to getData or getAllNULL
	 * output.
	 */
	private String xmlData;
	
	private String st;
	
	/**
	 * Optional app filter from the request, kept as text; blank means all of the developer's apps,
	 * otherwise it must parse as an integer.
	 */
	private String appId;
	
	/** 文件名称 */
	private String savingFileName;
	
	/**
	 * Only getAllNULL uses these two fields; getData declares locals of the same names, set to
	 * empty strings.
	 */
	private String xAxisName = ""; //x轴上的标签
	private String yAxisName = ""; //y轴上的标签
	
	private IAppInfoService appInfoService; // 应用信息接口
	/**
	 * Filled with the developer's apps on each request and also read by isDeveloperApp, so it must
	 * be loaded before that check runs.
	 */
	private List<AppInfoVO> listappName; //绑定下拉列表
	private IDeveloperAppInfoService developerAppInfoService;
	/**方法**/
	
	/**
	 * 功能：业务处理类，返回success页面、处理结果、错误信息等
	 */
	public String execute(Map sessionMap) throws Exception {
		
		// Returns SUCCESS with chart XML in xmlData, or ERROR with an action message if the
		// statistics query or name lookup throws.
		logger.debug("enter into UserStatisticsAction");
		List<Integer> appIds=new ArrayList<Integer>();
		listappName =new ArrayList<AppInfoVO>();
		AppInfoVO appVO = new AppInfoVO();
		Integer developerID=developerInfoSession.getDeveloperId();
		appVO.setDeveloperId(developerID);
		listappName=developerAppInfoService.findAllByJoin(appVO);
        // A null or empty app list skips the query and yields the empty chart from getAllNULL.
        if(listappName!=null&&listappName.size()>0){
        	if(appId == null || "".equals(appId) ){
				for(AppInfoVO av:listappName){
					appIds.add(av.getAppId());
				}
				qryvo.setAppIds(appIds);
			}else{
				// A non-numeric appId throws NumberFormatException here, outside the try below, so
				// it leaves execute instead of becoming ERROR.
				Integer requestedId = Integer.valueOf(appId);
				// A requested app that is not among the developer's apps gets an empty chart
				// rather than that app's data.
				if(!isDeveloperApp(requestedId)){
					xmlData=getAllNULL();
					return SUCCESS;
				}
				appIds.add(requestedId);
				qryvo.setAppIds(appIds);
			}
        	try {
        		ActionContext.getContext().getApplication();
                // Each returned row carries one app, one result value and a count in getSum;
                // several rows may share an app and result.
                List<AuthLogVO> statlist = authLogService.statAuthLog(qryvo);
        		Map appMapTemp = new HashMap();
            	Map successMapTemp = new HashMap();
            	Map failedMapTemp = new HashMap();
        		// The three maps stay keyed by app id. Example: two success rows for app 7 with
        		// sums 3 and 5 give successMapTemp 7 -> 8.
        		if(statlist != null && statlist.size() > 0){
				    for (AuthLogVO vo : statlist) {
				    		int appId = vo.getAppInfoVO().getAppId();
				    		if(vo.getResult()!=null){
				    			if(vo.getResult()==DictionaryConstant.RESULT_SUCCESS){
				    				// The stored total is read back through toString and parsed,
				    				// so a missing key counts as 0 before the row's sum is added.
				    				int s = successMapTemp.get(Integer.valueOf(appId)) != null ? Integer.valueOf(successMapTemp.get(Integer.valueOf(appId)).toString()) : 0;
				    				successMapTemp.put(appId, vo.getSum() + s);
				    			}else if(vo.getResult()==DictionaryConstant.RESULT_FAILURE){
				    				int s = failedMapTemp.get(Integer.valueOf(appId)) != null ? Integer.valueOf(failedMapTemp.get(Integer.valueOf(appId)).toString()) : 0;
				    				failedMapTemp.put(appId, vo.getSum() + s);
				    			}
				    		}
				    		// appMapTemp doubles as a name cache, so findById runs at most once
				    		// per app id for each request.
				    		String appName = (String)appMapTemp.get(appId);
				    		if(appName != null){
				    			vo.setAppName(appName);
				    		}else{
				    			 AppInfoVO appInfoVO = appInfoService.findById(appId);
				    			 // An app whose findById returns null never enters appMapTemp, so
				    			 // getData, which iterates only that map, leaves its counts out of
				    			 // the chart.
				    			 if(appInfoVO != null){
				    				 appName = appInfoVO.getAppName();
				    				 vo.setAppName(appName);
				    				 appMapTemp.put(appId, appName);
				    			 }
				    		}
				    }
				}
        		this.xmlData = getData(appMapTemp,successMapTemp,failedMapTemp);
        		return SUCCESS;
                
			} catch (Exception e) {
				// Any failure in the query, the name lookup or the XML build ends here and returns
				// ERROR with the exception message shown to the user.
				e.printStackTrace();
				this.addActionMessage("查询访问数失败: " + e.getMessage());
				return ERROR;
			}
        }else{
        	xmlData=getAllNULL(); 
		 return SUCCESS;   
        }
		
	}
 /**
  * Builds a chart with no categories or datasets; the subtitle shows the query's month range, with
  * the two fixed Chinese words for "earliest" and "current" standing in for blank months, and a
  * total of 0.
  */
 public String getAllNULL() throws ServiceException{
		
	    long allCount=0;                              
		// 准备报表
		String subCaption = (qryvo.getStartMonth() != null && !qryvo.getStartMonth().equals("") ? 
				qryvo.getStartMonth() : "最早") + " 至 " + (qryvo.getEndMonth() == null || qryvo.getEndMonth().equals("") ? "当前" : qryvo.getEndMonth()) + " 总计：@sum";
		StringBuffer data = new StringBuffer();
		
		data.append("<?xml version='1.0' encoding='UTF-8'?>");
		data.append("<graph ");
		data.append("caption='").append("认证结果统计").append("' ");
		data.append("subCaption='").append(subCaption).append("' ");
		data.append("xAxisName='").append(xAxisName).append("' ");
		data.append("yAxisName='").append(yAxisName).append("' ");
		data.append("toolTipBgColor ='DEF1FF'");
		data.append(" toolTipBorderColor ='2C516D' ");
		data.append("bgColor='FFFFFF' showBorder='0' showNames='1' ");
		data.append("decimalPrecision='0' ");
		data.append("formatNumberScale='0' ");
		data.append("showAboutMenuItem='0'>");
		
		
		data.append("</graph>");
		String xmlStr = data.toString();
		// allCount is never changed, so the @sum placeholder always becomes 0.
		xmlStr = xmlStr.replace("@sum", allCount + "");
		
		logger.info("data.toString() == " + xmlStr);
		
		return xmlStr;
 }
	
	
	// 拼装xml输出
	public String getData(Map appMap,Map successMap,Map failedMap) throws ServiceException {
		
		// Produces a multi-series chart: one category per app in appMap, and parallel success and
		// failure datasets whose set values are 0 where a map has no entry.
		String caption="认证结果统计";
		String subCaption="";
		String xAxisName="";
		String yAxisName="";
		StringBuffer data = new StringBuffer();
		
		data.append("<?xml version='1.0' encoding='UTF-8'?>");
		data.append("<chart ");
		data.append("caption='").append(caption).append("' ");
		data.append("subCaption='").append(subCaption).append("' ");
		data.append("xAxisName='").append(xAxisName).append("' ");
		data.append("yAxisName='").append(yAxisName).append("' ");
		data.append("toolTipBgColor ='DEF1FF' toolTipBorderColor ='2C516D' ");
		data.append("bgColor='FFFFFF' showBorder='0' showNames='1' ");
		data.append("decimalPrecision='0' ");
		data.append("formatNumberScale='0' ");
		data.append("showAboutMenuItem='0'>");
		data.append("<categories>");
		
		StringBuffer successValue = new StringBuffer();
		StringBuffer failValue = new StringBuffer();
        
		if(appMap != null && !appMap.isEmpty()){
        	Iterator<Integer> apps = appMap.keySet().iterator();
        	while(apps.hasNext()){
        		// Category labels and both value lists are appended in the same iteration, so the
        		// nth set value in each dataset matches the nth category whatever order the
        		// HashMap yields.
        		int appid = apps.next();
        		data.append("<category Label='" + appMap.get(appid) + "'/>");
        		successValue.append("<set value='").append(successMap.get(appid) != null ? successMap.get(appid) : 0).append("'/>");
        		failValue.append("<set value='").append(failedMap.get(appid) != null ? failedMap.get(appid) : 0).append("'/>");
        	}
        }
		
		// The two datasets are assembled separately and appended only after categories close, as
		// the chart format places datasets after the categories block.
		data.append("</categories>");
		data.append("<dataset seriesName='").append("成功").append("'>");
		data.append(successValue);
		data.append("</dataset>");
		data.append("<dataset seriesName='").append("失败").append("'>");
		data.append(failValue);
		data.append("</dataset>");
		data.append("</chart>");
		
		logger.debug("data.toString() == " + data.toString());
		return data.toString();
	}

	// get、set方法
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

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}
	public IDeveloperAppInfoService getDeveloperAppInfoService() {
		return developerAppInfoService;
	}
	public void setDeveloperAppInfoService(
			IDeveloperAppInfoService developerAppInfoService) {
		this.developerAppInfoService = developerAppInfoService;
	}
	// 下载认证结果报表
	public String downUserStatExcel() throws Exception {
		// Returns "excel" when getTargetFile yields a stream, ERROR when it returns null, and
		// rethrows anything it throws after logging it.
		logger.debug("enter into AppCoverStatisticsAction.downUserStatExcel");
		
		try {
			// getTargetFile returns a new stream, null without a session, or throws; only a stream
			// gives "excel".
			if (getTargetFile() != null) {
				return "excel";
			}
		} catch (Exception e) {
			logger.error(e);
			throw e;
		}
		
		return ERROR;
	}

	// 获取下载信息
	public InputStream getTargetFile() throws Exception {
		// Repeats execute's lookup and aggregation but reads the developer from the
		// DEVELOPER_SESSION session attribute, storing it into developerInfoSession, and renders
		// the maps as an Excel stream instead of XML.
		logger.debug("enter into AppCoverStatisticsAction.downUserStatExcel");
		
		ActionContext ctx=ActionContext.getContext();
		Map session=ctx.getSession();
		
		try {
			developerInfoSession =(DeveloperInfoVO) session.get("DEVELOPER_SESSION");
			if(developerInfoSession==null){
				// Returning null here is what makes downUserStatExcel answer ERROR.
				this.addActionMessage("请重新登录");
				return null;
			}
			List<Integer> appIds=new ArrayList<Integer>();
			listappName =new ArrayList<AppInfoVO>();
			AppInfoVO appVO = new AppInfoVO();
			Integer developerID=developerInfoSession.getDeveloperId();
			appVO.setDeveloperId(developerID);
			listappName=developerAppInfoService.findAllByJoin(appVO);
	        if(listappName!=null&&listappName.size()>0){
	        	if(appId == null || "".equals(appId) ){
					for(AppInfoVO av:listappName){
						appIds.add(av.getAppId());
					}
					qryvo.setAppIds(appIds);
				}else{
					Integer requestedId = Integer.valueOf(appId);
					if(!isDeveloperApp(requestedId)){
						// An app that is not the developer's gives a workbook with only the header
						// row, since putData skips the data rows for a null app map.
						return getExcelInputStream(null,null, null);
					}
					appIds.add(requestedId);
					qryvo.setAppIds(appIds);
				}
	            ActionContext.getContext().getApplication();
	            List<AuthLogVO> statlist = authLogService.statAuthLog(qryvo);
	            Map appMapTemp = new HashMap();
            	Map successMapTemp = new HashMap();
            	Map failedMapTemp = new HashMap();
	    		if(statlist != null && statlist.size() > 0){
			    for (AuthLogVO vo : statlist) {
			    		int appId = vo.getAppInfoVO().getAppId();
			    		if(vo.getResult()!=null){
			    			if(vo.getResult()==DictionaryConstant.RESULT_SUCCESS){
			    				int s = successMapTemp.get(Integer.valueOf(appId)) != null ? Integer.valueOf(successMapTemp.get(Integer.valueOf(appId)).toString()) : 0;
			    				successMapTemp.put(appId, vo.getSum() + s);
			    			}else if(vo.getResult()==DictionaryConstant.RESULT_FAILURE){
			    				int s = failedMapTemp.get(Integer.valueOf(appId)) != null ? Integer.valueOf(failedMapTemp.get(Integer.valueOf(appId)).toString()) : 0;
			    				failedMapTemp.put(appId, vo.getSum() + s);
			    			}
			    		}
			    		 // Unlike execute there is no name cache here, so findById runs once per
			    		 // statistics row.
			    		 AppInfoVO appInfoVO = appInfoService.findById(appId);
			    			 if(appInfoVO != null){
			    				 vo.setAppName(appInfoVO.getAppName());
			    				 appMapTemp.put(appId, appInfoVO.getAppName());
			    			 }
			    	}
	    		}
				return getExcelInputStream(appMapTemp,successMapTemp, failedMapTemp);
	        }else{
	        	return getExcelInputStream(null,null, null);
	        }
			
		} catch (Exception e) {
			logger.error(e);
			throw e;
		}
	}
	
	/**
	 * @return InputStream
	 */
	public InputStream getExcelInputStream(Map appMapTemp,Map successMapTemp, Map failedMapTemp) throws Exception {
		// The workbook is written completely into memory and then wrapped as a new input stream,
		// so each call builds a fresh copy of the file.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
				
		try {
			putData(out,appMapTemp,successMapTemp,failedMapTemp);
		} catch (Exception e) {
			throw e;
		}

		return new ByteArrayInputStream(out.toByteArray());
	}
	
	/**
	 * Writes one sheet: a shaded header row, then two rows per app in appMap, with the app name
	 * merged across both.
	 */
	public void putData(OutputStream os,Map appMap, Map successMapTemp, Map failedMapTemp) throws Exception {

		try {
			WritableWorkbook workbook = Workbook.createWorkbook(os);

			WritableSheet sheet = workbook.createSheet("认证结果统计表", 0);

			// Row 0 is the header; 680 is the row height passed to jxl for it.
			sheet.setRowView(0, 680, false); // 设置第一行

			WritableFont bold = new WritableFont(WritableFont.createFont("宋体"), 12, WritableFont.NO_BOLD);
			//创建单元格的定义  创建背景颜色  
			WritableCellFormat wcf = new WritableCellFormat(bold);
			//创建背景颜色
			wcf.setBackground(Colour.GRAY_25);
          //创建边框 
			wcf.setBorder(Border.ALL, BorderLineStyle.THIN);
			wcf.setAlignment(Alignment.CENTRE);
			wcf.setVerticalAlignment(VerticalAlignment.CENTRE);
			Label label = new Label(0, 0, "应用名称", wcf);
			sheet.addCell(label);
			label = new Label(1, 0, "认证结果 ", wcf);
			sheet.addCell(label);
			label = new Label(2, 0, "认证数量 ", wcf);
			sheet.addCell(label);
			
			List<String> colNames=new ArrayList<String>();
		
			// A second, unshaded format is built for the data cells so they keep borders and
			// centring without the header's grey background.
			bold = new WritableFont(WritableFont.createFont("宋体"), 12, WritableFont.NO_BOLD);
			wcf = new WritableCellFormat(bold);
			wcf.setAlignment(Alignment.CENTRE);
			wcf.setVerticalAlignment(VerticalAlignment.CENTRE);
			//创建边框 
			wcf.setBorder(Border.ALL, BorderLineStyle.THIN);
			if(appMap != null && !appMap.isEmpty()){
	        	Iterator<Integer> apps = appMap.keySet().iterator();
	        	int i=0;
	        	while(apps.hasNext()){
	        		int appid = apps.next();
	        		colNames.add((String) appMap.get(appid));
	        		// 每个应用占两行：成功、失败
	        		label = new Label(0, i*2+1, String.valueOf(appMap.get(appid)), wcf);
		   			sheet.mergeCells(0, i*2+1, 0, i*2+2);
				    sheet.addCell(label);
				    label = new Label(1, i*2+1, "成功", wcf);
				    sheet.addCell(label);
	        		// String.valueOf of a missing map entry gives the text "null", which the check
	        		// below turns into "0".
	        		String success=String.valueOf(successMapTemp.get(appid));
	        		if(success=="null"){
	        			success="0";
	        		}
	        		label = new Label(2, i*2+1, success, wcf);
				    sheet.addCell(label);
				    String faile=String.valueOf(failedMapTemp.get(appid));
	        		if(faile=="null"){
	        			faile="0";
	        		}
				    label = new Label(1, i*2+2, "失败", wcf);
				    sheet.addCell(label);
				    label = new Label(2, i*2+2, faile, wcf);
				    sheet.addCell(label);
	        	  i++;
				}
			}
			 
			// Columns are sized after all cells exist; widths are in characters.
			sheet.setColumnView(0, 30); // 设置应用名称列默认宽度为30个字符
			sheet.setColumnView(1, 20);
			sheet.setColumnView(2, 20);
			

			// write must come before close, or the workbook bytes never reach the stream that
			// getExcelInputStream turns into the download.
			workbook.write();
			workbook.close();
			
		} catch (Exception e) {
			logger.error(e);
			throw e;
		}
	}

	public String getSavingFileName() throws Exception {
		String savingFName = "认证结果统计.xls";
		
		try {			
			// The name is encoded with the platform default charset and each byte reread as one
			// ISO-8859-1 character, so the Chinese name can travel in a header that carries
			// single-byte text.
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

	// 判断应用是否属于当前开发者
	private boolean isDeveloperApp(Integer id) {
		// Checks the id against the apps already loaded in listappName, so it depends on the
		// lookup done earlier in the same request; a null list or id counts as not owned.
		if (listappName == null || id == null) {
			return false;
		}
		for (AppInfoVO av : listappName) {
			if (id.equals(av.getAppId())) {
				return true;
			}
		}
		return false;
	}

}
