/*
 * Stores and reads certificate rows with plain JDBC through the injected BaseJdbcDao.
 * addCertInfoJdbc inserts one row and returns the generated CERT_ID in a ResultVO.
 * findByUserIdJdbc maps each CERT_INFO row of a user back to a CertInfoVO. Any exception from
 * either method is logged and rethrown as DAOException.
 */
package com.garlator.dao.impl;

import com.garlator.common.exception.DAOException;
import com.garlator.dao.BaseJdbcDao;
import com.garlator.dao.interfaces.ICertInfoDao;
import com.garlator.vo.ResultVO;
import com.garlator.vo.infovo.CertInfoVO;
import com.garlator.vo.infovo.UserInfoVO;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import com.garlator.common.constant.Constant;

/**
 * 证书信息Dao
 */
public class CertInfoDaoImpl implements ICertInfoDao {
	/**
	 * 日志
	 */
	private Logger logger = Logger.getLogger(CertInfoDaoImpl.class); 			
	
	/**
	 * 用于运行SQL的类
	 */
	private BaseJdbcDao baseJdbcDao;

	/**
	 * 添加证书信息
	 */
	@Override
	public ResultVO addCertInfoJdbc(CertInfoVO certInfoVO) throws DAOException {		
		ResultVO resultVO = new ResultVO();
		resultVO.setResultCode(Constant.RESULT_FAILURE);
		
		try {			
			// CERT_ID is taken from the SEQ_CERT_INFO sequence inside the statement, so only the
			// seven remaining columns are bound, in the order of columnValues.
			String sql = "insert into CERT_INFO (CERT_ID, USER_ID, CERT_SN, CERT_CN, CERT, STATUS, INSERT_TIME, DATA_SOURCE) values (nextval for SEQ_CERT_INFO, ?, ?, ?, ?, ?, ?, ?)";
			// The user id comes from the nested UserInfoVO, so certInfoVO must carry one.
			Object[] columnValues = new Object[]{certInfoVO.getUserInfoVO().getUserId(), certInfoVO.getCertSn(), certInfoVO.getCertCn(), certInfoVO.getCert(), certInfoVO.getStatus(), certInfoVO.getInsertTime(), certInfoVO.getDataSource()};
			// The third argument names the key column whose generated value insert returns as the
			// new id.
			int certId = baseJdbcDao.insert(sql, columnValues, "CERT_ID");
			logger.debug("insert certinfo success, id == " + certId);
			resultVO.setResultCode(Constant.RESULT_SUCCESS);
			resultVO.setPk(certId);
		} catch(Exception e) {
			logger.error("Exception in addCertInfoJdbc of CertInfoDaoImpl:",e);
			throw new DAOException("Exception in addCertInfoJdbc of CertInfoDaoImpl:",e);
		}
		
		return resultVO;
	}

	/**
	 * 根据用户Id获得证书信息
	 */
	@Override
	public List<CertInfoVO> findByUserIdJdbc(int userId) throws DAOException {
		List<CertInfoVO> ret = new ArrayList<CertInfoVO>();
		StringBuffer sql = new StringBuffer("select * from CERT_INFO where ");
		// userId is an int, so appending it directly always yields a numeric literal.
		sql.append("USER_ID=").append(userId);
		
		try {
			List list = baseJdbcDao.queryForList(sql.toString());
			// No rows leaves ret empty rather than null.
			if(list!=null && list.size()>0){
				for(int i=0; i<list.size(); i++){
					Map map = (Map)list.get(i);
					CertInfoVO vo = new CertInfoVO();
					// Each column is copied only when non-null, so absent values keep the VO
					// defaults; INSERT_TIME is not read back, and the user side gets only a
					// UserInfoVO holding the id.
					if(map.get("CERT_ID")!=null){
						vo.setCertId((Integer)map.get("CERT_ID"));
					}
					if (map.get("USER_ID") != null) {
						UserInfoVO userInfo = new UserInfoVO();
						userInfo.setUserId((Integer)map.get("USER_ID"));
						vo.setUserInfoVO(userInfo);
					}	
					if(map.get("CERT_SN")!=null){
						vo.setCertSn((String)map.get("CERT_SN"));
					}
					if(map.get("CERT_CN")!=null){
						vo.setCertCn((String)map.get("CERT_CN"));
					}
					if(map.get("CERT")!=null){
						vo.setCert((String)map.get("CERT"));
					}
					if(map.get("STATUS")!=null){
						vo.setStatus((Integer)map.get("STATUS"));
					}
					if (map.get("DATA_SOURCE") != null) {
						vo.setDataSource((Integer)map.get("DATA_SOURCE"));
					}
					ret.add(vo);
				}
			}
		} catch (Exception re) {
			logger.error("RuntimeException in findByUserIdJdbc of CertInfoDaoImpl:",re);
			throw new DAOException("RuntimeException in findByUserIdJdbc of CertInfoDaoImpl:",re);
		}
		return ret;
	}

	/**
	 * 获取baseJdbcDao
	 * @return baseJdbcDao
	 */
	public BaseJdbcDao getBaseJdbcDao() {
		return baseJdbcDao;
	}

	/**
	 * 设置baseJdbcDao
	 * @param baseJdbcDao baseJdbcDao
	 */
	public void setBaseJdbcDao(BaseJdbcDao baseJdbcDao) {
		this.baseJdbcDao = baseJdbcDao;
	}
}
