/*
 * Builds the XML for one chart of user counts grouped by authentication type, held in xmlData.
 * execute loads the session developer's apps, limits qryvo's app id list to all of them or to the
 * one requested, gets counts per auth type from IAuthLogService, and names each group from the
 * AUTH_TYPE dictionary in application scope before getTypeData renders them. When the developer's
 * app list is null, or the requested app is not one of theirs, getAllData(0) draws a single zero
 * bar instead. Both services are injected by setter and must be set before execute.
 */
package com.garlator.controller.dev.analysis;

import com.garlator.common.exception.ServiceException;
import com.garlator.controller.dev.BaseAction;
import com.garlator.service.interfaces.IAuthLogService;
import com.garlator.service.interfaces.IDeveloperAppInfoService;
import com.garlator.vo.infovo.AppInfoVO;
import com.garlator.vo.infovo.DeveloperInfoVO;
import com.garlator.vo.infovo.DictInfoVO;
import com.garlator.vo.infovo.UserStatisticVO;
import com.garlator.vo.qryvo.AuthLogQryVO;
import com.garlator.webutil.WebUtil;
import com.opensymphony.xwork2.ActionContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * 用户行为统计
 * 
 * 
 */
public class UserBehaviorAction extends BaseAction {

	private Logger logger = Logger.getLogger(UserBehaviorAction.class);
	/**
	 * Source of the per-auth-type counts; execute calls queryCountAndAuthType on it with the
	 * filled qryvo.
	 */
	private IAuthLogService authLogService;
	/**
	 * 开发者应用服务
	 */
	private IDeveloperAppInfoService developerAppInfoService;

	/**
	 * 统计的值
	 */
	private List<UserStatisticVO> statList;

	/**
	 * 应用集合
	 */
	private List<AppInfoVO> appInfoList;

	/**
	 * idp种类集合
	 */
	private List<DictInfoVO> iDPTypes;
	
	/**
	 * 跳转标识
	 */
	private String flag;

	/**
	 * x轴名称
	 */
	private String xAxisName = "";

	/**
	 * y轴名称
	 */
	private String yAxisName = "";
	/**
	 * data.xml数据
	 */
	private String xmlData;
	/**
	 * 主要用于接收查询条件
	 */
	private AuthLogQryVO qryvo = new AuthLogQryVO();

	@SuppressWarnings("unchecked")
	@Override
	public String execute(Map session) throws Exception {
		logger.debug("enter into UserBehaviorAction");

		// The session must hold a DeveloperInfoVO under this key, otherwise vo.getDeveloperId()
		// throws NullPointerException.
		DeveloperInfoVO vo = (DeveloperInfoVO) session
				.get("DEVELOPER_SESSION");

		appInfoList = developerAppInfoService
				.findAppByDevId(vo.getDeveloperId());
		
		/* 1.根据开发者id取到该开发者下的所有app,看app是否为空 */
		if (appInfoList == null) {////如果为空，只绘制出图表，不需要加载统计数据查询
			// Only a null list lands here; an empty list goes to the else branch, where appId -1
			// leaves appIds empty and the query still runs.
			xmlData = getAllData(0);
			return "success";
		} else {////如果不为空就代表开发者底下存在应用
			// Holds the ids the count query is limited to; both branches below pass it to
			// qryvo.setAppIds.
			List<Integer> appIds = new ArrayList<Integer>();
			/* 4.判断是否查询全部应用的数据 */
			if (qryvo.getAppId() == -1) {/* 全部应用 */

				/* 4.1收集开发者所有应用的id */
				for (AppInfoVO appInfoVO : appInfoList) {
					appIds.add(appInfoVO.getAppId());
				}
				qryvo.setAppIds(appIds);

			} else {
				// A specific id is accepted only if it belongs to this developer; the loop copies
				// the first match and stops. Example: apps 7 and 9 with requested id 9 give appIds
				// [9], while a requested id of 4 leaves the list empty.
				for (AppInfoVO appInfoVO : appInfoList) {
					if (Integer.valueOf(appInfoVO.getAppId()).equals(Integer.valueOf(qryvo.getAppId()))) {
						appIds.add(appInfoVO.getAppId());
						break;
					}
				}
				if (appIds.isEmpty()) {
					// The requested app is not the developer's, so the zero chart is drawn and no
					// count query is made.
					xmlData = getAllData(0);
					return "success";
				}
				qryvo.setAppIds(appIds);
			}

			// The auth-type dictionary comes from the application-scope map under AUTH_TYPE, not
			// from a service call.
			ActionContext ctx = ActionContext.getContext();
			@SuppressWarnings("rawtypes")
			Map appMap = ctx.getApplication();
			// 取认证方式列表
			iDPTypes = (List<DictInfoVO>) appMap.get("AUTH_TYPE");
			
			
			/* 按认证源类型查询用户数量 */
			List<UserStatisticVO> list = authLogService.queryCountAndAuthType(qryvo);
			// 没有数据
			if(list == null){
				// A null result is treated as no rows, so getTypeData gets an empty list and
				// renders a chart whose total is 0.
				list = new ArrayList<UserStatisticVO>();
			}
	
			
			/* 6. 根据结果集得到iDPTypes对应的不同名称的集合 */
			for (UserStatisticVO userVO : list) {
				
				/* 排除null */
				if(userVO.getAuthType() != null){
					/* 根据认证类型到iDPTypes取得对应名称 */
					userVO.setGroupName(WebUtil.locateValueOfkey(iDPTypes, userVO.getAuthType()));
				}
				
			}

			// Rows whose authType was null keep whatever groupName they already had, and
			// StringBuffer appends a null name as the text null.
			xmlData = getTypeData(list);
		}

		return "success";
	}

	/**
	 * Returns the chart XML: a graph element carrying the caption, axis names and fixed styling,
	 * then one set element per row named by groupName with count as its value. Example: counts 3
	 * and 5 give two set elements and a subCaption of 总计：8; an empty list gives no set elements
	 * and a total of 0.
	 */
	@SuppressWarnings("rawtypes")
	public String getTypeData(List<UserStatisticVO> list)
			throws ServiceException {

		StringBuffer data = new StringBuffer();

		data.append("<?xml version='1.0' encoding='UTF-8'?>");

		data.append("<graph ");
		data.append("caption='").append("按认证源类型统计用户数量")
				.append("' ");
		data.append("subCaption='").append("  总计：@sum").append("' ");
		data.append("xAxisName='").append(xAxisName).append("' ");
		data.append("yAxisName='").append(yAxisName).append("' ");
		data.append("toolTipBgColor ='DEF1FF' toolTipBorderColor ='2C516D' ");
		data
				.append("bgColor='FFFFFF' showBorder='0' showNames='1' decimalPrecision='0' ")
				.append("formatNumberScale='0' ")
				.append("showAboutMenuItem='0'>");

		// The total is only known after every row is appended, so the subCaption carries the @sum
		// placeholder and the sum is substituted into the finished string.
		long allCount = 0;
		for (int i = 0; i < list.size(); i++) {
			UserStatisticVO vo = list.get(i);
			data.append("<set name='").append(vo.getGroupName()).append("' ");
			data.append("value='").append(vo.getCount()).append("'/>");
			allCount += vo.getCount();
		}

		data.append("</graph>");

		String xmlStr = data.toString();

		xmlStr = xmlStr.replace("@sum", (allCount + ""));
		logger.info("data.toString() == " + xmlStr);

		return xmlStr;
	}

	/**
	 * 初始化所有数据
	 * 
	 * @param i
	 * @return
	 */
	public String getAllData(int i) {
		// Uses the same template as getTypeData but with one bar named 全部, and i becomes both the
		// bar value and the @sum total; execute calls it only with 0 to draw an empty placeholder
		// chart.
		StringBuffer data = new StringBuffer();

		data.append("<?xml version='1.0' encoding='UTF-8'?>");

		data.append("<graph ");
		data.append("caption='").append("全部用户数量").append("' ");
		data.append("subCaption='").append("  总计：@sum").append("' ");
		data.append("xAxisName='").append(xAxisName).append("' ");
		data.append("yAxisName='").append(yAxisName).append("' ");
		data.append("toolTipBgColor ='DEF1FF' toolTipBorderColor ='2C516D' ");
		data
				.append("bgColor='FFFFFF' showBorder='0' showNames='1' decimalPrecision='0' ")
				.append("formatNumberScale='0' ")
				.append("showAboutMenuItem='0'>");

		data.append("<set name='").append("全部").append("' ");
		data.append("value='").append(i).append("'/>");

		data.append("</graph>");

		String xmlStr = data.toString();

		xmlStr = xmlStr.replace("@sum", (i + ""));
		logger.info("data.toString() == " + xmlStr);

		return xmlStr;
	}

	public IAuthLogService getAuthLogService() {
		return authLogService;
	}

	public void setAuthLogService(IAuthLogService authLogService) {
		this.authLogService = authLogService;
	}

	public IDeveloperAppInfoService getDeveloperAppInfoService() {
		return developerAppInfoService;
	}

	public void setDeveloperAppInfoService(
			IDeveloperAppInfoService developerAppInfoService) {
		this.developerAppInfoService = developerAppInfoService;
	}

	public List<UserStatisticVO> getStatList() {
		return statList;
	}

	public void setStatList(List<UserStatisticVO> statList) {
		this.statList = statList;
	}

	public List<AppInfoVO> getAppInfoList() {
		return appInfoList;
	}

	public void setAppInfoList(List<AppInfoVO> appInfoList) {
		this.appInfoList = appInfoList;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	/**
	 * The axis names default to an empty string, so when they are never set the generated
	 * attributes read '' instead of null.
	 */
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

	/**
	 * Holds the chart XML produced by the last execute, from either getTypeData or getAllData.
	 */
	public String getXmlData() {
		return xmlData;
	}

	public void setXmlData(String xmlData) {
		this.xmlData = xmlData;
	}

	public AuthLogQryVO getQryvo() {
		return qryvo;
	}

	/**
	 * Replaces the query object that execute fills with app ids; the field starts as a new
	 * AuthLogQryVO, so execute can read getAppId even if this setter is never called.
	 */
	public void setQryvo(AuthLogQryVO qryvo) {
		this.qryvo = qryvo;
	}

	public List<DictInfoVO> getiDPTypes() {
		return iDPTypes;
	}

	public void setiDPTypes(List<DictInfoVO> iDPTypes) {
		this.iDPTypes = iDPTypes;
	}

}
