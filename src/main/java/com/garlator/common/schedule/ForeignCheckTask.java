/*
 * Registered as a Spring service; runTask has an empty body, so calling it has no effect.
 */
package com.garlator.common.schedule;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Service;

@Service
public class ForeignCheckTask {
	private static Logger logger = Logger.getLogger(ForeignCheckTask.class);

	public void runTask() {
	}
}
