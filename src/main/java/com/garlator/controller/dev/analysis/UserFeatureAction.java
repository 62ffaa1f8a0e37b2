/*
 * Produces three chart XML strings of user counts, grouped by age group, by sex and by province.
 * execute resolves the session developer's apps, limits qryvo's app ids to all of them or to the
 * one requested, and runs three statFeatureAuthLog queries on the same qryvo, each with a
 * different grouping key. Sex codes are turned into names from the SEX_TYPE dictionary in
 * application scope, and each list is then rendered by its own builder. When the app list is null
 * or the requested app is not the developer's, every chart becomes getAllData(0). The two services
 * are injected by setter and must be set before execute.
 */
package com.garlator.controller.dev.analysis;

import com.garlator.common.exception.ServiceException;
import com.garlator.controller.dev.BaseAction;
import com.garlator.service.interfaces.IAuthLogService;
import com.garlator.service.interfaces.IDeveloperAppInfoService;
import com.garlator.vo.infovo.AppInfoVO;
import com.garlator.vo.infovo.AuthLogVO;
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

public class UserFeatureAction extends BaseAction {

	private Logger logger = Logger.getLogger(UserFeatureAction.class);
	/**
	 * 认证日志服务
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
	 * ageData.xml数据
	 */
	private String xmlDataAge;
	/**
	 * sexData.xml数据
	 */
	private String xmlDataSex;
	/**
	 * proData.xml数据
	 */
	private String xmlDataPro;

	/**
	 * 主要用于接收查询条件
	 */
	private AuthLogQryVO qryvo = new AuthLogQryVO();

	@SuppressWarnings("unchecked")
	@Override
	public String execute(Map session) throws Exception {
		logger.debug("enter into UserBehaviorAction");

		// A DeveloperInfoVO must be stored under DEVELOPER_SESSION, otherwise the developer id
		// lookup below throws NullPointerException.
		DeveloperInfoVO vo = (DeveloperInfoVO) session.get("DEVELOPER_SESSION");

		appInfoList = developerAppInfoService.findAppByDevId(vo.getDeveloperId());

		/* 1.根据开发者id取到该开发者下的所有app,看app是否为空 */
		if (appInfoList == null) {// //如果为空，只绘制出图表，不需要加载統計數據查詢
			// A null app list skips every query and sets all three charts to a single zero bar; an
			// empty but non-null list goes on to the else branch.
			xmlDataAge = getAllData(0); // 年龄分布
			xmlDataSex = getAllData(0); // 性别分布
			xmlDataPro = getAllData(0); // 省份分布
			return "success";
		} else {// //如果不为空就代表开发者底下存在应用

			// Collects the ids the three queries are restricted to; both branches hand it to
			// qryvo.setAppIds before any query runs.
			List<Integer> appIds = new ArrayList<Integer>();
			/* 4.判断是否查询全部应用的数据 */
			if (qryvo.getAppId() == -1) {/* 全部应用 */

				/* 4.1收集开发者所有应用的id */
				for (AppInfoVO appInfoVO : appInfoList) {
					appIds.add(appInfoVO.getAppId());
				}
				qryvo.setAppIds(appIds);

			} else {
				// A requested id counts only if it is among the developer's apps; the first match
				// is copied and the loop stops. Example: apps 7 and 9 with requested id 7 give
				// appIds [7], and requested id 3 gives an empty list.
				for (AppInfoVO appInfoVO : appInfoList) {
					if (Integer.valueOf(appInfoVO.getAppId()).equals(Integer.valueOf(qryvo.getAppId()))) {
						appIds.add(appInfoVO.getAppId());
						break;
					}
				}
				if (appIds.isEmpty()) {
					// The requested app is not the developer's, so all three charts are zero
					// placeholders and no query is made.
					xmlDataAge = getAllData(0); // 年龄分布
					xmlDataSex = getAllData(0); // 性别分布
					xmlDataPro = getAllData(0); // 省份分布
					return "success";
				}
				qryvo.setAppIds(appIds);
			}

			// The sex dictionary is read from the application-scope map under SEX_TYPE and is used
			// only to name the sex rows.
			ActionContext ctx = ActionContext.getContext();
			Map appMap = ctx.getApplication();
			// 取性别字典
			List<DictInfoVO> authLogTypeList = (List<DictInfoVO>) appMap.get("SEX_TYPE");

			// 按年龄分布查询
			List<AuthLogVO> listAge = authLogService.statFeatureAuthLog(qryvo, "AGE_GROUP");
			// 按性别分布查询
			List<AuthLogVO> listSex = authLogService.statFeatureAuthLog(qryvo, "SEX");
			// 按省份分布查询
			List<AuthLogVO> listPro = authLogService.statFeatureAuthLog(qryvo, "PROVINCE");

			// Sex names are filled in before the null lists are replaced with empty ones, so this
			// guard is needed against a null listSex.
			if (listSex != null && listSex.size() > 0) {
				for (AuthLogVO log : listSex) {
					// Rows whose column value is null, or the text null, are skipped; any other
					// value must parse as an integer, or Integer.valueOf throws
					// NumberFormatException. Example: a column value of 1 sets sex 1 and sexName
					// to what WebUtil.locateValueOfkey finds for 1 in the SEX_TYPE list.
					if (log.getColumnName() != null && !"null".equals(log.getColumnName())) {
						log.setSex(Integer.valueOf(log.getColumnName()));
						log.setSexName(WebUtil.locateValueOfkey(authLogTypeList, log.getSex()));
					}

				}
			}

			// 没有数据
			if (listAge == null) {
				// Empty lists stand in for missing results, so each builder below renders a chart
				// with no bars and a total of 0.
				listAge = new ArrayList<AuthLogVO>();
			}
			if (listSex == null) {
				listSex = new ArrayList<AuthLogVO>();
			}

			if (listPro == null) {
				listPro = new ArrayList<AuthLogVO>();
			}

			// The age and province charts label their bars with columnName, and the sex chart with
			// the sexName set above, so rows skipped there carry an unset name.
			xmlDataAge = getFeatureDataAge(listAge); // 年龄分布
			xmlDataSex = getFeatureDataSex(listSex); // 性别分布
			xmlDataPro = getFeatureDataPro(listPro); // 省份分布
		}

		return "success";
	}

	/**
	 * 按年龄分布查询
	 * 
	 * @param list
	 * @return
	 * @throws ServiceException
	 */
	@SuppressWarnings("rawtypes")
	public String getFeatureDataAge(List<AuthLogVO> list) throws ServiceException {

		// Each row becomes a set element labelled with its columnName and valued with appCount,
		// and appCount is added to a long total that replaces @sum once the string is built.
		// Example: rows with appCount 4 and 6 give two bars and a subCaption of 总计：10.
		StringBuffer data = new StringBuffer();

		data.append("<?xml version='1.0' encoding='UTF-8'?>");

		data.append("<graph ");
		data.append("caption='").append("按年龄段用户数量").append("' ");
		data.append("subCaption='").append("  总计：@sum").append("' ");
		data.append("xAxisName='").append(xAxisName).append("' ");
		data.append("yAxisName='").append(yAxisName).append("' ");
		data.append("toolTipBgColor ='DEF1FF' toolTipBorderColor ='2C516D' ");
		data.append("bgColor='FFFFFF' showBorder='0' showNames='1' decimalPrecision='0' ").append("formatNumberScale='0' ")
				.append("showAboutMenuItem='0'>");

		long allCount = 0;
		for (int i = 0; i < list.size(); i++) {
			AuthLogVO vo = list.get(i);
			data.append("<set name='").append(vo.getColumnName()).append("' ");
			data.append("value='").append(vo.getAppCount()).append("'/>");
			allCount += vo.getAppCount();
		}

		data.append("</graph>");

		String xmlStr = data.toString();

		xmlStr = xmlStr.replace("@sum", (allCount + ""));
		logger.info("dataAge.toString() == " + xmlStr);

		return xmlStr;
	}

	/**
	 * 按性别分布查询
	 * 
	 * @param list
	 * @return
	 * @throws ServiceException
	 */

	@SuppressWarnings("rawtypes")
	public String getFeatureDataSex(List<AuthLogVO> list) throws ServiceException {

		// Same template as the age chart, but each bar's label is the sexName that execute derived
		// from the SEX_TYPE dictionary; the @sum total is again the sum of appCount over all rows.
		StringBuffer data = new StringBuffer();

		data.append("<?xml version='1.0' encoding='UTF-8'?>");

		data.append("<graph ");
		data.append("caption='").append("按性别统计用户数量").append("' ");
		data.append("subCaption='").append("  总计：@sum").append("' ");
		data.append("xAxisName='").append(xAxisName).append("' ");
		data.append("yAxisName='").append(yAxisName).append("' ");
		data.append("toolTipBgColor ='DEF1FF' toolTipBorderColor ='2C516D' ");
		data.append("bgColor='FFFFFF' showBorder='0' showNames='1' decimalPrecision='0' ").append("formatNumberScale='0' ")
				.append("showAboutMenuItem='0'>");

		long allCount = 0;
		for (int i = 0; i < list.size(); i++) {
			AuthLogVO vo = list.get(i);
			data.append("<set name='").append(vo.getSexName()).append("' ");
			data.append("value='").append(vo.getAppCount()).append("'/>");
			allCount += vo.getAppCount();
		}

		data.append("</graph>");

		String xmlStr = data.toString();

		xmlStr = xmlStr.replace("@sum", (allCount + ""));
		logger.info("dataSex.toString() == " + xmlStr);

		return xmlStr;
	}

	/**
	 * 按省份分布查询
	 * 
	 * @param list
	 * @return
	 * @throws ServiceException
	 */

	@SuppressWarnings("rawtypes")
	public String getFeatureDataPro(List<AuthLogVO> list) throws ServiceException {

		// Same template as the age chart, with province rows labelled by their raw columnName and
		// valued by appCount; an empty list yields no bars and a total of 0.
		StringBuffer data = new StringBuffer();

		data.append("<?xml version='1.0' encoding='UTF-8'?>");

		data.append("<graph ");
		data.append("caption='").append("按省份统计用户数量").append("' ");
		data.append("subCaption='").append("  总计：@sum").append("' ");
		data.append("xAxisName='").append(xAxisName).append("' ");
		data.append("yAxisName='").append(yAxisName).append("' ");
		data.append("toolTipBgColor ='DEF1FF' toolTipBorderColor ='2C516D' ");
		data.append("bgColor='FFFFFF' showBorder='0' showNames='1' decimalPrecision='0' ").append("formatNumberScale='0' ")
				.append("showAboutMenuItem='0'>");

		long allCount = 0;
		for (int i = 0; i < list.size(); i++) {
			AuthLogVO vo = list.get(i);
			data.append("<set name='").append(vo.getColumnName()).append("' ");
			data.append("value='").append(vo.getAppCount()).append("'/>");
			allCount += vo.getAppCount();
		}

		data.append("</graph>");

		String xmlStr = data.toString();

		xmlStr = xmlStr.replace("@sum", (allCount + ""));
		logger.info("dataPro.toString() == " + xmlStr);

		return xmlStr;
	}

	/**
	 * 初始化所有数据
	 * 
	 * @param i
	 * @return
	 */
	public String getAllData(int i) {
		// Draws one bar named 全部 whose value and @sum total are both i; execute calls it only with
		// 0, filling all three charts when there is no data to query.
		StringBuffer data = new StringBuffer();

		data.append("<?xml version='1.0' encoding='UTF-8'?>");

		data.append("<graph ");
		data.append("caption='").append("全部用户数量").append("' ");
		data.append("subCaption='").append("  总计：@sum").append("' ");
		data.append("xAxisName='").append(xAxisName).append("' ");
		data.append("yAxisName='").append(yAxisName).append("' ");
		data.append("toolTipBgColor ='DEF1FF' toolTipBorderColor ='2C516D' ");
		data.append("bgColor='FFFFFF' showBorder='0' showNames='1' decimalPrecision='0' ").append("formatNumberScale='0' ")
				.append("showAboutMenuItem='0'>");

		data.append("<set name='").append("全部").append("' ");
		data.append("value='").append(i).append("'/>");

		data.append("</graph>");

		String xmlStr = data.toString();

		xmlStr = xmlStr.replace("@sum", (i + ""));
		logger.info("data.toString() == " + xmlStr);

		return xmlStr;
	}

	public IDeveloperAppInfoService getDeveloperAppInfoService() {
		return developerAppInfoService;
	}

	public void setDeveloperAppInfoService(IDeveloperAppInfoService developerAppInfoService) {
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
	 * The axis names start as empty strings, so every chart built without setting them emits '' in
	 * its axis attributes.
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

	public AuthLogQryVO getQryvo() {
		return qryvo;
	}

	/**
	 * Replaces the query object that execute mutates with setAppIds before the three queries; the
	 * default instance lets execute read getAppId even when this setter is never called.
	 */
	public void setQryvo(AuthLogQryVO qryvo) {
		this.qryvo = qryvo;
	}

	public IAuthLogService getAuthLogService() {
		return authLogService;
	}

	public void setAuthLogService(IAuthLogService authLogService) {
		this.authLogService = authLogService;
	}

	/**
	 * execute sets all three XML strings on every path, either all as zero charts or all from
	 * query results.
	 */
	public String getXmlDataAge() {
		return xmlDataAge;
	}

	public void setXmlDataAge(String xmlDataAge) {
		this.xmlDataAge = xmlDataAge;
	}

	public String getXmlDataSex() {
		return xmlDataSex;
	}

	public void setXmlDataSex(String xmlDataSex) {
		this.xmlDataSex = xmlDataSex;
	}

	public String getXmlDataPro() {
		return xmlDataPro;
	}

	public void setXmlDataPro(String xmlDataPro) {
		this.xmlDataPro = xmlDataPro;
	}

}
