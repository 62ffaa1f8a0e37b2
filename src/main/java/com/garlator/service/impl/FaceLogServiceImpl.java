/*
 * Service for authentication log records. Most methods pass query objects straight to IFaceLogDao
 * and convert DAOException into ServiceException. insertAuthLogJdbc and findById share a file
 * layout built from the AUTH_LOG_FILE_PATH setting, read as "root,number". Insert writes both
 * photo strings into one file named from the auth time in milliseconds, joined by "########", and
 * stores only the directory relative to the root in the record. Insert can also publish a JSON
 * sync message through ProducerService. findById reads the photos back, falling back to separate
 * auth_data.txt and copy_photo.txt files in directories of the older layout.
 */
package com.garlator.service.impl;

import com.alibaba.fastjson.JSONObject;
import com.garlator.common.exception.DAOException;
import com.garlator.common.exception.FaceProxyException;
import com.garlator.common.exception.ServiceException;
import com.garlator.common.util.FileUtil;
import com.garlator.common.util.SimpleUtil;
import com.garlator.dao.interfaces.IDeveloperAppInfoDao;
import com.garlator.dao.interfaces.IFaceLogDao;
import com.garlator.entity.face.junyu.FaceProxyInterfaceImpl;
import com.garlator.entity.face.junyu.FaceProxyRequest;
import com.garlator.entity.face.junyu.FaceProxyResponse;
import com.garlator.entity.face.junyu.IFaceProxyInterface;
import com.garlator.entity.queue.ProducerService;
import com.garlator.service.interfaces.IFaceLogService;
import com.garlator.vo.ResultVO;
import com.garlator.vo.infovo.AppInfoVO;
import com.garlator.vo.infovo.AuthLogVO;
import com.garlator.vo.qryvo.AuthLogQryVO;
import com.garlator.vo.sync.SubSysSyncParam;
import com.garlator.webutil.ConfigInfoUtil;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import com.garlator.common.constant.Constant;

/**
 * Same transaction rules as the other services: a thrown ServiceException rolls the current
 * transaction back.
 */
@Transactional(propagation= Propagation.REQUIRED, rollbackFor=ServiceException.class )
public class FaceLogServiceImpl  implements IFaceLogService {

	private Logger logger = Logger.getLogger(FaceLogServiceImpl.class);
	/**
	 * Injected through setFaceLogDao; every query and save in this class goes through it.
	 */
	private IFaceLogDao faceLogDao;
	private IDeveloperAppInfoDao developerAppInfoDao;
	/**
	 * Used only by insertAuthLogJdbc, to put sync messages on "syssyncparamqueue".
	 */
	private ProducerService producerService;

	/**
	 * The DAO's map is returned as is; only DAOException is converted.
	 */
	public Map queryAuthLog(final AuthLogQryVO qryvo) throws ServiceException{
		logger.info("enter into queryAuthLog of AuthLogServiceImpl");
		try{
			Map map =faceLogDao.queryAuthLog(qryvo);
			
			
			return map;
		}catch (DAOException e) {
			logger.error("DAOException in queryAuthLog of AuthLogServiceImpl:", e);
			throw new ServiceException("DAOException in queryAuthLog of AuthLogServiceImpl:", e);
		}
	}
	
	/**
	 * statAuthLog, statAllAuthLog and statFeatureAuthLog differ only in the DAO method they call;
	 * age is passed through unchecked.
	 */
	public List statAuthLog(final AuthLogQryVO qryvo) throws ServiceException{
		logger.debug("enter into statAuthLog of AuthLogServiceImpl");
		try{
			return faceLogDao.statAuthLog(qryvo);
		}catch (DAOException e) {
			logger.error("DAOException in statAuthLog of AuthLogServiceImpl:", e);
			throw new ServiceException("DAOException in statAuthLog of AuthLogServiceImpl:", e);
		}
	}
	public List statAllAuthLog(final AuthLogQryVO qryvo) throws ServiceException{
		logger.debug("enter into statAuthLog of AuthLogServiceImpl");
		try{
			return faceLogDao.statAllAuthLog(qryvo);
		}catch (DAOException e) {
			logger.error("DAOException in statAuthLog of AuthLogServiceImpl:", e);
			throw new ServiceException("DAOException in statAuthLog of AuthLogServiceImpl:", e);
		}
		
	}
	
	public List statFeatureAuthLog(final AuthLogQryVO qryvo,String age) throws ServiceException{
		logger.debug("enter into statFeatureAuthLogs of AuthLogServiceImpl");
		try{
			return faceLogDao.statFeatureAuthLog(qryvo,age);
		}catch (DAOException e) {
			logger.error("DAOException in statFeatureAuthLog of AuthLogServiceImpl:", e);
			throw new ServiceException("DAOException in statFeatureAuthLog of AuthLogServiceImpl:", e);
		}
		
	}


	/**
	 * Steps run in a fixed order: move the photo strings to a file and blank them, save the
	 * record, then optionally queue a sync message. A file-write failure is only logged, so the
	 * record is still saved, possibly with photo fields still filled and no save path.
	 */
	public ResultVO insertAuthLogJdbc(final AuthLogVO log) throws ServiceException{
		logger.debug("enter into insertAuthLogJdbc of AuthLogServiceImpl");
		try{
			//添加认证记录时先保留原始头像数据

			String authData=log.getAuthData();
			// Both originals are kept here because the file step below blanks the fields before
			// the save, and the sync message must still carry the full photo data.
			String copyPhoto=log.getCopyPhoto();

			String authLogFilePath = ConfigInfoUtil.getInstance().getValueFromData(ConfigInfoUtil.AUTH_LOG_FILE_PATH);
			// Only the split runs outside the inner try; indexing arg[0] and parsing arg[1] happen
			// inside it, so a setting without a comma or with a non-numeric second part is only
			// logged.
			String[] arg=authLogFilePath.split(",");
			String fileUrl = null;
			// File name is fileUrl + "/" + authTime millis + "_auth_photo_data.txt". Content is
			// authData + "########" + copyPhoto with nulls as "", so authData "A" and copyPhoto
			// null give "A########". String.replace then removes every occurrence of the root text
			// from fileUrl, not only the leading one.
			try{
				//存储路径
				fileUrl = SimpleUtil.fileUrl(arg[0], "authlog", log.getPaperNo(),Integer.valueOf(arg[1]));
				//拼接两份头像数据
				String data = (log.getAuthData()==null?"":log.getAuthData())+"########"+(log.getCopyPhoto()==null?"":log.getCopyPhoto());
				//写文件操作
				FileUtil.writeFile( fileUrl+"/"+log.getAuthTime().getTime()+"_"+"auth_photo_data.txt", (data==null ? "" : data).getBytes());
				//去掉根目录
				fileUrl = fileUrl.replace(arg[0], "");
				//设置存储路径
				log.setSavePath(fileUrl);
				//把认证时比较头像数据放空
				log.setAuthData("");
				//把身份证头像数据放空
				log.setCopyPhoto("");

			}catch(Exception e){
				// fileUrl is still null here if building the path failed.
				logger.error(log.getUserName()+" | "+fileUrl);
				logger.error("写入文件失败：",e);
			}


			//保存认证记录
			ResultVO vo = faceLogDao.add(log);

			// Syncing is attempted only after the record was saved with RESULT_SUCCESS.
			if(vo != null && vo.getResultCode() == Constant.RESULT_SUCCESS){
				// Any failure while building or sending the message is logged and swallowed, so
				// the saved record and the returned result are unaffected.
				try{
					AppInfoVO appInfoVO = log.getAppInfoVO();
					boolean isSync = false;
					if(appInfoVO != null){
						// A record is synced when the app has a positive parent id, or when its
						// redirect URI contains "subSystem#" and the text from "subSystem#" to the
						// end is longer than 10 characters. The marker itself is 10 characters, so
						// at least one character must follow it.
						if(appInfoVO.getParentId() != null 
								&& appInfoVO.getParentId().intValue()>0){
							isSync = true;
						}else if(appInfoVO.getRedirectUri()!=null 
								&& appInfoVO.getRedirectUri().contains("subSystem#") 
								&& appInfoVO.getRedirectUri().length() - appInfoVO.getRedirectUri().indexOf("subSystem#") > 10 ){
							isSync = true;
						}
						
						if(isSync){
							SubSysSyncParam subSysSyncParam =  new SubSysSyncParam();
							subSysSyncParam.setSyncType(Constant.PARENT_APP_TO_SUB_APP_SYNC_TYPE_AUTH_LOG);
							//同步消息中带上原始头像数据
							log.setAuthData(authData);
							log.setCopyPhoto(copyPhoto);
							// The DAO's pk must be an Integer; any other type fails this cast, the
							// catch below handles it, and no message is sent.
							log.setLogId((Integer)vo.getPk());
							subSysSyncParam.setAuthLogVO(log);
							// fastjson serializes the whole parameter, including the log with both
							// photo strings.
							String msg = JSONObject.toJSONString(subSysSyncParam);
							producerService.sendMessgaeToQueue(msg,"syssyncparamqueue");
							
						}
					}
				}catch(Exception e){
					logger.error("send Messgae To Queue error:",e);
				}
				
			}
			// Returned whether or not the sync ran; this is null if the DAO returned null.
			return vo;
		}catch (DAOException e) {
			logger.error("DAOException in insertAuthLogJdbc of AuthLogServiceImpl:", e);
			throw new ServiceException("DAOException in insertAuthLogJdbc of AuthLogServiceImpl:", e);
		}
	}

	/**
	 * Loads the record, then refills authData and copyPhoto from the directory root + separator +
	 * savePath. Only DAOException is converted; file errors are logged and the record is returned
	 * with whatever was filled so far.
	 */
	public AuthLogVO findById(int id) throws ServiceException {
		logger.debug("enter into findById of AuthLogServiceImpl");
		AuthLogVO authLogVO = null;
		try {
			authLogVO = faceLogDao.findById(id);
			//拼接认证记录文件所在目录
			String path = ConfigInfoUtil.getInstance().getValueFromData(ConfigInfoUtil.AUTH_LOG_FILE_PATH);
			path = path.split(",")[0];
			String rootPath =  path;
			path =  path+ File.separator + authLogVO.getSavePath();
			File fileNameList = new File(path);
			List<String> list = FileUtil.listDirectory(fileNameList);
			boolean flag = false;
			// The older layout is detected only when the directory has exactly two entries and at
			// least one is named auth_data.txt or copy_photo.txt. For example, those two files
			// select the fallback branch, while a directory with three entries reads the combined
			// file.
			if(list.size()==2){
				for (String string : list) {
					if(string.equals("auth_data.txt") || string.equals("copy_photo.txt")){
						flag = true;
					}
				}
			}

			if(!flag){
				// This name matches the one insertAuthLogJdbc builds from the same auth time.
				String data = FileUtil.file2String(path+File.separator+authLogVO.getAuthTime().getTime()+"_"+"auth_photo_data.txt");
				// String.split drops trailing empty strings: "A########B" gives ["A","B"], but
				// "A########" gives ["A"], so only authData is set. A text without the marker is
				// one element and is treated as historic data.
				String[] arr = data.split("########");
				if(arr.length>0 && arr.length == 2){	//2个参数，两个photo
					authLogVO.setAuthData(arr[0]);
					authLogVO.setCopyPhoto(arr[1]);
				}else if(arr.length==1){    //历史数据，
					authLogVO.setAuthData(arr[0]);
				}
		}else {
			/**--------------------------------------兼容老代码-----------------------------**/
			String authData = FileUtil.file2String(path+File.separator+ "auth_data.txt");
			// Older layout: read from the absolute path first, then from the path relative to the
			// working directory. An error is logged only if both reads are empty and the record's
			// own authData is not "".
			if(!"".equals(authData)) {
				logger.info("read auth_log auth_data from ["+path+"]");
				authLogVO.setAuthData(authData);
			}
			else {
				// Strips the root and the separator added above. With root "/data" and savePath
				// "x/y", path "/data/x/y" becomes "x/y".
				String tempPath = path.substring(rootPath.length()+1);
				authData = FileUtil.file2String(tempPath+File.separator+ "auth_data.txt");
				if(!"".equals(authData)) {
					logger.info("read auth_log auth_data from ["+tempPath+"]");
					authLogVO.setAuthData(authData);
				}
				else {
					if(!"".equals(authLogVO.getAuthData())){
						logger.error("read file "+"auth_data.txt"+" from ["+path+"] failed");
					}
				}
			}
			//读取copy_photo.txt
			String copyPhoto = FileUtil.file2String(path+File.separator+ "copy_photo.txt");
			// Same two-step lookup and logging rule for copy_photo.txt.
			if(!"".equals(copyPhoto)) {
				logger.info("read auth_log copy_photo from ["+path+"]");
				authLogVO.setCopyPhoto(copyPhoto);
			}
			else {
				String tempPath = path.substring(rootPath.length()+1);
				copyPhoto = FileUtil.file2String(tempPath+File.separator+ "copy_photo.txt");
				if(!"".equals(copyPhoto)) {
					logger.info("read auth_log copy_photo from ["+tempPath+"]");
					authLogVO.setCopyPhoto(copyPhoto);
				}
				else {
					if(!"".equals(authLogVO.getCopyPhoto())){
						logger.error("read file "+"copy_photo.txt"+" from ["+path+"] failed");
					}
				}
			}
				/**-------------------------------------------------------------------------**/
			}

		} catch (IOException e) {
			// IOException is only logged and printed, so the caller gets the partly filled record
			// instead of an error.
			logger.error("IOException AuthLogServiceImpl：", e);
			e.printStackTrace();
		}catch(IllegalAccessError e){
			logger.error("IOException AuthLogServiceImpl：", e);
		}catch (DAOException e) {
			logger.error("DAOException in findById of AuthLogServiceImpl:", e);
			throw new ServiceException("DAOException in findById of AuthLogServiceImpl:", e);
		}
		
		return authLogVO;
	}
	
	/**
	 * Saves as passed, with no file handling and no sync, so any photo data stays in the record.
	 */
	public ResultVO add(final AuthLogVO log) throws ServiceException{
		logger.debug("enter into add of AuthLogServiceImpl");
		try{
			return faceLogDao.add(log);
		}catch (DAOException e) {
			logger.error("DAOException in add of AuthLogServiceImpl:", e);
			throw new ServiceException("DAOException in add of AuthLogServiceImpl:", e);
		}
		
	}
	
	/**
	 * queryCount, queryCountApp and queryCountAuthType forward the query object unchanged and
	 * differ only in the DAO method called.
	 */
	public List queryCount(final AuthLogQryVO qryvo) throws ServiceException{
		logger.debug("enter into add of AuthLogServiceImpl");
		try{
			return faceLogDao.queryCount(qryvo);
		}catch (DAOException e) {
			logger.error("DAOException in findById of AuthLogServiceImpl:", e);
			throw new ServiceException("DAOException in findById of AuthLogServiceImpl:", e);
		}
	}
	
	public List queryCountApp(final AuthLogQryVO qryvo) throws ServiceException{
		logger.debug("enter into add of AuthLogServiceImpl");
		try{
			return faceLogDao.queryCountApp(qryvo);
		}catch (DAOException e) {
			logger.error("DAOException in findById of AuthLogServiceImpl:", e);
			throw new ServiceException("DAOException in findById of AuthLogServiceImpl:", e);
		}
	}

	public List queryCountAuthType(AuthLogQryVO qryvo) throws ServiceException {
		logger.debug("enter into add of AuthLogServiceImpl");
		try{
			return faceLogDao.queryCountAuthType(qryvo);
		}catch (DAOException e) {
			logger.error("DAOException in findById of AuthLogServiceImpl:", e);
			throw new ServiceException("DAOException in findById of AuthLogServiceImpl:", e);
		}

	}

	/**
	 * st is passed to the DAO unchecked.
	 */
	public List<String> getColNameList(AuthLogQryVO qryvo, String st) throws ServiceException{
		logger.debug("enter into getColNameList of AuthLogServiceImpl");
		try{
			return faceLogDao.getColNameList(qryvo,st);
		}catch (DAOException e) {
			logger.error("DAOException in getColNameList of AuthLogServiceImpl:", e);
			throw new ServiceException("DAOException in getColNameList of AuthLogServiceImpl:", e);
		}
	}

	/**
	 * The year, month and day statistics differ only in the DAO method they call.
	 */
	public List statisticUserByYear(AuthLogQryVO qryvo) throws ServiceException{
		logger.debug("enter into statisticAllByYear of AuthLogServiceImpl");
		try{
			return faceLogDao.statisticUserByYear(qryvo);
		}catch (DAOException e) {
			logger.error("DAOException in statisticAllByYear of AuthLogServiceImpl:", e);
			throw new ServiceException("DAOException in statisticAllByYear of AuthLogServiceImpl:", e);
		}
	}

	public List statisticUserByMonth(AuthLogQryVO qryvo) throws ServiceException{
		logger.debug("enter into statisticAllByMonth of AuthLogServiceImpl");
		try{
			return faceLogDao.statisticUserByMonth(qryvo);
		}catch (DAOException e) {
			logger.error("DAOException in statisticAllByMonth of AuthLogServiceImpl:", e);
			throw new ServiceException("DAOException in statisticAllByMonth of AuthLogServiceImpl:", e);
		}
	}

	public List statisticUserByDay(AuthLogQryVO qryvo) throws ServiceException{
		logger.debug("enter into statisticAllByDay of AuthLogServiceImpl");
		try{
			return faceLogDao.statisticUserByDay(qryvo);
		}catch (DAOException e) {
			logger.error("DAOException in statisticAllByDay of AuthLogServiceImpl:", e);
			throw new ServiceException("DAOException in statisticAllByDay of AuthLogServiceImpl:", e);
		}
	}

	/**
	 * The DAO's count is returned directly.
	 */
	public int queryUserCount(AuthLogQryVO qryvo) throws ServiceException {
		logger.debug("enter into queryCount of AuthLogServiceImpl");
		try {
			return faceLogDao.queryUserCount(qryvo);
		} catch (DAOException e) {
			logger.error("ServiceException in queryCount of AuthLogServiceImpl：", e);
			throw new ServiceException("ServiceException in queryCount of AuthLogServiceImpl：", e);
		}
	}

	public List queryCountAndAuthType(AuthLogQryVO qryvo) throws ServiceException {
		logger.debug("enter into queryCountAndAuthType of AuthLogServiceImpl");
		try{
			return faceLogDao.queryCountAndAuthType(qryvo);
		}catch (DAOException e) {
			logger.error("ServiceException in queryCountAndAuthType of AuthLogServiceImpl：", e);
			throw new ServiceException("ServiceException in queryCountAndAuthType of AuthLogServiceImpl：", e);
		}
	}

	@Override
	public FaceProxyResponse getFacePhoto(FaceProxyRequest faceRequest)
			throws ServiceException {
		// A new FaceProxyInterfaceImpl is created on each call rather than injected. Only
		// FaceProxyException is converted; other runtime exceptions pass through unchanged.
		try {
			IFaceProxyInterface faceProxy = new FaceProxyInterfaceImpl();
			return faceProxy.getFacePhotos(faceRequest);
		} catch (FaceProxyException e) {
			logger.error("ServiceException in getFacePhoto of AuthLogServiceImpl：", e);
			throw new ServiceException("ServiceException in getFacePhoto of AuthLogServiceImpl：", e);
		}
	}

	public IDeveloperAppInfoDao getDeveloperAppInfoDao() {
		return developerAppInfoDao;
	}

	public void setDeveloperAppInfoDao(IDeveloperAppInfoDao developerAppInfoDao) {
		this.developerAppInfoDao = developerAppInfoDao;
	}

	/**
	 * authType is passed through without range checks.
	 */
	public List findAppByAuthType(int authType) throws ServiceException {
		logger.debug("enter into findAppByAuthType of AuthLogServiceImpl");
		try{
			return faceLogDao.findAppByAuthType(authType);
		}catch (DAOException e) {
			logger.error("ServiceException in findAppByAuthType of AuthLogServiceImpl：", e);
			throw new ServiceException("ServiceException in findAppByAuthType of AuthLogServiceImpl：", e);
		}
	}

	/**
	 * The four queryCountAuth methods below forward the query object and return the DAO results
	 * unchanged.
	 */
	public List<AuthLogVO> queryCountAuthResult(AuthLogQryVO qryvo) throws ServiceException{
		logger.debug("enter into queryCountAuthResult of AuthLogServiceImpl");
		try{
			return faceLogDao.queryCountAuthResult(qryvo);
		}catch (DAOException e) {
			logger.error("ServiceException in queryCountAuthResult of AuthLogServiceImpl：", e);
			throw new ServiceException("ServiceException in queryCountAuthResult of AuthLogServiceImpl：", e);
		}
	}

	public List<AuthLogVO> queryCountAuthByAppIDAndAuthType(AuthLogQryVO qryvo) throws ServiceException{
		logger.debug("enter into queryCountAuthByAppIDAndAuthType of AuthLogServiceImpl");
		try{
			return faceLogDao.queryCountAuthByAppIDAndAuthType(qryvo);
		}catch (DAOException e) {
			logger.error("ServiceException in queryCountAuthByAppIDAndAuthType of AuthLogServiceImpl：", e);
			throw new ServiceException("ServiceException in queryCountAuthByAppIDAndAuthType of AuthLogServiceImpl：", e);
		}
	}

	public int queryCountAuthByIndustryId(AuthLogQryVO qryvo) throws ServiceException{
		logger.debug("enter into queryCountAuthByIndustryId of AuthLogServiceImpl");
		try{
			return faceLogDao.queryCountAuthByIndustryId(qryvo);
		}catch (DAOException e) {
			logger.error("ServiceException in queryCountAuthByIndustryId of AuthLogServiceImpl：", e);
			throw new ServiceException("ServiceException in queryCountAuthByIndustryId of AuthLogServiceImpl：", e);
		}
	}

	public List<AuthLogVO> queryCountAuthByResult(AuthLogQryVO qryvo) throws ServiceException{
		logger.debug("enter into queryCountAuthByResult of AuthLogServiceImpl");
		try{
			return faceLogDao.queryCountAuthByResult(qryvo);
		}catch (DAOException e) {
			logger.error("ServiceException in queryCountAuthByResult of AuthLogServiceImpl：", e);
			throw new ServiceException("ServiceException in queryCountAuthByResult of AuthLogServiceImpl：", e);
		}
	}

	public IFaceLogDao getFaceLogDao() {
		return faceLogDao;
	}

	/**
	 * Setter injection: must be called before any method that reads or writes logs.
	 */
	public void setFaceLogDao(IFaceLogDao faceLogDao) {
		this.faceLogDao = faceLogDao;
	}

	public ProducerService getProducerService() {
		return producerService;
	}

	/**
	 * Must be set before insertAuthLogJdbc reaches the sync step; otherwise the send fails inside
	 * the logged catch and no message is queued.
	 */
	public void setProducerService(ProducerService producerService) {
		this.producerService = producerService;
	}

}
