/*
 * Pages through system configuration entries for a table view. execute trims the name filter and
 * asks the service for a map holding the rows under "list" and, on a first query, the count under
 * "totalNum". It then labels each row with its type name from the application-scope "CONFIG_TYPE"
 * dictionary list. After building the page bar it pads the rows to the page size with empty
 * objects. Exceptions are logged and rethrown, while the request URL is still saved in the session
 * as "returnURL".
 */
package com.garlator.controller.mp.configinfo;

import com.garlator.common.constant.PrivilegeConstant;
import com.garlator.controller.mp.BaseAction;
import com.garlator.service.interfaces.IConfigInfoService;
import com.garlator.vo.infovo.ConfigInfoVO;
import com.garlator.vo.infovo.DictInfoVO;
import com.garlator.vo.qryvo.ConfigInfoQryVO;
import com.garlator.webutil.PageUtil;
import com.garlator.webutil.WebUtil;
import com.opensymphony.xwork2.ActionContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.apache.struts2.ServletActionContext;

/**
 * 系统参数分页查询ACTION
 */
public class QryConfigInfoAction extends BaseAction {

    private Logger logger = Logger.getLogger(QryConfigInfoAction.class);

    private IConfigInfoService configInfoService;

    private ConfigInfoQryVO qryvo = new ConfigInfoQryVO();

    private List<ConfigInfoVO> configInfos;

    private String flag;

    @Override
    public String execute(Map sessionMap) throws Exception {
        // flag "1" starts a new search, so the service's count replaces the total posted with the
        // form.
        if (flag != null && flag.equals("1")) {
            qryvo.setIsFirst(true);
        }
        if (qryvo.getConfigName() != null) {
            // Trimmed so that spaces around the submitted name are dropped before the query.
            qryvo.setConfigName(qryvo.getConfigName().trim());
        }
        qryvo.setIsNeedPage(true);
        try {

            Map map = configInfoService.queryConfigInfo(qryvo);

            int totalNum = qryvo.getTotalNum();
            if (map != null && map.size() > 0) {
                configInfos = (List<ConfigInfoVO>) map.get("list");
                if (qryvo.getIsFirst()) {
                    totalNum = ((Integer) map.get("totalNum")).intValue();
                    qryvo.setTotalNum(totalNum);
                }

                Map appMap = ActionContext.getContext().getApplication();
                // The dictionary list is read from the application map. Each row's type code,
                // unboxed with intValue, is looked up in it to fill configTypeName.
                List<DictInfoVO> configTypes = (List<DictInfoVO>) appMap.get("CONFIG_TYPE");

                for (ConfigInfoVO vo : configInfos) {
                    vo.setConfigTypeName(WebUtil.locateValueOfkey(configTypes, vo.getConfigType().intValue()));
                }

                PageUtil util = new PageUtil(qryvo.getTotalNum(), qryvo.getPageSize(), qryvo.getPageNo());
                qryvo.setPageUtil(util.getTxtPageBar());
            }

            if (configInfos == null) {
                configInfos = new ArrayList<ConfigInfoVO>();
            }

            // Fills the page with blank rows: page size 10 and 4 results give 6 empty ConfigInfoVO
            // objects. Nothing is added once the rows reach the page size.
            int leftrow = qryvo.getPageSize() - configInfos.size();
            ConfigInfoVO tempvo = null;
            for (int i = 0; i < leftrow; i++) {
                tempvo = new ConfigInfoVO();
                configInfos.add(configInfos.size(), tempvo);
            }

            return "success";
        } catch (Exception e) {
            logger.error("分页查询出现异常：", e);
            // Rethrowing leaves the result to the framework's exception handling; the finally
            // block still runs first.
            throw e;
        } finally {
            String returnUrl = WebUtil.getUrl(null, ServletActionContext.getRequest());
            sessionMap.put("returnURL", returnUrl);
        }
    }

    @Override
    public int getPrivilegeCode() {
        return PrivilegeConstant.CONFIG_INFO_MGR;
    }

    /**
     * @return Returns the qryvo.
     */
    public ConfigInfoQryVO getQryvo() {
        return qryvo;
    }

    /**
     * @param qryvo The qryvo to set.
     */
    public void setQryvo(ConfigInfoQryVO qryvo) {
        this.qryvo = qryvo;
    }

    /**
     * @return Returns the configInfos.
     */
    public List getConfigInfos() {
        return configInfos;
    }

    /**
     * @param configInfos The configInfos to set.
     */
    public void setConfigInfos(List<ConfigInfoVO> configInfos) {
        this.configInfos = configInfos;
    }

    /**
     * @return Returns the flag.
     */
    public String getFlag() {
        return flag;
    }

    /**
     * @param flag The flag to set.
     */
    public void setFlag(String flag) {
        this.flag = flag;
    }

    public IConfigInfoService getConfigInfoService() {
        return configInfoService;
    }

    public void setConfigInfoService(IConfigInfoService configInfoService) {
        this.configInfoService = configInfoService;
    }

}
