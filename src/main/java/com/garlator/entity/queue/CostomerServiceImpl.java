/*
 * Receives one message synchronously from the injected destination through a Spring JmsTemplate.
 * It prints the text when the destination is one of four known topics. Both fields are set through
 * the setters and must be set before receive is called.
 */
package com.garlator.entity.queue;

import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.TextMessage;

import org.apache.log4j.Logger;
import org.springframework.jms.core.JmsTemplate;

public class CostomerServiceImpl implements  CostomerService{

	private static Logger logger = Logger.getLogger(CostomerServiceImpl.class);

	private JmsTemplate jmsTemplate;

	private Destination destination;
	
	@Override
	public void receive() {
		String topic = destination.toString();
	 	// Waits as long as the template's receive timeout allows, and the cast requires a text
	 	// message.
	 	TextMessage textMessage = (TextMessage) jmsTemplate.receive(destination);
        try {
			if(topic.equals("topic://requestData")){
				System.out.println("从队列》"+destination.toString()+"成功获取消息》"+textMessage.getText());
			}else if(topic.equals("topic://responsData")){
				System.out.println("从队列》"+destination.toString()+"成功获取消息》"+textMessage.getText());
			}else if(topic.equals("topic://authData")){
				System.out.println("从队列》"+destination.toString()+"成功获取消息》"+textMessage.getText());
			}else if(topic.equals("topic://copyPhotoData")){
				System.out.println("从队列》"+destination.toString()+"成功获取消息》"+textMessage.getText());
			}
		} catch (JMSException e) {
			e.printStackTrace();
		}
	}

	public void setDestination(Destination destination) {
		this.destination = destination;
	}

	public void setJmsTemplate(JmsTemplate jmsTemplate) {
		this.jmsTemplate = jmsTemplate;
	}
	
}
