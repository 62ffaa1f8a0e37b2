/*
 * Runs the same per-row auth and log flow as IdCardBatchTask, with literal numeric codes in the
 * log. After each row it appends "name,idNo" and CRLF to a progress file next to the data file. It
 * also links each stored log to the batch task through a task-log record when the insert reports
 * result code 1. The file location comes from the task's JSON parameters. changeTaskStatus with
 * status 3 clears the running flag so the loop stops before the next row.
 */
package com.garlator.common.schedule;

import com.alibaba.fastjson.JSONObject;
import com.garlator.common.exception.ServiceException;
import com.garlator.common.util.FileUtil;
import com.garlator.common.util.TransactionCodeGenerator;
import com.garlator.service.interfaces.IAuthLogService;
import com.garlator.service.interfaces.IBatchTaskService;
import com.garlator.service.interfaces.IIDPAuthService;
import com.garlator.service.interfaces.IUserInfoService;
import com.garlator.vo.ResultVO;
import com.garlator.vo.infovo.AppInfoVO;
import com.garlator.vo.infovo.AuthLogVO;
import com.garlator.vo.infovo.BatchTaskLogVO;
import com.garlator.vo.infovo.BatchTaskVO;
import com.garlator.vo.infovo.UserInfoVO;
import com.garlator.vo.sp.IDPAuthResultVO;
import com.garlator.webutil.ServiceBeanUtil;

import java.io.File;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.log4j.Logger;

public class IdCardBitchTask implements Runnable,IBatchTask {
	
	private static Logger logger = Logger.getLogger(IdCardBitchTask.class);

	private IIDPAuthService idpAuthService;
	
	private IAuthLogService authLogService;
	
	private IUserInfoService userInfoService;
	
	private IBatchTaskService batchTaskService;
	
	private Integer templetType;
	
	private List<Map<String,String>> authDataList;
	
	private AppInfoVO appInfoVO;
	
	private Integer[] idpTypes;
	
	private BatchTaskVO bitchTaskVO;
	
	private volatile Object task_running = false;
	
	public IdCardBitchTask(){
		
	}
	
	public IdCardBitchTask(IIDPAuthService idpAuthService,IAuthLogService authLogService,IUserInfoService userInfoService,
			IBatchTaskService batchTaskService,Integer templetType,List<Map<String,String>> authDataList,AppInfoVO appInfoVO,Integer[] idpTypes,BatchTaskVO bitchTaskVO){
		this.idpAuthService = idpAuthService;
		this.authLogService = authLogService;
		this.userInfoService = userInfoService;
		this.batchTaskService = batchTaskService;
		this.templetType = templetType;
		this.authDataList = authDataList;
		this.appInfoVO = appInfoVO;
		this.idpTypes = idpTypes;
		this.bitchTaskVO = bitchTaskVO;
	}

	@Override
	public void run(){
		try{
			task_running = true;
			// taskParam must be JSON with fileName and dataPath; a missing dataPath throws here,
			// the outer catch logs it, and no rows are processed.
			JSONObject jsonObject = JSONObject.parseObject(bitchTaskVO.getTaskParam());
			String fileName = jsonObject.getString("fileName");
			String filePath = jsonObject.getString("dataPath");
			// Keeps the directory of dataPath: with separator "/", "/data/in/list.xlsx" becomes
			// "/data/in". A path with no separator makes lastIndexOf return -1 and substring
			// throw, ending the run.
			filePath = filePath.substring(0,filePath.lastIndexOf(File.separator));
			for(int i = 0; i < authDataList.size() ; i++){

				if (!(Boolean)task_running) {
					logger.info("task id = " + bitchTaskVO.getTaskId() + " stop or finsh");
					return;
				}
				
				try{
					Map<String,String> map = authDataList.get(i);
					String name = map.get("name");
					String idNO = map.get("idNo");
					String ownBizsn = TransactionCodeGenerator.createTransactionCode("");
					String transactionId = UUID.randomUUID().toString();	
					
					IDPAuthResultVO authResultVO = idpAuthService.idCardAuth(name,idNO, 1,ownBizsn,appInfoVO.getAppId(),idpTypes);
					insertAuthLog(transactionId,appInfoVO,authResultVO,"",ownBizsn);
					
					//记录已认证的数据
					String alreadyFilePath = filePath + File.separator+"batch_already_"+fileName+".txt";
					StringBuilder sb = new StringBuilder(name);
					sb.append(",");
					sb.append(idNO);
					sb.append("\r\n");
					FileUtil.stringAppendFile(alreadyFilePath, sb.toString());
					
				}catch (ServiceException e) {
					logger.error("idCard Task auth," + "count =" + i + " :", e);
				}
			
			}
		}catch (Exception e) {
			logger.error("idCard Task auth:", e);
		}
	}

	private void insertAuthLog(String bizSN,AppInfoVO appInfo,IDPAuthResultVO authResultVO,String clientIp,String ownBizsn){
		
		if(appInfo == null || authResultVO == null)
		return;
		
		AuthLogVO log = new AuthLogVO();
		log.setAppInfoVO(appInfo);
		log.setAppBizsn(bizSN);
		
		//认证类型
		log.setAuthType(4);
		
		//认证时间
		log.setAuthTime(new Date());
		
		//认证结果
		if(authResultVO.getVerify() != 1 && authResultVO.getVerify() != 5){
			log.setResult(2);
		}else{
			log.setResult(1);
		}
		
		log.setOwnBizsn(ownBizsn);
		
		log.setRequestIp(clientIp);
					
		//认证结果来源
		log.setResultSource(authResultVO.getDataSource());
		
		//认证结果码
		log.setResultCode(authResultVO.getResult()+"");
		
		//认证结果描述
		log.setResultDesc(authResultVO.getDesc());

		//认证姓名
	    log.setUserName(authResultVO.getUserName());
	    // 证件类型
	    log.setPaperType(1);
	    // 证件号码
	    log.setPaperNo(authResultVO.getIdNo());

		log.setOrgId(appInfo.getOrganizationInfoVO().getOrganizationId());
		
		// Re-fetched from the bean registry on each row, replacing the constructor's service.
		this.authLogService = (IAuthLogService)ServiceBeanUtil.getBean("authLogService");
		try {
	
			UserInfoVO userInfo = null;
			if(authResultVO.getUserId() <= 0)
			{
				this.userInfoService = (IUserInfoService)ServiceBeanUtil.getBean("userInfoService");
				
				logger.info(bizSN+": find user before:"+ownBizsn);
				// 根据证件号和姓名查询用户
				userInfo = userInfoService.findByPaperNoJdbc(log.getPaperType(), log.getPaperNo(),log.getUserName());
				
				logger.info(bizSN+": find user after:"+ownBizsn);
			}else{
				userInfo = new UserInfoVO();
				userInfo.setUserId(authResultVO.getUserId());
			}
	
			log.setUserInfoVO(userInfo);
			logger.info(bizSN+": insert log before:"+ownBizsn);
			ResultVO resultVO = authLogService.insertAuthLogJdbc(log);
			
			//将认证结果记录到任务流水中进行关联
			if(resultVO.getResultCode()==1){
				BatchTaskLogVO logVO = new BatchTaskLogVO();
				logVO.setTaskId(bitchTaskVO.getTaskId());
				logVO.setLogId((Integer)resultVO.getPk());
				// Uses the batch task service given to the constructor, which is not re-fetched
				// like the other two services.
				batchTaskService.addTaskLog(logVO);
			}
			logger.info(bizSN+": insert log after:"+ownBizsn);
	
		} catch (ServiceException e) {
			e.printStackTrace();
			logger.error("记录认证日志失败");
		}
	}

	@Override
	public boolean changeTaskStatus(Integer taskStatus) {

		bitchTaskVO.setTaskStatus(taskStatus);
		
		// Only status 3 stops the loop; other values just update the task VO.
		if (taskStatus.intValue() == 3) {
			
			synchronized (this) {
				task_running = false;
			}
			
		}
		
		return true;
	}
	
}
