/*
 * Publishes map messages through a Spring JmsTemplate to destinations injected by setters.
 * sendMessage writes log data to the idp log and auth log destinations. The two queue methods
 * target either one member of the composite destination, picked by physical name, or the whole
 * destination. sendMessgaeToQueue sends at once with MessageCreatorImpl and hands an empty queue
 * name to sendMessageToQueue with zero delay. sendMessageToQueue adds a scheduled delay. Both
 * queue methods report JMS failures as false rather than throwing.
 */
package com.garlator.entity.queue;

import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.MapMessage;
import javax.jms.Message;
import javax.jms.Session;

import org.apache.activemq.command.ActiveMQDestination;
import org.apache.log4j.Logger;
import org.springframework.jms.JmsException;
import org.springframework.jms.core.JmsTemplate;
import org.springframework.jms.core.MessageCreator;

public class ProducerServiceImpl implements ProducerService {

	private static Logger logger = Logger.getLogger(ProducerServiceImpl.class);

	private JmsTemplate jmsTemplate;
	
	private Destination destination;
	
	private Destination authLogDestination;
	
	private Destination idpLogInfoDestination;
	// 将底库照片加入队列
	private Destination comparePhotoDestination;
	
	@Override
	public void sendMessage(final String request, final String response, final String authData,final String copyPhoto,final String fileUrl) throws Exception {
		// The two sends are independent, so a call can send zero, one or two messages. A non-empty
		// request yields a message with request, response and fileUrl. A non-empty authData yields
		// one with authData, copyPhoto and fileUrl.
		if(request!=null && !"".equals(request)){
			jmsTemplate.send(idpLogInfoDestination, new MessageCreator() {
	            public Message createMessage(Session session) throws JMSException {
	                // 建立一个map消息
	                MapMessage mapMessage = session.createMapMessage();
	                // 在map中按需要传入对象
	                mapMessage.setString("request", request);
	                mapMessage.setString("response", response);
					mapMessage.setString("fileUrl", fileUrl);
	                logger.info("save idpLogInfo success "+mapMessage.toString());
	                return mapMessage;
	            }
	        });
		}
		if(authData!=null && !"".equals(authData)){
			jmsTemplate.send(authLogDestination, new MessageCreator() {
	            public Message createMessage(Session session) throws JMSException {
	                // 建立一个map消息
	                MapMessage mapMessage = session.createMapMessage();
	                // 在map中按需要传入对象
	                mapMessage.setString("authData", authData);
	                mapMessage.setString("copyPhoto", copyPhoto);
					mapMessage.setString("fileUrl", fileUrl);
	                logger.info("save authLog success "+mapMessage.toString());
	                return mapMessage;
	            }
	        });
		}
	}
	
	
 	/**
     * 发送消息
     * @param message
     * @param queueName
     * @return
     */
    @Override
    public boolean sendMessgaeToQueue(String message,String queueName){
    	
    	try{
    		// The cast requires an ActiveMQ destination; otherwise the ClassCastException
    		// propagates to the caller.
    		ActiveMQDestination activeMQDestination = (ActiveMQDestination) destination;
    		ActiveMQDestination queueDes = null;
    		if(queueName != null && !"".equals(queueName)){
        		ActiveMQDestination[] amdArr = activeMQDestination.getCompositeDestinations();
        		// The scan does not stop at a match, so if several members share the name the last
        		// one is used.
        		for(ActiveMQDestination e : amdArr){
        			if(e.getPhysicalName().equals(queueName)){
        				queueDes = e;
        			}
        		}
        	}else{
        		// With a null or empty queueName, the message goes to the whole configured
        		// destination, keyed by each member's name (see sendMessageToQueue).
        		return sendMessageToQueue(message, queueName, 0);
        	}
        	// The entry is keyed by queueName, so with queue name q the map holds q mapped to
        	// message.
        	MessageCreator messageCreator = new MessageCreatorImpl(queueName,message);
        	try {
                // Any exception from the send, JMS or not, is logged and turned into false.
                jmsTemplate.send(queueDes, messageCreator);
            } catch (JmsException e) {
                logger.error("send message to queue JmsException:", e);
            	return false;
            }catch(Exception e){
            	logger.error("send message to queue Exception:", e);
            	return false;
            }
        	return true;	
    	}catch(JmsException e){
    		logger.error("sendMessgaeToQueue", e);
    		return false;
    	}
    }
    
     /**
     * 发送消息
     * @param message
     * @param queueName
     * @param delay
     * @return
     */
    @Override
    public boolean sendMessageToQueue(final String message,final String queueName,final long delay){
    	
    	try{
    		final ActiveMQDestination activeMQDestination = (ActiveMQDestination) destination;
    		ActiveMQDestination queueDes = null;
    		if(queueName != null && !"".equals(queueName)){
        		ActiveMQDestination[] amdArr = activeMQDestination.getCompositeDestinations();
        		for(ActiveMQDestination e : amdArr){
        			if(e.getPhysicalName().equals(queueName)){
        				queueDes = e;
        			}
        		}
        	}else{
        		// Without a queue name the whole configured destination is the target, which for a
        		// composite destination reaches every member.
        		queueDes = activeMQDestination;
        	}
    		MessageCreator messageCreator = new MessageCreator() {
                public Message createMessage(Session session) throws JMSException {
                	// 建立一个map消息
	                MapMessage mapMessage = session.createMapMessage();
	                // delay is in seconds and the ActiveMQ property takes milliseconds, so delay 5
	                // gives 5000. The broker honours it only when scheduler support is enabled,
	                // and 0 means no delay.
	                mapMessage.setLongProperty("AMQ_SCHEDULED_DELAY", delay * 1000);   
	                // The payload is keyed by queue name, the same layout MessageCreatorImpl
	                // produces; without a queue name, each member's name is used.
	                if(queueName != null && !"".equals(queueName)){
	                	mapMessage.setString(queueName, message);
	                }else if(activeMQDestination.isComposite()){
	                	// For a composite destination with members a and b the map holds a and b,
	                	// each mapped to message, so every member finds its own key.
	                	for(ActiveMQDestination e : activeMQDestination.getCompositeDestinations()){
	                		mapMessage.setString(e.getPhysicalName(), message);
	                	}
	                }else{
	                	// A plain destination uses its own physical name as the key.
	                	mapMessage.setString(activeMQDestination.getPhysicalName(), message);
	                }
	                return mapMessage;
                }
            };
        	try {
                // As in sendMessgaeToQueue, any exception from this send is logged and reported as
                // false.
                jmsTemplate.send(queueDes, messageCreator);
            } catch (JmsException e) {
                logger.error("send message to queue JmsException:", e);
            	return false;
            }catch(Exception e){
            	logger.error("send message to queue Exception:", e);
            	return false;
            }
        	return true;	
    	}catch(JmsException e){
    		logger.error("sendMessgaeToQueue", e);
    		return false;
    	}
    }
	
	
	public void setJmsTemplate(JmsTemplate jmsTemplate) {
		this.jmsTemplate = jmsTemplate;
	}

	/**
	 * Used by both queue methods; it must be an ActiveMQ destination whose members are looked up
	 * by physical name.
	 */
	public void setDestination(Destination destination) {
		this.destination = destination;
	}


	public void setAuthLogDestination(Destination authLogDestination) {
		this.authLogDestination = authLogDestination;
	}


	public void setIdpLogInfoDestination(Destination idpLogInfoDestination) {
		this.idpLogInfoDestination = idpLogInfoDestination;
	}


	public Destination getComparePhotoDestination() {
		return comparePhotoDestination;
	}


	public void setComparePhotoDestination(Destination comparePhotoDestination) {
		this.comparePhotoDestination = comparePhotoDestination;
	}
	
}
