/*
 * Returns a signature over client-supplied plain text for the youtu IDP, after the common request
 * check. doGet forwards to doPost. The secret key comes from the app's wechatAppConfig when that
 * is set, and otherwise from the IDP record whose idpAppId matches the request and whose type is
 * one of the youtu types. The signature is built by YouTuUtil and returned as
 * {"data":{"signature":...}}, wrapped with the app certificate and encryption type.
 */
package com.garlator.controller.sp.openapi.idp.youtu;

import com.garlator.common.constant.DictionaryConstant;
import com.garlator.common.util.ParameterValidate;
import com.garlator.controller.sp.openapi.common.util.ParametersVO;
import com.garlator.controller.sp.openapi.common.util.ReturnMsgUtil;
import com.garlator.entity.idp.resources.youtu.util.YouTuUtil;
import com.garlator.service.interfaces.IIDPInfoService;
import com.garlator.vo.infovo.AppInfoVO;
import com.garlator.vo.infovo.IDPInfoVO;
import com.garlator.webutil.HttpUtil;
import com.garlator.webutil.ServiceBeanUtil;

import java.io.IOException;
import java.util.Arrays;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONObject;

import org.apache.log4j.Logger;

public class YoutuSignController extends HttpServlet  
{  

	private static final long serialVersionUID = 3536418309817932516L;
	private static final Logger logger = Logger.getLogger(YoutuSignController.class);
   
   @Override  
   public void init(ServletConfig config) throws ServletException  
   {  
   }  

   @Override
   public void destroy()  
   {  
        super.destroy();
   }  
  
   @Override
   public void doGet(HttpServletRequest request, HttpServletResponse response)  
             throws ServletException, IOException 
   {  
	   doPost(request,response);
   }  
  
   public void doPost(HttpServletRequest request, HttpServletResponse response)  
             throws ServletException, IOException 
   {  
		logger.debug("enter into YoutuSignController");
     
		request.setCharacterEncoding("UTF-8");
    response.setContentType("application/json;charset=UTF-8");
    response.setCharacterEncoding("UTF-8");
    String clientIp = HttpUtil.getRemortIP(request).trim();
    logger.debug("clientIp == " + clientIp);
    // Unlike the auth controller, this check is called with auth type 0 and no product code.
    ParametersVO verify = ReturnMsgUtil.verifyRequest(request,clientIp, 0, null);
    if(!verify.isResult())
    {
    	ReturnMsgUtil.writeResponse(response, verify.getError());
    	return;
    }
    
    String appid = "";
    String plainText = "";
    
    AppInfoVO appInfo = verify.getAppInfoVO();
            
    try
    {    	
    	String cert = appInfo.getAppCert();
    	String data = verify.getParams();
    	
    	String[] datas = data.split("&");
    	
    	for(int i=0;i<datas.length;i++)
    	{
    		// substring keeps everything after the prefix, including any later '='.
    		if(datas[i].startsWith("appid="))
    			appid = datas[i].substring("appid=".length());
    		if(datas[i].startsWith("plainText="))
    		{
    		    // replace removes every occurrence of "plainText=", not just the prefix. A literal
    		    // '&' cannot arrive here because the parameters were already split on it, so
    		    // "plainText=a@b" yields "a&b".
    		    plainText = datas[i].replace("plainText=", "");
    		    // '@' in the submitted text stands for '&'
    		    plainText = plainText.replace("@", "&");
    		}
    	}

    	//验证参数不能为空
        if(!ParameterValidate.validateNull(appid)){
          String error = ReturnMsgUtil.getReturnMsg(false, "SHECA.parameter_invalid",
              "参数错误，优图AppId不能为空", null, null, 0);
          ReturnMsgUtil.writeResponse(response, error);
          return;
        }
        if(!ParameterValidate.validateNull(plainText)){
          String error = ReturnMsgUtil.getReturnMsg(false, "SHECA.parameter_invalid",
              "参数错误，plainText不能为空", null, null, 0);
          ReturnMsgUtil.writeResponse(response, error);
          return;
        }
        
        IIDPInfoService idpInfoService = (IIDPInfoService)ServiceBeanUtil.getBean("iDPInfoService");
        
        // The lookup runs even when wechatAppConfig is used, but its result, which may be null, is
        // read only in the else branch.
        IDPInfoVO idpInfoVO = idpInfoService.findByProperty("idpAppId", appid);
        
        JSONObject object = new JSONObject();
        // A non-empty wechatAppConfig takes priority, and the IDP record is consulted only when it
        // is empty.
        if(appInfo.getWechatAppConfig() != null && !"".equals(appInfo.getWechatAppConfig()))
        {
        	// Config format: appId##secretKey
        	String youtuConfig = appInfo.getWechatAppConfig();
        	String[] youtuConfigArr = youtuConfig.split("##");
        	// With config "A##K", appid "A" is signed with key K, and appid "B" gets the
        	// invalid-AppId error. A config without "##" makes index 1 throw, which the catch
        	// turns into a system error.
        	if(youtuConfigArr[0].equals(appid)){
        		String secretKey = youtuConfigArr[1];
        		String signature = YouTuUtil.getSignature(secretKey,plainText);
        		JSONObject dataObj = new JSONObject();
        		dataObj.put("signature", signature);
        		object.put("data", dataObj);
        	}else{
        		String error = ReturnMsgUtil.getReturnMsg(false, "SHECA.parameter_invalid",
        		    "参数错误，优图AppId无效", null, null, 0);
        		ReturnMsgUtil.writeResponse(response, error);
        		return;
        	}
        }
        else
        {
        	// Four youtu IDP types are accepted, and the record's own secret is used as the key.
        	if(idpInfoVO !=null && Arrays.asList(DictionaryConstant.IDP_TYPE_YOUTU, DictionaryConstant.IDP_TYPE_YOUTU_SIMPLE, DictionaryConstant.IDP_TYPE_YOUTU_APP,
        			DictionaryConstant.IDP_TYPE_YOUTU_SIMPLE_WITH_NAME_AND_ID).contains(idpInfoVO.getIdpType())){
        		
        		String secretKey = idpInfoVO.getIdpSecret();
        		String signature = YouTuUtil.getSignature(secretKey,plainText);
        		JSONObject dataObj = new JSONObject();
        		dataObj.put("signature", signature);
        		object.put("data", dataObj);
        	}else{
        		// This rejection goes out with the result flag true and code parameter_invalid,
        		// and the body carries success false.
        		object.put("success", false);
                String success = ReturnMsgUtil.getReturnMsg(true, "SHECA.parameter_invalid", "参数错误, 没有有效的认证源！",
                		object.toString(), cert, verify.getEncType());
            	ReturnMsgUtil.writeResponse(response, success);
            	return;
        	}
        }
        
        String success = ReturnMsgUtil.getReturnMsg(true, "success", "success",
        		object.toString(), cert, verify.getEncType());
    	ReturnMsgUtil.writeResponse(response, success);
    	return;
	}
    catch(Exception e)
    {
    	// Any exception, such as one from the lookup or signing, returns a generic system error.
    	logger.error("Exception in YoutuSignController:",e);
    	String error = ReturnMsgUtil.getReturnMsg(false, "SHECA.system_error", 
		  			"系统错误", null,null, 0);
			ReturnMsgUtil.writeResponse(response, error);			
			return;	
	 }
  }
}
