/*
 * Produces XML for a two-series chart of successful versus failed authentications per app. The
 * organization setup matches the row-statistics action: admins get an organization list, while
 * others have the query pinned to their own organization. The statistics run only when flag is
 * "1"; any other value leaves xmlData null and still returns "success". With the flag set, execute
 * narrows the query to visible apps, sums the service rows into per-app success and failure
 * totals, collects app names, and hands the three maps to getData, which writes the XML string.
 */
package com.garlator.controller.mp.statistics;

import com.garlator.common.constant.DictionaryConstant;
import com.garlator.common.constant.PrivilegeConstant;
import com.garlator.common.exception.ServiceException;
import com.garlator.controller.mp.BaseAction;
import com.garlator.service.interfaces.IAppInfoService;
import com.garlator.service.interfaces.IAuthLogService;
import com.garlator.service.interfaces.IOrganizationInfoService;
import com.garlator.vo.infovo.AppInfoVO;
import com.garlator.vo.infovo.AuthLogVO;
import com.garlator.vo.infovo.OrganizationInfoVO;
import com.garlator.vo.qryvo.AuthLogQryVO;
import com.garlator.vo.qryvo.OrganizationInfoQryVO;
import com.opensymphony.xwork2.ActionContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class StatisticsAuthLogResAction extends BaseAction {

    private Logger logger = Logger.getLogger(StatisticsAuthLogResAction.class);
    private IOrganizationInfoService organizationInfoService;
    private AuthLogQryVO qryvo = new AuthLogQryVO();
    private List<OrganizationInfoVO> organizationInfos;
    private IAuthLogService authLogService;
    private int export;
    private IAppInfoService appInfoService;
    /**
     * Chart XML read through getXmlData; it is filled only by a run with flag "1".
     */
    private String xmlData;
    /**
     * Request parameter that gates the statistics work: only the exact string "1" triggers the
     * query.
     */
    private String flag;

    @Override
    public String execute(Map sessionMap) throws Exception {
        logger.debug("enter into StatisticsAuthLogAction");
        try {
            if (operatorInfoSession.getManagerType() == DictionaryConstant.MANAGER_TYPE_ADMIN) {
                OrganizationInfoQryVO qryVO = new OrganizationInfoQryVO();
                qryVO.setIsNeedPage(false);
                qryVO.setStatus(DictionaryConstant.STATUS_OK);
                qryVO.setOrganizationId(operatorInfoSession
                        .getOrganizationInfoVO().getOrganizationId());
                Map map = organizationInfoService.qryForPage(qryVO);
                if (map != null && map.size() > 0) {
                    organizationInfos = (List<OrganizationInfoVO>) map
                            .get("list");
                    organizationInfos.add(0, this.operatorInfoSession
                            .getOrganizationInfoVO());
                }
            } else {
                // Non-admins have the organization forced to their own, overriding any request
                // value.
                qryvo.setOrganizationId(operatorInfoSession.getOrganizationInfoVO().getOrganizationId());
            }

            if (flag != null && flag.equals("1")) {

                // 读取缓存的字典数据
                Map<?, ?> appMap = ActionContext.getContext().getApplication();
                List<?> list = (List<?>) appMap.get("AUTH_TYPE");
                List<?> list1 = (List<?>) appMap.get(DictionaryConstant.RESULT);

                // 未指定应用时统计当前操作员可见的全部应用
                List<Integer> appIds = new ArrayList<Integer>();
                List<Integer> visibleAppIds = new ArrayList<Integer>();
                int oId = operatorInfoSession.getOperatorId();
                int orgId = operatorInfoSession.getOrganizationInfoVO().getOrganizationId();
                List<AppInfoVO> apps = appInfoService.findAppsByArea(oId, orgId, 1);
                if (apps != null && apps.size() > 0) {
                    for (AppInfoVO appInfoVO : apps) {
                        visibleAppIds.add(appInfoVO.getAppId());
                    }
                }
                // A non-zero requested app id is kept only if it is visible to the operator;
                // otherwise all visible apps are used. If no app is visible, the list is empty.
                if (qryvo.getAppId() != null && qryvo.getAppId() != 0
                        && visibleAppIds.contains(qryvo.getAppId())) {
                    appIds.add(qryvo.getAppId());
                    qryvo.setAppIds(appIds);
                } else {
                    appIds.addAll(visibleAppIds);
                    qryvo.setAppIds(appIds);
                }

                List<AuthLogVO> statlist = authLogService.statAuthLog(qryvo);

                //用来记录应用，成功次数，失败次数的统计           K=应用id  V=应用名
                Map<Integer, String> appMapTemp = new HashMap<Integer, String>();
                // Per-app running totals keyed by app id; values are stored as Integer sums and
                // re-read through toString when a later row adds to them.
                Map<Integer, Object> successMapTemp = new HashMap<Integer, Object>();
                Map<Integer, Object> failedMapTemp = new HashMap<Integer, Object>();
                if (statlist != null && statlist.size() > 0) {
                    for (AuthLogVO vo : statlist) {

                        int appId = vo.getAppInfoVO().getAppId();

                        // Rows with a null result, or a result that is neither success nor
                        // failure, add to neither total, but their app can still appear as a chart
                        // category.
                        if (vo.getResult() != null) {
                            if (vo.getResult() == DictionaryConstant.RESULT_SUCCESS) {
                                // Example: rows (app 3, success, 4) and (app 3, success, 6) leave
                                // successMapTemp {3=10}; the first row starts from 0 because no
                                // entry exists yet.
                                int s = successMapTemp.get(appId) != null ? Integer.valueOf(successMapTemp.get(appId).toString()) : 0;
                                successMapTemp.put(appId, vo.getSum() + s);
                            } else if (vo.getResult() == DictionaryConstant.RESULT_FAILURE) {
                                int s = failedMapTemp.get(appId) != null ? Integer.valueOf(failedMapTemp.get(appId).toString()) : 0;
                                failedMapTemp.put(appId, vo.getSum() + s);
                            }
                        }

                        // Only apps that findById resolves are entered in appMapTemp. getData
                        // iterates appMapTemp alone, so totals for unresolved apps are never
                        // charted.
                        AppInfoVO appInfoVO = appInfoService.findById(appId);
                        if (appInfoVO != null) {
                            vo.setAppName(appInfoVO.getAppName());
                            appMapTemp.put(appId, appInfoVO.getAppName());
                        }

                    }

                }

                // Called even when there are no rows; the empty maps then produce a chart with no
                // categories.
                xmlData = getData(appMapTemp, successMapTemp, failedMapTemp);


            } else {
                logger.debug("prestatistics");
            }

        } catch (Exception e) {
            e.printStackTrace();
            addActionMessage("用户认证计次统计失败: " + e.getMessage());
            return "error";
        }
        return "success";
    }

    /**
     * 封装成渲染图所用的xml数据
     *
     * @param appMap     应用
     * @param successMap 成功数
     * @param failedMap  失败数
     * @return 图表xml数据
     */
    public String getData(Map appMap, Map successMap, Map failedMap) throws ServiceException {

        // 主标题
        String caption = "认证结果统计";
        // 副标题
        String subCaption = "";
        // x轴坐标描述
        String xAxisName = "";
        // y轴坐标描述
        String yAxisName = "";

        // The chart is built as one string: a header with fixed styling attributes, then
        // categories, then one dataset per series.
        StringBuffer data = new StringBuffer();

        data.append("<?xml version='1.0' encoding='UTF-8'?>");
        data.append("<chart ");
        data.append("caption='").append(caption).append("' ");
        data.append("subCaption='").append(subCaption).append("' ");
        data.append("xAxisName='").append(xAxisName).append("' ");
        data.append("yAxisName='").append(yAxisName).append("' ");
        data.append("toolTipBgColor ='DEF1FF' toolTipBorderColor ='2C516D' ");
        data.append("bgColor='FFFFFF' showBorder='0' showNames='1' decimalPrecision='0' ");
        data.append("formatNumberScale='0' showAboutMenuItem='0'>");

        data.append("<categories>");

        //成功与失败的数据
        StringBuffer successValue = new StringBuffer();
        StringBuffer failValue = new StringBuffer();

        // Each app id appends one category label and one value to each series buffer, so category
        // i lines up with the i-th value in both datasets. The order follows the map's key
        // iteration, not app id or name order.
        if (appMap != null && !appMap.isEmpty()) {
            Iterator<Integer> apps = appMap.keySet().iterator();
            while (apps.hasNext()) {
                int appid = apps.next();
                data.append("<category Label='" + appMap.get(appid) + "'/>");
                // A missing total is written as 0. Example: appMap {3="A"}, successMap {3=10},
                // failedMap {} gives category A, success 10 and failure 0.
                successValue.append("<set value='" + (successMap.get(appid) != null ? successMap.get(appid) : 0) + "'/>");
                failValue.append("<set value='" + (failedMap.get(appid) != null ? failedMap.get(appid) : 0) + "'/>");
            }
        }
        // With a null or empty appMap, the categories element is empty and both datasets are
        // written with no values.
        data.append("</categories>");

        // The success series is written before the failure series, matching the buffer order built
        // above.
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

    @Override
    public int getPrivilegeCode() {
        // Uses a separate privilege code from the row-statistics action, so access to the chart is
        // checked separately.
        return PrivilegeConstant.STATISTICS_AUTH_RES;
    }

    public IOrganizationInfoService getOrganizationInfoService() {
        return organizationInfoService;
    }

    public void setOrganizationInfoService(
            IOrganizationInfoService organizationInfoService) {
        this.organizationInfoService = organizationInfoService;
    }

    public List<OrganizationInfoVO> getOrganizationInfos() {
        return organizationInfos;
    }

    public void setOrganizationInfos(
            List<OrganizationInfoVO> organizationInfos) {
        this.organizationInfos = organizationInfos;
    }

    public int getExport() {
        return export;
    }

    public void setExport(int export) {
        this.export = export;
    }

    public AuthLogQryVO getQryvo() {
        return qryvo;
    }

    public void setQryvo(AuthLogQryVO qryvo) {
        this.qryvo = qryvo;
    }

    public void setAuthLogService(IAuthLogService authLogService) {
        this.authLogService = authLogService;
    }

    public void setAppInfoService(IAppInfoService appInfoService) {
        this.appInfoService = appInfoService;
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

}
