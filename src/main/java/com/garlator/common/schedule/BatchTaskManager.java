/*
 * Registry mapping task IDs to running batch tasks, so code outside the task's thread can find one
 * and change its status, for example to stop it. The map is static and concurrent, shared by every
 * caller.
 */
package com.garlator.common.schedule;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BatchTaskManager {

	private BatchTaskManager() {}

	private static volatile BatchTaskManager batchTaskManager = null;

	private static Map<Integer, IBatchTask> batchTaskMap = new ConcurrentHashMap<Integer, IBatchTask>();

	public static BatchTaskManager getInstance() {
		if (batchTaskManager == null) {
			batchTaskManager = new BatchTaskManager();
		}
		return batchTaskManager;
	}

	public void put(Integer taskId, IBatchTask batchTask) {
		batchTaskMap.put(taskId, batchTask);
	}

	public IBatchTask get(Integer taskId) {
		return batchTaskMap.get(taskId);
	}
	
	/**
	 * An unknown ID makes get return null, so the call throws NullPointerException. The task's own
	 * boolean result is discarded and true is always returned.
	 */
	public Boolean changeTaskStatus(Integer taskId,Integer taskStatus){
		IBatchTask batchTask = get(taskId);
		batchTask.changeTaskStatus(taskStatus);
		return true;
	}

}
