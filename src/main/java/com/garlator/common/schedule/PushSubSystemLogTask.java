/*
 * Re-sends auth logs that earlier failed to sync. sendUnSyncLog reads the previous day's file of
 * log IDs from a configured directory. getLogList turns its CRLF-separated lines into integers,
 * and reSendLog loads each log and pushes it as a JSON sync message onto a queue. deleteFile then
 * prunes old files from that directory, but only when the day's file passes the content check.
 * main starts the Spring context from applicationContext.xml and runs the task once.
 */
package com.garlator.common.schedule;

import com.garlator.common.constant.Constant;
import com.alibaba.fastjson.JSONObject;
import com.garlator.common.exception.ServiceException;
import com.garlator.common.util.DateFormater;
import com.garlator.common.util.FileUtil;
import com.garlator.common.util.ParameterValidate;
import com.garlator.entity.queue.ProducerService;
import com.garlator.service.interfaces.IAuthLogService;
import com.garlator.vo.infovo.AuthLogVO;
import com.garlator.vo.sync.SubSysSyncParam;
import com.garlator.webutil.ConfigInfoUtil;
import com.garlator.webutil.ServiceBeanUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.context.support.ClassPathXmlApplicationContext;

public class PushSubSystemLogTask {
	private static Logger logger = Logger.getLogger(PushSubSystemLogTask.class);
	public void sendUnSyncLog() {
		String path = ConfigInfoUtil.getInstance().getValueFromData(ConfigInfoUtil.RECORD_UN_SYNC_AUTH_LOG_FILE_PATH);
		Date pDate = DateFormater.getPreviousDate(new Date(), 1);
		String filePrefix = DateFormater.dateToString("yyyyMMdd", pDate);
		
		// The configured path is joined with no separator, so it must end with one; the name is
		// the day before today as yyyyMMdd plus "_unsync_log.txt".
		String fileName = path + filePrefix + "_" + "unsync_log.txt";
		String content = FileUtil.file2String(fileName);
		if (ParameterValidate.validateNull(content)) {
			List<Integer> unSyncLogList = getLogList(content);
			reSendLog(unSyncLogList);
			deleteFile(path);
		}
	}
	//删除指定天数前的未同步日志文件
	private void deleteFile(String path) {
		String saveDate = ConfigInfoUtil.getInstance().getValueFromData(ConfigInfoUtil.RECORD_UN_SYNC_AUTH_LOG_FILE_SAVE_TIME);
		if (saveDate == null) {
			saveDate = "7";
		}
		// A missing setting falls back to seven days, and a non-numeric value throws here. The 24L
		// makes the product long, so counts above 24 days do not overflow int; 7 days gives
		// 604800000 ms.
		int num = Integer.parseInt(saveDate);
		long saveTime = num * 24L * 60 * 60 * 1000;
		
		File file = new File(path);
		// A missing directory is created and nothing is deleted.
		if (!file.exists()) {
			file.mkdirs();
			return;
		}
		File[] fileArr = file.listFiles();
		if (fileArr == null) {
			return;
		}
		long nowMs = System.currentTimeMillis();
		for (int i = 0; i < fileArr.length; i++) {
			long time = fileArr[i].lastModified();
			// Every entry whose last change is at least saveTime old is deleted, whatever its
			// name.
			if (nowMs - time >= saveTime) {
				fileArr[i].delete();
			}
		}
	}
	//重新发送未同步日志
	private void reSendLog(List<Integer> unSyncLogs) {
		IAuthLogService authLogService = (IAuthLogService)ServiceBeanUtil.getBean("authLogService");
		ProducerService producerService = (ProducerService)ServiceBeanUtil.getBean("producerService");
		Integer logId = null;
 		for (int i = 0; i < unSyncLogs.size(); i++) {
 			logId = unSyncLogs.get(i);
 			AuthLogVO authLogVO = null;
			// A ServiceException for one ID is logged and the loop moves on; other exceptions end
			// the run.
			try {
				authLogVO = authLogService.findById(logId);
				SubSysSyncParam subSysSyncParam = new SubSysSyncParam();
				subSysSyncParam.setSyncType(Constant.PARENT_APP_TO_SUB_APP_SYNC_TYPE_AUTH_LOG);
				subSysSyncParam.setAuthLogVO(authLogVO);
				String msg = JSONObject.toJSONString(subSysSyncParam);
				producerService.sendMessgaeToQueue(msg, "syssyncparamqueue");
			} catch (ServiceException e) {
				logger.error("findById failed：", e);
			}
 		}
	}
	//获取日志ID列表
	private List<Integer> getLogList(String content) {
		List<Integer> list = new ArrayList<Integer>();
		// split drops trailing empty strings. A line that is not an integer is logged and skipped,
		// and text separated only by LF stays one piece and fails. For example, "12\r\nx\r\n34"
		// gives [12, 34].
		String[] authlogArr = content.split("\r\n");
		for (int i = 0; i < authlogArr.length; i++) {
			try {
				list.add(Integer.parseInt(authlogArr[i]));
			} catch(NumberFormatException e) {
				logger.error("getLogList NumberFormat", e);
			}
		}
		return list;
	}
	public static void main(String args[]) {
		new ClassPathXmlApplicationContext("classpath:applicationContext.xml");
		PushSubSystemLogTask pushSubSystemLogTask = new PushSubSystemLogTask();
		pushSubSystemLogTask.sendUnSyncLog();
	}
}
