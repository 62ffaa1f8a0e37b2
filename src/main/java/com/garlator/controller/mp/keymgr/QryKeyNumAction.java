/*
 * Struts action that returns, as a JSON array, the key numbers still free for an algorithm. It
 * builds every number from 1 to max_key_num in the "config" properties, then removes those already
 * used by existing keys of that algorithm. The result is written directly to the response, and
 * null is returned so no view is rendered.
 */
package com.garlator.controller.mp.keymgr;

import com.garlator.common.util.ReadPropertiesUtil;
import com.garlator.service.interfaces.IKeyInfoService;
import com.garlator.vo.infovo.KeyInfoVO;
import com.garlator.vo.qryvo.KeyInfoQryVO;
import com.opensymphony.xwork2.ActionSupport;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONArray;

import org.apache.log4j.Logger;
import org.apache.struts2.ServletActionContext;

/**
 * 查询空闲密钥编号Action
 */
public class QryKeyNumAction extends ActionSupport {

    private Logger logger = Logger.getLogger(QryKeyNumAction.class);

    private IKeyInfoService keyInfoService;

    private String keyAlg;

    @Override
    public String execute() throws Exception {

        logger.debug("keyAlg == " + keyAlg);

        //从config配置中取最大密钥编号
        String maxKeyNum = ReadPropertiesUtil.getInstance().getValueFromFile("config", "max_key_num");
        // With no configured maximum the action writes nothing and returns.
        if (maxKeyNum == null || "".equals(maxKeyNum)) {
            return null;
        } else {
            //最大密钥编号
            int num = Integer.valueOf(maxKeyNum);

            List<String> all = new ArrayList<String>();
            for (int i = 1; i <= num; i++) {
                // Numbers are kept as strings so they can be compared with KeyInfoVO.getKeyNum.
                all.add(i + "");
            }

            KeyInfoQryVO qryvo = new KeyInfoQryVO();
            qryvo.setKeyAlg(keyAlg);


            List<KeyInfoVO> list = keyInfoService
                    .qryKeyInfoList(qryvo);


            if (list == null || list.size() == 0) {
                // Replaces a null result with an empty list, so the loop below runs safely and
                // every number stays free.
                list = new ArrayList<KeyInfoVO>();
            }

            List<String> sub = new ArrayList<String>();
            for (KeyInfoVO vo : list) {
                sub.add(vo.getKeyNum());
            }
            // Matching is by exact string equality. Example: with max 5 and used numbers "2" and
            // "4", the response is ["1","3","5"].
            all.removeAll(sub);

            Object temp[] = all.toArray();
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
    }

    public String getKeyAlg() {
        return keyAlg;
    }

    public void setKeyAlg(String keyAlg) {
        this.keyAlg = keyAlg;
    }

    public IKeyInfoService getKeyInfoService() {
        return keyInfoService;
    }

    public void setKeyInfoService(IKeyInfoService keyInfoService) {
        this.keyInfoService = keyInfoService;
    }


}
