/*
 * Runs a paged query of operator log records and prepares them for display. The bound qryvo
 * carries the criteria in and the paging state (total count, page bar) back out. When flag is "1"
 * the query counts as a first query, and only then is the service's total copied into qryvo.
 * Result, operation-type and audit-status codes are turned into names from application-scope
 * dictionaries. The list is padded with blank records up to the page size. The finally block
 * stores the request URL in the session as "returnURL" whether or not the query threw.
 */
package com.garlator.controller.mp.logmgr;

import com.garlator.common.constant.DictionaryConstant;
import com.garlator.common.constant.PrivilegeConstant;
import com.garlator.controller.mp.BaseAction;
import com.garlator.service.interfaces.IOperatorLogService;
import com.garlator.vo.infovo.DictInfoVO;
import com.garlator.vo.infovo.OperatorLogVO;
import com.garlator.vo.qryvo.OperatorLogQryVO;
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
 * <p>操作员日志查询</p>
 *
 */
public class QryOperatorLogAction extends BaseAction
{
    private Logger logger = Logger.getLogger(QryOperatorLogAction.class);
    private IOperatorLogService operatorLogService;
    private List<OperatorLogVO> logList;     //日志列表
    /**
     * Created eagerly so it is never null when execute reads the criteria. Paging state is written
     * back into it.
     */
    private OperatorLogQryVO qryvo = new OperatorLogQryVO();      //查询条件
    private String flag;

    @SuppressWarnings("unchecked")
    @Override
    public String execute(final Map sessionMap) throws Exception
    {
        logger.debug("enter into QryOperatorLogAction");
        // Only the exact string "1" marks a first query; other values leave isFirst unchanged.
        if (flag != null && flag.equals("1"))
        {
            qryvo.setIsFirst(true);
        }
        if (qryvo.getOperatorName() != null)
        {
            // The operator name is trimmed so surrounding spaces do not affect matching.
            qryvo.setOperatorName(qryvo.getOperatorName().trim());
        }

        qryvo.setIsNeedPage(true);
        try
        {

            // 调用服务接口,获取符合条件的日志信息
            Map map = operatorLogService.queryOpLog(qryvo);

            // 使分页面分数的设定生效
            int totalNum = qryvo.getTotalNum();
            logger.debug("从页面上获取的总数为：" + totalNum);

            // With a null or empty map, logList keeps its bound value and no page bar is built.
            if (map != null && map.size() > 0)
            {
                logList = (List<OperatorLogVO>) map.get("list");

                // On later pages the totalNum sent back from the form is reused, not replaced by
                // the service's count.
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
                    List<DictInfoVO> resultList = (List<DictInfoVO>) appMap.get(
                            DictionaryConstant.RESULT);
                    // Besides RESULT, the "OP_TYPE" and "AUDIT_STATUS" dictionaries must already
                    // be in application scope; this action only reads them.
                    List<DictInfoVO> opTypeList = (List<DictInfoVO>) appMap.get("OP_TYPE");
                    List<DictInfoVO> auditStatusList = (List<DictInfoVO>) appMap.get("AUDIT_STATUS");
                    for (OperatorLogVO operatorLog : logList)
                    {
                    	operatorLog.setOpResultName(WebUtil.locateValueOfkey(resultList, operatorLog.getOpResult()));
                    	operatorLog.setOpTypeName(WebUtil.locateValueOfkey(opTypeList, operatorLog.getOpType()));
                        // Audit status is optional on a log row. Only rows that carry one get an
                        // audit-status name; the rest keep theirs unset.
                        if(operatorLog.getAuditStatus() != null) {
                            operatorLog.setAuditStatusName(WebUtil.locateValueOfkey(auditStatusList, operatorLog.getAuditStatus()));
                        }
                    }
                }

                // The page bar uses qryvo's total, so on a first query it reflects the count just
                // read from the service.
                PageUtil util = new PageUtil(qryvo.getTotalNum(), qryvo
                    .getPageSize(), qryvo.getPageNo());
                qryvo.setPageUtil(util.getTxtPageBar());
            }

            // Guarantees a non-null list for padding and for the page.
            if (logList == null)
            {
                logList = new ArrayList<>();
            }

            // 补充空行
            int leftrow = qryvo.getPageSize() - logList.size();
            OperatorLogVO tempvo = null;
            for (int i = 0; i < leftrow; i++)
            {
                tempvo = new OperatorLogVO();
                logList.add(logList.size(), tempvo);
            }

            return "success";
        }
        catch (Exception e)
        {
            // Failures are logged and rethrown unchanged. The finally block still saves the return
            // URL.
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
        // Returns the operator-log management privilege constant that this action is tied to.
        return PrivilegeConstant.LOG_OPERATOR_MGR;
    }

    /**
     * @return the operatorLogService
     */
    public IOperatorLogService getOperatorLogService()
    {
        return operatorLogService;
    }

    /**
     * @param operatorLogService the operatorLogService to set
     */
    public void setOperatorLogService(IOperatorLogService operatorLogService)
    {
        this.operatorLogService = operatorLogService;
    }

    /**
     * @return the logList
     */
    public List<OperatorLogVO> getLogList()
    {
        return logList;
    }

    /**
     * @param logList the logList to set
     */
    public void setLogList(List<OperatorLogVO> logList)
    {
        this.logList = logList;
    }

    /**
     * @return the qryvo
     */
    public OperatorLogQryVO getQryvo()
    {
        return qryvo;
    }

    /**
     * @param qryvo the qryvo to set
     */
    public void setQryvo(OperatorLogQryVO qryvo)
    {
        this.qryvo = qryvo;
    }

    public String getFlag()
    {
        return flag;
    }

    public void setFlag(String flag)
    {
        this.flag = flag;
    }

}
