/*
 * Runs a paged query of multi-auth log records, limited to the applications in the current
 * operator's area, and prepares the results for the page. The bound qryvo carries both the
 * request's criteria and the paging state that comes back (totalNum, pageUtil). The action gathers
 * the permitted app ids and calls the service. It reads "list" and "totalNum" from the returned
 * map, turns result and auth-type codes into display names from application-scope dictionaries,
 * and pads the list with blank rows up to the page size. The finally block stores the request URL
 * in the session as "returnURL", whether the query succeeded or threw.
 */
package com.garlator.controller.mp.logmgr;

import com.garlator.common.constant.DictionaryConstant;
import com.garlator.common.constant.PrivilegeConstant;
import com.garlator.controller.mp.BaseAction;
import com.garlator.service.interfaces.IAppInfoService;
import com.garlator.service.interfaces.IMulAuthLogInfoService;
import com.garlator.vo.infovo.AppInfoVO;
import com.garlator.vo.infovo.DictInfoVO;
import com.garlator.vo.infovo.MulAuthLogInfoVO;
import com.garlator.vo.qryvo.MulAuthLogInfoQryVO;
import com.garlator.webutil.PageUtil;
import com.garlator.webutil.WebUtil;
import com.opensymphony.xwork2.ActionContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.apache.struts2.ServletActionContext;

/**
 * <p>Description:</p>
 * <p>认证日志分页查询</p>
 *
 */
public class QryMulAuthLogAction extends BaseAction
{
    private Logger logger = Logger.getLogger(QryMulAuthLogAction.class);
    private IMulAuthLogInfoService mulAuthLogInfoService;
    private IAppInfoService appInfoService;
    private List<MulAuthLogInfoVO> logList;     //日志列表
    /**
     * Created up front so execute can read and write it even when the request binds no criteria.
     * The service later reads it and writes paging state back into it.
     */
    private MulAuthLogInfoQryVO qryvo = new MulAuthLogInfoQryVO();      //查询条件
    /**
     * The value "1" marks a first query, and only then is the total taken from the service result.
     */
    private String flag;

    @SuppressWarnings("unchecked")
    @Override
    public String execute(final Map sessionMap) throws Exception
    {
        logger.debug("enter into QryMulAuthLogAction");
        // Only the exact string "1" sets isFirst; any other value leaves isFirst as it was bound
        // or defaulted.
        if (flag != null && flag.equals("1"))
        {
            qryvo.setIsFirst(true);
        }
        // Trimmed so spaces typed around the user name do not change what matches.
        if (qryvo.getUserName() != null)
        {
            qryvo.setUserName(qryvo.getUserName().trim());
        }

        // Paging is always requested; this action never asks for an unpaged list.
        qryvo.setIsNeedPage(true);
        try
        {
			List<Integer> appIds=new ArrayList<Integer>();
			//应用查询条件为空时，查询当前操作员所辖范围内的全部应用
			int oId = operatorInfoSession.getOperatorId();
			// The session operator must have organization info set here, or this call throws
			// before the query runs.
			int orgId = operatorInfoSession.getOrganizationInfoVO().getOrganizationId();
			List<AppInfoVO> apps = appInfoService.findAppsByArea(oId, orgId, 1);
			if (apps != null && apps.size() > 0)
			{
				for (AppInfoVO appInfoVO : apps)
				{
					appIds.add(appInfoVO.getAppId());
				}
			}
			// Narrows to the one requested app only if it lies in the operator's area, or if the
			// area gave no apps at all. For example, area [3,5] with app 5 gives appIds [5]. App 7
			// instead resets appId to 0 and keeps [3,5], and app 7 with an empty area gives [7].
			if (qryvo.getAppId() != null && qryvo.getAppId() != 0) {
				if (appIds.isEmpty() || appIds.contains(qryvo.getAppId())) {
					appIds.clear();
					appIds.add(qryvo.getAppId());
				} else {
					qryvo.setAppId(0);
				}
			}
			// The list can be empty when the area gives no apps and no specific app was requested.
			qryvo.setAppIds(appIds);

            // 调用服务接口,获取符合条件的日志信息
            Map map = mulAuthLogInfoService.queryMulAuthLog(qryvo);

            // 使分页面分数的设定生效
            int totalNum = qryvo.getTotalNum();
            logger.debug("从页面上获取的总数为：" + totalNum);

            // Rows, total and page bar are set only when the service returns a non-empty map;
            // otherwise logList keeps whatever was bound.
            if (map != null && map.size() > 0)
            {
                logList = (List) map.get("list");

                // The total is taken from the service only on a first query; on later page turns
                // the totalNum sent back from the page is kept.
                if (qryvo.getIsFirst())
                {
                    // 设置总记录数
                    totalNum = ((Integer) map.get("totalNum")).intValue();
                    qryvo.setTotalNum(totalNum);
                }

                if (logList != null && logList.size() > 0)
                {
                    // 获取数据字典中的参数类型
                    Map appMap = ActionContext.getContext().getApplication();
                    // The dictionary lists come from application scope under
                    // DictionaryConstant.RESULT and "AUTH_TYPE"; this action does not load them.
                    List<DictInfoVO> resultList = (List<DictInfoVO>) appMap.get(
                        DictionaryConstant.RESULT);
                    List<DictInfoVO> authList = (List<DictInfoVO>) appMap.get("AUTH_TYPE");
                    for (MulAuthLogInfoVO log : logList)
                    {
                    	// Each row's result and auth-type codes are looked up in those lists to
                    	// fill the display-name fields.
                    	log.setResultName(WebUtil.locateValueOfkey(resultList, log.getResult()));
                    	log.setAuthTypeName(WebUtil.locateValueOfkey(authList, log.getAuthLogType()));
                    }
                }

                // The text page bar is built from the total, page size and page number now held in
                // qryvo, including a total just copied from the service.
                PageUtil util = new PageUtil(qryvo.getTotalNum(), qryvo
                    .getPageSize(), qryvo.getPageNo());
                qryvo.setPageUtil(util.getTxtPageBar());
            }

            // Guarantees a list for the padding step below and for the page, even when the service
            // gave none.
            if (logList == null)
            {
                logList = new ArrayList();
            }

            // 补充空行
            int leftrow = qryvo.getPageSize() - logList.size();
            MulAuthLogInfoVO tempvo = null;
            for (int i = 0; i < leftrow; i++)
            {
                tempvo = new MulAuthLogInfoVO();
                logList.add(logList.size(), tempvo);
            }

            return "success";
        }
        catch (Exception e)
        {
            // Logged, then rethrown unchanged so the caller sees the failure. The finally block
            // still records the return URL.
            e.printStackTrace();
            logger.error("分页查询出现异常：", e);
            throw e;
        }
        finally
        {
            // 将请求url放到session中，跳转到操作页面，操作完成后根据请求url返回
            String returnUrl = WebUtil.getUrl(null, ServletActionContext.getRequest());
            sessionMap.put("returnURL", returnUrl);
        }
    }

    /**
     * 功能描述：获取权限代码
     *
     * @return int
     */
    public int getPrivilegeCode()
    {
        // Returns the constant for the multi-auth log privilege that this action is tied to.
        return PrivilegeConstant.LOG_MUL_AUTH_MGR;
    }

    /**
     * @return Returns the flag.
     */
    public String getFlag()
    {
        return flag;
    }

    /**
     * @param flag The flag to set.
     */
    public void setFlag(String flag)
    {
        this.flag = flag;
    }
    
    /**
     * @param appInfoService The appInfoService to set.
     */
    public void setAppInfoService(IAppInfoService appInfoService)
    {
        this.appInfoService = appInfoService;
    }
    
	
    /**
     * @return Returns the mulAuthLogInfoService.
     */
    public IMulAuthLogInfoService getMulAuthLogInfoService()
    {
        return mulAuthLogInfoService;
    }

    /**
     * @param mulAuthLogInfoService
     *            The mulAuthLogInfoService to set.
     */
    public void setMulAuthLogInfoService(IMulAuthLogInfoService mulAuthLogInfoService)
    {
        this.mulAuthLogInfoService = mulAuthLogInfoService;
    }

    /**
     * @return Returns the logList.
     */
    public List<MulAuthLogInfoVO> getLogList()
    {
        return logList;
    }

    /**
     * @param logList
     *            The logList to set.
     */
    public void setLogList(List<MulAuthLogInfoVO> logList)
    {
        this.logList = logList;
    }

    /**
     * @return Returns the qryvo.
     */
    public MulAuthLogInfoQryVO getQryvo()
    {
        return qryvo;
    }

    /**
     * @param qryvo
     *            The qryvo to set.
     */
    public void setQryvo(MulAuthLogInfoQryVO qryvo)
    {
        this.qryvo = qryvo;
    }

	/**
	 * @return the appInfoService
	 */
	public IAppInfoService getAppInfoService() {
		return appInfoService;
	}
}
