/*
 * Issues and checks single sign-on tokens. issueToken fills a TokenBean with the user, paper
 * number, auth type, log id, client IP, the current time and a random nonce, has TokenUtil build
 * the token, and wraps it in Base64. verifyToken undoes the Base64 wrapping, parses the token and
 * copies its sign time, nonce and log id into the caller's bean before the signature check. It
 * then checks the token's age against the configured timeout and can copy the original auth log.
 */
package com.garlator.controller.sp.web;

import com.garlator.common.constant.Constant;
import com.garlator.common.token.TokenBean;
import com.garlator.common.token.TokenUtil;
import com.garlator.common.util.ReadPropertiesUtil;
import com.garlator.service.interfaces.IAuthLogService;
import com.garlator.vo.ResultVO;
import com.garlator.vo.infovo.AuthLogVO;
import com.garlator.webutil.ServiceBeanUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.UUID;

import org.apache.log4j.Logger;
import org.bouncycastle.util.encoders.Base64;

public class SSOAuth{
	
	private Logger logger = Logger.getLogger(SSOAuth.class);

	public String issueToken(String userName,String paperNO, int authType, int logId, String clientIP) throws Exception {
		logger.info("enter into issueToken of SSOAuth");
		TokenBean bean = new TokenBean();
		Calendar calendar = Calendar.getInstance();
		logger.info("logId:" + logId +"; paperNO:"+paperNO);
		bean.setSignTime(calendar.getTimeInMillis()+"");
		bean.setAuthLogId(logId+"");
		bean.setAuthType(authType+"");
		bean.setNonce(UUID.randomUUID().toString());
		bean.setPaperNo(paperNO);
		bean.setUserName(userName);
		bean.setClientIP(clientIP);
		String tokenStr = TokenUtil.generateToken(bean);
		// Base64 output is plain ASCII, so reading it back as UTF-8 gives the same characters.
		tokenStr = new String(Base64.encode(tokenStr.getBytes()), "UTF-8");
		logger.info("issueToken token issued");
		return tokenStr;
	}
	
	public ResultVO verifyToken(String token,TokenBean bean,boolean isAddLog,String appBizsn,String ownBizsn) throws Exception{
		ResultVO res = new ResultVO();	
		// Failure is the default, so only the branches that set success report it.
		res.setResultCode(Constant.RESULT_FAILURE);
		
		if(token != null && !token.equals("")){
			//认证码中的+在传输中可能变为空格，解码前将空格还原为+
			token = token.replaceAll(" ", "+");			
			token = new String(Base64.decode(token), "UTF-8");
			logger.info("verifyToken token decoded");
			//1、验证签名
			TokenBean tokenBean = TokenUtil.pareseToken(token);
			if(tokenBean != null){
				// These three fields come from the token itself, so the signing text depends on
				// them plus whatever fields the caller already set on its bean.
				bean.setSignTime(tokenBean.getSignTime());
				bean.setNonce(tokenBean.getNonce());
				bean.setAuthLogId(tokenBean.getAuthLogId());
				//签名信息
				String text = bean.getIndata();
				logger.info("text:"+text);
				boolean b = TokenUtil.verifyToken(tokenBean,text);
				if(b){
					//2、验证时效性
					long start = Long.valueOf(tokenBean.getSignTime());
					String time = ReadPropertiesUtil.getInstance().getValueFromFile("config", "token_timeout");
					// The configured value is in minutes; for example, 30 gives 30 * 60 * 1000 =
					// 1,800,000 ms. A non-numeric value or sign time throws NumberFormatException
					// out of the method.
					long localTokenTimeout = Long.valueOf(time) * 60 * 1000;	
					Date end = new Date(start + localTokenTimeout);
					logger.info("out of service time:" +end.getTime());
					// The token is accepted only while the current time is strictly before sign
					// time plus timeout.
					if(new Date().before(end)){
						logger.info("verify time success");	
						if(isAddLog){
							//按原认证日志复制一条新的单点验证日志
							IAuthLogService authLogService = (IAuthLogService)ServiceBeanUtil.getBean("authLogService");
							// A non-numeric log id in the token throws here instead of returning a
							// failure result.
							AuthLogVO authLogVO = authLogService.findById(Integer.valueOf(tokenBean.getAuthLogId()));
							if(authLogVO != null){
								// The copy keeps the original log's other fields and only changes
								// the id, biz numbers, time and description.
								authLogVO.setLogId(null);
								authLogVO.setOwnBizsn(ownBizsn);
								authLogVO.setAuthTime(new Date());
								authLogVO.setAppBizsn(appBizsn);
								authLogVO.setResultDesc("单点验证");
								authLogService.add(authLogVO);	
								// The parsed token is returned in pk only on this path; the path
								// without logging reports success with no pk.
								res.setPk(tokenBean);
								res.setResultCode(Constant.RESULT_SUCCESS);
								logger.info("verifyToken success: " + appBizsn);
							}else{
								logger.info("add authlog failed:" + appBizsn);
								res.setResultCode(Constant.RESULT_FAILURE);
								res.setResultDesc("add authlog failed");
							}
						}else{
							res.setResultCode(Constant.RESULT_SUCCESS);
							logger.info("verifyToken success: "+appBizsn);
						}
					}else{
						logger.info("verify time failed:"+appBizsn);
						res.setResultCode(Constant.RESULT_FAILURE);
						res.setResultDesc("verify time failed");
					}
				}else{
					logger.info("verify Token failed: "+appBizsn);
					res.setResultCode(Constant.RESULT_FAILURE);
					res.setResultDesc("verify Token failed");
				}
			}else{
				logger.info("parse token failed:"+appBizsn);
				res.setResultCode(Constant.RESULT_FAILURE);
				res.setResultDesc("parse token failed");
			}
			
		}else{
			logger.info("parameter token is null");
			res.setResultCode(Constant.RESULT_FAILURE);
			res.setResultDesc("parameter is null: token");
		}
		return res;
	}
}
