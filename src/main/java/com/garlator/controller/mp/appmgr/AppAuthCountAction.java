/*
 * Looks up an application by appID through the app service. qryAppAuthCountByID returns "error"
 * for a null id, otherwise calls findById and logs any exception, and returns "error" on every
 * path.
 */
package com.garlator.controller.mp.appmgr;

import com.garlator.service.interfaces.IAppInfoService;
import com.opensymphony.xwork2.ActionSupport;

import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class AppAuthCountAction extends ActionSupport{
	private Logger logger = Logger.getLogger(AppAuthCountAction.class);
	private Integer appID;
	private List<Map<String, Object>> appAuthCount;
	private IAppInfoService appInfoService;


	public String qryAppAuthCountByID(){
		try{
			if(appID ==null){
				return "error";
			}
			appInfoService.findById(appID);
		}catch (Exception e) {
			this.logger.error("Exception in qryAppAuthCountByID of AppAuthCountAction:" + e);
		}
		return "error";
	}

}
