/*
 * Builds the chart XML for the logged-in developer's user statistics, grouped by data source.
 * execute takes the developer from the session map and loads that developer's apps. It then
 * narrows qryvo either to all of those apps (sourceApp -1) or to the one selected app, if the
 * developer owns it. Next it calls the user statistics service and swaps each numeric group code
 * for its label from the DATA_SOURCE dictionary held in application scope. The XML from
 * getYearData is stored in xmlData, while getAllData supplies an empty chart when there is no app
 * list or the selected app is not owned.
 */
package com.garlator.controller.dev.analysis;

import com.garlator.common.exception.ServiceException;
import com.garlator.controller.dev.BaseAction;
import com.garlator.service.interfaces.IDeveloperAppInfoService;
import com.garlator.service.interfaces.IUserInfoService;
import com.garlator.vo.infovo.AppInfoVO;
import com.garlator.vo.infovo.DeveloperInfoVO;
import com.garlator.vo.infovo.DictInfoVO;
import com.garlator.vo.infovo.UserStatisticVO;
import com.garlator.vo.qryvo.UserQryVO;
import com.garlator.webutil.WebUtil;
import com.opensymphony.xwork2.ActionContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * 用户来源Action
 */
public class UserOriginAction extends BaseAction {

	private Logger logger = Logger.getLogger(UserOriginAction.class);

	/**
	 * 处理service
	 */
	private IUserInfoService userInfoService;
	private IDeveloperAppInfoService developerAppInfoService;
	/**
	 * 统计结果列表
	 */
	private List<UserStatisticVO> statList;
	/**
	 * 应用列表
	 */
	private List<AppInfoVO> appInfoList;
	/**
	 * 账号状态
	 */
	private String flag;

	/**
	 * 账号性质
	 */
	private String st;

	/**
	 * 统计条件
	 */
	private UserQryVO qryvo;
	// x轴标签
	private String xAxisName = "";
	// y轴标签
	private String yAxisName = "";
	
	/**
	 * Chart XML that execute leaves here on each path that returns success, read back through
	 * getXmlData.
	 */
	private String xmlData;

	/**
	 * Starting with a non-null qryvo lets execute read getSourceApp even when setQryvo is never
	 * called.
	 */
	public UserOriginAction() {
		qryvo = new UserQryVO();
	}


	@Override
	public String execute(Map sessionMap) throws Exception {
		logger.debug("enter into UserOriginAction");

		// Expects a DeveloperInfoVO under DEVELOPER_SESSION, and its developer id scopes the app
		// lookup below.
		DeveloperInfoVO vo = (DeveloperInfoVO) sessionMap.get("DEVELOPER_SESSION"); // 登录session
		appInfoList = developerAppInfoService.findAppByDevId(vo.getDeveloperId());
		// A null list yields the empty chart. An empty but non-null list carries on, and with
		// sourceApp -1 it passes an empty id list to the service.
		if(appInfoList==null){
			xmlData = getAllData(null);
			return "success";
		}
			
		List<Integer> appIds = new ArrayList<Integer>();
		// -1 selects every app of the developer, so apps 3 and 7 give appIds [3, 7].
		if(qryvo.getSourceApp() == -1){
			for(AppInfoVO appInfoVO : appInfoList){
				appIds.add(appInfoVO.getAppId());
			}
			qryvo.setAppIds(appIds);
		}else{
			// A specific app is accepted only if it is in the developer's own list, so sourceApp 5
			// against apps 3 and 7 leaves appIds empty and returns the empty chart below.
			for(AppInfoVO appInfoVO : appInfoList){
				if(Integer.valueOf(qryvo.getSourceApp()).equals(appInfoVO.getAppId())){
					appIds.add(qryvo.getSourceApp());
					break;
				}
			}
			if(appIds.isEmpty()){
				xmlData = getAllData(null);
				return "success";
			}
			qryvo.setAppIds(appIds);
		}
		qryvo.setCondition("");
		//调用用户统计接口
		List<UserStatisticVO> list = userInfoService.statisticUser(qryvo);
		Map appMap = ActionContext.getContext().getApplication(); // 从内存中取
		List<DictInfoVO> source = (List<DictInfoVO>) appMap
				.get("DATA_SOURCE"); // 数据来源

		if (list != null && list.size() > 0) {
			for (UserStatisticVO userStatisticVO : list) {
				// Each group name must parse as an integer, or Integer.valueOf throws
				// NumberFormatException. The parsed code is then replaced in place with what
				// locateValueOfkey returns for it.
				if(userStatisticVO.getGroupName() != null){
					userStatisticVO.setGroupName(WebUtil.locateValueOfkey(source,
							Integer.valueOf(userStatisticVO.getGroupName()).intValue()));
				}
			}
		}
		
		xmlData = getYearData(list);
		
		return "success";
	}
	
	public String getYearData(List<UserStatisticVO> list) throws ServiceException{
		
		StringBuffer data = new StringBuffer();
		data.append("<?xml version='1.0' encoding='UTF-8'?>");
		data.append("<graph ");
		data.append("caption='").append("全部用户数量").append("' ");
		data.append("subCaption='").append("  总计：@sum").append("' ");
		data.append("xAxisName='").append(escapeXml(xAxisName)).append("' ");
		data.append("yAxisName='").append(escapeXml(yAxisName)).append("' ");
		data.append("toolTipBgColor ='DEF1FF' toolTipBorderColor ='2C516D' ");
		data.append("bgColor='FFFFFF' showBorder='0' showNames='1' decimalPrecision='0' ");
		data.append("formatNumberScale='0' showAboutMenuItem='0'>");
		long allCount = 0l;
		for (int i = 0; i<list.size(); i++) {
			UserStatisticVO vo = list.get(i);
			// Labels are escaped because an apostrophe would otherwise end the single-quoted name
			// attribute.
			data.append("<set name='").append(escapeXml(vo.getGroupName())).append("' ");
			data.append("value='").append(vo.getCount()).append("'/>");
			allCount += vo.getCount();
		}
		data.append("</graph>");
		String xmlStr = data.toString();
		xmlStr = xmlStr.replace("@sum", allCount+"");
		logger.info("data.toString() == "+xmlStr);
		return xmlStr;
	}

	public String getAllData(List<UserStatisticVO> list) {
		
		StringBuffer data = new StringBuffer();
		data.append("<?xml version='1.0' encoding='UTF-8'?>");
		data.append("<graph ");
		data.append("caption='").append("全部用户数量").append("' ");
		data.append("subCaption='").append("  总计：@sum").append("' ");
		data.append("xAxisName='").append(escapeXml(xAxisName)).append("' ");
		data.append("yAxisName='").append(escapeXml(yAxisName)).append("' ");
		data.append("toolTipBgColor ='DEF1FF' toolTipBorderColor ='2C516D' ");
		data.append("bgColor='FFFFFF' showBorder='0' showNames='1' decimalPrecision='0' ");
		data.append("formatNumberScale='0' showAboutMenuItem='0'>");
		long num = 0l;
		data.append("</graph>");
		String xmlStr = data.toString();
		xmlStr = xmlStr.replace("@sum", num+"");
		logger.info("data.toString() == "+xmlStr);
		return xmlStr;
	}

	/**
	 * Null is returned unchanged, and StringBuffer.append then writes the text null. Ampersands
	 * are replaced first so that the entities added by later replacements are not escaped again:
	 * a<b becomes a&lt;b, not a&amp;lt;b.
	 */
	private static String escapeXml(String s) {
		if (s == null) {
			return s;
		}
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&apos;");
	}

	public List<UserStatisticVO> getStatList() {
		return statList;
	}

	public void setStatList(List<UserStatisticVO> statList) {
		this.statList = statList;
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


	public String getXmlData() {
		return xmlData;
	}


	public void setXmlData(String xmlData) {
		this.xmlData = xmlData;
	}


	public IDeveloperAppInfoService getDeveloperAppInfoService() {
		return developerAppInfoService;
	}


	public void setDeveloperAppInfoService(
			IDeveloperAppInfoService developerAppInfoService) {
		this.developerAppInfoService = developerAppInfoService;
	}


	public List<AppInfoVO> getAppInfoList() {
		return appInfoList;
	}


	public void setAppInfoList(List<AppInfoVO> appInfoList) {
		this.appInfoList = appInfoList;
	}


	public IUserInfoService getUserInfoService() {
		return userInfoService;
	}


	public void setUserInfoService(IUserInfoService userInfoService) {
		this.userInfoService = userInfoService;
	}
	public UserQryVO getQryvo() {
		return qryvo;
	}

	public void setQryvo(UserQryVO qryvo) {
		this.qryvo = qryvo;
	}
}
