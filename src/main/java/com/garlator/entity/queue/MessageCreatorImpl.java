/*
 * Builds a JMS map message holding one entry, keyed by the queue name, whose value is the message
 * text, for use with JmsTemplate.send.
 */
package com.garlator.entity.queue;

import javax.jms.JMSException;
import javax.jms.MapMessage;
import javax.jms.Message;
import javax.jms.Session;

import org.apache.log4j.Logger;
import org.springframework.jms.core.MessageCreator;

public class MessageCreatorImpl implements MessageCreator {
	
	private static Logger logger = Logger.getLogger(MessageCreatorImpl.class);
	
	private Object message;
	
	private String queueName;
	
	public MessageCreatorImpl(String queueName,String message) {
		this.message = message;
		this.queueName = queueName;
	}

	@Override
	public Message createMessage(Session session) throws JMSException {
		MapMessage mapMessage = session.createMapMessage();
		session.createObjectMessage();
        // The constructor only takes a String, so any non-null message goes through setString. A
        // null message matches neither branch, and the map is sent empty.
        if (this.message instanceof String)
        	mapMessage.setString(queueName, (String)message);
        else if (this.message instanceof Object)
        	mapMessage.setObject(queueName, message);
		return mapMessage;
	}

}
