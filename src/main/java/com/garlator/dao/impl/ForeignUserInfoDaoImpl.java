/*
 * Stores and loads foreign user records in the FOREIGN_USER_INFO table through two injected
 * helpers: a Hibernate helper that loads a row by primary key, and a JDBC helper that inserts,
 * updates and looks up rows by paper number. Both helpers are handed in through the setters at the
 * end of the class and must be set before the data methods run. Rows travel in and out as
 * ForeignUserInfoVO objects. Errors in the working methods are logged and rethrown as DAOException
 * with the original cause attached.
 */
package com.garlator.dao.impl;

import com.garlator.common.exception.DAOException;
import com.garlator.dao.BaseHibernateDao;
import com.garlator.dao.BaseJdbcDao;
import com.garlator.dao.interfaces.IForeignUserInfoDao;
import com.garlator.pojo.ForeignUserInfo;
import com.garlator.vo.ResultVO;
import com.garlator.vo.infovo.ForeignUserInfoVO;
import com.garlator.vo.infovo.OrganizationInfoVO;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import com.garlator.common.constant.Constant;

public class ForeignUserInfoDaoImpl implements IForeignUserInfoDao {
	/**
	 * Shared by all instances: entry and generated ids are logged at debug level, and errors are
	 * logged just before they are rethrown.
	 */
	private static Logger logger = Logger.getLogger(ForeignUserInfoDaoImpl.class);
	/**
	 * Only queryById uses this helper; it is set through setBaseHibernateDao.
	 */
	private BaseHibernateDao baseHibernateDao;
	/**
	 * Used by addUserInfoJdbc, updateUserInfoVO and findByPaperNoJdbc; it is set through
	 * setBaseJdbcDao.
	 */
	private BaseJdbcDao baseJdbcDao;
	
	/**
	 * 查询用户详细信息
	 * 
	 * */
	public ForeignUserInfoVO queryById(int userId) throws DAOException{
		logger.debug("enter into findById of ForeignUserInfoDaoImpl");
		try {
			ForeignUserInfo pojo = (ForeignUserInfo) baseHibernateDao.get(
					ForeignUserInfo.class, userId);
			// When no row has this id the caller gets null rather than an exception.
			if (pojo == null) {
				return null;
			} else {
				return pojo.convertVO();
			}
		} catch (Exception e) {
			logger.error("Exception in queryById of ForeignUserInfoDaoImpl:", e);
			throw new DAOException(
					"Exception in queryById of ForeignUserInfoDaoImpl:", e);
		}
	}
	
	public ResultVO addBatchPersonal(List<ForeignUserInfoVO> list)throws DAOException{
		return null;
	}


	@Override
	public ResultVO saveUserInfoVO(ForeignUserInfoVO userInfoVO) throws DAOException{
		return null;
	}
	
	/**
	 *用户信息入库 
	 * */
	public ResultVO addUserInfoJdbc(ForeignUserInfoVO userInfoVO)throws DAOException {
		ResultVO result=new ResultVO();
		// The failure code is never returned, because every exception is rethrown; a returned
		// result always carries success and the new key.
		result.setResultCode(Constant.RESULT_FAILURE);
		try {
			
			// The key column takes the next value of SEQ_FOREIGN_USER_INFO, so it is not bound.
			// The 20 placeholders match the 20 values in obj, in the same order.
			String sql="insert into foreign_user_info (foreign_user_id,user_name, PAPER_TYPE, PAPER_NO,  ORG_ID,MOBILEPHONE, TELEPHONE, "
					+ "EMAIL, STATUS, INSERT_TIME,BEFORE_DATE,AFTER_DATE,CARD_VALIDITY_TYPE,CARD_VALIDITY,FACE_PHOTO,ID_PHOTO"
					+ ",SOURCE_WAY, SOURCE_APP, SOURCE_INTERFACE,NATION,NATION_ALPHABET) values (nextval for SEQ_FOREIGN_USER_INFO,?,?,?,?,?,?,?,?,?,?,?,"
					+ "?,?,?,?,?,?,?,?,?)";
			
			// getOrganizationInfoVO() must not be null. This array is built inside the try, so a
			// missing organization surfaces as DAOException.
			Object obj[]={userInfoVO.getUserName(),userInfoVO.getPaperType(),userInfoVO.getPaperNo(),
					userInfoVO.getOrganizationInfoVO().getOrganizationId(),
					userInfoVO.getMobilephone(),userInfoVO.getTelephone(),userInfoVO.getEmail(),
					userInfoVO.getStatus(),userInfoVO.getInsertTime(),
					userInfoVO.getBeforeDate(),userInfoVO.getAfterDate(),
					userInfoVO.getCardValidityType(),userInfoVO.getCardValidity(),
					userInfoVO.getFacePhoto(),userInfoVO.getIdPhoto(),userInfoVO.getSourceWay(),
					userInfoVO.getSourceApp(),userInfoVO.getSourceInterface(), 
					userInfoVO.getNation(),userInfoVO.getNationAlphabet()};
			//注意设置主键名
			int id=this.baseJdbcDao.insert(sql, obj, "FOREIGN_USER_ID");
			logger.debug("insert userinfo success, id == "+id);
			result.setResultCode(Constant.RESULT_SUCCESS);
			// The key read back from FOREIGN_USER_ID is returned to the caller as the primary key
			// of the new row.
			result.setPk(id);
			
		} catch (Exception e) {
			logger.error("Exception in addUserInfoJdbc of UserInfoDaoImpl:", e);
			throw new DAOException("Exception in addUserInfoJdbc of UserInfoDaoImpl:", e);
		}
		return result;
	}
	/**
	 *修改用户信息 
	 * */
	public ResultVO updateUserInfoVO(ForeignUserInfoVO userInfoVO)throws DAOException {
		ResultVO result=new ResultVO();
		result.setResultCode(Constant.RESULT_FAILURE);
		// Sixteen columns are set and the row is chosen by foreign_user_id. INSERT_TIME and the
		// three SOURCE_ columns are left out, so they keep the values written at insert time.
		StringBuffer sql = new StringBuffer("update foreign_user_info set user_name = ?, PAPER_TYPE =? , PAPER_NO =?, ORG_ID = ?,MOBILEPHONE =? ,"
							+ " TELEPHONE =? , EMAIL = ?, STATUS = ?,BEFORE_DATE = ?,AFTER_DATE =? ,CARD_VALIDITY_TYPE =?,"
							+ "CARD_VALIDITY =?,FACE_PHOTO =?,ID_PHOTO =?,NATION=?,NATION_ALPHABET = ?")
							.append("where foreign_user_id = ?");
		
		// The order here must follow the SET list, with the id last for the WHERE clause. This
		// array is built outside the try, so a null organization throws NullPointerException
		// directly, not DAOException.
		Object obj[]={userInfoVO.getUserName(),userInfoVO.getPaperType(),
				userInfoVO.getPaperNo(),userInfoVO.getOrganizationInfoVO().getOrganizationId(),
				userInfoVO.getMobilephone(),userInfoVO.getTelephone(),userInfoVO.getEmail(),
				userInfoVO.getStatus(),userInfoVO.getBeforeDate(), userInfoVO.getAfterDate(),
				userInfoVO.getCardValidityType(),userInfoVO.getCardValidity(),
				userInfoVO.getFacePhoto(),userInfoVO.getIdPhoto(),
				userInfoVO.getNation(),userInfoVO.getNationAlphabet(),
				userInfoVO.getForeignUserId() };
		try {
			// The row count is not checked, so success is reported whenever no exception occurs,
			// even if no row has the given id.
			this.baseJdbcDao.update(sql.toString(), obj);
			result.setResultCode(Constant.RESULT_SUCCESS);
		} catch (Exception e) {
			logger.error("RuntimeException in updateJdbc of UserInfoDaoImpl:", e);
			throw new DAOException("RuntimeException in updateJdbc of UserInfoDaoImpl:", e);
		}
		return result;
	}
	
	public ResultVO modifyStatus(int userId, int userStatus)throws DAOException {
		return null;
	}
	/**
	 * 查询用户详细信息
	 * 
	 * */
	public ForeignUserInfoVO findByProperty(String property, Object value) throws DAOException {
		return null;
	}
	public List<ForeignUserInfoVO> queryAll()throws DAOException{
		return null;
	}
	public ForeignUserInfoVO findByPaperNo(int paperType, String paperNo, String userName) throws DAOException{
		return null;
	}
	public ForeignUserInfoVO findByPaperNoJdbc(int paperType, String paperNo, String userName) throws DAOException{
		ForeignUserInfoVO userVO = null;
		// single quotes are doubled so the paper number cannot break out of the SQL literal
		String upperPaperNo = paperNo.toUpperCase().replace("'", "''");
		// Only the all-upper and all-lower forms are searched. For input "Ab12", the query looks
		// for "AB12" or "ab12", so a stored "Ab12" would not be found. A null paperNo throws
		// before the try is reached.
		String lowerPaperNo = paperNo.toLowerCase().replace("'", "''");
		StringBuffer sql = new StringBuffer("select * from FOREIGN_USER_INFO where ");
		// A paperType of 0 matches any type. For paperType 2 and paperNo "x1", the clause becomes
		// PAPER_TYPE=2 and ((PAPER_NO='X1')or (PAPER_NO='x1')).
		if(paperType==0){
			sql.append("(PAPER_NO='").append(upperPaperNo).append("')").append("or").append(" (PAPER_NO='").append(lowerPaperNo).append("')");
		}else{
			sql.append(" PAPER_TYPE=").append(paperType);
			sql.append(" and ((PAPER_NO='").append(upperPaperNo).append("')").append("or").append(" (PAPER_NO='").append(lowerPaperNo).append("'))");
		}
		try{
			logger.debug("sql = "+sql);
			List list = this.baseJdbcDao.queryForList(sql.toString());
			// When several rows match, only the first is mapped. The query has no ORDER BY, so
			// which row comes first is up to the database.
			if(list.size()>=1){
				userVO = new ForeignUserInfoVO();
				Map map = (Map)list.get(0);
				//map中的键一律大写
				if(map.get("FOREIGN_USER_ID")!=null){
					// Each cast assumes the driver returns these Java types; any other type throws
					// ClassCastException, which is wrapped in DAOException below. Null columns are
					// skipped, so those fields keep their defaults.
					userVO.setForeignUserId((Integer)map.get("FOREIGN_USER_ID"));
				}
				if(map.get("USER_NAME")!=null){
					userVO.setUserName((String)map.get("USER_NAME"));
				}
				if(map.get("PAPER_TYPE")!=null){
					userVO.setPaperType((Integer)map.get("PAPER_TYPE"));
				}
				if(map.get("PAPER_NO")!=null){
					// The paper number comes back in upper case whatever case is stored.
					userVO.setPaperNo(((String)map.get("PAPER_NO")).toUpperCase());
				}
				//org info
				if(map.get("ORG_ID")!=null){
					// Only the organization id is filled in; other organization fields stay unset.
					OrganizationInfoVO orgInfoVO=new OrganizationInfoVO();
					orgInfoVO.setOrganizationId((Integer)map.get("ORG_ID"));
					userVO.setOrganizationInfoVO(orgInfoVO);
				}
				if(map.get("MOBILEPHONE")!=null){
					userVO.setMobilephone((String)map.get("MOBILEPHONE"));
				}
				if(map.get("TELEPHONE")!=null){
					userVO.setTelephone((String)map.get("TELEPHONE"));
				}
				if(map.get("EMAIL")!=null){
					userVO.setEmail((String)map.get("EMAIL"));
				}
				if(map.get("STATUS")!=null){
					userVO.setStatus((Integer)map.get("STATUS"));
				}
				if(map.get("INSERT_TIME")!=null){
					userVO.setInsertTime((Date)map.get("INSERT_TIME"));
				}
			
				if(map.get("BEFORE_DATE")!=null){
					userVO.setBeforeDate((Date)map.get("BEFORE_DATE"));
				}
				if(map.get("AFTER_DATE")!=null){
					userVO.setAfterDate((Date)map.get("AFTER_DATE"));
				}
				if(map.get("CARD_VALIDITY_TYPE")!=null){
					userVO.setCardValidityType((String)map.get("CARD_VALIDITY_TYPE"));
				}
				if(map.get("CARD_VALIDITY")!=null){
					userVO.setCardValidity((Integer)map.get("CARD_VALIDITY"));
				}
				if(map.get("FACE_PHOTO")!=null){
					userVO.setFacePhoto((String)map.get("FACE_PHOTO"));
				}
				if(map.get("ID_PHOTO")!=null){
					userVO.setIdPhoto((String)map.get("ID_PHOTO"));
				}
				if(map.get("SOURCE_WAY")!=null){
					userVO.setSourceWay((Integer)map.get("SOURCE_WAY"));
				}
				if(map.get("SOURCE_APP")!=null){
					userVO.setSourceApp((Integer)map.get("SOURCE_APP"));
				}
				if(map.get("SOURCE_INTERFACE")!=null){
					userVO.setSourceInterface((Integer)map.get("SOURCE_INTERFACE"));
				}
				if(map.get("NATION")!=null){
				    userVO.setNation((String)map.get("NATION"));
				}
				if(map.get("NATION_ALPHABET")!=null){
				    userVO.setNationAlphabet((String)map.get("NATION_ALPHABET"));
				}
			}
		}catch(Exception e){
			logger.error("RuntimeException in updateJdbc of UserInfoDaoImpl:", e);
			throw new DAOException("RuntimeException in updateJdbc of UserInfoDaoImpl:", e);
		}
		// Null means no row matched the paper type and number.
		return userVO;	
		
	}
	/**
	 * 查询第一个用户信息
	 * 
	 * */
	public ForeignUserInfoVO getFirstUser() throws DAOException{
		return null;
	}
	/**
	 * 查询详细用户信息
	 */
	public ForeignUserInfoVO findUpperOrLowerJdbc(int paperType, String paperNo, String userName) throws DAOException{
		return null;
	}
	public ResultVO updateUserNoAuth(ForeignUserInfoVO userInfoVO)throws DAOException {
		return null;
	}
	public BaseHibernateDao getBaseHibernateDao() {
		return baseHibernateDao;
	}
	/**
	 * Injection point for the Hibernate helper, which queryById needs.
	 */
	public void setBaseHibernateDao(BaseHibernateDao baseHibernateDao) {
		this.baseHibernateDao = baseHibernateDao;
	}

	public BaseJdbcDao getBaseJdbcDao() {
		return baseJdbcDao;
	}

	/**
	 * Injection point for the JDBC helper, which the insert, update and paper-number lookup need.
	 */
	public void setBaseJdbcDao(BaseJdbcDao baseJdbcDao) {
		this.baseJdbcDao = baseJdbcDao;
	}
}
