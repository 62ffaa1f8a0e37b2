/*
 * Contract for receiving one message; CostomerServiceImpl implements it.
 */
package com.garlator.entity.queue;

public interface CostomerService {
	
	void receive();
	
}
