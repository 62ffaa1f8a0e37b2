/*
 * Guards the open API and builds its replies. The verifyRequest overloads read an incoming request
 * and look up the app by its app code. They run contract, test-quota, IP-whitelist and billing
 * checks, and for form requests they decrypt the params payload and verify its signature. Each
 * returns a ParametersVO: either success, carrying the plaintext data and app record, or failure,
 * carrying a JSON error string built by getReturnMsg. The getReturnMsg family builds replies, with
 * failures sent unencrypted and successes signed with the server key and encrypted with the app
 * certificate; writeResponse sends such a string and closes the writer. The helpers
 * containsAuthType, getIdpTypes and judgeAuthTypeCount parse the app's comma-separated contract
 * strings, whose entries look like "3" or "3-1".
 */
package com.garlator.controller.sp.openapi.common.util;

import com.garlator.common.constant.DictionaryConstant;
import com.garlator.common.exception.ServiceException;
import com.garlator.common.util.ParameterValidate;
import com.garlator.service.interfaces.IAppInfoService;
import com.garlator.service.interfaces.IAppIpService;
import com.garlator.service.interfaces.IAuthLogService;
import com.garlator.service.interfaces.IBillService;
import com.garlator.vo.ResultVO;
import com.garlator.vo.infovo.AppInfoVO;
import com.garlator.vo.infovo.AuthLogVO;
import com.garlator.vo.qryvo.AuthLogQryVO;
import com.garlator.webutil.ConfigInfoUtil;
import com.garlator.webutil.SecurityUtil;
import com.garlator.webutil.ServiceBeanUtil;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONObject;

import org.apache.log4j.Logger;
import org.bouncycastle.util.encoders.Base64;
import org.springframework.web.multipart.MultipartException;
import org.springframework.web.multipart.MultipartHttpServletRequest;
import org.springframework.web.multipart.MultipartResolver;
import org.springframework.web.multipart.commons.CommonsMultipartResolver;

/**
 * 用途：返回信息生成
 */

public class ReturnMsgUtil 
{
	/**
	 * Shared by every static method; it records error replies, legacy app-code remapping,
	 * signature failures and sub-app registration.
	 */
	private static Logger logger = Logger.getLogger( ReturnMsgUtil.class ) ;
	/**
	 * Form field names for the second-level sub-app that the multipart overload may register on
	 * the fly.
	 */
	private static final String SUB_APP_NAME = "sub_app_name";
	private static final String SUB_APP_ID = "sub_app_id";
	/**
	 * Length caps in characters, checked before the sub-app lookup; an id of 65 characters or a
	 * name of 257 characters is rejected.
	 */
	private static final Integer SUB_APP_ID_LEN = 64;
	private static final Integer SUB_APP_NAME_LEN = 256;
	
	//校验请求参数
	public static ParametersVO verifyRequest( HttpServletRequest request, String clientIp, int authType, String productCode )throws UnsupportedEncodingException
	 {
		// Full check for form requests. Required fields are tested in the order app_id, charset,
		// channel, params, sign, and the first missing one ends the call with its own error; only
		// then are the app record, contract, quota, IP, billing, decryption and signature checked.
		// Each failure is a ParametersVO with success false and a JSON error string from
		// getReturnMsg(false, …), ready to be written back as is.
		String appId = request.getParameter( "app_id" );
		String charset = request.getParameter( "charset" );
		String channel = request.getParameter( "channel" );
		String params = request.getParameter( "params" );
		request.getParameter( "enc_alg" );
		String encType = request.getParameter( "enc_type" ) ;
		String sign = request.getParameter( "sign" ) ;
		String signAlg = request.getParameter( "sign_alg" );
		
		 
		// A missing enc_type falls back to "1"; any other value is kept as given and parsed as an
		// int later, inside the try, so a non-numeric value ends in the system error reply.
		if( !ParameterValidate.validateNull( encType ) ) encType = "1";
		 
		//验证appId
		if( !ParameterValidate.validateNull( appId ) ) 
		{
			String error = getReturnMsg( false, "SHOP.missing_appid_param", "缺少app_id参数", null, null, 0 );
			return new ParametersVO( false, null, error, null );
		}
		 
		//验证charset
		if( !ParameterValidate.validateNull( charset ) )
		{
			String error = getReturnMsg( false, "SHOP.missing_charset_param", "缺少charset参数", null, null, 0  );
			return new ParametersVO( false, null, error, null );
		}
		 
		//验证channel
		if( !ParameterValidate.validateNull( channel ) )
		{
			String error = getReturnMsg( false, "SHOP.invalid_channel_param", "无效的channel参数", null, null, 0 );
			return new ParametersVO( false, null, error, null );
		}
		 
		//验证params
		if( !ParameterValidate.validateNull( params ) )
		{
			String error = getReturnMsg( false, "SHOP.missing_params_param", "缺少params参数", null, null, 0  );
		
			return new ParametersVO( false, null, error, null );
		}
		// URL-decoding turns every "+" into a space, so spaces are turned back into "+" to restore
		// the Base64 text of the payload; sign gets the same treatment below.
		params = URLDecoder.decode( params, "UTF-8" );
		params = params.replace( " ", "+" );
		///验证sign
		if( !ParameterValidate.validateNull( sign ) )
		{
			String error = getReturnMsg( false, "SHOP.missing_sign_param", "缺少sign参数", null, null, 0  );
			return new ParametersVO( false, null, error, null );
		}
		sign = URLDecoder.decode( sign, "UTF-8" );
		sign = sign.replace( " ", "+" );
		// 获取appCode等信息
		IAppInfoService appInfoService = (IAppInfoService)ServiceBeanUtil.getBean( "appInfoService" );
		
		try 
		{
			///临时兼容旧的APPCODE start
			String oldAppCode = ConfigInfoUtil.getInstance().getValueFromData(ConfigInfoUtil.SHECA_BOSS_APPCODES);

			// The config value is a JSON object mapping legacy app codes to current ones; e.g.
			// {"A1":"B7"} makes a request with app_id A1 be looked up as B7. A mapping to an empty
			// value leaves the code unchanged, and a blank config skips the step.
			if( oldAppCode != null &&  !"".equals( oldAppCode.trim() ) ) 
			{
				JSONObject appJson = JSONObject.fromObject(oldAppCode);
				if (appJson.containsKey(appId))
				{
					String tempAppCode = appJson.getString(appId);
					if(tempAppCode != null && !"".equals(tempAppCode))
					{
						logger.info("old appcode="+appId+"; new appcode="+tempAppCode);
						appId = tempAppCode;
					}
				}
			}
			///临时兼容旧的APPCODE end
			 
			AppInfoVO appInfo = appInfoService.findByAppCodeJdbc( appId );
			// An unknown code, a status other than STATUS_OK and an empty contract string are each
			// rejected before any parent lookup.
			if( appInfo == null )
			{
				String error = getReturnMsg( false, "SHOP.invalid_appid_param", "无效的app_id参数", null, null, 0 );
				return new ParametersVO( false, null, error, null );
			}
			if( appInfo.getStatus() == null || appInfo.getStatus().intValue() != DictionaryConstant.STATUS_OK )
			{
				String error = getReturnMsg( false, "SHOP.invalid_app_status", "应用生命周期状态错误", null, null,  0  );
				 
				return new ParametersVO( false, null, error, null );
			}
			
			if( appInfo.getAuthType() == null || "".equals(appInfo.getAuthType()))
			{
				String error = getReturnMsg( false, "SHECA.no_valid_arrangement", "无有效合约", null, null,  0  );
				return new ParametersVO( false, null, error, null );
			}
			 
			//子产品
			boolean isChildApp = false;
			AppInfoVO parentInfo = null;
			// A positive parentId marks a child app; the parent record is loaded because the
			// contract check and the certificate used below come from the parent.
			if (appInfo.getParentId() != null && appInfo.getParentId().intValue() > 0)
			{ 
				parentInfo = appInfoService.findById( appInfo.getParentId()  );
				isChildApp = true;
			}
			//---end
			
			boolean v = false;
			// authType 0 passes the contract check whatever the list holds; otherwise the number
			// must appear as a whole entry, e.g. "3,5-2" contains 3 but not 5.
			v = containsAuthType( appInfo.getAuthType(), authType ) || authType == 0;
			
			// For a child app the result is replaced by the parent's contract check, and a miss
			// returns at once.
			if (isChildApp)
			{
				v = containsAuthType( parentInfo.getAuthType(), authType ) || authType == 0;
				if( !v )//子产品比较父应用的authType
				{
					String error = getReturnMsg( false, "SHECA.no_valid_arrangement", "无有效合约", null, null, 0 );
					return new ParametersVO( false, null, error, null );
				}
			}
			//多个接口合并为一个接口
			if( authType == DictionaryConstant.AUTH_TYPE_MOBILE_BANKCARD )
			{
				// The combined mobile-plus-bank type needs both the mobile and the bank type in
				// the app's own list; this overwrites the earlier result, so the combined type
				// itself need not be listed.
				v = containsAuthType( appInfo.getAuthType(), DictionaryConstant.AUTH_TYPE_MOBILE ) || authType == 0;
				if( v )
				{
					v = containsAuthType( appInfo.getAuthType(), DictionaryConstant.AUTH_TYPE_BANK ) || authType == 0;
				}
			}
			//---end
			
			if( !v )
			{
				String error = getReturnMsg(false, "SHECA.no_valid_arrangement", "无有效合约", null, null,  0 );
				return new ParametersVO( false, null, error, null );
			}
			 
			//测试账号认证次数限制
			String tmpVal = ConfigInfoUtil.getInstance().getValueFromData( ConfigInfoUtil.VERIFY_APP_AUTHTYPE_COUNT );
			// The test-account quota is enforced only when the config value is exactly "true";
			// null, empty or any other text skips it.
			v = false;
			if (tmpVal != null && !tmpVal.isEmpty())
			{
				v = tmpVal.equals("true");
			}
			if (v)
			{
				v = judgeAuthTypeCount(appInfo, authType);
				if( !v )
				{
					String error = getReturnMsg(false, "SHOP_rate_authtype_count_fail", "超过测试账号认证次数上限", null, null,  0 );
					return new ParametersVO( false, null, error, null );
				}
			}
			//---end
			
			if( appInfo.getIpCheck().intValue() == DictionaryConstant.SWITCH_STATUS_OPEN )
			{
				// Only apps whose IP switch is open are matched against their whitelist; clientIp
				// is passed on exactly as received.
				v = checkAppIp( clientIp, appInfo.getAppId() );
				if( !v )
				{
					String error = getReturnMsg( false, "SHECA.authentication_fail", "IP鉴权失败", null, null,  0 );
					return new ParametersVO( false, null, error, null );
				}
			}
			// Billing is checked only when a product code is given and the app's billCheck is 1; a
			// billAuth result code other than 0 fails, and its description is appended to the
			// error message.
			if( null != productCode && !"".equals(productCode))//产品编码不为空，并且需要计费
			{ 	 
				if( appInfo.getBillCheck() != null && appInfo.getBillCheck().intValue() == 1 )
				{					
					IBillService billService = (IBillService)ServiceBeanUtil.getBean("billService");
					ResultVO resultVO = billService.billAuth(productCode, appInfo.getAppCode(), "");
					if (resultVO.getResultCode() != 0)
					{
						String error = getReturnMsg(false , "SHOP.bill_auth_fail", "计费策略校验失败:" + resultVO.getResultDesc(), null, null,  0 );
						return new ParametersVO( false, null, error, null );
					}
				}
			}
			
			 
			String data = null;
			logger.debug( "decrypt params == "+params );
			// enc_type chooses between the certificate and the envelope decryption; a value
			// matching neither leaves data null, which is reported as a decryption error below.
			if ( Integer.parseInt(encType) == DictionaryConstant.ENC_TYPE_CERT )
			{ 				 
				//解密参数
			  	data = SecurityUtil.getInstance().decryptDataWithKey( params );
			}
			else if (Integer.parseInt(encType) == DictionaryConstant.ENC_TYPE_ENVELOPE)
			{  				 
				//解密参数
			  	data = SecurityUtil.getInstance().openEnvelopWithServerCert( params );
			}
			 
			if( data == null )
			{
				String error = getReturnMsg(false, "SHOP.decode_private_key_error", "用认证平台私钥解密错误", null, null,  0 );
				return new ParametersVO( false, null, error, null );
			}
 
			// The certificate comes from the parent for a child app; it is written back into
			// appInfo, so the appInfo returned in the success value carries the certificate that
			// verified the signature.
			String cert = "";
			// 使用父应用证书
			if (isChildApp && parentInfo != null)
			{
				cert = parentInfo.getAppCert();
			}
			else
			{
				cert = appInfo.getAppCert();
			}
			appInfo.setAppCert(cert);
			//验签
			v = SecurityUtil.getInstance().verifyWithCert( cert, data.getBytes(), Base64.decode( sign ), signAlg );
			// The signature was checked over the decrypted text before any URL-decoding, with sign
			// Base64-decoded first; on failure the inputs are logged at warn level and the
			// signature error is returned.
			logger.info( "verify sign ret == "+ v );
			if( !v ) 
			{
				logger.warn( "cert:"+cert ); 
				logger.warn( "data:"+data); 
				logger.warn( "sign:" + sign ); 
				logger.warn( "appcode:" + appInfo.getAppCode() ); 
				logger.warn( "signAlg:"+ signAlg );
				String error = getReturnMsg( false, "SHOP.verify_sign_app_public_key_error", "用商户公钥验签错误", null, null, 0 );
				return new ParametersVO( false, null, error, null );
			}
			
			//URL解码并去除首尾空白
			data = URLDecoder.decode(data, "UTF-8");
			// The signed text is URL-decoded only after verification and then trimmed; this is the
			// data carried by the success value.
			data = ParameterValidate.trim(data);
			ParametersVO success = new ParametersVO( true, data, null, appInfo);
			//多个接口合并为一个接口
			if( authType == DictionaryConstant.AUTH_TYPE_MOBILE_BANKCARD )
			{
				// For the combined type the attach info is a two-element list, mobile IdP types
				// first and bank second, both taken from the app's own contract; with mobile type
				// m and bank type b, entries "m-2,m-3,b-7" give [[2,3],[7]].
				Integer[] mobileAuthTypes = null;
				Integer[] bankAuthTypes = null;
				
				mobileAuthTypes = ReturnMsgUtil.getIdpTypes(appInfo.getAuthType(), DictionaryConstant.AUTH_TYPE_MOBILE );
				bankAuthTypes = ReturnMsgUtil.getIdpTypes(appInfo.getAuthType(), DictionaryConstant.AUTH_TYPE_BANK );
				 
				List<Integer[]> list = new ArrayList<Integer[]>();
				list.add( mobileAuthTypes );
				list.add( bankAuthTypes );
				success.setAttachInfo( list );
			}
			//---end
			//如果有父应用需要从父应用获取IdpAuthType
			else if (isChildApp && parentInfo != null)
				success.setIpdTypes(ReturnMsgUtil.getIdpTypes(parentInfo.getAuthType(), authType));//父应用IdpType			
			else
				success.setIpdTypes(ReturnMsgUtil.getIdpTypes(appInfo.getAuthType(), authType));
			
			// The parsed enc_type travels with the success value; getReturnMsg takes the same
			// number to choose certificate or envelope encryption.
			success.setEncType( Integer.parseInt(encType) );
			return success;
		} 
		catch ( Exception e ) {
			// Any exception inside the checks, including a non-numeric enc_type or a failed
			// service lookup, becomes the generic system error reply.
			e.printStackTrace();
			String error = getReturnMsg( false, "SHECA.system_error", "系统错误", null, null, 0  );
			return new ParametersVO( false, null, error, null );
		}
	}
	
	//校验multipart请求参数，不解密不验签
	public static ParametersVO verifyRequest( HttpServletRequest request, String clientIp, int authType, String productCode, String param )throws UnsupportedEncodingException
    {
		// Multipart variant: fields come from the resolved multipart request, and there is no
		// decryption or signature check, so the success value has null data and holds the
		// multipart request instead. It has no charset, channel, params or sign checks and no
		// parent-app handling, but it can register a second-level sub-app.
		MultipartHttpServletRequest multipartRequest = null;
		try
		{//屏蔽转换异常
			// A new resolver is built from the session's servlet context on each call; a parse
			// failure returns the system error before any field is read.
			MultipartResolver resolver = new CommonsMultipartResolver(request.getSession().getServletContext());
            multipartRequest = resolver.resolveMultipart(request);

		}catch (MultipartException e)
		{
			e.printStackTrace();
			String error = getReturnMsg( false, "SHECA.system_error", "系统错误", null, null, 0  );
			return new ParametersVO( false, null, error, null );
		}
		
        String appId = multipartRequest.getParameter( "app_id" );
		logger.info("app_id:"+appId);
		multipartRequest.getParameter( "charset" );
		String encType = multipartRequest.getParameter( "enc_type" ) ;
		String subAppName = multipartRequest.getParameter( SUB_APP_NAME );
		String subAppId = multipartRequest.getParameter( SUB_APP_ID );
		
		// enc_type defaults to "1" as in the form variant and is parsed only when the success
		// value is built.
		if( !ParameterValidate.validateNull( encType ) ) encType = "1";
		// 获取appCode等信息
		IAppInfoService appInfoService = (IAppInfoService)ServiceBeanUtil.getBean( "appInfoService" );
		
		try 
		{
			///临时兼容旧的APPCODE start
			String oldAppCode = ConfigInfoUtil.getInstance().getValueFromData(ConfigInfoUtil.SHECA_BOSS_APPCODES);

			// Same legacy app-code remapping as the form variant, applied before the app lookup.
			if( oldAppCode != null &&  !"".equals( oldAppCode.trim() ) ) 
			{
				JSONObject appJson = JSONObject.fromObject(oldAppCode);
				if (appJson.containsKey(appId))
				{
					String tempAppCode = appJson.getString(appId);
					if(tempAppCode != null && !"".equals(tempAppCode))
					{
						logger.info("old appcode="+appId+"; new appcode="+tempAppCode);
						appId = tempAppCode;
					}
				}
			}
			///临时兼容旧的APPCODE end
			 
			AppInfoVO appInfo = appInfoService.findByAppCodeJdbc( appId );
			if( appInfo == null )
			{
				String error = getReturnMsg( false, "SHOP.invalid_appid_param", "无效的app_id参数", null, null, 0 );
				return new ParametersVO( false, null, error, null );
			}
			if( appInfo.getStatus() == null || appInfo.getStatus().intValue() != DictionaryConstant.STATUS_OK )
			{
				String error = getReturnMsg( false, "SHOP.invalid_app_status", "应用生命周期状态错误", null, null,  0  );
				 
				return new ParametersVO( false, null, error, null );
			}
			
			if( appInfo.getAuthType() == null || "".equals(appInfo.getAuthType()))
			{
				String error = getReturnMsg( false, "SHECA.no_valid_arrangement", "无有效合约", null, null,  0  );
				return new ParametersVO( false, null, error, null );
			}
			//子产品相关
			//增加二级子应用相关
			AppInfoVO subAppInfo = null;
			// A sub-app is handled only when sub_app_id is present; its name is then required, and
			// both lengths are capped before the lookup.
			if( ParameterValidate.validateNull(subAppId )) {
				if( !ParameterValidate.validateNull(subAppName )) {
					String error = getReturnMsg( false, "SHOP_sub_app_name_not_null", "二级应用appname不能为空", null, null,  0  );
					 
					return new ParametersVO( false, null, error, null );
				}
				if( subAppName.length()>ReturnMsgUtil.SUB_APP_NAME_LEN ) {
					String error = getReturnMsg( false, "SHOP_sub_app_name_too_long", "二级应用appname过长，不能超过:"+ReturnMsgUtil.SUB_APP_NAME_LEN, null, null,  0  );
					 
					return new ParametersVO( false, null, error, null );
				}
				if( subAppId.length()>ReturnMsgUtil.SUB_APP_ID_LEN ) {
					String error = getReturnMsg( false, "SHOP_sub_app_id_too_long", "二级应用appid过长，不能超过:"+ReturnMsgUtil.SUB_APP_ID_LEN, null, null,  0  );
					 
					return new ParametersVO( false, null, error, null );
				}
				// An unknown sub-app code is registered under the parent's organization with
				// status STATUS_APPLY_ON, IP check closed and an open access style. If add does
				// not return result code 1, the sub-app is dropped, and later checks treat the
				// request as having none.
				subAppInfo = appInfoService.findByAppCodeJdbc(subAppId);
				if(subAppInfo == null) 
				{
					subAppInfo = new AppInfoVO();
					subAppInfo.setOrganizationInfoVO( appInfo.getOrganizationInfoVO() );
					subAppInfo.setAppCode( subAppId );
					subAppInfo.setAppName( subAppName );
					subAppInfo.setAppPasswd("");
					subAppInfo.setStatus( DictionaryConstant.STATUS_APPLY_ON );
					subAppInfo.setInsertTime(new Date() );
					subAppInfo.setIpCheck( DictionaryConstant.SWITCH_STATUS_CLOSE );//默认关闭
					subAppInfo.setAccessStyle( DictionaryConstant.ACCESS_STYLE_OPEN );
					
					ResultVO vo = appInfoService.add( subAppInfo, 0 );
					
					if( vo != null && vo.getResultCode() == 1 )
					{
						logger.info( "add sub app success："+"parent_appcode="+appInfo.getAppCode()+",sub_appcode="+subAppInfo.getAppCode()+"," +
								"sub_appname="+subAppInfo.getAppName() );
					}else {
						logger.error( "add sub app fail："+"parent_appcode="+appInfo.getAppCode()+",sub_appcode="+subAppInfo.getAppCode()+"," +
								"sub_appname="+subAppInfo.getAppName() );
						subAppInfo = null;
					}
				}else {
					subAppName.equals(subAppInfo.getAppName());
				}
			}
			//---end
			
			
			boolean v = false;
			// The contract check uses only the app's own list, with the same authType 0 bypass and
			// combined-type rule as the form variant.
			v = containsAuthType( appInfo.getAuthType(), authType ) || authType == 0;
			//多个接口合并为一个接口
			if( authType == DictionaryConstant.AUTH_TYPE_MOBILE_BANKCARD )
			{
				v = containsAuthType( appInfo.getAuthType(), DictionaryConstant.AUTH_TYPE_MOBILE ) || authType == 0;
				if( v )
				{
					v = containsAuthType( appInfo.getAuthType(), DictionaryConstant.AUTH_TYPE_BANK ) || authType == 0;
				}
			}
			//---end
			
			if( !v )
			{
				String error = getReturnMsg(false, "SHECA.no_valid_arrangement", "无有效合约", null, null,  0 );
				return new ParametersVO( false, null, error, null );
			}
			 
			//测试账号认证次数限制
			String tmpVal = ConfigInfoUtil.getInstance().getValueFromData( ConfigInfoUtil.VERIFY_APP_AUTHTYPE_COUNT );
			v = false;
			if (tmpVal != null && !tmpVal.isEmpty())
			{
				v = tmpVal.equals("true");
			}
			if (v)
			{
				v = judgeAuthTypeCount(appInfo, authType);
				if( !v )
				{
					String error = getReturnMsg(false, "SHOP_rate_authtype_count_fail", "超过测试账号认证次数上限", null, null,  0 );
					return new ParametersVO( false, null, error, null );
				}
			}
			//---end
			if( appInfo.getIpCheck().intValue() == DictionaryConstant.SWITCH_STATUS_OPEN )
			{
				// If the app's whitelist rejects the IP, the sub-app's own whitelist gets a second
				// try. This happens only when the sub-app exists, its status is STATUS_OK and its
				// IP switch is open; otherwise the plain IP error is returned.
				v = checkAppIp( clientIp, appInfo.getAppId() );
				if( !v )
				{
					//一级应用IP鉴权不通过时，再对二级子应用进行鉴权
					if( subAppInfo != null && subAppInfo.getStatus().intValue() == DictionaryConstant.STATUS_OK && subAppInfo.getIpCheck().intValue() == DictionaryConstant.SWITCH_STATUS_OPEN )
					{
						v = checkAppIp(clientIp, subAppInfo.getAppId());
						if( !v && !v )
						{
							String error = getReturnMsg( false, "SHECA.authentication_fail_subapp", "二级应用IP鉴权失败", null, null,  0 );
							return new ParametersVO( false, null, error, null );
						}
					}else {
						String error = getReturnMsg( false, "SHECA.authentication_fail", "IP鉴权失败", null, null,  0 );
						return new ParametersVO( false, null, error, null );
					}
				}
			}
			 
			if( null != productCode && !"".equals(productCode))//产品编码不为空，并且需要计费
			{ 	 
				if( appInfo.getBillCheck() != null && appInfo.getBillCheck().intValue() == 1 )
				{					
					IBillService billService = (IBillService)ServiceBeanUtil.getBean("billService");
					ResultVO resultVO = billService.billAuth(productCode, appInfo.getAppCode(), "");
					if (resultVO.getResultCode() != 0)
					{
						String error = getReturnMsg(false , "SHOP.bill_auth_fail", "计费策略校验失败:" + resultVO.getResultDesc(), null, null,  0 );
						return new ParametersVO( false, null, error, null );
					}
				}
			}
			
			String data = null;
			
			// data stays null because the body is not decrypted; the multipart request is stored
			// in the result alongside the app record.
			ParametersVO success = new ParametersVO( true, data, null, appInfo, multipartRequest );
			//多个接口合并为一个接口
			if( authType == DictionaryConstant.AUTH_TYPE_MOBILE_BANKCARD )
			{
				Integer[] mobileAuthTypes = null;
				Integer[] bankAuthTypes = null;
				mobileAuthTypes = ReturnMsgUtil.getIdpTypes(appInfo.getAuthType(), DictionaryConstant.AUTH_TYPE_MOBILE );
				bankAuthTypes = ReturnMsgUtil.getIdpTypes(appInfo.getAuthType(), DictionaryConstant.AUTH_TYPE_BANK );
				List<Integer[]> list = new ArrayList<Integer[]>();
				list.add( mobileAuthTypes );
				list.add( bankAuthTypes );
				success.setAttachInfo( list );
			}
			//---end
			else 
				 success.setIpdTypes(ReturnMsgUtil.getIdpTypes(appInfo.getAuthType(), authType));
			
			 
			success.setEncType( Integer.parseInt(encType) );
			return success;
		} 
		catch ( Exception e ) {
			e.printStackTrace();
			String error = getReturnMsg( false, "SHECA.system_error", "系统错误", null, null, 0  );
			return new ParametersVO( false, null, error, null );
		}
    }
	
	/**
	 * 用途:区别业务请求校验方式(若true按params/sign解密验签校验，否则从multipart请求中获取参数校验)
	 * @param request
	 * @param clientIp
	 * @param authType
	 * @param productCode
	 * @param isVerifyParam 是否需要解密验签等的前置校验
	 * @param fileName
	 * @return
	 * @throws UnsupportedEncodingException
	 */
	public static ParametersVO verifyRequest( HttpServletRequest request, String clientIp, int authType, String productCode, boolean isVerifyParam, String fileName ) throws UnsupportedEncodingException
	{
		// isVerifyParam true runs the decrypt-and-verify form check; false runs the multipart
		// check, passing fileName as its last argument.
		ParametersVO success = null;
		if( isVerifyParam)
		{
			success = ReturnMsgUtil.verifyRequest( request, clientIp, authType, productCode );
		}else {
			success = ReturnMsgUtil.verifyRequest(request, clientIp, authType, productCode, fileName);
		}
		return success;
	}
	
	
	
	//校验请求参数
		public static ParametersVO verifyRequest( HttpServletRequest request, String clientIp )throws UnsupportedEncodingException
		 {
			// Reduced form check with no contract, quota, IP, billing or parent handling: it
			// validates the required fields, resolves the app, then decrypts and verifies with the
			// app's own certificate.
			String appId = request.getParameter( "app_id" );
			String charset = request.getParameter( "charset" );
			String channel = request.getParameter( "channel" );
			String params = request.getParameter( "params" );
			request.getParameter( "enc_alg" );
			String encType = request.getParameter( "enc_type" ) ;
			String sign = request.getParameter( "sign" ) ;
			String signAlg = request.getParameter( "sign_alg" );
			
			 
			// enc_type is normalised: a missing value becomes "1", and every value other than "1"
			// becomes "2", so the parseInt calls below always get a number.
			if( !ParameterValidate.validateNull( encType ) ) encType = "1";
			else if( !"1".equals( encType ) ) encType = "2";
			
			//验证appId
			if( !ParameterValidate.validateNull( appId ) ) 
			{
				String error = getReturnMsg( false, "SHOP.missing_appid_param", "缺少app_id参数", null, null, 0 );
				return new ParametersVO( false, null, error, null );
			}
			 
			//验证charset
			if( !ParameterValidate.validateNull( charset ) )
			{
				String error = getReturnMsg( false, "SHOP.missing_charset_param", "缺少charset参数", null, null, 0  );
				return new ParametersVO( false, null, error, null );
			}
			 
			//验证channel
			if( !ParameterValidate.validateNull( channel ) )
			{
				String error = getReturnMsg( false, "SHOP.invalid_channel_param", "无效的channel参数", null, null, 0 );
				return new ParametersVO( false, null, error, null );
			}
			 
			//验证params
			if( !ParameterValidate.validateNull( params ) )
			{
				String error = getReturnMsg( false, "SHOP.missing_params_param", "缺少params参数", null, null, 0  );
			
				return new ParametersVO( false, null, error, null );
			}
			params = URLDecoder.decode( params, "UTF-8" );
			params = params.replace( " ", "+" );
			///验证sign
			if( !ParameterValidate.validateNull( sign ) )
			{
				String error = getReturnMsg( false, "SHOP.missing_sign_param", "缺少sign参数", null, null, 0  );
				return new ParametersVO( false, null, error, null );
			}
			sign = URLDecoder.decode( sign, "UTF-8" );
			sign = sign.replace( " ", "+" );
			// 获取appCode等信息
			IAppInfoService appInfoService = (IAppInfoService)ServiceBeanUtil.getBean( "appInfoService" );
			
			try 
			{
				///临时兼容旧的APPCODE start
				String oldAppCode = ConfigInfoUtil.getInstance().getValueFromData(ConfigInfoUtil.SHECA_BOSS_APPCODES);

				if( oldAppCode != null &&  !"".equals( oldAppCode.trim() ) ) 
				{
					JSONObject appJson = JSONObject.fromObject(oldAppCode);
					if (appJson.containsKey(appId))
					{
						String tempAppCode = appJson.getString(appId);
						if(tempAppCode != null && !"".equals(tempAppCode))
						{
							logger.info("old appcode="+appId+"; new appcode="+tempAppCode);
							appId = tempAppCode;
						}
					}
				}
				///临时兼容旧的APPCODE end
				 
				AppInfoVO appInfo = appInfoService.findByAppCodeJdbc( appId );
				if( appInfo == null )
				{
					String error = getReturnMsg( false, "SHOP.invalid_appid_param", "无效的app_id参数", null, null, 0 );
					return new ParametersVO( false, null, error, null );
				}
				if( appInfo.getStatus() == null || appInfo.getStatus().intValue() != DictionaryConstant.STATUS_OK )
				{
					String error = getReturnMsg( false, "SHOP.invalid_app_status", "应用生命周期状态错误", null, null,  0  );
					 
					return new ParametersVO( false, null, error, null );
				}
				
				String data = null;
				if ( Integer.parseInt(encType) == DictionaryConstant.ENC_TYPE_CERT )
				{ 				 
					//解密参数
				  	data = SecurityUtil.getInstance().decryptDataWithKey( params );
				}
				else if (Integer.parseInt(encType) == DictionaryConstant.ENC_TYPE_ENVELOPE)
				{  				 
					//解密参数
				  	data = SecurityUtil.getInstance().openEnvelopWithServerCert( params );
				}
				logger.debug( "decrypt params == "+data );
				// As in the full check, an enc_type matching neither decryption type leaves data
				// null and yields the decryption error.
				if( data == null )
				{
					String error = getReturnMsg(false, "SHOP.decode_private_key_error", "用认证平台私钥解密错误", null, null,  0 );
					return new ParametersVO( false, null, error, null );
				}
 
				boolean v = false;
				// The app's own certificate is always used here; child apps get no parent fallback
				// in this variant.
				String cert = appInfo.getAppCert();
				  
				//验签
				v = SecurityUtil.getInstance().verifyWithCert( cert, data.getBytes(), Base64.decode( sign ), signAlg );
				logger.info( "verify sign ret == "+ v );
				if( !v ) 
				{
					logger.warn( "cert:"+cert ); 
					logger.warn( "data:"+data); 
					logger.warn( "sign:" + sign ); 
					logger.warn( "signAlg:"+ signAlg );
					String error = getReturnMsg( false, "SHOP.verify_sign_app_public_key_error", "用商户公钥验签错误", null, null, 0 );
					return new ParametersVO( false, null, error, null );
				}
				
				//URL解码并去除首尾空白
				data = URLDecoder.decode(data, "UTF-8");
				data = ParameterValidate.trim(data);
				ParametersVO success = new ParametersVO( true, data, null, appInfo);
				success.setEncType( Integer.parseInt(encType) );
				return success;
			} 
			catch ( ServiceException e ) {
				// Only ServiceException is turned into a system error here; other runtime
				// exceptions leave the method.
				String error = getReturnMsg( false, "SHECA.system_error", "系统错误", null, null, 0  );
				return new ParametersVO( false, null, error, null );
			}
		}
	
	
	//验证IP 
	private static boolean checkAppIp( String clientIp, int appId )throws ServiceException
	{
		// Loads the app's whitelist and returns true at the first entry equal to the whole
		// clientIp string or to any comma-separated part of it; an empty list gives false.
		IAppIpService appIpService = (IAppIpService)ServiceBeanUtil.getBean( "appIpService" );
		List<String> ips = appIpService.getIpsByAppIdJdbc( appId );
		boolean ret = false;
		for( int i = 0; i < ips.size(); i++ )
		{
			String ip = ips.get( i );
			if( ip.equals( clientIp ) || matchesAnyIp( clientIp, ip ) )
			{
				ret = true;
				break;
			}
		}
		return ret;
	}

	//客户端IP可能为逗号分隔的多个地址，逐个精确比较
	private static boolean matchesAnyIp( String clientIp, String ip )
	{
		String expected = ip.trim();
		for( String part : clientIp.split( "," ) )
		{
			if( part.trim().equals( expected ) )
			{
				return true;
			}
		}
		return false;
	}

	//获取返回信息
	public static String getReturnMsg( boolean ret, String code, String msg, String data, String cert, int encType  )throws UnsupportedEncodingException
	{
		// Failure form: an unencrypted wrapper whose biz_response object holds success false, the
		// code and the URL-encoded message; data, cert and encType are not read on this path.
		if( !ret )
		{
			JSONObject error = new JSONObject();
			error.put( "encrypted", false );	
			JSONObject biz = new JSONObject();
			biz.put( "success", false );
			biz.put( "error_code", code );
			biz.put( "error_message", URLEncoder.encode( msg, "UTF-8" ) );
			error.put( "biz_response", biz );
			String result = error.toString();	
			logger.info( "return error msg = "+result );
			
			return result;
		}
		
		JSONObject success = new JSONObject();
		success.put( "encrypted", true );
		// The URL-encoded data is what gets signed and encrypted, so the signature covers the
		// encoded text, the same order verifyRequest expects of incoming requests.
		data = URLEncoder.encode( data, "UTF-8" );//业务数据 UrlEncode 加签
		String signData = SecurityUtil.getInstance().signWithServerCert( "SHA256withRSA", data );
		
		// A failed signature or encryption becomes a failure reply built by this same method with
		// ret false, so the caller still receives a JSON string.
		if( signData == null )return getReturnMsg( false, "SHOP.sign_system_param_error", "用认证平台私钥加签返回结果错误", null, null, encType );
		
		success.put( "biz_response_sign", URLEncoder.encode( signData, "UTF-8" ) );
		
		//用应用公钥加密
		String encData = null;
		// encType picks certificate encryption or an envelope; any other value leaves encData null
		// and yields the encryption error.
		if ( encType == DictionaryConstant.ENC_TYPE_CERT ) 
		{ 	
			encData = SecurityUtil.getInstance().encryptDataWithCert( data, cert );	
		}
		else if ( encType == DictionaryConstant.ENC_TYPE_ENVELOPE ) 
		{ 	
			encData = SecurityUtil.getInstance().sealEnvelopWithCert( cert, data );	
		}
		  
		if( encData == null )return getReturnMsg(false, "SHOP_encode_public_key_error", "用商户公钥加密错误", null, null, encType );
		
		// Both the signature and the ciphertext are URL-encoded again before they are placed in
		// the JSON.
		success.put( "biz_response", URLEncoder.encode( encData, "UTF-8" ) );
		
		return success.toString();
	}
	
	//获取返回信息
		public static String getReturnMsgShXiCa( boolean ret, String code, String msg, String data, String cert, int encType  )throws UnsupportedEncodingException
		{
			// Same as getReturnMsg except that the failure object names the message field msg
			// instead of error_message. Failures from signing or encryption still come from
			// getReturnMsg and so use error_message.
			if( !ret )
			{
				JSONObject error = new JSONObject();
				error.put( "encrypted", false );	
				JSONObject biz = new JSONObject();
				biz.put( "success", false );
				biz.put( "msg", URLEncoder.encode( msg, "UTF-8" ) );
				biz.put( "error_code", code );
				
				error.put( "biz_response", biz );
				String result = error.toString();	
				logger.info( "return error msg = "+result );
				
				return result;
			}
			JSONObject success = new JSONObject();
			success.put( "encrypted", true );
			data = URLEncoder.encode( data, "UTF-8" );//业务数据 UrlEncode 加签
			String signData = SecurityUtil.getInstance().signWithServerCert( "SHA256withRSA", data );
			
			if( signData == null )return getReturnMsg( false, "SHOP.sign_system_param_error", "用认证平台私钥加签返回结果错误", null, null, encType );
			
			success.put( "biz_response_sign", URLEncoder.encode( signData, "UTF-8" ) );
			
			//用应用公钥加密
			String encData = null;
			if ( encType == DictionaryConstant.ENC_TYPE_CERT ) 
			{ 	
				encData = SecurityUtil.getInstance().encryptDataWithCert( data, cert );	
			}
			else if ( encType == DictionaryConstant.ENC_TYPE_ENVELOPE ) 
			{ 	
				encData = SecurityUtil.getInstance().sealEnvelopWithCert( cert, data );	
			}
			  
			if( encData == null )return getReturnMsg(false, "SHOP_encode_public_key_error", "用商户公钥加密错误", null, null, encType );
			
			success.put( "biz_response", URLEncoder.encode( encData, "UTF-8" ) );
			
			return success.toString();
		}
	
	public static String getReturnMsg( boolean ret, String code, String msg, String data, String cert, int encType, boolean isEncrypt  )throws UnsupportedEncodingException
	{
		// isEncrypt true gives the signed and encrypted reply; false gives the plaintext form,
		// where encType is not used.
		if (isEncrypt)
		{
			//整体走加密策略
			return  getReturnMsg(  ret,   code,   msg,   data,   cert,   encType);
		}
		//返回明文策略
        return  getReturnMsg(  ret,   code,   msg,   data,   cert);
	}
	//获取返回信息
	public static String getReturnMsg( boolean ret, String code, String msg, String data, String cert )throws UnsupportedEncodingException
	{
		// Plaintext form: failures look the same as in the encrypted form. Success puts only the
		// URL-encoded data into biz_response, with no signature and the cert argument unread,
		// while the encrypted flag is still written as true.
		if( !ret )
		{
			JSONObject error = new JSONObject();
			error.put( "encrypted", false );	
			JSONObject biz = new JSONObject();
			biz.put( "success", false );
			biz.put( "error_code", code );
			biz.put( "error_message", URLEncoder.encode( msg, "UTF-8" ) );
			error.put( "biz_response", biz );
			String result = error.toString();	
			logger.info( "return error msg = "+result );
			
			return result;
		}
		
		JSONObject success = new JSONObject();
		success.put( "encrypted", true );
		data = URLEncoder.encode( data, "UTF-8" );//业务数据 UrlEncode
		success.put( "biz_response", data );
		
		return success.toString();
	}
	
	public static void writeResponse( HttpServletResponse response, String msg )throws IOException
	{
		// The writer is closed after printing, so nothing more can be written through it for this
		// response.
		PrintWriter writer = response.getWriter();
		writer.print( msg );
		writer.close();
	}
	
	public static void writeResponse( HttpServletResponse response, Object msg )throws IOException
	{
		// PrintWriter.print(Object) writes String.valueOf(msg), so a null message is sent as the
		// text null.
		PrintWriter writer = response.getWriter();
		writer.print( msg );
		writer.close();
	}
	
	//返回加签加密信息
	public static String getReturnParams( String data, String cert )throws UnsupportedEncodingException
	{
		// Builds a query-string form "params=<ciphertext>&sign=<signature>" instead of JSON and
		// always uses certificate encryption; a null return marks a signing or encryption failure.
		data = URLEncoder.encode( data, "UTF-8" );//业务数据UrlEncode加签
		String signData = SecurityUtil.getInstance().signWithServerCert("SHA256withRSA", data );
		if( signData == null ) return null ;
		
		String sign = URLEncoder.encode( signData, "UTF-8" );
		
		//用应用公钥加密
		String encData = SecurityUtil.getInstance().encryptDataWithCert( data, cert ) ;
		if( encData == null ) return null;
		
		String params = URLEncoder.encode( encData, "UTF-8" );
		
		String ret = "params="+params+"&sign="+sign;
		
		return ret;
	}
	
	//判断合约里是否有authType
	public static boolean containsAuthType( String authTypes, int authType )
	{
		// Matches whole entries only, comparing each one to the decimal text of authType; e.g.
		// "3,3-1,15" contains 3 and 15 but not 1 or 5.
		String[] values = ParameterValidate.trim( authTypes ).split( "," );
		
		for( int i = 0  ; i < values.length ; i++ )
		{
			if( values[ i ].equals( authType+"" ) )
			{
				return true;
			}
		}
		
		return false;
	}
	
	//获取IDPTypes
	public static Integer[] getIdpTypes( String authTypes, int authType )
	{
		// Collects, in list order, the numbers after "authType-" from entries that start with it.
		// For example, "3-1,3-2,5-4,33-7" with authType 3 gives [1,2], since "33-7" does not start
		// with "3-". A non-numeric suffix throws NumberFormatException, and no match gives an
		// empty array.
		List<Integer> idpTyps = new ArrayList<Integer>();
		String[] values = ParameterValidate.trim( authTypes ).split( "," );
		
		for( int i = 0  ; i < values.length ; i++ )
		{
			if( values[ i ].startsWith( authType+"-" ) )
			{
				idpTyps.add( Integer.parseInt( values[ i ].replace( authType+"-", "" ) ) );
			}
		}
		
		// Copied into an Integer array element by element; its length equals the number of
		// matching entries.
		Integer[] idpTypesArray = new Integer[ idpTyps.size() ];
		
		for( int i = 0; i < idpTyps.size(); i++ )
		{
			idpTypesArray[ i ] = idpTyps.get( i );
		}
		
		return idpTypesArray;
	}
	
	/**
	 * Test-account quota check: authTypeCount holds entries like "3-100", meaning authType 3
	 * allows at most 100. With authType 3 and a logged sum of 100 it returns true; with 101 it
	 * returns false. An empty setting, no entry for the type, no rows from queryCountAuthType or
	 * any exception all return true, letting the request through.
	 */
	public static boolean judgeAuthTypeCount( AppInfoVO appInfoVO, int authType )
	{
		try
		{
			String authTypesCount = appInfoVO.getAuthTypeCount();
			if (authTypesCount != null && !authTypesCount.isEmpty())
			{
				IAuthLogService authLogService = null;
				AuthLogQryVO qryvo = new AuthLogQryVO();
				
				String[] values = ParameterValidate.trim( authTypesCount ).split( "," );
				// The index outlives the loop: it stops at the first entry starting with
				// "authType-", and reaching values.length means the type has no limit.
				int i = 0;
				for( i = 0  ; i < values.length ; i++ )
				{
					if( values[ i ].startsWith( authType+"-" ) )
					{
						break;
					}
				}//---end 获取RequestAuthTypeCount
				if (i >= values.length)
				{
					return true;
				}
				
				qryvo.setAppId(appInfoVO.getAppId());
				qryvo.setAuthType(authType);
				
				// The limit is the token after the first dash; an entry with no number there
				// throws, and the catch below then returns true.
				String[] tmpArr = values[i].split("-");
				int upperCount =  Integer.parseInt(tmpArr[1]);
				
				authLogService = (IAuthLogService)ServiceBeanUtil.getBean("authLogService");				
				List<AuthLogVO> authLogVOS = authLogService.queryCountAuthType(qryvo);
				
				if (authLogVOS != null && authLogVOS.size() > 0)
				{    
					// Only the sum on the first returned row is compared; reaching the limit
					// exactly still passes.
					int sum = authLogVOS.get(0).getSum();					
					if (sum <= upperCount)
					{
						return true;
					}else {
						return false;
					}
				}//---end 获取RequestAuthType的数量
				return true;
			}
		}
		catch (ServiceException e)
		{
			logger.error("ServiceException in judgeAuthTypeCount of ReturnMsgUtil :" + e);
		}
		catch (Exception e)
		{
			logger.error("Exception in judgeAuthTypeCount of ReturnMsgUtil :" + e);
		}
		return true;
	}
	 
}
