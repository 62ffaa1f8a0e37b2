/*
 * Serves a user-profile lookup for an open-API caller holding an access token, and answers every
 * GET or POST with one JSON message. doPost first has ReturnMsgUtil verify the request and return
 * the calling app's record and raw parameter string. It then takes transaction_id and access_token
 * from that string and finds the cached TokenBean for the token. Next it fills a "user" object,
 * either from database records or, for asynchronous tokens, from the token itself. Only the
 * attribute codes listed in the app's userInfoAttr are included, and the reply is enveloped with
 * the app certificate. The two service fields are reassigned from ServiceBeanUtil during requests
 * on the shared servlet instance; init leaves them unset.
 */
package com.garlator.controller.sp.openapi.user;

import com.garlator.common.cache.TokenBean;
import com.garlator.common.cache.TokenCacheManager;
import com.garlator.common.constant.DictionaryConstant;
import com.garlator.common.exception.ServiceException;
import com.garlator.common.util.ParameterValidate;
import com.garlator.common.util.TransactionCodeGenerator;
import com.garlator.controller.sp.openapi.common.util.ParametersVO;
import com.garlator.controller.sp.openapi.common.util.ReturnMsgUtil;
import com.garlator.service.interfaces.IFaceAuthService;
import com.garlator.service.interfaces.IForeignUserInfoService;
import com.garlator.service.interfaces.IUserAuthInfoService;
import com.garlator.service.interfaces.IUserInfoService;
import com.garlator.vo.infovo.AppInfoVO;
import com.garlator.vo.infovo.FaceInfoVO;
import com.garlator.vo.infovo.ForeignUserInfoVO;
import com.garlator.vo.infovo.UserAuthInfoVO;
import com.garlator.vo.infovo.UserInfoVO;
import com.garlator.webutil.HttpUtil;
import com.garlator.webutil.ServiceBeanUtil;

import java.io.IOException;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONObject;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;

/**
 * 获取用户信息
 *
 */
public class UserController extends HttpServlet {
	private static final long serialVersionUID = 3536418309817932516L;
	private static final Logger logger = Logger.getLogger(UserController.class);
	/**
	 * Assigned inside doPost from ServiceBeanUtil each time a request needs a domestic record;
	 * nothing else in this class sets it.
	 */
	private IUserInfoService userInfoService;
	/**
	 * Assigned inside doPost only for tokens that isUserInfo routes to foreign records.
	 */
	private IForeignUserInfoService foreignUserInfoService;
	
	/**
	 * Destruction of the servlet. <br>
	 */
	public void destroy() {
		super.destroy();
		
	}

	/**
	 * The doGet method of the servlet. <br>
	 * This method is called when a form has its tag value method equals to get.
	 * 
	 * @param request
	 *            the request send by the client to the server
	 * @param response
	 *            the response send by the server to the client
	 * @throws ServletException
	 *             if an error occurred
	 * @throws IOException
	 *             if an error occurred
	 */
	public void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		// GET is answered exactly like POST, so either method may carry the parameters.
		this.doPost(request, response);
	}

	/**
	 * The doPost method of the servlet. <br>
	 * This method is called when a form has its tag value method equals to post.
	 * 
	 * @param request
	 *            the request send by the client to the server
	 * @param response
	 *            the response send by the server to the client
	 * @throws ServletException
	 *             if an error occurred
	 * @throws IOException
	 *             if an error occurred
	 */
	public void doPost(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		logger.debug("enter into UserController");
		// The request encoding is set before anything reads parameters, because a servlet
		// container applies it only to parameters read afterwards.
		request.setCharacterEncoding("UTF-8");
		response.setContentType("application/json;charset=UTF-8");
		response.setCharacterEncoding("UTF-8");
	
		String clientIp =HttpUtil.getRemortIP(request).trim();
		logger.debug("clientIp == "+clientIp);
		// On failure the prepared error text is written unchanged and nothing else runs; on
		// success the result carries the app record and the raw parameter string used below.
		ParametersVO verify = ReturnMsgUtil.verifyRequest(request,clientIp,0,null);
		 if (!verify.isResult()){
		     ReturnMsgUtil.writeResponse(response,verify.getError());
		     return;
		 }
		 // Both stay empty when their parameter is absent; an empty transactionId is then rejected
		 // by the checks below.
		 String transactionId = "";
		 String accessToken = "";
		 AppInfoVO appInfo = verify.getAppInfoVO();
		 // Generated per request outside the try, so it is logged next to transactionId and
		 // returned as bizNo in the success body.
		 String ownBizsn = TransactionCodeGenerator.createTransactionCode("");
		 try {
	    	    String cert = appInfo.getAppCert();
	    	    String data = verify.getParams();
	            // Parameters are matched by their key and "=" at the start of the pair, and the
	            // last such pair wins. An empty value gives "". A value is cut at its next "=".
	            String datas[] = data.split("&");
	            // For "access_token=k1&transaction_id=t9&access_token=k2", accessToken ends as
	            // "k2" and transactionId as "t9".
	            for(int i=0;i<datas.length;i++){
	            	if(datas[i].startsWith("access_token=")){
	            		accessToken = datas[i].split("=", -1)[1];
	            	}
	            	if(datas[i].startsWith("transaction_id=")){
	            		transactionId = datas[i].split("=", -1)[1];
	            	}
	            }
	            // transactionId is checked before the token, so a missing id fails even when the
	            // token is valid; each early error here is written with no data, no certificate
	            // and type 0.
	            if(!ParameterValidate.validateNull(transactionId)){
	        		String error = ReturnMsgUtil.getReturnMsg(false,"SHECA.parameter_invalid","参数错误，transactionId不能为空",null,null, 0);
		    		ReturnMsgUtil.writeResponse(response, error);
		    		return;
	        	}
	        	if(!ParameterValidate.validateStringLength(transactionId, 64)){
	        		String error = ReturnMsgUtil.getReturnMsg(false,"SHECA.parameter_invalid","参数错误，transactionId长度大于64",null,null, 0);
		    		ReturnMsgUtil.writeResponse(response, error);
		    		return;
	        	}
	        	logger.info(transactionId+": ownBizsn:"+ownBizsn);
	            // A null bean is reported as an expired token; the bean supplies the user id, id
	            // type, auth type, asynchronous flag and cached identity fields used below.
	            TokenBean tokenBean = TokenCacheManager.getInstance().get(accessToken);
	            if(tokenBean==null){
	            	String error = ReturnMsgUtil.getReturnMsg(false,"SHECA.token_expired","token已过期",null,null, 0);
		    		ReturnMsgUtil.writeResponse(response, error);
		    		return;
	            }
	    		JSONObject object = new JSONObject();
	    		object.put("success", true);
	    		object.put("bizNo", ownBizsn);
	    		JSONObject user = new JSONObject();
	    		// Non-asynchronous tokens load the stored user record; asynchronous ones skip the
	    		// database and use only values copied into the token.
	    		if(!tokenBean.isAsynSaveUser()){
	    			boolean isForeignAuth = false;
	        		UserInfoVO userInfoVO = null;
	        		ForeignUserInfoVO foreignUserInfoVO = null;
		            if(tokenBean!=null){
		            	// isUserInfo decides whether userId refers to the domestic or the foreign
		            	// user table; exactly one of the two VOs is loaded.
		            	if(isUserInfo(tokenBean.getIdType(),tokenBean.getAuthType())){
		            		userInfoService = (IUserInfoService)ServiceBeanUtil.getBean("userInfoService");
		                	userInfoVO = userInfoService.queryById(tokenBean.getUserId());
		                }else{
		                	isForeignAuth = true;
		                	foreignUserInfoService = (IForeignUserInfoService)ServiceBeanUtil.getBean("foreignUserInfoService");
		                	foreignUserInfoVO = foreignUserInfoService.queryById(tokenBean.getUserId());
		                }
		            }
		            // A token whose user row cannot be found gives a system_error rather than an
		            // empty user object.
		            if(isForeignAuth){
		            	if(foreignUserInfoVO==null){
		            		logger.error("foreignUserInfo is null");
		            		String error = ReturnMsgUtil.getReturnMsg(false,"SHECA.system_error","系统错误",null,null, 0);
				    		ReturnMsgUtil.writeResponse(response, error);
				    		return;
		            	}
		            }else{
		            	if(userInfoVO==null){
		            		logger.error("userInfoVO is null");
		            		String error = ReturnMsgUtil.getReturnMsg(false,"SHECA.system_error","系统错误",null,null, 0);
				    		ReturnMsgUtil.writeResponse(response, error);
				    		return;
		            	}
		            }
		            IUserAuthInfoService userAuthInfoService = (IUserAuthInfoService)ServiceBeanUtil.getBean("userAuthInfoService");
		            IFaceAuthService faceAuthService = (IFaceAuthService)ServiceBeanUtil.getBean("faceAuthService");
		            FaceInfoVO faceInfoVO = null;
		            
		            // userInfoAttr holds comma-separated integer codes, each adding its own keys
		            // to user; codes matching no branch add nothing. An entry that is not a
		            // number, empty ones included, makes Integer.parseInt throw, and the generic
		            // catch turns that into system_error.
		            String userInfoAttr = appInfo.getUserInfoAttr();
		            logger.info(transactionId+": userInfoAttr:"+userInfoAttr);
		    		if(userInfoAttr!=null && !"".equals(ParameterValidate.trim(userInfoAttr))){
		    			String userInfoAttrs[] = ParameterValidate.trim(userInfoAttr).split(",");
		    			for(String attr:userInfoAttrs){
		    				// The codes are compared in this fixed order, so each entry fills at
		    				// most one branch.
		    				if(DictionaryConstant.USER_ATTR_CERTIFICATE==Integer.parseInt(attr)){
		    					user.put("is_certificate", true);
		    				}else if(DictionaryConstant.USER_ATTR_NAME==Integer.parseInt(attr)){
		    					if(isForeignAuth){
		    						user.put("name", foreignUserInfoVO.getUserName());
		    						if(foreignUserInfoVO.getAfterDate()!=null){
		    							user.put("after_date", foreignUserInfoVO.getAfterDate().toString());
		    						}
		    					}else{
		    						user.put("name", userInfoVO.getUserName());
		    					}
		    				}else if(DictionaryConstant.USER_ATTR_AUTH_TYPE==Integer.parseInt(attr)){
		    					user.put("auth_type", tokenBean.getAuthType());
		    				}else if(3==Integer.parseInt(attr)){
		    					if(isForeignAuth){
		    						user.put("p_user_id", foreignUserInfoVO.getForeignUserId()+"");
		    					}else{
		    						user.put("p_user_id", userInfoVO.getUserId()+"");
		    					}
		    				}else if(DictionaryConstant.USER_ATTR_ID_CARD==Integer.parseInt(attr)){
		    					if(isForeignAuth){
		    						// Only these two auth types add nation, each from a different
		    						// field; other foreign auth types return id_card without
		    						// nation.
		    						if(tokenBean.getAuthType()==DictionaryConstant.AUTH_TYPE_FOREIGN_CHECK){
		    							user.put("nation", foreignUserInfoVO.getNation());
		    						}else if(tokenBean.getAuthType()==DictionaryConstant.AUTH_TYPE_HONG_MA_TAI_CHECK){
		    							user.put("nation", foreignUserInfoVO.getNationAlphabet());
		    						}
		    						user.put("id_card", foreignUserInfoVO.getPaperNo());
		    					}else{
		    						user.put("id_card", userInfoVO.getPaperNo());
		    					}
		    				}else if(DictionaryConstant.USER_ATTR_MOBILE==Integer.parseInt(attr)){
		    					// Mobile, email, Alipay, WeChat and Tencent eID are looked up only
		    					// for domestic users; foreign users get no key at all for these
		    					// codes.
		    					if(userInfoVO!=null){
		    						UserAuthInfoVO uerAuthInfoVO = userAuthInfoService.findByAuthValueJdbc(userInfoVO.getUserId(), null, DictionaryConstant.AUTH_TYPE_MOBILE, 2);
		    						user.put("mobile", uerAuthInfoVO==null?"":uerAuthInfoVO.getAuthValue());
		    					}
		    				}else if(DictionaryConstant.USER_ATTR_EMAIL==Integer.parseInt(attr)){
		    					if(userInfoVO!=null){
		    						user.put("email", userInfoVO.getEmail()==null?"":userInfoVO.getEmail());
		    					}
		    				}else if(DictionaryConstant.USER_ATTR_BANK_NO==Integer.parseInt(attr)){
		    					// Unlike mobile, bank_no is always present: a foreign user, or a
		    					// domestic user with no bank record, gets "".
		    					int userId = 0;
		    					UserAuthInfoVO uerAuthInfoVO = null;
		    					if(!isForeignAuth){
		    						userId = userInfoVO.getUserId();
		    						uerAuthInfoVO = userAuthInfoService.findByAuthValueJdbc(userId, null, DictionaryConstant.AUTH_TYPE_BANK, 2);
		    		            }
		    					user.put("bank_no", uerAuthInfoVO==null?"":uerAuthInfoVO.getAuthValue());
		    				}else if(DictionaryConstant.USER_ATTR_ALIPAY_ACCOUNT==Integer.parseInt(attr)){
		    					if(userInfoVO!=null){
		    						UserAuthInfoVO uerAuthInfoVO = userAuthInfoService.findByAuthValueJdbc(userInfoVO.getUserId(), null, DictionaryConstant.AUTH_TYPE_ALIPAY, 2);
		    						user.put("alipay_account", uerAuthInfoVO==null?"":uerAuthInfoVO.getAuthValue());
		    					}
		    				}else if(DictionaryConstant.USER_ATTR_WECHAT_ACCOUNT==Integer.parseInt(attr)){
		    					if(userInfoVO!=null){
		    						UserAuthInfoVO uerAuthInfoVO = userAuthInfoService.findByAuthValueJdbc(userInfoVO.getUserId(), null, DictionaryConstant.AUTH_TYPE_WECHAT, 2);
		    						user.put("wechat_account", uerAuthInfoVO==null?"":uerAuthInfoVO.getAuthValue());
		    					}
		    				}else if(DictionaryConstant.USER_ATTR_ID_PHOTO==Integer.parseInt(attr)){
		    					// Foreign users get id_photo only when the stored photo is
		    					// non-empty, while domestic users always get the key, with "" when
		    					// no face record or photo exists.
		    					if(isForeignAuth){
		    						if(foreignUserInfoVO.getIdPhoto()!=null&&!"".equals(foreignUserInfoVO.getIdPhoto())){
		    							user.put("id_photo", foreignUserInfoVO.getIdPhoto());
		    						}
		    					}else{
		    						// The face record is shared by the three photo codes, so a
		    						// found record is fetched once per request; a null result is
		    						// queried again by the next photo code.
		    						if(faceInfoVO==null){
			    						faceInfoVO = faceAuthService.findFaceByUser(userInfoVO.getUserId()); 
			    					}
			    					if(faceInfoVO!=null&&faceInfoVO.getIdPhoto()!=null&&!"".equals(faceInfoVO.getIdPhoto())){
			    						user.put("id_photo", faceInfoVO.getIdPhoto());
			    					}else{
			    						user.put("id_photo", "");
			    					}
		    					}
		    				}else if(DictionaryConstant.USER_ATTR_WATEERMARK_PHOTO==Integer.parseInt(attr)){
		    					// Only domestic users get watermark_photo, and its value comes
		    					// from the face record's NCIIC photo field.
		    					if(userInfoVO!=null){
		    						if(faceInfoVO==null){
			    						faceInfoVO = faceAuthService.findFaceByUser(userInfoVO.getUserId()); 
			    					}
			    					if(faceInfoVO!=null&&faceInfoVO.getNciicPhoto()!=null&&!"".equals(faceInfoVO.getNciicPhoto())){
			    						user.put("watermark_photo", faceInfoVO.getNciicPhoto());
			    					}else{
			    						user.put("watermark_photo", "");
			    					}
		    					}
		    				}else if(DictionaryConstant.USER_ATTR_RECENT_PHOTO==Integer.parseInt(attr)){
		    					if(isForeignAuth){
		    						if(foreignUserInfoVO.getFacePhoto()!=null&&!"".equals(foreignUserInfoVO.getFacePhoto())){
		    							user.put("recent_photo", foreignUserInfoVO.getFacePhoto());
		    						}
		    					}else{
		    						// A face photo held in the token takes precedence over the
		    						// stored face record for domestic users.
		    						if(!StringUtils.isEmpty(tokenBean.getFacePhoto())){
		    							user.put("recent_photo", tokenBean.getFacePhoto());
		    						}else{
		    							if(faceInfoVO==null){
		    								faceInfoVO = faceAuthService.findFaceByUser(userInfoVO.getUserId());
		    							} 
		    							if(faceInfoVO!=null&&faceInfoVO.getFacePhoto()!=null&&!"".equals(faceInfoVO.getFacePhoto())){
		    								user.put("recent_photo", faceInfoVO.getFacePhoto());
		    							}else{
		    								user.put("recent_photo", "");
		    							}
		    						}
		    						
		    					}
		    				}else if(DictionaryConstant.USER_ATTR_TENCENT_EID == Integer.parseInt(attr)){
								if(userInfoVO !=null){
									UserAuthInfoVO userAuthInfoVO = userAuthInfoService.findByAuthValueJdbc(userInfoVO.getUserId(), null, DictionaryConstant.AUTH_TYPE_TENCENT_EID, 2);
									user.put("tencenteid_mobile",userAuthInfoVO ==null?"":userAuthInfoVO.getAuthValue());
								}
							}
		    			}
		    			
		    		}
	    		}else{
	    			/*如果是异步，从token中获取值*/
	    			String userInfoAttr = appInfo.getUserInfoAttr();
	    			// Only bank and face-applet-compare tokens are handled here; any other
	    			// asynchronous token leaves user empty. hasUserInfoAttr skips empty entries,
	    			// so "1,,4" does not fail here.
	    			if(tokenBean.getAuthType()==DictionaryConstant.AUTH_TYPE_BANK){
	    				if(hasUserInfoAttr(userInfoAttr, DictionaryConstant.USER_ATTR_BANK_NO)){
	    					user.put("bank_no", tokenBean.getBankNo());
	    				}
	    				if(hasUserInfoAttr(userInfoAttr, DictionaryConstant.USER_ATTR_MOBILE)){
	    					user.put("mobile", tokenBean.getMobile());
	    				}
	    				if(hasUserInfoAttr(userInfoAttr, DictionaryConstant.USER_ATTR_NAME)){
	    					user.put("name", tokenBean.getName());
	    				}
	    				if(hasUserInfoAttr(userInfoAttr, DictionaryConstant.USER_ATTR_ID_CARD)){
	    					user.put("id_card", tokenBean.getIdNo());
	    				}
	    			}else if(tokenBean.getAuthType()==DictionaryConstant.AUTH_TYPE_FACE_APPLET_COMPARE){
	    				if(hasUserInfoAttr(userInfoAttr, DictionaryConstant.USER_ATTR_NAME)){
	    					user.put("name", tokenBean.getName());
	    				}
	    				if(hasUserInfoAttr(userInfoAttr, DictionaryConstant.USER_ATTR_ID_CARD)){
	    					user.put("id_card", tokenBean.getIdNo());
	    				}
	    				if(hasUserInfoAttr(userInfoAttr, DictionaryConstant.USER_ATTR_RECENT_PHOTO)){
	    					user.put("recent_photo", tokenBean.getFacePhoto());
	    				}
	    			}
	    		}
    			
    			// The user object is always attached, even when empty, for example when
    			// userInfoAttr is blank.
    			object.put("user", user);
    			
    			logger.debug(transactionId+": user:"+user.toString());
    			// Only the success payload is encrypted, as an envelope built with the app
    			// certificate; every error path in this method sends type 0 with no certificate.
    			String success = ReturnMsgUtil.getReturnMsg(true,"success","success",object.toString(),cert, DictionaryConstant.ENC_TYPE_ENVELOPE);
    			ReturnMsgUtil.writeResponse(response,success);
				return;
	        }catch (ServiceException e) {
				logger.error("Exception in UserController:", e);
				String error = ReturnMsgUtil.getReturnMsg(false,"SHECA.system_error","系统错误",null,null, 0);
	    		ReturnMsgUtil.writeResponse(response, error);
	    		return;
			}catch (Exception e) {
				logger.error("Exception in UserController:", e);
				String error = ReturnMsgUtil.getReturnMsg(false,"SHECA.system_error","系统错误",null,null, 0);
	    		ReturnMsgUtil.writeResponse(response, error);
	    		return;
			}
	}

	/**
	 * Initialization of the servlet. <br>
	 * 
	 * @throws ServletException
	 *             if an error occurs
	 */
	public void init(ServletConfig config) throws ServletException {
		
	}
	
	/**
	 * Returns false, meaning the foreign table, for foreign check, foreign people compare, Hong
	 * Kong–Macau–Taiwan check, and bank auth whose idType is neither 0 nor 1. For example, bank
	 * auth with idType 2 gives false, while idType 1 gives true. Every other auth type gives true.
	 */
	private Boolean isUserInfo(int idType,int authType){
		if(authType == DictionaryConstant.AUTH_TYPE_FOREIGN_CHECK||authType == DictionaryConstant.AUTH_TYPE_FOREIGN_PEOPLE_COMPARE){
			return false;
		}else if(authType == DictionaryConstant.AUTH_TYPE_BANK&&idType!=0&&idType!=1){
			return false;
		}else if(authType ==DictionaryConstant.AUTH_TYPE_HONG_MA_TAI_CHECK){
			return false;
		}
		return true;
	}
	
	/**
	 * Whether the comma-separated attribute codes granted to the app include the given code.
	 */
	private boolean hasUserInfoAttr(String userInfoAttr, int code){
		// A null list grants nothing; this method has no separate check for an empty or blank
		// string.
		if(userInfoAttr==null){
			return false;
		}
		for(String attr:ParameterValidate.trim(userInfoAttr).split(",")){
			// Empty entries are skipped, so with "4,,7" and code 7 this returns true. A
			// non-numeric entry still throws NumberFormatException, which doPost's generic catch
			// reports as system_error.
			if(!"".equals(attr)&&code==Integer.parseInt(attr)){
				return true;
			}
		}
		return false;
	}
}
