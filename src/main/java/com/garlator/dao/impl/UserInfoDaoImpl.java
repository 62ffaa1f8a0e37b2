/*
 * Reads and writes user records in USER_INFO through two injected helpers. A Hibernate-based DAO
 * handles entity save, update and get plus HQL and native lists, and a JDBC DAO runs raw SQL that
 * returns rows as column-name maps. Before storing a card-type record, a paper number longer than
 * 18 characters is moved into the hash field as given; a shorter one is hashed with SHA-1, and the
 * Base64 digest is stored beside it. Query methods build their text by appending optional filters,
 * with string values passed through escapeLiteral, then turn entities (via convertVO) or row maps
 * into UserInfoVO. Both DAO fields must be set through their setters before any call, and failures
 * are logged and rethrown as DAOException.
 */
package com.garlator.dao.impl;

import com.garlator.common.exception.DAOException;
import com.garlator.common.util.DateFormater;
import com.garlator.dao.BaseHibernateDao;
import com.garlator.dao.BaseJdbcDao;
import com.garlator.dao.interfaces.IUserInfoDao;
import com.garlator.pojo.UserInfo;
import com.garlator.vo.ResultVO;
import com.garlator.vo.infovo.OrganizationInfoVO;
import com.garlator.vo.infovo.UserInfoVO;
import com.garlator.vo.infovo.UserStatisticVO;
import com.garlator.vo.qryvo.AuthLogQryVO;
import com.garlator.vo.qryvo.UserQryVO;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.bouncycastle.util.encoders.Base64;
import com.garlator.common.constant.Constant;
import com.garlator.common.constant.DictionaryConstant;

/**
 * <p>Description: 用户信息数据库操作实现类</p>
 */
public class UserInfoDaoImpl implements IUserInfoDao {

	private Logger logger = Logger.getLogger(UserInfoDaoImpl.class);

	/**
	 * Injected via setBaseHibernateDao and used by the entity methods and the two native-SQL
	 * statistics methods; while it is null, calls fail inside their try blocks and surface as
	 * DAOException.
	 */
	private BaseHibernateDao baseHibernateDao;
	
	/**
	 * Injected via setBaseJdbcDao and used by the *Jdbc methods and statisticUser, which work on
	 * column names of USER_INFO directly instead of entity properties.
	 */
	private BaseJdbcDao baseJdbcDao;
	
	/**
	 * Saves a new user entity and returns a ResultVO carrying the generated key. The code starts
	 * as failure, but every exception is rethrown, so a returned result always holds success. The
	 * vo is changed in place, so the caller sees its normalised paperNo and paperNoHash
	 * afterwards.
	 */
	@Override
	public ResultVO add(UserInfoVO vo) throws DAOException {
		logger.debug("enter into add of UserInfoDaoImple");
		if(vo == null) {
			logger.error("parameter is error");
			throw new DAOException("parameter is error");
		}
		ResultVO res = new ResultVO();
		res.setResultCode(Constant.RESULT_FAILURE);
		try {
			// Normalisation runs only for the card paper type; other types keep paperNo as given
			// and paperNoHash untouched.
			if(DictionaryConstant.CARD_TYPE_ID == vo.getPaperType()) {
				if(vo.getPaperNo() != null && vo.getPaperNo().length() > 18) {
					// 如果证件类型为身份证且证件号码大于18位，认为证件号码已加密Hash处理，默认加密算法为SHA-1
					vo.setPaperNoHash(vo.getPaperNo());
					// Clearing paperNo keeps the hash value out of the plain-number column; a
					// 28-character Base64 SHA-1 digest, for example, ends up in paperNoHash with
					// paperNo set to "".
					vo.setPaperNo("");
				} else {
					// A null paperNo fails the length check above and reaches this line, where
					// toUpperCase throws NullPointerException, which is rethrown as DAOException.
					vo.setPaperNo(vo.getPaperNo().toUpperCase());
					// Hashing the uppercased number gives "123x" and "123X" one digest; getBytes
					// uses the platform default charset, so the digest of non-ASCII input depends
					// on it.
					MessageDigest digest = java.security.MessageDigest.getInstance("SHA-1");		
					byte[] result = digest.digest(vo.getPaperNo().getBytes());
					vo.setPaperNoHash(new String(Base64.encode(result)));
				}
			}
			UserInfo pojo = new UserInfo(vo);
			// save returns the generated id, and flush sends the insert at once, so a constraint
			// failure is raised inside this try and reported as DAOException.
			int id = baseHibernateDao.save(pojo);
			baseHibernateDao.flush();
			res.setPk(id);
			res.setResultCode(Constant.RESULT_SUCCESS);
			logger.debug("add userinfo success, userid == " + pojo.getUserId());
		} catch(Exception e) {
			logger.error("Exception in add of UserInfoDaoImple:", e);
			throw new DAOException("Exception in add of UserInfoDaoImple:", e);
		}
		return res;
	}

	@Override
	public UserInfoVO queryById(int userid) throws DAOException {
		logger.debug("enter into findById of UserInfoDaoImple");
		try {
			UserInfo pojo = (UserInfo)baseHibernateDao.get(UserInfo.class, userid);
			if(pojo == null) return null;
			return pojo.convertVO();
		} catch(Exception e) {
			logger.error("Exception in queryById of UserInfoDaoImple:", e);
			throw new DAOException("Exception in queryById of UserInfoDaoImple:", e);
		}
	}

	@Override
	public ResultVO update(UserInfoVO vo) throws DAOException {
		logger.debug("enter into update of UserInfoDAOImple");
		if(vo == null) {
			logger.error("parameter is error");
			throw new DAOException("parameter is error");
		}
		ResultVO res = new ResultVO();
		res.setResultCode(Constant.RESULT_FAILURE);
		try {
			// Clearing the session detaches entities loaded earlier, so one with the same id does
			// not conflict with the fresh instance passed to update below.
			baseHibernateDao.clear();
			
			if(DictionaryConstant.CARD_TYPE_ID == vo.getPaperType()) {
				if(vo.getPaperNo() != null && vo.getPaperNo().length() > 18) {
					// 如果证件类型为身份证且证件号码大于18位，认为证件号码已加密Hash处理，默认加密算法为SHA-1
					vo.setPaperNoHash(vo.getPaperNo());
					vo.setPaperNo("");
				} else {
					vo.setPaperNo(vo.getPaperNo().toUpperCase());
					MessageDigest digest = java.security.MessageDigest.getInstance("SHA-1");		
					byte[] result = digest.digest(vo.getPaperNo().getBytes());
					vo.setPaperNoHash(new String(Base64.encode(result)));
				}
			}
			
			// The entity is built from vo alone and not loaded first, so the row takes whatever
			// the UserInfo(vo) constructor sets from the vo's fields.
			baseHibernateDao.update(new UserInfo(vo));
			
			baseHibernateDao.flush();
			res.setResultCode(Constant.RESULT_SUCCESS);
			logger.debug("update UserInfo success");
		} catch (Exception e) {
			logger.error("update failed", e);
			throw new DAOException("update error");
		}
		return res;
	}

	@Override
	public ResultVO modifyStatus(int userid, int status) throws DAOException {
		logger.debug("enter into modStatus of UserInfoDAOImple");
		if(userid <= 0 || status <= 0) {
			logger.error("parameter is null");
			throw new DAOException("parameter is null");
		}
		ResultVO res = new ResultVO();
		res.setResultCode(Constant.RESULT_FAILURE);
		try {
			UserInfo pojo = (UserInfo)baseHibernateDao.get(UserInfo.class, userid);
			// A missing user leaves the result at RESULT_FAILURE, so callers must check the code.
			if(pojo != null) {
				pojo.setStatus(status);
				baseHibernateDao.update(pojo);
				baseHibernateDao.flush();
				res.setResultCode(Constant.RESULT_SUCCESS);
			}
		} catch(RuntimeException e) {
			logger.error("modStatus failed", e);
			throw new DAOException("modStatus error");
		}
		return res;
	}

	@SuppressWarnings("unchecked")
	@Override
	public Map qryList(UserQryVO qryvo) throws DAOException {
		logger.debug("enter into qryList of UserInfoDAOImple");
		if(qryvo == null) {
			logger.error("parameter is error");
			throw new DAOException("parameter is error");
		}
		Map map = null;
		int totalNum = 0;
		try {
			// "where 1=1" lets every optional filter start with " and", and the same whereSql is
			// appended to both the count and the list query so their totals agree.
			StringBuffer qrySql = new StringBuffer(" from UserInfo t where 1=1 ");
			StringBuffer countSql = new StringBuffer(" select count(*) from UserInfo t where 1=1 ");
			StringBuffer whereSql = new StringBuffer();
			if(qryvo.getUserName()!=null&&!qryvo.getUserName().trim().equals("")){
				// The trimmed name is matched as a substring with single quotes doubled; for
				// example "O'Neil" becomes like '%O''Neil%'.
				whereSql.append(" and t.userName like '%").append(escapeLiteral(qryvo.getUserName().trim())).append("%'");
			}
			if(qryvo.getUserStatus() > 0){
				whereSql.append(" and t.status=").append(qryvo.getUserStatus());
			}
			if(qryvo.getStartDate() != null && !qryvo.getStartDate().trim().equals("")){
				// The date-only start string gets " 00:00:00" and the end string " 23:59:59", and
				// both are rendered back as yyyy-MM-dd HH:mm:ss literals, so the range covers
				// whole days at both ends.
				whereSql.append(" and t.insertTime>='").append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(DateFormater.stringToDate("yyyy-MM-dd HH:mm:ss", qryvo.getStartDate()+" 00:00:00"))).append("'");
			}
			if(qryvo.getEndDate() != null && !qryvo.getEndDate().trim().equals("")){
				whereSql.append(" and t.insertTime<='").append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(DateFormater.stringToDate("yyyy-MM-dd HH:mm:ss", qryvo.getEndDate()+" 23:59:59"))).append("'");
			}
			if(qryvo.getUserType() != null && !qryvo.getUserType().trim().equals("")){
				// Type filters are parsed as int, so a non-numeric userType or paperType throws
				// NumberFormatException, which is rethrown as "qryList error".
				whereSql.append(" and t.userType=").append(Integer.parseInt(qryvo.getUserType().trim()));
			}
			if(qryvo.getPaperType() != null && !qryvo.getPaperType().trim().equals("")){
				whereSql.append(" and t.paperType=").append(Integer.parseInt(qryvo.getPaperType().trim()));
			}
			if(qryvo.getPaperNo() != null && !qryvo.getPaperNo().trim().equals("")){
				// Unlike the name filter, the paper number is matched exactly and untrimmed,
				// though only its trimmed form is tested for emptiness.
				whereSql.append(" and t.paperNo = '").append(escapeLiteral(qryvo.getPaperNo())).append("'");
			}
			if(qryvo.getSourceWay() != null && qryvo.getSourceWay() > 0){
				whereSql.append(" and t.sourceWay=").append(qryvo.getSourceWay());
			}
			if(qryvo.getSourceApp() != null && qryvo.getSourceApp() > 0){
				whereSql.append(" and t.sourceApp=").append(qryvo.getSourceApp());
			}
			if(qryvo.getSourceInterface() != null && qryvo.getSourceInterface() > 0){
				whereSql.append(" and t.sourceInterface=").append(qryvo.getSourceInterface());
			}
			if(qryvo.getIsFirst() && qryvo.getIsNeedPage()) {
				String countSqlStr = countSql.append(whereSql).toString();
				logger.debug("count sql = " + countSqlStr);
				totalNum = baseHibernateDao.countByConditions(countSqlStr, null);
			}
			// Sorting by userId descending puts the highest ids first, which keeps page boundaries
			// stable between requests.
			String qrySqlStr = qrySql.append(whereSql).append(" order by userId desc").toString();
			logger.debug("qrySqlStr = " + qrySqlStr);
			List<UserInfo> list = null;
			// Paging takes beginIndex and pageSize from qryvo unchanged; without paging every
			// matching row is loaded.
			if(qryvo.getIsNeedPage()) list = baseHibernateDao.listAllByConditionsAndPaging(qrySqlStr, qryvo.getBeginIndex(), qryvo.getPageSize());
			else list = baseHibernateDao.listAllByConditions(qrySqlStr);
			if(list != null && !list.isEmpty()){
				map = new HashMap();
				map.put("list", copy(list));
				map.put("totalNum", totalNum);
			}
		} catch (Exception e) {
			logger.error("qryList failed", e);
			throw new DAOException("qryList error");
		}
		return map;
	}

	@Override
	public List<UserInfoVO> queryAll() throws DAOException {
		logger.debug("enter into findByProperty of UserInfoDAOImple");
		try {
			StringBuffer sql = new StringBuffer(" from UserInfo t ");
			List<UserInfo> list = baseHibernateDao.listAllByConditions(sql.toString());
			if(list != null && list.size() > 0){
				return copy(list);
			}
		} catch (Exception e) {
			logger.error("Exception in findByProperty of UserInfoDAOImple:", e);
			throw new DAOException("Exception in findByProperty of UserInfoDAOImple:", e);
		}
		return null;
	}
	
	@Override
	public UserInfoVO findByProperty(String property, Object value) throws DAOException {
		logger.debug("enter into findByProperty of UserInfoDAOImple");
		try{
			StringBuffer sql = new StringBuffer("from UserInfo userinfo where ");
			if(property.equals("paperNo")){
				// For paperNo both case forms are searched; for example value "123x" gives
				// (paperNo='123X') or (paperNo='123x').
				sql.append(" (paperNo='").append(escapeLiteral(value.toString().toUpperCase())).append("')").append(" or ")
				   .append(" (paperNo='").append(escapeLiteral(value.toString().toLowerCase())).append("')");
			}else{
				sql.append(property).append("=");
				if(value instanceof Integer){
						sql.append((Integer)value);
					}else{
						sql.append("'").append(escapeLiteral(value)).append("'");
					}
			}
			List<UserInfo> list = baseHibernateDao.listAllByConditions(sql.toString());
			// For properties other than paperNo, two or more matches fall through to null just
			// like no match.
			if(list != null && list.size() == 1){
					UserInfo pojo = list.get(0);
					return pojo.convertVO();
				}else{
					if(property.equals("paperNo") && list != null && list.size() > 1){
						for(int i=0; i<list.size(); i++){							
							UserInfo pojo = list.get(i);
							// The comparison is case-sensitive, so with both "123x" and "123X"
							// stored, input "123x" picks the lowercase row; with no exact match,
							// null is returned.
							if(value.toString().equals(pojo.getPaperNo())) return pojo.convertVO();
						}
					}
				}
		} catch(Exception e) {
			logger.error("Exception in findByProperty of UserInfoDAOImple:", e);
			throw new DAOException("Exception in findByProperty of UserInfoDAOImple:", e);
		}
		return null;
	}

	@Override
	public UserInfoVO findByPaperNo(int paperType, String paperNo, String userName) throws DAOException {
		logger.debug("enter into findByPaperNo of UserInfoDAOImple");
		try{
			StringBuffer sql = new StringBuffer("from UserInfo t where t.paperType=");
			sql.append(paperType);
			// A card-type number longer than 18 characters is compared against paperNoHash as
			// given, not hashed again.
			if(paperType == DictionaryConstant.CARD_TYPE_ID &&
					paperNo.length() > 18) {
				// 如果证件类型为身份证且证件号码大于18位，认为证件号码已加密Hash处理，默认加密算法为SHA-1
				sql.append(" and t.paperNoHash='").append(escapeLiteral(paperNo)).append("'");
			} else {
				sql.append(" and t.paperNo='").append(escapeLiteral(paperNo)).append("'");
			}				
			// A null userName drops the name filter, but an empty string still adds userName='' as
			// a filter.
			if(userName != null) {
				sql.append(" and t.userName='").append(escapeLiteral(userName)).append("'");
			}
			List list = baseHibernateDao.listAllByConditions(sql.toString());
			if(list != null && list.size() > 0){				
					// With several matches the first row is returned; the HQL has no order by, so
					// which row that is depends on the database.
					UserInfo pojo = (UserInfo)list.get(0);
					return pojo.convertVO();
				}else{					
						return null;
				}
		} catch(Exception e) {
			logger.error("Exception in findByPaperNo of UserInfoDAOImple:", e);
			throw new DAOException("Exception in findByPaperNo of UserInfoDAOImple:", e);
		}
	}
	
	/**
	 * Doubles every single quote so the value can sit inside a '...' literal; String.valueOf turns
	 * null into the text "null", e.g. "a'b" becomes "a''b".
	 */
	private static String escapeLiteral(Object value) {
		return String.valueOf(value).replace("'", "''");
	}

	/**
	 * Converts entities in list order; a null or empty input gives null, not an empty list.
	 */
	private List<UserInfoVO> copy(List<UserInfo> list) {
		List<UserInfoVO> volist = null;
		if(list != null && !list.isEmpty()) {
			volist = new ArrayList<UserInfoVO>();
			for(UserInfo pojo : list){
				volist.add(pojo.convertVO());
			}
		}
		return volist;
	}

	public BaseHibernateDao getBaseHibernateDao() {
		return baseHibernateDao;
	}

	public void setBaseHibernateDao(BaseHibernateDao baseHibernateDao) {
		this.baseHibernateDao = baseHibernateDao;
	}

	@Override
	public UserInfoVO findByPaperNoJdbc(int paperType, String paperNo, String userName) throws DAOException {
		UserInfoVO vo = null;
		StringBuffer sql = new StringBuffer("select * from USER_INFO where ");
		if(paperType != 0){
			sql.append(" PAPER_TYPE=").append(paperType);
			if(paperType != 0 && paperType == DictionaryConstant.CARD_TYPE_ID &&
					paperNo.length() > 18) {
				// 如果证件类型为身份证且证件号码大于18位，认为证件号码已加密Hash处理，默认加密算法为SHA-1
				sql.append(" and PAPER_NO_HASH='").append(escapeLiteral(paperNo)).append("'");
			} else {
				// For example "123x" becomes ((PAPER_NO='123X') or (PAPER_NO='123x')); the outer
				// parentheses keep the OR inside the AND with PAPER_TYPE.
				if(paperNo.contains("X") || paperNo.contains("x")){
						sql.append(" and ((PAPER_NO='").append(escapeLiteral(paperNo.toUpperCase())).append("')").append(" or ")
						   .append(" (PAPER_NO='").append(escapeLiteral(paperNo.toLowerCase())).append("'))");
					}else{
						sql.append(" and PAPER_NO='").append(escapeLiteral(paperNo)).append("'");
					}
			}	
		}else{
			// Without a type filter the OR is the whole where clause, so it needs no outer
			// parentheses.
			if(paperNo.contains("X") || paperNo.contains("x")){
				sql.append(" (PAPER_NO='").append(escapeLiteral(paperNo.toUpperCase())).append("')").append(" or ")
				   .append(" (PAPER_NO='").append(escapeLiteral(paperNo.toLowerCase())).append("')");
			}else{
				sql.append(" PAPER_NO='").append(escapeLiteral(paperNo)).append("'");
			}			
		}

			try {
				List<Map<String, Object>> list = null;
				logger.debug("sql = "+sql);
				list = baseJdbcDao.queryForList(sql.toString());

				// In the several-rows branch no write-back happens; the selected row is only
				// copied into the result.
				if(list.size() > 1){
					vo = new UserInfoVO();
					Map<String, Object> map = null;
						// The loop stops at the first stored number with an uppercase X; if none
						// has one, map ends as the last row, e.g. rows "123x","123x" pick the
						// second.
						if(paperNo.contains("x") || paperNo.contains("X")){
							//证件号码含x时，优先取数据库中带大写X的记录，否则取最后一条
							vo.setPaperNo(paperNo.toUpperCase());
							for(int i=0; i<list.size(); i++){
								Map<String,Object> paperNoMap = list.get(i);
								String idCard = (String)paperNoMap.get("PAPER_NO");
								if(idCard.contains("X")){
									map = list.get(i);
									break;
								}else{
									map = list.get(i);
								}
							}
						}else{
							map = list.get(0);
						}
					// The casts assume the JDBC driver returns Integer for these numeric columns;
					// a different type throws ClassCastException, which is rethrown as
					// DAOException.
					if(map.get("USER_ID") != null) vo.setUserId((Integer)map.get("USER_ID"));
					if(map.get("USER_NAME") != null) vo.setUserName((String)map.get("USER_NAME"));
					if(map.get("PAPER_TYPE") != null) vo.setPaperType((Integer)map.get("PAPER_TYPE"));
					// The number is returned uppercased whatever case is stored, so callers get
					// the same form as add stores.
					if(map.get("PAPER_NO") != null) vo.setPaperNo(((String)map.get("PAPER_NO")).toUpperCase());
					if(map.get("PAPER_NO_HASH") != null) vo.setPaperNoHash((String)map.get("PAPER_NO_HASH"));
					if(map.get("ORG_ID") != null) {
						OrganizationInfoVO organizationInfoVO = new OrganizationInfoVO();
						organizationInfoVO.setOrganizationId((Integer)map.get("ORG_ID"));
						vo.setOrganizationInfoVO(organizationInfoVO);
					}
					if(map.get("PROVINCE") != null) vo.setProvince((String)map.get("PROVINCE"));
					if(map.get("CITY") != null) vo.setCity((String)map.get("CITY"));
					if(map.get("UNIT") != null) vo.setUnit((String)map.get("UNIT"));
					if(map.get("DEPARTMENT") != null) vo.setDepartment((String)map.get("DEPARTMENT"));
					if(map.get("MOBILEPHONE") != null) vo.setMobilephone((String)map.get("MOBILEPHONE"));
					if(map.get("TELEPHONE") != null) vo.setTelephone((String)map.get("TELEPHONE"));
					if(map.get("FAX") != null) vo.setFax((String)map.get("FAX"));
					if(map.get("ADDRESS") != null) vo.setAddress((String)map.get("ADDRESS"));
					if(map.get("POST_CODE") != null) vo.setPostCode((String)map.get("POST_CODE"));
					if(map.get("EMAIL") != null) vo.setEmail((String)map.get("EMAIL"));
					if(map.get("STATUS") != null) vo.setStatus((Integer)map.get("STATUS"));
					if(map.get("EXTEND1") != null) vo.setExtend1((String)map.get("EXTEND1"));
					if(map.get("EXTEND2") != null) vo.setExtend2((String)map.get("EXTEND2"));
					if(map.get("EXTEND3") != null) vo.setExtend3((String)map.get("EXTEND3"));
					if(map.get("EXTEND4") != null) vo.setExtend4((String)map.get("EXTEND4"));
					if(map.get("EXTEND5") != null) vo.setExtend5((String)map.get("EXTEND5"));
					// The single-row branch below copies the same fields except these three source
					// columns.
					if(map.get("SOURCE_WAY") != null) vo.setSourceWay((Integer)map.get("SOURCE_WAY"));
					if(map.get("SOURCE_APP") != null) vo.setSourceApp((Integer)map.get("SOURCE_APP"));
					if(map.get("SOURCE_INTERFACE") != null) vo.setSourceInterface((Integer)map.get("SOURCE_INTERFACE"));
				}
				if(list != null && list.size() == 1) {
					Map<String,Object> map = list.get(0);
					String idCard = (String)map.get("PAPER_NO");
					// The rewrite is skipped for a paper type 1 value longer than 18 characters,
					// because that value sits in PAPER_NO_HASH and is not a number to normalise.
					if(!(paperType == 1 && paperNo.length() > 18) && (paperNo.contains("x") || paperNo.contains("X"))){
						//如果证件号码小写，则更新成大写x的证件号
						if(!paperNo.toUpperCase().equals(idCard)) {
							StringBuffer updatesql=new StringBuffer("update USER_INFO set PAPER_NO=?,PAPER_NO_HASH=? ")
							.append("where USER_ID=? ");
							// The new hash is computed the same way add computes it for an
							// uppercased number, so later lookups by hash still match after the
							// rewrite.
							MessageDigest digest = java.security.MessageDigest.getInstance("SHA-1");		
							byte[] result = digest.digest(paperNo.toUpperCase().getBytes());
							Object[] args={paperNo.toUpperCase(),new String(Base64.encode(result)),((Integer)map.get("USER_ID"))};
							try{
								baseJdbcDao.update(updatesql.toString(),args);
							}catch(Exception e){
								logger.error("RuntimeException in findByPaperNoJdbc of UserInfoDaoImpl:",e); 
								throw new DAOException("RuntimeException in findByPaperNoJdbc of UserInfoDaoImpl:",e);
							}
						}
					}
					// The result is filled from the row read before the update, so paperNoHash
					// holds the old hash while paperNo, uppercased below, equals the value just
					// written.
					vo = new UserInfoVO();
					if(map.get("USER_ID") != null) vo.setUserId((Integer)map.get("USER_ID"));
					if(map.get("USER_NAME") != null) vo.setUserName((String)map.get("USER_NAME"));
					if(map.get("PAPER_TYPE") != null) vo.setPaperType((Integer)map.get("PAPER_TYPE"));
					if(map.get("PAPER_NO") != null) vo.setPaperNo(((String)map.get("PAPER_NO")).toUpperCase());
					if(map.get("PAPER_NO_HASH") != null) vo.setPaperNoHash((String)map.get("PAPER_NO_HASH"));
					if(map.get("ORG_ID") != null) {
						OrganizationInfoVO organizationInfoVO = new OrganizationInfoVO();
						organizationInfoVO.setOrganizationId((Integer)map.get("ORG_ID"));
						vo.setOrganizationInfoVO(organizationInfoVO);
					}
					if(map.get("PROVINCE") != null) vo.setProvince((String)map.get("PROVINCE"));
					if(map.get("CITY") != null) vo.setCity((String)map.get("CITY"));
					if(map.get("UNIT") != null) vo.setUnit((String)map.get("UNIT"));
					if(map.get("DEPARTMENT") != null) vo.setDepartment((String)map.get("DEPARTMENT"));
					if(map.get("MOBILEPHONE") != null) vo.setMobilephone((String)map.get("MOBILEPHONE"));
					if(map.get("TELEPHONE") != null) vo.setTelephone((String)map.get("TELEPHONE"));
					if(map.get("FAX") != null) vo.setFax((String)map.get("FAX"));
					if(map.get("ADDRESS") != null) vo.setAddress((String)map.get("ADDRESS"));
					if(map.get("POST_CODE") != null) vo.setPostCode((String)map.get("POST_CODE"));
					if(map.get("EMAIL") != null) vo.setEmail((String)map.get("EMAIL"));
					if(map.get("STATUS") != null) vo.setStatus((Integer)map.get("STATUS"));
					if(map.get("EXTEND1") != null) vo.setExtend1((String)map.get("EXTEND1"));
					if(map.get("EXTEND2") != null) vo.setExtend2((String)map.get("EXTEND2"));
					if(map.get("EXTEND3") != null) vo.setExtend3((String)map.get("EXTEND3"));
					if(map.get("EXTEND4") != null) vo.setExtend4((String)map.get("EXTEND4"));
					if(map.get("EXTEND5") != null) vo.setExtend5((String)map.get("EXTEND5"));
				}
			} catch (Exception e) {
				logger.error("RuntimeException in findByPaperNoJdbc of UserInfoDaoImpl:",e); 
				throw new DAOException("RuntimeException in findByPaperNoJdbc of UserInfoDaoImpl:",e);
			}	
		return vo;
	}
	
	/**
	  * <p>描述：根据证件类型，证件号码，用户名称查询用户信息(大小写以数据库保存的为准)</p>
	  * @param paperType 证件类型
	  * @param paperNo 证件号码
	  * @param userName 用户名称
	  * @return UserInfoVO 查询结果
	  * @throws DAOException
	 */
	@Override
	public UserInfoVO findUpperOrLowerJdbc(int paperType,String paperNo,String userName) throws DAOException{
		
		// Unlike findByPaperNoJdbc, the type filter is applied even for 0, both cases are searched
		// whether or not the number contains x, and a non-empty userName narrows the match.
		UserInfoVO vo = null;
		StringBuffer sql = new StringBuffer("select * from USER_INFO where ");
		sql.append(" PAPER_TYPE=").append(paperType);
		
		// This branch tests the literal paper type 1, not DictionaryConstant.CARD_TYPE_ID, and
		// compares the input as a stored hash.
		if(paperType == 1 && paperNo.length() > 18) {
			// 如果证件类型为身份证且证件号码大于18位，认为证件号码已加密Hash处理，默认加密算法为SHA-1
			sql.append(" and PAPER_NO_HASH='").append(escapeLiteral(paperNo)).append("'");
		} else {
			//大小写都查一遍
			sql.append(" and ((PAPER_NO='").append(escapeLiteral(paperNo.toUpperCase())).append("')").append(" or ")
			   .append(" (PAPER_NO='").append(escapeLiteral(paperNo.toLowerCase())).append("'))");
		}
				
			if(userName != null && !"".equals(userName)) {
				sql.append(" and USER_NAME='").append(escapeLiteral(userName)).append("'");
			}
						
		try {
			List<Map<String, Object>> list = null;	
			list = baseJdbcDao.queryForList(sql.toString());
			
			// With several matches the first row is used and nothing is written back.
			if(list.size() > 1){
				vo = new UserInfoVO();
				Map<String, Object> map = list.get(0);
				
					if(map.get("USER_ID") != null) vo.setUserId((Integer)map.get("USER_ID"));
					if(map.get("USER_NAME") != null) vo.setUserName((String)map.get("USER_NAME"));
					if(map.get("PAPER_TYPE") != null) vo.setPaperType((Integer)map.get("PAPER_TYPE"));
					if(map.get("PAPER_NO") != null) vo.setPaperNo(((String)map.get("PAPER_NO")).toUpperCase());
					if(map.get("PAPER_NO_HASH") != null) vo.setPaperNoHash((String)map.get("PAPER_NO_HASH"));
					if(map.get("ORG_ID") != null) {
						OrganizationInfoVO organizationInfoVO = new OrganizationInfoVO();
						organizationInfoVO.setOrganizationId((Integer)map.get("ORG_ID"));
						vo.setOrganizationInfoVO(organizationInfoVO);
					}
					if(map.get("PROVINCE") != null) vo.setProvince((String)map.get("PROVINCE"));
					if(map.get("CITY") != null) vo.setCity((String)map.get("CITY"));
					if(map.get("UNIT") != null) vo.setUnit((String)map.get("UNIT"));
					if(map.get("DEPARTMENT") != null) vo.setDepartment((String)map.get("DEPARTMENT"));
					if(map.get("MOBILEPHONE") != null) vo.setMobilephone((String)map.get("MOBILEPHONE"));
					if(map.get("TELEPHONE") != null) vo.setTelephone((String)map.get("TELEPHONE"));
					if(map.get("FAX") != null) vo.setFax((String)map.get("FAX"));
					if(map.get("ADDRESS") != null) vo.setAddress((String)map.get("ADDRESS"));
					if(map.get("POST_CODE") != null) vo.setPostCode((String)map.get("POST_CODE"));
					if(map.get("EMAIL") != null) vo.setEmail((String)map.get("EMAIL"));
					if(map.get("STATUS") != null) vo.setStatus((Integer)map.get("STATUS"));
					if(map.get("EXTEND1") != null) vo.setExtend1((String)map.get("EXTEND1"));
					if(map.get("EXTEND2") != null) vo.setExtend2((String)map.get("EXTEND2"));
					if(map.get("EXTEND3") != null) vo.setExtend3((String)map.get("EXTEND3"));
					if(map.get("EXTEND4") != null) vo.setExtend4((String)map.get("EXTEND4"));
					if(map.get("EXTEND5") != null) vo.setExtend5((String)map.get("EXTEND5"));
				}
			
			if(list != null && list.size() == 1) {
							Map<String,Object> map = list.get(0);
							String paperNoDb=(String)map.get("PAPER_NO");
							//如果证件号码与用户数据库中保存的证件号码大小写不同，则更新成大写x的证件号
							if(!(paperType == 1 && paperNo.length() > 18) && !paperNo.toUpperCase().equals(paperNoDb)) {
								StringBuffer updatesql=new StringBuffer("update USER_INFO set PAPER_NO=? ")
								.append("where USER_ID=?");
								Object[] args={paperNo.toUpperCase(),((Integer)map.get("USER_ID"))};
								try{
									baseJdbcDao.update(updatesql.toString(),args);
								}catch(Exception e){
									logger.error("RuntimeException in findUpperOrLowerJdbc of UserInfoDaoImpl:",e); 
									throw new DAOException("RuntimeException in findUpperOrLowerJdbc of UserInfoDaoImpl:",e);
								}
							}
							
							// The result comes from the row read before the update, and its
							// paperNo is uppercased below, so it equals the value written. The
							// source columns are not copied.
							vo = new UserInfoVO();
							if(map.get("USER_ID") != null) vo.setUserId((Integer)map.get("USER_ID"));
							if(map.get("USER_NAME") != null) vo.setUserName((String)map.get("USER_NAME"));
							if(map.get("PAPER_TYPE") != null) vo.setPaperType((Integer)map.get("PAPER_TYPE"));
							if(map.get("PAPER_NO") != null) vo.setPaperNo(((String)map.get("PAPER_NO")).toUpperCase());
							if(map.get("PAPER_NO_HASH") != null) vo.setPaperNoHash((String)map.get("PAPER_NO_HASH"));
							if(map.get("ORG_ID") != null) {
								OrganizationInfoVO organizationInfoVO = new OrganizationInfoVO();
								organizationInfoVO.setOrganizationId((Integer)map.get("ORG_ID"));
								vo.setOrganizationInfoVO(organizationInfoVO);
							}
							if(map.get("PROVINCE") != null) vo.setProvince((String)map.get("PROVINCE"));
							if(map.get("CITY") != null) vo.setCity((String)map.get("CITY"));
							if(map.get("UNIT") != null) vo.setUnit((String)map.get("UNIT"));
							if(map.get("DEPARTMENT") != null) vo.setDepartment((String)map.get("DEPARTMENT"));
							if(map.get("MOBILEPHONE") != null) vo.setMobilephone((String)map.get("MOBILEPHONE"));
							if(map.get("TELEPHONE") != null) vo.setTelephone((String)map.get("TELEPHONE"));
							if(map.get("FAX") != null) vo.setFax((String)map.get("FAX"));
							if(map.get("ADDRESS") != null) vo.setAddress((String)map.get("ADDRESS"));
							if(map.get("POST_CODE") != null) vo.setPostCode((String)map.get("POST_CODE"));
							if(map.get("EMAIL") != null) vo.setEmail((String)map.get("EMAIL"));
							if(map.get("STATUS") != null) vo.setStatus((Integer)map.get("STATUS"));
							if(map.get("EXTEND1") != null) vo.setExtend1((String)map.get("EXTEND1"));
							if(map.get("EXTEND2") != null) vo.setExtend2((String)map.get("EXTEND2"));
							if(map.get("EXTEND3") != null) vo.setExtend3((String)map.get("EXTEND3"));
							if(map.get("EXTEND4") != null) vo.setExtend4((String)map.get("EXTEND4"));
							if(map.get("EXTEND5") != null) vo.setExtend5((String)map.get("EXTEND5"));
					}
		} catch (Exception e) {
				logger.error("RuntimeException in findByPaperNoJdbc of UserInfoDaoImpl:",e); 
				throw new DAOException("RuntimeException in findByPaperNoJdbc of UserInfoDaoImpl:",e);
			}	
		return vo;
	}
	
	
	@Override
	public ResultVO addUserInfoJdbc(UserInfoVO userInfoVO) throws DAOException {
		ResultVO resultVO = new ResultVO();
		resultVO.setResultCode(Constant.RESULT_FAILURE);
		try {
			if(DictionaryConstant.CARD_TYPE_ID == userInfoVO.getPaperType()) {
				if(userInfoVO.getPaperNo() != null && userInfoVO.getPaperNo().length() > 18) {
					// 如果证件类型为身份证且证件号码大于18位，认为证件号码已加密Hash处理，默认加密算法为SHA-1
					userInfoVO.setPaperNoHash(userInfoVO.getPaperNo());
					userInfoVO.setPaperNo("");
				} else {
					// Only a lowercase x triggers uppercasing here, so "123x" becomes "123X" while
					// other letters keep their case before hashing.
					if(userInfoVO.getPaperNo().contains("x")){
						userInfoVO.setPaperNo(userInfoVO.getPaperNo().toUpperCase());
					}					
					MessageDigest digest = java.security.MessageDigest.getInstance("SHA-1");		
					byte[] result = digest.digest(userInfoVO.getPaperNo().getBytes());
					userInfoVO.setPaperNoHash(new String(Base64.encode(result)));
				}
			}
			
			// USER_ID comes from the sequence expression, and the 25 placeholders match
			// columnValues[0..24] in the column order after USER_ID; adding a column means
			// changing both lists together.
			String sql = "insert into USER_INFO (USER_ID, USER_NAME, " +
				"PAPER_TYPE, PAPER_NO, PAPER_NO_HASH, ORG_ID, PROVINCE, CITY, UNIT, " +
				"DEPARTMENT, MOBILEPHONE, TELEPHONE, FAX, ADDRESS, POST_CODE, EMAIL, " +
				"STATUS, INSERT_TIME, EXTEND1, EXTEND2, EXTEND3, EXTEND4, EXTEND5, " +
				"SOURCE_WAY, SOURCE_APP, SOURCE_INTERFACE) values " +
				"(nextval for SEQ_USER_INFO, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, " +
				"?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
			Object[] columnValues = new Object[25];
			columnValues[0] = userInfoVO.getUserName();
			columnValues[1] = userInfoVO.getPaperType();
			columnValues[2] = userInfoVO.getPaperNo();
			columnValues[3] = userInfoVO.getPaperNoHash();
			// organizationInfoVO must be set; a null one throws NullPointerException here, which
			// is rethrown as DAOException.
			columnValues[4] = userInfoVO.getOrganizationInfoVO().getOrganizationId();
			columnValues[5] = userInfoVO.getProvince();
			columnValues[6] = userInfoVO.getCity();
			columnValues[7] = userInfoVO.getUnit();
			columnValues[8] = userInfoVO.getDepartment();
			columnValues[9] = userInfoVO.getMobilephone();
			columnValues[10] = userInfoVO.getTelephone();
			columnValues[11] = userInfoVO.getFax();
			columnValues[12] = userInfoVO.getAddress();
			columnValues[13] = userInfoVO.getPostCode();
			columnValues[14] = userInfoVO.getEmail();
			columnValues[15] = userInfoVO.getStatus();
			columnValues[16] = userInfoVO.getInsertTime();
			columnValues[17] = userInfoVO.getExtend1();
			columnValues[18] = userInfoVO.getExtend2();
			columnValues[19] = userInfoVO.getExtend3();
			columnValues[20] = userInfoVO.getExtend4();
			columnValues[21] = userInfoVO.getExtend5();
			columnValues[22] = userInfoVO.getSourceWay();
			columnValues[23] = userInfoVO.getSourceApp();
			columnValues[24] = userInfoVO.getSourceInterface();
			
			// The id returned by baseJdbcDao.insert for the USER_ID column becomes the result's
			// key.
			int userId = baseJdbcDao.insert(sql,columnValues,"USER_ID");
			logger.debug("insert userinfo success, id == " + userId);
			resultVO.setResultCode(Constant.RESULT_SUCCESS);
			resultVO.setPk(userId);
		} catch(Exception e) {
			logger.error("Exception in addUserInfoJdbc of UserInfoDaoImpl:", e);
			throw new DAOException("Exception in addUserInfoJdbc of UserInfoDaoImpl:", e);
		}
		return resultVO;
	}

	@Override
	public ResultVO updateUserInfoJdbc(UserInfoVO vo) throws DAOException {
		ResultVO resultVO = new ResultVO();
		resultVO.setResultCode(Constant.RESULT_FAILURE);
		StringBuffer sql=new StringBuffer("update USER_INFO set PROVINCE=?,CITY=?,UNIT=?,DEPARTMENT=?,MOBILEPHONE=?,TELEPHONE=?,FAX=?,ADDRESS=?,POST_CODE=?,EMAIL=?,STATUS=?,USER_NAME=?,EXTEND1=?,EXTEND2=?,EXTEND3=?,EXTEND4=?,EXTEND5=?");
		sql.append("where USER_ID=? ");
		Object[] args={vo.getProvince(),vo.getCity(),vo.getUnit(),vo.getDepartment(),vo.getMobilephone(),
					   vo.getTelephone(),vo.getFax(),vo.getAddress(),vo.getPostCode(),vo.getEmail(),
					   vo.getStatus(),vo.getUserName(),vo.getExtend1(),vo.getExtend2(),vo.getExtend3(),vo.getExtend4(),
					   vo.getExtend5(),vo.getUserId()};
		try {
			baseJdbcDao.update(sql.toString(),args);
			// Success is set after the call returns without checking a row count, so it does not
			// prove that a row with this id existed.
			resultVO.setResultCode(Constant.RESULT_SUCCESS);
		} catch (Exception e) {
			logger.error("RuntimeException in updateJdbc of UserInfoDaoImpl:",e); 
			throw new DAOException("RuntimeException in updateJdbc of UserInfoDaoImpl:",e);
		}
		return resultVO;
	}

	@Override
	public List<UserStatisticVO> statisticUser(UserQryVO qryVO) throws DAOException {
		logger.debug("enter into statisticUser of UserInfoDaoImpl");
		if(qryVO == null) {
			logger.error("parameter is error: qryVO is null");
			throw new DAOException("parameter is error: qryVO is null");
		}
		List<UserStatisticVO> staticList = new ArrayList<UserStatisticVO>();
		try {
			if(qryVO.getCondition().equals("")){
				StringBuffer sql = new StringBuffer("select count(*) C, SOURCE_WAY ");
				sql.append(" from USER_INFO u where 1=1 ");
				if(qryVO.getStartDate() != null && !"".equals(qryVO.getStartDate())) {
					// Dates are not parsed here; the text plus a time suffix is compared by the
					// database against INSERT_TIME, with quotes doubled.
					sql.append(" and u.INSERT_TIME>='").append(escapeLiteral(qryVO.getStartDate()+" 00:00:00")).append("'");
				}
				if(qryVO.getEndDate() != null && !"".equals(qryVO.getEndDate())) {
					sql.append(" and u.INSERT_TIME<='").append(escapeLiteral(qryVO.getEndDate()+" 23:59:59")).append("'");
				}
				// App ids are appended as integers separated by commas; for example ids 3 and 7
				// give "IN (3 , 7)".
				if(qryVO.getAppIds() != null && qryVO.getAppIds().size() > 0) {
					sql.append(" and u.SOURCE_APP IN (");
					boolean flag = false;
					for(Integer in : qryVO.getAppIds()) {
						if(flag){
							sql.append(" , "+in);
						}else{
							sql.append(in);
							flag = true;
						}
					}
					sql.append(")");
				}
				sql.append(" group by SOURCE_WAY");
				logger.debug(sql.toString());
				List<Map<String, Object>> list = baseJdbcDao.queryForList(sql.toString());
				Iterator<Map<String, Object>> iterator = list.iterator();
				UserStatisticVO vo = null;
				while(iterator.hasNext()) {
					Map<String, Object> map = iterator.next();
					// The cast assumes the driver returns count(*) as Integer; another numeric
					// type throws ClassCastException, which is rethrown as DAOException.
					int count = (Integer)map.get("C");
					vo = new UserStatisticVO();
					vo.setCount(count);
					String groupName = null;
					// A null or empty SOURCE_WAY yields a null group name for that count.
					if(map.get("SOURCE_WAY") != null && !"".equals(map.get("SOURCE_WAY").toString())) {	
						groupName = map.get("SOURCE_WAY").toString();
					}
					vo.setGroupName(groupName);				
					staticList.add(vo);		
				}
			}
			if(qryVO.getCondition().equals("1")){
				StringBuffer sql = new StringBuffer("select count(*) C," +
						" date(u.INSERT_TIME) D");
				sql.append(" from USER_INFO u where 1=1 ");
				if(qryVO.getStartDate() != null && !"".equals(qryVO.getStartDate())) {
					sql.append(" and u.INSERT_TIME>='").append(escapeLiteral(qryVO.getStartDate()+" 00:00:00")).append("'");
				}
				if(qryVO.getEndDate() != null && !"".equals(qryVO.getEndDate())) {
					sql.append(" and u.INSERT_TIME<='").append(escapeLiteral(qryVO.getEndDate()+" 23:59:59")).append("'");
				}
				sql.append(" group by date(u.INSERT_TIME)");
				sql.append(" order by D asc");
				logger.debug(sql.toString());
				List<Map<String, Object>> list = baseJdbcDao.queryForList(sql.toString());
				Iterator<Map<String, Object>> iterator = list.iterator();
				UserStatisticVO vo = null;
				while(iterator.hasNext()) {
					Map<String, Object> map = iterator.next();
					int count = (Integer)map.get("C");
					vo = new UserStatisticVO();
					vo.setCount(count);
					// Concatenation turns a null day into the text "null" rather than failing.
					String groupName =""+ map.get("D");
					vo.setGroupName(groupName);				
					staticList.add(vo);		
				}
			}
			if(qryVO.getCondition().equals("2")){
				StringBuffer sql = new StringBuffer("select count(*) C, year(u.INSERT_TIME) Y, month(u.INSERT_TIME) M");
				sql.append(" from USER_INFO u where 1=1 ");
				if(qryVO.getStartDate() != null && !"".equals(qryVO.getStartDate())) {
					sql.append(" and u.INSERT_TIME>='").append(escapeLiteral(qryVO.getStartDate()+" 00:00:00")).append("'");
				}
				if(qryVO.getEndDate() != null && !"".equals(qryVO.getEndDate())) {
					sql.append(" and u.INSERT_TIME<='").append(escapeLiteral(qryVO.getEndDate()+" 23:59:59")).append("'");
				}
				sql.append(" group by year(u.INSERT_TIME),month(u.INSERT_TIME)");
				sql.append(" order by Y asc, M asc");
				logger.debug(sql.toString());
				List<Map<String, Object>> list = baseJdbcDao.queryForList(sql.toString());
				Iterator<Map<String, Object>> iterator = list.iterator();
				UserStatisticVO vo = null;
				while(iterator.hasNext()) {
					Map<String, Object> map = iterator.next();
					int count = (Integer)map.get("C");
					vo = new UserStatisticVO();
					vo.setCount(count);
					// The month is not zero-padded, so month 3 gives a label ending in "-3", and
					// labels sort correctly only in the list order set by the query.
					String groupName = map.get("Y")+"-"+map.get("M");
					vo.setGroupName(groupName);				
					staticList.add(vo);		
				}
			}
			// This grouping ignores startDate, endDate and appIds and counts every row per year.
			if(qryVO.getCondition().equals("3")){
				StringBuffer sql = new StringBuffer("select count(*) C, year(u.INSERT_TIME) Y");
				sql.append(" from USER_INFO u where 1=1 ");
				sql.append(" group by year(u.INSERT_TIME)");
				sql.append(" order by Y asc");
				logger.debug(sql.toString());
				List<Map<String, Object>> list = baseJdbcDao.queryForList(sql.toString());
				Iterator<Map<String, Object>> iterator = list.iterator();
				UserStatisticVO vo = null;
				while(iterator.hasNext()) {
					Map<String, Object> map = iterator.next();
					int count = (Integer)map.get("C");
					vo = new UserStatisticVO();
					vo.setCount(count);
					String groupName =""+map.get("Y");
					vo.setGroupName(groupName);				
					staticList.add(vo);		
				}
			}
		} catch(Exception e) {
			logger.error("Exception in statisticUser of UserInfoDaoImpl:", e);
			throw new DAOException("Exception in statisticUser of UserInfoDaoImpl:", e);
		}
		return staticList;
	}

	@Override
	public UserInfoVO getFirstUser() throws DAOException {
		logger.debug("enter into getFirstUser of UserInfoDAOImple");
		try {
			UserInfoVO vo = null;
			String qrySql = " from UserInfo t where 1=1 ";
			logger.debug("qrySql = "+qrySql);
			List<UserInfo> list = baseHibernateDao.listAllByConditionsAndPaging(qrySql.toString(), 1, 1);
			if(list != null && list.size() > 0){
				UserInfo userInfo = list.get(0);
				vo = userInfo.convertVO();
			}
			return vo;
		} catch(Exception e) {
			logger.error("getFirstUser failed", e);
			throw new DAOException("getFirstUser error");
		}
	}
	
	/*
	 * 根据条件查询不同省份用户数
	 */
	@SuppressWarnings("unchecked")
	@Override
	public List queryCountAndFeature(AuthLogQryVO qryvo, int id) throws DAOException {
		logger.debug("enter into queryCountAndFeature of UserInfoDaoImpl ");
		try{
			StringBuffer sql = new StringBuffer();
			StringBuffer authSql = new StringBuffer();
				// The developer id is appended as an int, so the subquery needs no quoting for it.
				authSql.append("select USER_ID from AUTH_LOG t where APP_ID in (select APP_ID from DEVELOPER_APP_INFO where DEVELOPER_ID =").append(id).append(")");	
			
			if(qryvo.getAppId() != null&&qryvo.getAppId()>0){
				authSql.append(" and t.APP_ID=").append(qryvo.getAppId());
			}
			if(qryvo.getBeginTime()!=null&&!"".equals(qryvo.getBeginTime())){
				authSql.append(" and t.AUTH_TIME>='").append(escapeLiteral(qryvo.getBeginTime()+" 00:00:00")).append("'");
			}
			if(qryvo.getEndTime()!=null&&!"".equals(qryvo.getEndTime())){
				authSql.append(" and t.AUTH_TIME<='").append(escapeLiteral(qryvo.getEndTime()+" 23:59:59")).append("'");
			}
			sql.append("select count(*) C ");
			// The IN subquery tests membership, so a user with many auth entries is still counted
			// once in its province.
			sql.append(" ,PROVINCE from USER_INFO where USER_ID in(").append(authSql).append(")");
			sql.append(" group by PROVINCE");
			logger.debug(sql.toString());
			List<Map<String,Object>> list =baseHibernateDao.execteNativeSQLSelect(sql.toString());		
			if(list!=null&&list.size()>0){
				UserStatisticVO vo = null;
				List<UserStatisticVO> accessList = new ArrayList<UserStatisticVO>();
				for (Map map : list) {				
					vo = new UserStatisticVO();
					// Going through toString lets Long.valueOf accept whatever numeric type the
					// driver returns for the count.
					vo.setCount(Long.valueOf(map.get("C").toString()));
					// A null PROVINCE becomes the group name "null".
					vo.setGroupName(""+map.get("PROVINCE"));
					accessList.add(vo);
					vo = null;
				}
				return accessList;
			}
			return null;
		}catch(RuntimeException e){
			logger.error("RuntimeException in queryCountAndFeature of UserInfoDaoImpl:",e); 
			throw new DAOException("RuntimeException in queryCountAndFeature of UserInfoDaoImpl:",e);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public List statisticUserByMonth(UserQryVO qryvo) throws DAOException {
		logger.debug("enter into statisticByMonth of UserInfoDaoImpl ");
		try{
			StringBuffer sql = new StringBuffer();
			sql.append("select count(*) C");
			sql.append(" , year(t.INSERT_TIME) Y, month(t.INSERT_TIME) M ,t.SOURCE_APP");
			sql.append(" from USER_INFO t where 1=1 ");
			if(qryvo.getAppIds() != null && qryvo.getAppIds().size() > 0) {
				sql.append(" and t.SOURCE_APP IN (");
				boolean flag = false;
				for(Integer in : qryvo.getAppIds()) {
					if(flag){
						sql.append(" , "+in);
					}else{
						sql.append(in);
						flag = true;
					}
				}
				sql.append(")");
			}			
			if(qryvo.getEndDate() != null && !"".equals(qryvo.getEndDate())) {
				sql.append(" and t.INSERT_TIME<='").append(escapeLiteral(qryvo.getEndDate()+" 23:59:59")).append("'");
			}
			// Grouping by app as well gives one entry per app and month, ordered by year then
			// month.
			sql.append(" group by year(t.INSERT_TIME),month(t.INSERT_TIME),t.SOURCE_APP");
			sql.append(" ORDER BY Y ASC, M ASC");
			logger.debug(sql.toString());
			List<Map<String,Object>> list =baseHibernateDao.execteNativeSQLSelect(sql.toString());		
			if(list!=null&&list.size()>0){
				UserStatisticVO vo = null;
				List<UserStatisticVO> accessList = new ArrayList<UserStatisticVO>();
				for (Map map : list) {				
					vo = new UserStatisticVO();
					vo.setCount(Long.valueOf(map.get("C").toString()));
					vo.setGroupName(map.get("Y")+"-"+map.get("M"));
					// A row with null SOURCE_APP throws NullPointerException here, which is
					// rethrown as DAOException.
					vo.setAppId(Integer.valueOf(map.get("SOURCE_APP").toString()));
					accessList.add(vo);
					vo = null;
				}
				return accessList;
			}
			return null;
		}catch(RuntimeException e){
			logger.error("RuntimeException in statisticByMonth of UserInfoDaoImple:",e); 
			throw new DAOException("RuntimeException in statisticByMonth of UserInfoDaoImple:",e);
		}
	}

	public BaseJdbcDao getBaseJdbcDao() {
		return baseJdbcDao;
	}

	public void setBaseJdbcDao(BaseJdbcDao baseJdbcDao) {
		this.baseJdbcDao = baseJdbcDao;
	}
}
