/*
 * Tells sub-systems, through the message queue "syssyncparamqueue", to sync apps and
 * authentication types. syncAppAuthType sends a JSON-serialized SubSysSyncParam whose sync type is
 * PARENT_APP_TO_SUB_APP_SYNC_TYPE_ADD_AUTH_TYPE and records the outcome in resultVO.
 */
package com.garlator.controller.mp.appmgr;

import com.garlator.common.constant.Constant;
import com.garlator.entity.queue.ProducerService;
import com.garlator.vo.ResultVO;
import com.garlator.vo.sync.SubSysSyncParam;
import com.opensymphony.xwork2.ActionSupport;

import net.sf.json.JSONObject;

import org.apache.log4j.Logger;

public class SyncAppInfoAction extends ActionSupport {

	private Logger logger = Logger.getLogger(SyncAppInfoAction.class);

	private ProducerService producerService;

	private ResultVO resultVO;

	public String syncAppAuthType() {
		resultVO = new ResultVO();
		// Failure is preset so any exception from serialization or sending leaves RESULT_FAILURE;
		// success is set only after the send returns.
		resultVO.setResultCode(Constant.RESULT_FAILURE);
		try {
			// 通过消息队列通知子系统同步应用和认证方式
			SubSysSyncParam subSysSyncParam = new SubSysSyncParam();
			subSysSyncParam.setSyncType(Constant.PARENT_APP_TO_SUB_APP_SYNC_TYPE_ADD_AUTH_TYPE);
			String message = JSONObject.fromObject(subSysSyncParam).toString();
			producerService.sendMessgaeToQueue(message, "syssyncparamqueue");
			resultVO.setResultCode(Constant.RESULT_SUCCESS);
		} catch (Exception e) {
			logger.error("syncAppAuthType", e);
		}
		// The same result name is returned on success and failure; callers read resultVO to tell
		// them apart.
		return "syncAppAuthType";
	}

	public ProducerService getProducerService() {
		return producerService;
	}

	public void setProducerService(ProducerService producerService) {
		this.producerService = producerService;
	}

	public ResultVO getResultVO() {
		return resultVO;
	}

	public void setResultVO(ResultVO resultVO) {
		this.resultVO = resultVO;
	}
}
