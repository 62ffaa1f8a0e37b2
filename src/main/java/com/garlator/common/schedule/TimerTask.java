/*
 * Spring service whose configCacheClear calls clean on a new IDPInfoDaoImpl and then on a new
 * ConfigInfoDaoImpl; it keeps no state of its own.
 */
package com.garlator.common.schedule;

import com.garlator.dao.impl.ConfigInfoDaoImpl;
import com.garlator.dao.impl.IDPInfoDaoImpl;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Service;

@Service
public class TimerTask {
	
	private static Logger logger = Logger.getLogger(TimerTask.class);
	
	/**
	 * 清理缓存
	 */
	public void configCacheClear(){
		IDPInfoDaoImpl idpCache = new IDPInfoDaoImpl();
		idpCache.clean();
		ConfigInfoDaoImpl configCache = new ConfigInfoDaoImpl();
		configCache.clean();
	}

}
