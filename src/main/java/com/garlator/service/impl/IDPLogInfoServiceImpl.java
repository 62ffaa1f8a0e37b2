/*
 * Service for IDP log records. Inserts and paged or aggregate queries go straight to the injected
 * IIDPLogInfoDao, while findById also loads the stored request and response bodies from disk. The
 * log root comes from ConfigInfoUtil's AUTH_LOG_FILE_PATH entry and is combined with each record's
 * save path. Bodies are read either from separate request.txt and response.txt files or from one
 * combined file split on a marker. DAO failures become ServiceException for rollback, but file
 * read errors are only logged, so a record can come back without its bodies.
 */
package com.garlator.service.impl;

import com.garlator.common.exception.DAOException;
import com.garlator.common.exception.ServiceException;
import com.garlator.common.util.FileUtil;
import com.garlator.dao.interfaces.IIDPLogInfoDao;
import com.garlator.service.interfaces.IIDPLogInfoService;
import com.garlator.vo.ResultVO;
import com.garlator.vo.infovo.IDPLogInfoVO;
import com.garlator.vo.qryvo.IDPLogInfoQryVO;
import com.garlator.webutil.ConfigInfoUtil;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Transactional(propagation = Propagation.REQUIRED,rollbackFor={ServiceException.class})			
public class IDPLogInfoServiceImpl implements IIDPLogInfoService {

	private Logger logger = Logger.getLogger(IDPLogInfoServiceImpl.class);
	
	// Injected through setiDPLogInfoDao before any method runs.
	private IIDPLogInfoDao iDPLogInfoDao; 			
	
	@Override
	public ResultVO insertLogJdbc(IDPLogInfoVO logInfo)
			throws ServiceException {
		logger.debug("enter into insertLogJdbc of IDPLogInfoServiceImpl");
		// Both insertLogJdbc and add refuse null input; the query methods below pass their filter
		// objects on unchecked.
		if(logInfo==null)
		{
			logger.error("parmeter is null in insertLogJdbc of IDPLogInfoServiceImpl");			
			throw new ServiceException("parmeter is null in insertLogJdbc of IDPLogInfoServiceImpl");
		}
		try {
			return iDPLogInfoDao.insertLogJdbc(logInfo);
		} catch (DAOException e) {
			logger.error("ServiceException in insertLogJdbc of IDPLogInfoServiceImpl：",e);
			throw new ServiceException("ServiceException in insertLogJdbc of IDPLogInfoServiceImpl：",e);
		}
	}

	@Override
	public ResultVO add(IDPLogInfoVO vo) throws ServiceException {
		logger.debug("enter into add of IDPLogInfoServiceImpl");
		if(vo==null)
		{
			logger.error("parmeter is null in add of IDPLogInfoServiceImpl");			
			throw new ServiceException("parmeter is null in add of IDPLogInfoServiceImpl");
		}
		try {
			return iDPLogInfoDao.add(vo);
		} catch (DAOException e) {
			logger.error("ServiceException in add of IDPLogInfoServiceImpl：",e);
			throw new ServiceException("ServiceException in add of IDPLogInfoServiceImpl：",e);
		}
	}

	@Override
	public IDPLogInfoVO findById(int id) throws ServiceException {		
		logger.debug("enter into findById of IDPLogInfoServiceImpl");
		IDPLogInfoVO idpLogInfoVO=null;
		try {
			idpLogInfoVO = iDPLogInfoDao.findById(id);
			String path=ConfigInfoUtil.getInstance().getValueFromData(ConfigInfoUtil.AUTH_LOG_FILE_PATH);
			// Only the first entry of a comma-separated setting is used as the root:
			// "/a/logs,/b/logs" gives "/a/logs".
			path=path.split(",")[0];
			// rootPath keeps the bare root so that the fallback reads below can strip it back off
			// the full path.
			String rootPath=path;
			path=path+File.separator+idpLogInfoVO.getSavePath();
			File fileNameList = new File(path);
			List<String> list = FileUtil.listDirectory(fileNameList);
			boolean flag=false;
			
			// The separate-file layout is assumed only when the directory holds exactly two
			// entries and at least one of them is named request.txt or response.txt. Any other
			// listing, including an empty one, selects the combined-file layout.
			if(list.size()==2){
				for (String string : list) {
					if(string.equals("request.txt")||string.equals("response.txt")){
						flag=true;
					}
				}
			}
			
			if(!flag){//请求与响应保存在同一个文件中
				// The combined file is named with the insert time in epoch milliseconds followed
				// by "_request_response.txt", inside the record's directory.
				String data=FileUtil.file2String(path + File.separator + idpLogInfoVO.getInsertTime().getTime() + "_" + "request_response.txt");
				String[] arr = data.split("########");
				// Two parts fill the request and then the response. One part fills only the
				// request. Three or more parts leave both fields as the DAO set them.
				if(arr.length>0 && arr.length==2){
					idpLogInfoVO.setRequest(arr[0]);
					idpLogInfoVO.setResponse(arr[1]);
				}else if(arr.length==1){
					idpLogInfoVO.setRequest(arr[0]);
				}
			}else{
				String request = FileUtil.file2String(path + File.separator + "request.txt");
				if(!"".equals(request)){
					logger.info("read idp_log_info request from [" + path + "]");
					idpLogInfoVO.setRequest(request);
				}else{
					// The fallback reads the same file relative to the working directory. With
					// root /logs and save path x/y, the path /logs/x/y becomes x/y.
					String tempPath=path.substring(rootPath.length()+1);
					request = FileUtil.file2String(tempPath + File.separator + "request.txt");
					if(!"".equals(request)){
						logger.info("read idp_log_info request from [" + tempPath + "]");
						idpLogInfoVO.setRequest(request);
					}else if(!"".equals(idpLogInfoVO.getRequest())){
						logger.error("read file request.txt from [" + path + "] failed");
					}
				}
				
				// The response is resolved the same way but independently, so one body can come
				// from the root and the other from the fallback.
				String response = FileUtil.file2String(path + File.separator + "response.txt");
				if(!"".equals(response)){
					logger.info("read idp_log_info response from [" + path + "]");
					idpLogInfoVO.setResponse(response);
				}else{
					String tempPath=path.substring(rootPath.length()+1);
					response = FileUtil.file2String(tempPath + File.separator + "response.txt");
					if(!"".equals(response)){
						logger.info("read idp_log_info response from [" + tempPath + "]");
						idpLogInfoVO.setResponse(response);
					}else if(!"".equals(idpLogInfoVO.getResponse())){
						logger.error("read file response.txt from [" + path + "] failed");
					}
				}
			}
			 
		} catch (IOException e) {
			logger.error("IOException IDPLogInfoServiceImpl：",e);
			e.printStackTrace();
		}catch(IllegalAccessError  e){
			logger.error("IllegalAccessError IDPLogInfoServiceImpl：",e);
			e.printStackTrace();
		} catch (DAOException e) {
			logger.error("ServiceException in findById of IDPLogInfoServiceImpl：",e);
			throw new ServiceException("ServiceException in findById of IDPLogInfoServiceImpl：",e);
		}
		return idpLogInfoVO;
	}

	@Override
	public Map queryForPage(IDPLogInfoQryVO qryvo) throws ServiceException {
		logger.debug("enter into queryForPage of IDPLogInfoServiceImpl");
		try {
			// The filter may be null here; the structure of the page map is decided by the DAO.
			return iDPLogInfoDao.queryForPage(qryvo);
		} catch (DAOException e) {
			logger.error("ServiceException in queryForPage of IDPLogInfoServiceImpl：",e);
			throw new ServiceException("ServiceException in queryForPage of IDPLogInfoServiceImpl：",e);
		}
	}
	@Override
	public List<IDPLogInfoVO> findCount(IDPLogInfoQryVO qryvo) throws ServiceException {
		logger.debug("enter into queryForPage of IDPLogInfoServiceImpl");
		try {
			// Passes the filter unchanged; the contents of each returned VO are decided by the
			// DAO.
			return iDPLogInfoDao.findCount(qryvo);
		} catch (DAOException e) {
			logger.error("ServiceException in queryForPage of IDPLogInfoServiceImpl：",e);
			throw new ServiceException("ServiceException in queryForPage of IDPLogInfoServiceImpl：",e);
		}
	}
	
	@Override
	public List<IDPLogInfoVO> queryIDPReturnCode(IDPLogInfoQryVO qryvo) throws ServiceException {
		logger.debug("enter into queryIDPReturnCode of IDPLogInfoServiceImpl");
		try {
			// Thin delegation; only a DAOException is translated, and any list the DAO returns
			// passes through unchanged.
			return iDPLogInfoDao.queryIDPReturnCode(qryvo);
		} catch (DAOException e) {
			logger.error("ServiceException in queryIDPReturnCode of IDPLogInfoServiceImpl：",e);
			throw new ServiceException("ServiceException in queryIDPReturnCode of IDPLogInfoServiceImpl：",e);
		}
	}

	@Override
	public List<IDPLogInfoVO> countLogByReturnDesc(IDPLogInfoQryVO qryvo) throws ServiceException {
		logger.debug("enter into countLogByReturnDesc of IDPLogInfoServiceImpl");
		try {
			// Same pattern as queryIDPReturnCode: the DAO performs the grouping and this method
			// only wraps its errors.
			return iDPLogInfoDao.countLogByReturnDesc(qryvo);
		} catch (DAOException e) {
			logger.error("ServiceException in countLogByReturnDesc of IDPLogInfoServiceImpl：",e);
			throw new ServiceException("ServiceException in countLogByReturnDesc of IDPLogInfoServiceImpl：",e);
		}
	}
	
	public IIDPLogInfoDao getiDPLogInfoDao() {
		return iDPLogInfoDao;
	}

	public void setiDPLogInfoDao(IIDPLogInfoDao iDPLogInfoDao) {
		this.iDPLogInfoDao = iDPLogInfoDao;
	}

}
