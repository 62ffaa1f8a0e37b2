/*
 * Wraps the DAO for authentication log records in a service layer. Most methods pass a query
 * object straight to the injected IAuthLogDao and rewrap a DAOException as a ServiceException that
 * keeps the cause. insertAuthLogJdbc moves a log's auth data and copy photo out of the row into a
 * text file under a configured root, inserts the row, and may publish the full record to a message
 * queue for sub-system sync. findById reverses this by reading the payload back from disk, from
 * either one combined file or two separate files. The storage root and a second number both come
 * from the comma-separated config value AUTH_LOG_FILE_PATH.
 */
package com.garlator.service.impl;

import com.alibaba.fastjson.JSONObject;
import com.garlator.common.exception.DAOException;
import com.garlator.common.exception.FaceProxyException;
import com.garlator.common.exception.ServiceException;
import com.garlator.common.util.FileUtil;
import com.garlator.common.util.SimpleUtil;
import com.garlator.dao.interfaces.IAuthLogDao;
import com.garlator.dao.interfaces.IDeveloperAppInfoDao;
import com.garlator.entity.face.junyu.FaceProxyInterfaceImpl;
import com.garlator.entity.face.junyu.FaceProxyRequest;
import com.garlator.entity.face.junyu.FaceProxyResponse;
import com.garlator.entity.face.junyu.IFaceProxyInterface;
import com.garlator.entity.queue.ProducerService;
import com.garlator.service.interfaces.IAuthLogService;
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
 * Each public method runs in a Spring transaction and joins one already open. A ServiceException
 * thrown from any method marks that transaction for rollback.
 */
@Transactional(propagation = Propagation.REQUIRED, rollbackFor = ServiceException.class)
public class AuthLogServiceImpl implements IAuthLogService {
    private Logger logger = Logger.getLogger(AuthLogServiceImpl.class);
    /**
     * Used by every query method and by both insert paths, so it must be injected before any call.
     */
    private IAuthLogDao authLogDao;
    private IDeveloperAppInfoDao developerAppInfoDao;
    /**
     * Sends the sync messages built in insertAuthLogJdbc. If sending fails, the error is only
     * logged and the insert is kept.
     */
    private ProducerService producerService;

    /**
     * Returns the DAO's map unchanged. qryvo is handed over without any check, and only a
     * DAOException is rewrapped.
     */
    public Map queryAuthLog(AuthLogQryVO qryvo) throws ServiceException {
        this.logger.info("enter into queryAuthLog of AuthLogServiceImpl");
        try {
            return this.authLogDao.queryAuthLog(qryvo);
        } catch (DAOException e) {
            this.logger.error("DAOException in queryAuthLog of AuthLogServiceImpl:", e);
            throw new ServiceException("DAOException in queryAuthLog of AuthLogServiceImpl:", e);
        }
    }

    public List statAuthLog(AuthLogQryVO qryvo) throws ServiceException {
        this.logger.debug("enter into statAuthLog of AuthLogServiceImpl");
        try {
            return this.authLogDao.statAuthLog(qryvo);
        } catch (DAOException e) {
            this.logger.error("DAOException in statAuthLog of AuthLogServiceImpl:", e);
            throw new ServiceException("DAOException in statAuthLog of AuthLogServiceImpl:", e);
        }
    }

    public List statAllAuthLog(AuthLogQryVO qryvo) throws ServiceException {
        this.logger.debug("enter into statAuthLog of AuthLogServiceImpl");
        try {
            return this.authLogDao.statAllAuthLog(qryvo);
        } catch (DAOException e) {
            this.logger.error("DAOException in statAuthLog of AuthLogServiceImpl:", e);
            throw new ServiceException("DAOException in statAuthLog of AuthLogServiceImpl:", e);
        }
    }

    /**
     * age is passed to the DAO as given, with no parsing or range check at this layer.
     */
    public List statFeatureAuthLog(AuthLogQryVO qryvo, String age) throws ServiceException {
        this.logger.debug("enter into statFeatureAuthLogs of AuthLogServiceImpl");
        try {
            return this.authLogDao.statFeatureAuthLog(qryvo, age);
        } catch (DAOException e) {
            this.logger.error("DAOException in statFeatureAuthLog of AuthLogServiceImpl:", e);
            throw new ServiceException("DAOException in statFeatureAuthLog of AuthLogServiceImpl:", e);
        }
    }

    public IAuthLogDao getAuthLogDao() {
        return this.authLogDao;
    }

    public void setAuthLogDao(IAuthLogDao authLogDao) {
        this.authLogDao = authLogDao;
    }

    /**
     * Saves an auth log in three stages. It writes authData and copyPhoto to a file and blanks
     * them on the record, inserts the row, and then, if the insert succeeded, may queue the full
     * record for sync. Errors while writing the file or sending to the queue are logged and do not
     * stop the call. Only a DAOException from the insert makes the call fail.
     */
    public ResultVO insertAuthLogJdbc(AuthLogVO log) throws ServiceException {
        this.logger.debug("enter into insertAuthLogJdbc of AuthLogServiceImpl");
        try {
            // These values are captured before the fields are blanked, so the sync message sent
            // later can still carry the full payload.
            String authData = log.getAuthData();
            String copyPhoto = log.getCopyPhoto();
            String authLogFilePath = ConfigInfoUtil.getInstance().getValueFromData(ConfigInfoUtil.AUTH_LOG_FILE_PATH);
            // The config value is split on commas. arg[0] is the storage root and arg[1] is an
            // integer passed to SimpleUtil.fileUrl. For example, "/data/auth,3" gives the root
            // "/data/auth" and the number 3.
            String[] arg = authLogFilePath.split(",");
            String fileNameList = null;
            try {
                // Builds the target directory from the root, the fixed "authlog" part, the paper
                // number and arg[1]. If arg[1] is missing or not a number, an exception is thrown
                // here and handled by the catch below.
                fileNameList = SimpleUtil.fileUrl(arg[0], "authlog", log.getPaperNo(), Integer.valueOf(Integer.parseInt(arg[1])));
                // Joins the two fields with the separator ########, turning a null side into an
                // empty string. For example, authData "A" with copyPhoto null gives "A########".
                // findById splits on this same separator, so the two must match.
                String data = new StringBuilder(String.valueOf(log.getAuthData() == null ? "" : log.getAuthData())).append("########").append(log.getCopyPhoto() == null ? "" : log.getCopyPhoto()).toString();
                // The file name is the auth time in epoch milliseconds followed by
                // "_auth_photo_data.txt", for example 1500000000000_auth_photo_data.txt. findById
                // rebuilds this name from the stored authTime, which is why the value must stay
                // the same.
                FileUtil.writeFile(new StringBuilder(String.valueOf(fileNameList)).append("/").append(log.getAuthTime().getTime()).append("_").append("auth_photo_data.txt").toString(), (data == null ? "" : data).getBytes());
                // Only the path below the root is stored. For example, a directory
                // /data/auth/authlog/x is saved as /authlog/x, and findById puts the root back in
                // front of it.
                fileNameList = fileNameList.replace(arg[0], "");
                log.setSavePath(fileNameList);
                // Blanking these fields keeps the payload out of the database row. If an earlier
                // step in this block failed, they are left as they were and are stored in the row
                // instead.
                log.setAuthData("");
                log.setCopyPhoto("");
            } catch (Exception e) {
                this.logger.error(new StringBuilder(String.valueOf(log.getUserName())).append(" | ").append(fileNameList).toString());
                this.logger.error("写入文件失败：", e);
            }
            ResultVO vo = this.authLogDao.add(log);
            // Sync is only tried after a successful insert, because the message needs the new
            // primary key taken from vo.getPk().
            if (vo != null && vo.getResultCode() == Constant.RESULT_SUCCESS) {
                try {
                    AppInfoVO appInfoVO = log.getAppInfoVO();
                    boolean isSync = false;
                    if (appInfoVO != null) {
                        // A row is synced when its app has a positive parentId. Otherwise it is
                        // synced when redirectUri has more than 10 characters from "subSystem#"
                        // onward, i.e. at least one character after the marker. A URI without
                        // "subSystem#" is not synced by this rule.
                        if (appInfoVO.getParentId() != null && appInfoVO.getParentId().intValue() > 0) {
                            isSync = true;
                        } else if (appInfoVO.getRedirectUri() != null && appInfoVO.getRedirectUri().contains("subSystem#") && appInfoVO.getRedirectUri().length() - appInfoVO.getRedirectUri().indexOf("subSystem#") > 10) {
                            isSync = true;
                        }
                        if (isSync) {
                            SubSysSyncParam subSysSyncParam = new SubSysSyncParam();
                            subSysSyncParam.setSyncType(Constant.PARENT_APP_TO_SUB_APP_SYNC_TYPE_AUTH_LOG);
                            // Restores the payload that was blanked before the insert, so the
                            // sub-system receives the full record. This changes the caller's log
                            // object again.
                            log.setAuthData(authData);
                            log.setCopyPhoto(copyPhoto);
                            // The key is cast to Integer. If the DAO returns another type, the
                            // cast throws and is handled by the catch below like any queue error.
                            log.setLogId((Integer) vo.getPk());
                            subSysSyncParam.setAuthLogVO(log);
                            String msg = JSONObject.toJSONString(subSysSyncParam);
                            // The message is serialised with fastjson and sent to the queue named
                            // syssyncparamqueue. The row is already inserted, so a failed send
                            // leaves it in place.
                            this.producerService.sendMessgaeToQueue(msg, "syssyncparamqueue");
                        }
                    }
                } catch (Exception e2) {
                    this.logger.error("send Messgae To Queue error:", e2);
                }
            }
            return vo;
        } catch (DAOException e3) {
            this.logger.error("DAOException in insertAuthLogJdbc of AuthLogServiceImpl:", e3);
            throw new ServiceException("DAOException in insertAuthLogJdbc of AuthLogServiceImpl:", e3);
        }
    }

    /**
     * Loads the row, then fills authData and copyPhoto from files under the root, a separator and
     * the stored savePath. A folder with exactly two entries, at least one named auth_data.txt or
     * copy_photo.txt, is read as two separate files. Any other folder is read as one combined file
     * whose name is built from the auth time.
     */
    public AuthLogVO findById(int id) throws ServiceException {
        this.logger.debug("enter into findById of AuthLogServiceImpl");
        AuthLogVO authLogVO = null;
        try {
            authLogVO = this.authLogDao.findById(id);
            String path = ConfigInfoUtil.getInstance().getValueFromData(ConfigInfoUtil.AUTH_LOG_FILE_PATH);
            // Only the part before the first comma, the storage root, is needed here.
            path = path.split(",")[0];
            String rootPath = path;
            path = new StringBuilder(String.valueOf(path)).append(File.separator).append(authLogVO.getSavePath()).toString();
            List<String> list = FileUtil.listDirectory(new File(path));
            boolean flag = false;
            // flag is set only when the listing has exactly two entries and at least one of them
            // has a known name. For example, [auth_data.txt, other.txt] sets it, while a folder of
            // three files does not.
            if (list.size() == 2) {
                for (String string : list) {
                    if (string.equals("auth_data.txt") || string.equals("copy_photo.txt")) {
                        flag = true;
                    }
                }
            }
            if (!flag) {
                String data = FileUtil.file2String(new StringBuilder(String.valueOf(path)).append(File.separator).append(authLogVO.getAuthTime().getTime()).append("_").append("auth_photo_data.txt").toString());
                // Two parts fill both fields, one part fills only authData, and any other count
                // leaves both fields as loaded from the row. String.split drops trailing empty
                // strings, so "A########" gives the single part ["A"].
                String[] arr = data.split("########");
                if (arr.length <= 0 || arr.length != 2) {
                    if (arr.length == 1) {
                        authLogVO.setAuthData(arr[0]);
                    }
                } else {
                    authLogVO.setAuthData(arr[0]);
                    authLogVO.setCopyPhoto(arr[1]);
                }
            } else {
                String authData = FileUtil.file2String(new StringBuilder(String.valueOf(path)).append(File.separator).append("auth_data.txt").toString());
                // An empty result at the full path leads to a second attempt through tempPath.
                if (!"".equals(authData)) {
                    this.logger.info(new StringBuilder("read auth_log auth_data from [").append(path).append("]").toString());
                    authLogVO.setAuthData(authData);
                } else {
                    // tempPath is path without the root and the separator after it, which is the
                    // stored savePath. For example, root /data/auth and savePath /authlog/x give
                    // /authlog/x.
                    String tempPath = path.substring(rootPath.length() + 1);
                    authData = FileUtil.file2String(new StringBuilder(String.valueOf(tempPath)).append(File.separator).append("auth_data.txt").toString());
                    if (!"".equals(authData)) {
                        this.logger.info(new StringBuilder("read auth_log auth_data from [").append(tempPath).append("]").toString());
                        authLogVO.setAuthData(authData);
                    } else if (!"".equals(authLogVO.getAuthData())) {
                        this.logger.error(new StringBuilder("read file auth_data.txt from [").append(path).append("] failed").toString());
                    }
                }
                // copyPhoto uses the same two-step read and the same failure-logging rule as
                // authData.
                String copyPhoto = FileUtil.file2String(new StringBuilder(String.valueOf(path)).append(File.separator).append("copy_photo.txt").toString());
                if (!"".equals(copyPhoto)) {
                    this.logger.info(new StringBuilder("read auth_log copy_photo from [").append(path).append("]").toString());
                    authLogVO.setCopyPhoto(copyPhoto);
                } else {
                    String tempPath = path.substring(rootPath.length() + 1);
                    copyPhoto = FileUtil.file2String(new StringBuilder(String.valueOf(tempPath)).append(File.separator).append("copy_photo.txt").toString());
                    if (!"".equals(copyPhoto)) {
                        this.logger.info(new StringBuilder("read auth_log copy_photo from [").append(tempPath).append("]").toString());
                        authLogVO.setCopyPhoto(copyPhoto);
                    } else if (!"".equals(authLogVO.getCopyPhoto())) {
                        this.logger.error(new StringBuilder("read file copy_photo.txt from [").append(path).append("] failed").toString());
                    }
                }
            }
        } catch (IOException e) {
            this.logger.error("IOException AuthLogServiceImpl：", e);
            e.printStackTrace();
        } catch (IllegalAccessError e2) {
            this.logger.error("IOException AuthLogServiceImpl：", e2);
        } catch (DAOException e3) {
            this.logger.error("DAOException in findById of AuthLogServiceImpl:", e3);
            throw new ServiceException("DAOException in findById of AuthLogServiceImpl:", e3);
        }
        return authLogVO;
    }

    /**
     * A plain insert. Unlike insertAuthLogJdbc, it writes no file, stores the payload fields in
     * the row as given, and sends no sync message.
     */
    public ResultVO add(AuthLogVO log) throws ServiceException {
        this.logger.debug("enter into add of AuthLogServiceImpl");
        try {
            return this.authLogDao.add(log);
        } catch (DAOException e) {
            this.logger.error("DAOException in add of AuthLogServiceImpl:", e);
            throw new ServiceException("DAOException in add of AuthLogServiceImpl:", e);
        }
    }

    /**
     * The count and statistics methods from here down all follow the same pattern. Each passes
     * qryvo to the DAO unchanged, returns its result as is, and rewraps only a DAOException.
     */
    public List queryCount(AuthLogQryVO qryvo) throws ServiceException {
        this.logger.debug("enter into add of AuthLogServiceImpl");
        try {
            return this.authLogDao.queryCount(qryvo);
        } catch (DAOException e) {
            this.logger.error("DAOException in findById of AuthLogServiceImpl:", e);
            throw new ServiceException("DAOException in findById of AuthLogServiceImpl:", e);
        }
    }

    public List queryCountApp(AuthLogQryVO qryvo) throws ServiceException {
        this.logger.debug("enter into add of AuthLogServiceImpl");
        try {
            return this.authLogDao.queryCountApp(qryvo);
        } catch (DAOException e) {
            this.logger.error("DAOException in findById of AuthLogServiceImpl:", e);
            throw new ServiceException("DAOException in findById of AuthLogServiceImpl:", e);
        }
    }

    public List queryCountAuthType(AuthLogQryVO qryvo) throws ServiceException {
        this.logger.debug("enter into add of AuthLogServiceImpl");
        try {
            return this.authLogDao.queryCountAuthType(qryvo);
        } catch (DAOException e) {
            this.logger.error("DAOException in findById of AuthLogServiceImpl:", e);
            throw new ServiceException("DAOException in findById of AuthLogServiceImpl:", e);
        }
    }

    /**
     * st is passed to the DAO as given, together with qryvo, to choose the column names it
     * returns.
     */
    public List<String> getColNameList(AuthLogQryVO qryvo, String st) throws ServiceException {
        this.logger.debug("enter into getColNameList of AuthLogServiceImpl");
        try {
            return this.authLogDao.getColNameList(qryvo, st);
        } catch (DAOException e) {
            this.logger.error("DAOException in getColNameList of AuthLogServiceImpl:", e);
            throw new ServiceException("DAOException in getColNameList of AuthLogServiceImpl:", e);
        }
    }

    public List statisticUserByYear(AuthLogQryVO qryvo) throws ServiceException {
        this.logger.debug("enter into statisticAllByYear of AuthLogServiceImpl");
        try {
            return this.authLogDao.statisticUserByYear(qryvo);
        } catch (DAOException e) {
            this.logger.error("DAOException in statisticAllByYear of AuthLogServiceImpl:", e);
            throw new ServiceException("DAOException in statisticAllByYear of AuthLogServiceImpl:", e);
        }
    }

    public List statisticUserByMonth(AuthLogQryVO qryvo) throws ServiceException {
        this.logger.debug("enter into statisticAllByMonth of AuthLogServiceImpl");
        try {
            return this.authLogDao.statisticUserByMonth(qryvo);
        } catch (DAOException e) {
            this.logger.error("DAOException in statisticAllByMonth of AuthLogServiceImpl:", e);
            throw new ServiceException("DAOException in statisticAllByMonth of AuthLogServiceImpl:", e);
        }
    }

    public List statisticUserByDay(AuthLogQryVO qryvo) throws ServiceException {
        this.logger.debug("enter into statisticAllByDay of AuthLogServiceImpl");
        try {
            return this.authLogDao.statisticUserByDay(qryvo);
        } catch (DAOException e) {
            this.logger.error("DAOException in statisticAllByDay of AuthLogServiceImpl:", e);
            throw new ServiceException("DAOException in statisticAllByDay of AuthLogServiceImpl:", e);
        }
    }

    /**
     * Returns the DAO's int directly, so a failed query shows up only as a ServiceException and
     * never as a special count value.
     */
    public int queryUserCount(AuthLogQryVO qryvo) throws ServiceException {
        this.logger.debug("enter into queryCount of AuthLogServiceImpl");
        try {
            return this.authLogDao.queryUserCount(qryvo);
        } catch (DAOException e) {
            this.logger.error("ServiceException in queryCount of AuthLogServiceImpl：", e);
            throw new ServiceException("ServiceException in queryCount of AuthLogServiceImpl：", e);
        }
    }

    public List queryCountAndAuthType(AuthLogQryVO qryvo) throws ServiceException {
        this.logger.debug("enter into queryCountAndAuthType of AuthLogServiceImpl");
        try {
            return this.authLogDao.queryCountAndAuthType(qryvo);
        } catch (DAOException e) {
            this.logger.error("ServiceException in queryCountAndAuthType of AuthLogServiceImpl：", e);
            throw new ServiceException("ServiceException in queryCountAndAuthType of AuthLogServiceImpl：", e);
        }
    }

    /**
     * Creates a new FaceProxyInterfaceImpl on every call and uses no DAO. A FaceProxyException
     * from the proxy is rewrapped as a ServiceException.
     */
    public FaceProxyResponse getFacePhoto(FaceProxyRequest faceRequest) throws ServiceException {
        try {
            IFaceProxyInterface faceProxy = new FaceProxyInterfaceImpl();
            return faceProxy.getFacePhotos(faceRequest);
        } catch (FaceProxyException e) {
            this.logger.error("ServiceException in getFacePhoto of AuthLogServiceImpl：", e);
            throw new ServiceException("ServiceException in getFacePhoto of AuthLogServiceImpl：", e);
        }
    }

    public IDeveloperAppInfoDao getDeveloperAppInfoDao() {
        return this.developerAppInfoDao;
    }

    public void setDeveloperAppInfoDao(IDeveloperAppInfoDao developerAppInfoDao) {
        this.developerAppInfoDao = developerAppInfoDao;
    }

    /**
     * authType goes to the DAO with no range check at this layer.
     */
    public List findAppByAuthType(int authType) throws ServiceException {
        this.logger.debug("enter into findAppByAuthType of AuthLogServiceImpl");
        try {
            return this.authLogDao.findAppByAuthType(authType);
        } catch (DAOException e) {
            this.logger.error("ServiceException in findAppByAuthType of AuthLogServiceImpl：", e);
            throw new ServiceException("ServiceException in findAppByAuthType of AuthLogServiceImpl：", e);
        }
    }

    public List<AuthLogVO> queryCountAuthResult(AuthLogQryVO qryvo) throws ServiceException {
        this.logger.debug("enter into queryCountAuthResult of AuthLogServiceImpl");
        try {
            return this.authLogDao.queryCountAuthResult(qryvo);
        } catch (DAOException e) {
            this.logger.error("ServiceException in queryCountAuthResult of AuthLogServiceImpl：", e);
            throw new ServiceException("ServiceException in queryCountAuthResult of AuthLogServiceImpl：", e);
        }
    }

    public List<AuthLogVO> queryCountAuthByAppIDAndAuthType(AuthLogQryVO qryvo) throws ServiceException {
        this.logger.debug("enter into queryCountAuthByAppIDAndAuthType of AuthLogServiceImpl");
        try {
            return this.authLogDao.queryCountAuthByAppIDAndAuthType(qryvo);
        } catch (DAOException e) {
            this.logger.error("ServiceException in queryCountAuthByAppIDAndAuthType of AuthLogServiceImpl：", e);
            throw new ServiceException("ServiceException in queryCountAuthByAppIDAndAuthType of AuthLogServiceImpl：", e);
        }
    }

    /**
     * The DAO's int result is returned directly, just as in queryUserCount.
     */
    public int queryCountAuthByIndustryId(AuthLogQryVO qryvo) throws ServiceException {
        this.logger.debug("enter into queryCountAuthByIndustryId of AuthLogServiceImpl");
        try {
            return this.authLogDao.queryCountAuthByIndustryId(qryvo);
        } catch (DAOException e) {
            this.logger.error("ServiceException in queryCountAuthByIndustryId of AuthLogServiceImpl：", e);
            throw new ServiceException("ServiceException in queryCountAuthByIndustryId of AuthLogServiceImpl：", e);
        }
    }

    public List<AuthLogVO> queryCountAuthByResult(AuthLogQryVO qryvo) throws ServiceException {
        this.logger.debug("enter into queryCountAuthByResult of AuthLogServiceImpl");
        try {
            return this.authLogDao.queryCountAuthByResult(qryvo);
        } catch (DAOException e) {
            this.logger.error("ServiceException in queryCountAuthByResult of AuthLogServiceImpl：", e);
            throw new ServiceException("ServiceException in queryCountAuthByResult of AuthLogServiceImpl：", e);
        }
    }

    public ProducerService getProducerService() {
        return this.producerService;
    }

    /**
     * Must be set before insertAuthLogJdbc queues a sync. If it is missing, the send throws inside
     * the guarded block and the error is only logged.
     */
    public void setProducerService(ProducerService producerService) {
        this.producerService = producerService;
    }
}
