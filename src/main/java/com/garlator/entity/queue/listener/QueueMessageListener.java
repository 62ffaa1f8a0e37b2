package com.garlator.entity.queue.listener;

import com.garlator.service.interfaces.IIDPAuthService;
import com.garlator.service.interfaces.IQueueMessageService;
import com.garlator.service.interfaces.ISubSystemSyncService;
import com.garlator.vo.infovo.MessageQueueVO;
import com.garlator.webutil.ServiceBeanUtil;

import javax.jms.Destination;
import javax.jms.MapMessage;
import javax.jms.Message;
import javax.jms.MessageListener;

import net.sf.json.JSONObject;

import org.apache.activemq.command.ActiveMQDestination;
import org.apache.log4j.Logger;

public class QueueMessageListener implements MessageListener{
	private static Logger logger = Logger.getLogger(QueueMessageListener.class);
	/**
	 * Filled from ServiceBeanUtil only inside the branches that use it, and overwritten on each
	 * such message.
	 */
	private  IIDPAuthService iDPAuthService;//身份认证验证服务
	private  ISubSystemSyncService subSystemSyncService;//接入子系统同步到主系统服务
	/**
	 * Holds the bean registered as "oauthRedirectService", typed IQueueMessageService; four
	 * branches look it up and use it.
	 */
	private IQueueMessageService oauthRedirectService;//认证接口
	
	@Override
	public void onMessage(Message message) {
		try{
			Destination destination =message.getJMSDestination();
			// This cast succeeds only for an ActiveMQ destination and feeds only the debug log;
			// dispatch uses the plain Destination's toString().
			ActiveMQDestination ac= (ActiveMQDestination) destination;
			logger.debug(ac.toString());
			String topic =destination.toString();
			MapMessage returnmsg =(MapMessage) message;
			// The two log queues only print the payload to standard output; no service is called.
			if(topic.equals("queue://authlogqueue")){//认证日志队列名称
				System.out.println("从队列》"+topic+"成功获取消息》"+returnmsg.getString("authlogqueue"));
			}else if(topic.equals("queue://idplogqueue")){//idp日志队列名称
				System.out.println("从队列》"+topic+"成功获取消息》"+returnmsg.getString("idplogqueue"));
			}else if(topic.equals("queue://comparephotoqueue")){
				logger.debug("从队列》"+topic+"成功获取消息》"+returnmsg.getString("comparephotoqueue"));
				String compareMsg = returnmsg.getString("comparephotoqueue");
				iDPAuthService= (IIDPAuthService) ServiceBeanUtil.getBean("iDPAuthService");
				// json-lib fills MessageQueueVO by matching JSON keys to its bean properties; a
				// payload that is not a JSON object throws and reaches the catch below.
				MessageQueueVO messageQueueVO =(MessageQueueVO) JSONObject.toBean(JSONObject.fromObject(compareMsg), MessageQueueVO.class);
				logger.info("listen idno ="+messageQueueVO.getIdNo());
				iDPAuthService.comparePhotoByAsyn(messageQueueVO);
			}else if(topic.equals("queue://syssyncparamqueue")){
				logger.debug("从队列》"+topic+"成功获取消息》"+returnmsg.getString("syssyncparamqueue"));
				String sysSyncParam = returnmsg.getString("syssyncparamqueue");
				subSystemSyncService=(ISubSystemSyncService) ServiceBeanUtil.getBean("subSystemSyncService");
				subSystemSyncService.syncAppToSubSystem(sysSyncParam);
			}else if(topic.equals("queue://userinfoqueue")){
				String userInfoMsg = returnmsg.getString("userinfoqueue");
				logger.debug("从队列》"+topic+"成功获取消息》"+userInfoMsg);
				iDPAuthService= (IIDPAuthService) ServiceBeanUtil.getBean("iDPAuthService");
				iDPAuthService.asynUpdateUserInfo(userInfoMsg);
			}else if(topic.equals("queue://failredirectqueue")){
				String redirectInfo = returnmsg.getString("failredirectqueue");
				logger.debug("从队列》"+topic+"成功获取消息》"+redirectInfo);
				oauthRedirectService=(IQueueMessageService) ServiceBeanUtil.getBean("oauthRedirectService");
				oauthRedirectService.notifyAppOfFailAuth(redirectInfo);
			}else if(topic.equals("queue://civilassociatequeue")){
				String civilUser = returnmsg.getString("civilassociatequeue");
				logger.debug("从队列》"+topic+"成功获取消息》"+civilUser);
				oauthRedirectService=(IQueueMessageService) ServiceBeanUtil.getBean("oauthRedirectService");
				oauthRedirectService.pushCivilUser(civilUser);
			}else if(topic.equals("queue://civilshiminyunequeue")){
				String civilUser = returnmsg.getString("civilshiminyunequeue");
				logger.debug("从队列》"+topic+"成功获取消息》"+civilUser);
				oauthRedirectService=(IQueueMessageService) ServiceBeanUtil.getBean("oauthRedirectService");
				oauthRedirectService.pushSmy(civilUser);
			}else if(topic.equals("queue://authauditlogqueuename")){
				String auditLog = returnmsg.getString("authauditlogqueuename");
				logger.debug("从队列》"+topic+"成功获取消息》"+auditLog);
				oauthRedirectService=(IQueueMessageService) ServiceBeanUtil.getBean("oauthRedirectService");
				oauthRedirectService.pushLogToAudit(auditLog);
			}
		}catch(Exception e){
			logger.error("listening for messages",e);
		}
	}
	
}
