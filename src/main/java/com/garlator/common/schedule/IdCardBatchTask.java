/*
 * Runs a batch of ID card checks on its own thread. For each row holding name and idNo, it calls
 * the IDP auth service, then writes an auth log record tagged with the batch task ID.
 * changeTaskStatus, usually reached through BatchTaskManager from another thread, stores the new
 * status. When that status is the finish status, it also clears the running flag that run checks
 * before each row, so the loop stops before the next one. A ServiceException on one row is logged
 * and the loop moves on; any other exception ends the whole run.
 */
package com.garlator.common.schedule;

import com.garlator.common.constant.DictionaryConstant;
import com.garlator.controller.sp.openapi.common.constant.AuthStatusConstant;
import com.garlator.common.exception.ServiceException;
import com.garlator.common.util.TransactionCodeGenerator;
import com.garlator.service.interfaces.IAuthLogService;
import com.garlator.service.interfaces.IBatchTaskService;
import com.garlator.service.interfaces.IIDPAuthService;
import com.garlator.service.interfaces.IUserInfoService;
import com.garlator.vo.infovo.AppInfoVO;
import com.garlator.vo.infovo.AuthLogVO;
import com.garlator.vo.infovo.BatchTaskVO;
import com.garlator.vo.infovo.UserInfoVO;
import com.garlator.vo.sp.IDPAuthResultVO;
import com.garlator.webutil.ServiceBeanUtil;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.log4j.Logger;

public class IdCardBatchTask implements Runnable, IBatchTask {

	private static Logger logger = Logger.getLogger(IdCardBatchTask.class);

	private IIDPAuthService idpAuthService;

	private IAuthLogService authLogService;

	private IUserInfoService userInfoService;

	private IBatchTaskService batchTaskService;

	private Integer templetType;

	private List<Map<String, String>> authDataList;

	private AppInfoVO appInfoVO;

	private Integer[] idpTypes;

	private BatchTaskVO batchTaskVO;

	/**
	 * Holds a Boolean; volatile so a stop written by another thread is seen by the loop in run.
	 */
	private volatile Object task_running = false;

	public IdCardBatchTask() {

	}

	public IdCardBatchTask(IIDPAuthService idpAuthService, IAuthLogService authLogService,
			IUserInfoService userInfoService, IBatchTaskService batchTaskService, Integer templetType,
			List<Map<String, String>> authDataList, AppInfoVO appInfoVO, Integer[] idpTypes, BatchTaskVO batchTaskVO) {
		this.idpAuthService = idpAuthService;
		this.authLogService = authLogService;
		this.userInfoService = userInfoService;
		this.batchTaskService = batchTaskService;
		this.templetType = templetType;
		this.authDataList = authDataList;
		this.appInfoVO = appInfoVO;
		this.idpTypes = idpTypes;
		this.batchTaskVO = batchTaskVO;
	}

	@Override
	public void run() {
		try {
			// Set at start, so a finish status applied before run begins is overwritten and the
			// batch runs anyway.
			task_running = true;
			for (int i = 0; i < authDataList.size(); i++) {

				if (!(Boolean) task_running) {
					logger.info("task id = " + batchTaskVO.getTaskId() + " stop or finsh");
					return;
				}

				try {
					Map<String, String> map = authDataList.get(i);
					String name = map.get("name");
					String idNO = map.get("idNo");
					String ownBizsn = TransactionCodeGenerator.createTransactionCode("");
					// The random UUID becomes the log's app bizsn, while ownBizsn is passed to the
					// auth call and logged alongside it.
					String transactionId = UUID.randomUUID().toString();

					IDPAuthResultVO authResultVO = idpAuthService.idCardAuth(name, idNO, 1, ownBizsn,
							appInfoVO.getAppId(), idpTypes);
					insertAuthLog(transactionId, appInfoVO, authResultVO, "", ownBizsn);

				} catch (ServiceException e) {
					logger.error("idCard Task auth," + "count =" + i + " :", e);
				}

			}
		} catch (Exception e) {
			logger.error("idCard Task auth:", e);
		}
	}

	private void insertAuthLog(String bizSN, AppInfoVO appInfo, IDPAuthResultVO authResultVO, String clientIp,
			String ownBizsn) {

		// No log is written when there is no app or no auth result.
		if (appInfo == null || authResultVO == null)
			return;

		AuthLogVO log = new AuthLogVO();
		log.setAppInfoVO(appInfo);
		log.setAppBizsn(bizSN);

		// 认证类型
		log.setAuthType(DictionaryConstant.AUTH_TYPE_REALNAME);

		// 认证时间
		log.setAuthTime(new Date());

		// 认证结果
		if (authResultVO.getVerify() != AuthStatusConstant.EQUAL && authResultVO.getVerify() != AuthStatusConstant.EQUAL_AND_NO_PHOTO) {
			log.setResult(DictionaryConstant.RESULT_FAILURE);
		} else {
			log.setResult(DictionaryConstant.RESULT_SUCCESS);
		}

		log.setOwnBizsn(ownBizsn);

		log.setRequestIp(clientIp);

		// 认证结果来源
		log.setResultSource(authResultVO.getDataSource());

		// 认证结果码
		log.setResultCode(authResultVO.getResult() + "");

		// 认证结果描述
		log.setResultDesc(authResultVO.getDesc());

		// 认证姓名
		log.setUserName(authResultVO.getUserName());
		// 证件类型
		log.setPaperType(DictionaryConstant.CARD_TYPE_ID);
		// 证件号码
		log.setPaperNo(authResultVO.getIdNo());

		// A null organization info throws NullPointerException, which is not a ServiceException,
		// so it escapes the per-row catch and ends the run.
		log.setOrgId(appInfo.getOrganizationInfoVO().getOrganizationId());
		log.setTaskId(batchTaskVO.getTaskId()); // 集合批量的关联

		// Re-fetched from the bean registry on every row, replacing the service given to the
		// constructor.
		this.authLogService = (IAuthLogService) ServiceBeanUtil.getBean("authLogService");
		try {

			UserInfoVO userInfo = null;
			// A positive user ID from the auth result is used directly; otherwise the user is
			// looked up by paper type, number and name.
			if (authResultVO.getUserId() <= 0) {
				this.userInfoService = (IUserInfoService) ServiceBeanUtil.getBean("userInfoService");

				logger.info(bizSN + ": find user before:" + ownBizsn);
				// 根据证件号和姓名查询用户
				userInfo = userInfoService.findByPaperNoJdbc(log.getPaperType(), log.getPaperNo(), log.getUserName());

				logger.info(bizSN + ": find user after:" + ownBizsn);
			} else {
				userInfo = new UserInfoVO();
				userInfo.setUserId(authResultVO.getUserId());
			}

			log.setUserInfoVO(userInfo);
			logger.info(bizSN + ": insert log before:" + ownBizsn);
			authLogService.insertAuthLogJdbc(log);
			logger.info(bizSN + ": insert log after:" + ownBizsn);

		} catch (ServiceException e) {
			e.printStackTrace();
			logger.error("记录认证日志失败");
		}
	}

	@Override
	public boolean changeTaskStatus(Integer taskStatus) {

		batchTaskVO.setTaskStatus(taskStatus);

		// Only the finish status stops the loop; any other status just updates the task VO.
		if (taskStatus.intValue() == DictionaryConstant.BATCH_AUTH_TASK_STATUS_FINISH) {

			synchronized (this) {
				task_running = false;
			}

		}

		return true;
	}

}
