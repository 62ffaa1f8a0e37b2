/*
 * Contract for sending log data and plain text messages, optionally delayed, to configured message
 * destinations.
 */
package com.garlator.entity.queue;

public interface ProducerService {
	void sendMessage(String request, String response, String authData, String copyPhoto, String fileUrl)
			throws Exception;
    boolean sendMessgaeToQueue(String message,String queueName);
    boolean sendMessageToQueue(String message,String queueName,long delay);
}
