/*
 * Screens every request parameter before the action runs, removing listed SQL and script fragments
 * with clear. If cleaning changes any value, the request is forwarded to an error page with
 * no-cache headers and the action is never invoked. Otherwise the cleaned values, written back
 * into the parameter arrays, reach the action.
 */
package com.garlator.controller.mp.interceptor;

import com.opensymphony.xwork2.ActionInvocation;
import com.opensymphony.xwork2.interceptor.AbstractInterceptor;

import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.RequestDispatcher;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.struts2.ServletActionContext;

/**
 * 防止SQL注入等非法操作拦截类
 */
public class SafeFilterInterceptor extends AbstractInterceptor {

    private Logger logger = Logger.getLogger(SafeFilterInterceptor.class);
    /**
     * Holds the fragment most recently removed by clear; it is reset to "" at the start of each
     * clear call.
     */
    private String meg;

    public String intercept(ActionInvocation invocation) throws Exception {
        String result = "ERROR";
        HttpServletRequest request = ServletActionContext.getRequest();

        Map params = invocation.getInvocationContext().getParameters();
        Iterator iterator = params.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String[]> entry = (Map.Entry<String, String[]>) iterator
                    .next();
            String key = entry.getKey();
            String values[] = entry.getValue();
            if (values != null) {
                for (int i = 0; i < values.length; i++) {

                    String original = values[i];
                    // Writes the cleaned value back into the parameter array, so the action would
                    // see it if the request were allowed through.
                    values[i] = clear(values[i]);
                    // Any change at all rejects the request, since clear only alters a value when
                    // it finds a listed fragment.
                    if (original != null && !original.equals(values[i])) {
                        // 点击浏览器的后退按钮后，表单提交无效，保存在浏览器缓存中的表单数据被清除了
                        String tempUrl = null;
                        String url = ServletActionContext.getRequest()
                                .getRequestURL().toString();
                        HttpServletResponse response = ServletActionContext
                                .getResponse();
                        response.setHeader("Pragma", "No-cache");
                        response.setHeader("Cache-Control", "no-cache");
                        response.setHeader("Cache-Control", "no-store");
                        response.setDateHeader("Expires", 0);
                        tempUrl = "/jsp/errorInterceptor.jsp";
                        RequestDispatcher rd = request
                                .getRequestDispatcher(tempUrl);
                        // The forward sends the error page; the returned "errorInter" string is
                        // what the framework receives afterwards.
                        rd.forward(request, response);
                        return "errorInter";
                    }
                }
            }
        }
        result = invocation.invoke();
        return result;
    }

    public String clear(String value) {

        if (null == value || value.equals("")) {
            return value;
        }
        // Each "|"-separated entry is compiled as a case-insensitive regular expression.
        String sqlStr = "'|or |exec|execute|insert|select|delete|drop|update|master|truncate|javascript|count(\\*)|declare|create|grant|javascript|script|iframe|SCRIPT|IFRAME|>|<|\"|'";

        String sqlStrs[] = sqlStr.split("\\|");

        setMeg("");// 将非法字符置空

        for (int i = 0; i < sqlStrs.length; i++) {
            // 不区分大小写
            Pattern p = Pattern.compile(sqlStrs[i], Pattern.CASE_INSENSITIVE);
            Matcher m = p.matcher(value);
            while (m.find()) {
                String meg = value.substring(m.start(), m.end());
                setMeg(meg);
                // replace removes every literal occurrence of the matched text, and the matcher is
                // rebuilt because the string it scanned has changed.
                value = value.replace(meg, ""); // 去除当前非法字符串
                m = p.matcher(value); // 继续去除下一个，可能会存在多个
            }
        }
        return value;
    }

    public static void main(String[] args) {// 测试
        SafeFilterInterceptor sf = new SafeFilterInterceptor();
        // Prints the sample with its trailing "script" removed by clear.
        System.out.println(sf
                .clear("http://203.0.113.10:6652/DJSQ2/home.htmlscript"));
    }

    public String getMeg() {
        return meg;
    }

    public void setMeg(String meg) {
        this.meg = meg;
    }

}
