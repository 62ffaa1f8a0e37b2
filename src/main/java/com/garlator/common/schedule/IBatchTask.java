/*
 * Contract through which BatchTaskManager changes a running batch task's status by its ID.
 */
package com.garlator.common.schedule;

public interface IBatchTask {
	
	public boolean changeTaskStatus(Integer status);
	
}
