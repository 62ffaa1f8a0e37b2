/*
 * Declares a single operation that sends a batch of messages passed as an Object array.
 */
package com.garlator.service.interfaces;

public interface IProducerService {
    void sendMessage(Object[] messages);
}
