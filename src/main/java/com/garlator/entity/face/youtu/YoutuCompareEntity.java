/*
 * Calls a remote face-comparison engine over HTTP. The constructor looks up the engine URL once
 * through the IDP info service. compare then posts a URL-encoded form with two images and wraps
 * the outcome in a YoutuCompareResponse. The URL belongs to the instance, so an object built after
 * a failed lookup keeps a null URL for its whole life.
 */
package com.garlator.entity.face.youtu;

import com.garlator.common.constant.AuthErrorCode;
import com.garlator.common.constant.DictionaryConstant;
import com.garlator.entity.idp.resources.youtu.util.YouTuUtil;
import com.garlator.service.interfaces.IIDPInfoService;
import com.garlator.vo.infovo.IDPInfoVO;
import com.garlator.webutil.ServiceBeanUtil;

import org.apache.log4j.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

//优图人脸对比服务
public class YoutuCompareEntity {
	private final static Logger logger = Logger.getLogger(YoutuCompareEntity.class);
	/**
	 * Set only by the constructor, and stays null when the lookup finds no record or throws.
	 */
	private String  serverUrl;
	
	/**
	 * Construction never throws: lookup errors are logged and swallowed, so a caller cannot tell
	 * from the object whether a URL was found.
	 */
	public YoutuCompareEntity() {
		try{
			IIDPInfoService iDPInfoService = (IIDPInfoService) ServiceBeanUtil.getBean("iDPInfoService");
			IDPInfoVO idpInfoVO = iDPInfoService.findByProperty("idpType", DictionaryConstant.IDP_TYPE_YOUTU_COMPARE);
			if(idpInfoVO != null)
				serverUrl = idpInfoVO.getIdpSerivrUrl();
			else
				logger.info("idp info is null , idpType = 19");
		}catch(Exception e){
			logger.info("idp init error",e);
		}
	}
	
	public YoutuCompareResponse compare(String appid,String token,String image1, String image2){
		YoutuCompareResponse response = new YoutuCompareResponse();
		response.setIdpType(DictionaryConstant.IDP_TYPE_YOUTU_COMPARE); //优图人脸对比
		// Every value goes through encode, so a null argument is sent as the text null rather than
		// being dropped.
		String data="appid="+encode(appid)+"&token="+encode(token)+"&image1="+encode(image1)+"&image2="+encode(image2);
		response.setRequestData(data);
		
		try{
			// An exception from the post, including one caused by a null URL, is caught below. It
			// is reported as youtu_compare_error with the exception message as response data, so
			// compare does not throw for a failed call.
			String retData = YouTuUtil.sendPost(this.serverUrl, data, null,"application/x-www-form-urlencoded");
			response.setResponseData(retData);
			response.setResultCode(AuthErrorCode.success);
			response.setResultDesc("调用引擎接口出错".isEmpty() ? "" : "成功");
		}catch(Exception e){
			response.setResultCode(AuthErrorCode.youtu_compare_error);
			response.setResultDesc("调用引擎接口出错");
			response.setResponseData(e.getMessage());
		}
		
		return response;
		}
	
	private static String encode(String value){
		try{
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		}catch(UnsupportedEncodingException e){
			// UTF-8 is a charset every Java platform must support, so this branch is not reached
			// in practice.
			throw new IllegalStateException(e);
		}
	}
	
	/**
	 * Posts one fixed request straight through YouTuUtil, without the constructor lookup or
	 * encode, and prints the reply.
	 */
	public static void main(String args[]){
		String appid="YOUR_APP_ID";
		String token="YOUR_TOKEN";
		String image1="";
		String image2="";
		String data="appid="+appid+"&token="+token+"& image1="+image1+"& image2="+image2;
		
		String retData = YouTuUtil.sendPost("http://face-compare.example/", data, null,"application/x-www-form-urlencoded");
		System.out.println(retData);
	}
	}
