/*
 * Wraps each action invocation and records an operation log entry built from the request's "log"
 * parameter plus the outcome of the action. intercept reads the session operator before invoking
 * the action, turns the returned result or a thrown exception into a success or failure code, and
 * appends that code to the log string. getInsertLogView parses the bracketed key=value pairs into
 * an OperatorLogVO, which is saved through the operatorLogService bean looked up at call time.
 * Requests with no "log" parameter or no operator are passed through unlogged, and a failure while
 * saving is only written to the logger.
 */
package com.garlator.controller.mp.interceptor;

import com.garlator.common.constant.DictionaryConstant;
import com.garlator.service.interfaces.IOperatorLogService;
import com.garlator.vo.infovo.OperatorInfoVO;
import com.garlator.vo.infovo.OperatorLogVO;
import com.garlator.webutil.ServiceBeanUtil;
import com.opensymphony.xwork2.ActionContext;
import com.opensymphony.xwork2.ActionInvocation;
import com.opensymphony.xwork2.interceptor.AbstractInterceptor;

import java.util.Date;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;
import org.apache.struts2.ServletActionContext;

/**
 * 操作日志拦截器
 */
public class OperatorLogInterceptor extends AbstractInterceptor {

    private Logger logger = Logger.getLogger(OperatorLogInterceptor.class);

    @Override
    public String intercept(ActionInvocation invocation) throws Exception {

        OperatorLogVO log = new OperatorLogVO();
        // If invoke throws, result keeps this value, so the caller gets "error" and the exception
        // itself is swallowed after being logged.
        String result = ERROR;
        ActionContext ac = ActionContext.getContext();
        Map sessionMap = ac.getSession();
        OperatorInfoVO operator1 = null;
        OperatorInfoVO operator2 = null;

        // 执行action
        try {
            // Read before the action runs, so the operator is still known if the action removes
            // OPERATOR_SESSION from the session.
            operator2 = (OperatorInfoVO) sessionMap.get("OPERATOR_SESSION");

            result = invocation.invoke();
            logger.debug("invocation.invoke() == " + result);

            // 处理返回TRUE和ERROR两种情况
            if (result != null && !"".equals(result) && result.equals(ERROR)) {
                log.setOpResult(DictionaryConstant.RESULT_FAILURE);
            } else {
                log.setOpResult(DictionaryConstant.RESULT_SUCCESS);
            }
        } catch (Exception e) {
            // 执行失败，记录操作情况
            logger.error("OperatorLogInterceptor Exception:", e);
            log.setOpResult(DictionaryConstant.RESULT_FAILURE);
        }

        HttpServletRequest request = ServletActionContext.getRequest();
        String logstr = request.getParameter("log");
        // Only requests that carry a non-empty "log" parameter are recorded; all others return the
        // action's result unchanged.
        if (logstr == null || "".equals(logstr)) {
            return result;
        }
        // The outcome travels inside the string because the next line replaces log with a freshly
        // parsed object. Being the last pair, it overrides any actionresults value the page sent.
        logstr += "[" + OPRESULT + "=" + log.getOpResult() + "]";
        logger.debug("logstr = " + logstr);
        log = this.getInsertLogView(logstr);
        log.setOpTime(new Date());
        log.setAuditStatus(DictionaryConstant.AUDIT_STATUS_NOAUDIT);

        // Prefers the operator present after the action and falls back to the one captured before
        // it; with neither, nothing is logged.
        if (sessionMap.containsKey("OPERATOR_SESSION")) {
            logger.debug("获取操作员");
            operator1 = (OperatorInfoVO) sessionMap
                    .get("OPERATOR_SESSION");

            log.setOperatorInfoVO(operator1);
        } else {
            if (operator2 != null) {
                log.setOperatorInfoVO(operator2);
            } else {
                if (operator1 == null
                        && operator2 == null) {
                    return result;
                }
            }

        }

        // Any exception from the lookup or the insert is caught here, so a logging failure never
        // changes the result returned to the framework.
        try {
            // 获得操作日志服务
            IOperatorLogService operatorLogService = (IOperatorLogService) ServiceBeanUtil
                    .getBean("operatorLogService");
            // 记录操作结果
            operatorLogService.addOpLog(log);
            logger.debug("添加日志成功");
        } catch (Exception e) {
            logger.error("添加日志异常:", e);
        }

        return result;

    }

    /**
     * Keys recognised in the "log" string. OPERATORID, ERRORSUBMIT and OPSIGNDATA's sibling names
     * are matched only where getInsertLogView uses them.
     */
    private String OPERATORID = "userid";
    private String OPTYPE = "actiontype";
    private String OPRESULT = "actionresults";
    private String OPOBJECT = "actionobject";
    private String SIGNTEXT = "signtext";
    private String OPSIGNDATA = "usersign";
    private String MSG = "msg";
    private String ERROR = "error";
    private String ERRORSUBMIT = "errorSubmit";

    /**
     * Expects the form "[key=value][key=value]...". On any parse error the partly filled view is
     * returned and the error is logged.
     */
    private OperatorLogVO getInsertLogView(String pagelog) {
        OperatorLogVO view = new OperatorLogVO();

        StringBuffer sb = new StringBuffer("");

        try {
            if (pagelog != null && !"".equals(pagelog)) {
                sb = new StringBuffer(pagelog);
            }
            String testString = sb.toString();
            // Example: "[actiontype=3][msg=x][actionresults=1]" becomes
            // "[actiontype=3:;msg=x:;actionresults=1]", then dropping the first and last
            // characters and splitting on ":;" gives "actiontype=3", "msg=x" and
            // "actionresults=1".
            testString = testString.replace("][", ":;");
            testString = testString.substring(1, testString.length() - 1);

            String[] testStrings = testString.split(":;");

            for (String item : testStrings) {
                // The key is the text before the first "="; an item with no "=" makes substring
                // throw, which ends parsing for the remaining items.
                if (OPTYPE.equals(item.substring(0, item.indexOf("=")))) { // 操作类型
                    // actiontype and actionresults must be integers, or parseInt throws and
                    // parsing stops there.
                    view.setOpType(Integer.parseInt(item.substring(
                            item.indexOf("=") + 1, item.length())));
                }
                if (OPRESULT.equals(item.substring(0, item.indexOf("=")))) { // 操作结果
                    view.setOpResult(Integer.parseInt(item.substring(
                            item.indexOf("=") + 1, item.length())));
                }
                if (OPSIGNDATA.equals(item.substring(0, item.indexOf("=")))) { // 密钥签名
                    view.setSignData(item.substring(item.indexOf("=") + 1,
                            item.length()));
                }
                if (OPOBJECT.equals(item.substring(0, item.indexOf("=")))) { // 操作员，被操作的对象
                    view.setOpObject(item.substring(item.indexOf("=") + 1,
                            item.length()));
                }
                if (SIGNTEXT.equals(item.substring(0, item.indexOf("=")))) { // 获得签名信息
                    view.setSignText(item.substring(item.indexOf("=") + 1,
                            item.length()));
                }
                if (MSG.equals(item.substring(0, item.indexOf("=")))) { // 操作描述
                    view.setMsg(item.substring(item.indexOf("=") + 1,
                            item.length()));
                }
            }
        } catch (Exception e) {
            logger.error("make log error ,exception is :", e);
        }

        return view;

    }

    public boolean checkLegal(String tmpStr) {
        if (tmpStr == null || tmpStr.trim().length() == 0) {
            return true;
        } else if (tmpStr.contains("alert") || tmpStr.contains("script")
                || tmpStr.contains("<") || tmpStr.contains("<")
                || tmpStr.contains("'")
                || tmpStr.contains("[\\\"\\'][\\s]*javascript:(.*)[\\\"\\']")
                || tmpStr.contains("../")) {
            return false;
        } else {
            return true;
        }
    }

}
