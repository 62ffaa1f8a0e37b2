/*
 * Struts action answering an asynchronous request for the key-length options of one algorithm. It
 * writes the RSA or SM2 dictionary list from application scope as a JSON array and returns null so
 * no view is rendered.
 */
package com.garlator.controller.mp.keymgr;

import com.garlator.vo.infovo.DictInfoVO;
import com.opensymphony.xwork2.ActionContext;
import com.opensymphony.xwork2.ActionSupport;

import java.io.PrintWriter;
import java.util.List;

import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONArray;

import org.apache.log4j.Logger;
import org.apache.struts2.ServletActionContext;

/**
 * 查询密钥位数Action
 */
public class QryKeyLengthAction extends ActionSupport {

    private Logger logger = Logger.getLogger(QryKeyLengthAction.class);


    private String keyAlg;

    public String execute() throws Exception {

        logger.debug("keyAlg == " + keyAlg);

        List<DictInfoVO> keyLengthList = null;

        //根据算法取密钥位数列表
        if ("RSA".equals(keyAlg)) {
            //取RSA密钥位数列表
            keyLengthList = (List<DictInfoVO>) ActionContext
                    .getContext().getApplication()
                    .get("KEY_LENGTH_RSA");
        } else if ("SM2".equals(keyAlg)) {
            //取SM2密钥位数列表
            keyLengthList = (List<DictInfoVO>) ActionContext
                    .getContext().getApplication()
                    .get("KEY_LENGTH_SM2");
        } else {
            // An algorithm other than "RSA" or "SM2", including null, ends with no body written.
            return null;
        }

        // The list is converted to an array before serialisation, so the response is a JSON array
        // of dictionary entries.
        Object temp[] = keyLengthList.toArray();
        JSONArray jsonArray = JSONArray.fromObject(temp);
        String json = jsonArray.toString();
        logger.debug("json == " + json);

        HttpServletResponse response = ServletActionContext.getResponse();
        response.setContentType("text/html");
        response.setCharacterEncoding("utf-8");
        PrintWriter out = response.getWriter();
        out.println(json);
        out.flush();
        out.close();
        return null;
    }

    public String getKeyAlg() {
        return keyAlg;
    }

    public void setKeyAlg(String keyAlg) {
        this.keyAlg = keyAlg;
    }


}
