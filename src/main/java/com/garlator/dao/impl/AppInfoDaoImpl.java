/*
 * Reads and writes application records and the operator-to-application link table, turning
 * Hibernate entities and raw JDBC rows into AppInfoVO objects for callers. Queries are assembled
 * as strings: HQL against the mapped AppInfo entity, plain SQL against APP_INFO and
 * OPERATOR_APP_INFO, with free-text values passed through escapeQuotes before being embedded.
 * Entity and native-SQL work goes through the injected BaseHibernateDao, while a few lookups use
 * BaseJdbcDao, so both setters must be called before the data-access methods are used. The
 * data-access methods log and rethrow failures as DAOException, several reject null or
 * non-positive arguments up front, and most lookups return null rather than an empty list when
 * nothing matches.
 */
package com.garlator.dao.impl;

import com.garlator.common.exception.DAOException;
import com.garlator.dao.BaseHibernateDao;
import com.garlator.dao.BaseJdbcDao;
import com.garlator.dao.interfaces.IAppInfoDao;
import com.garlator.pojo.AppInfo;
import com.garlator.vo.ResultVO;
import com.garlator.vo.infovo.AppInfoVO;
import com.garlator.vo.infovo.OrganizationInfoVO;
import com.garlator.vo.qryvo.AppInfoQryVO;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import com.garlator.common.constant.Constant;

public class AppInfoDaoImpl implements IAppInfoDao {

  private Logger logger = Logger.getLogger(AppInfoDaoImpl.class);

  /**
   * Carries HQL queries, entity save/update and native SQL statements; it has no null check, so it
   * must be injected before any of those methods run.
   */
  private BaseHibernateDao baseHibernateDao;
  /**
   * Used only by the plain-JDBC lookups (findByAppCodeJdbc, queryAllAppIdByIndustry,
   * queryIndustryByAppCode, findOperatorId), which read rows back as column-name maps.
   */
  private BaseJdbcDao baseJdbcDao;

  @Override
  public List<AppInfoVO> findAllByCondition(AppInfoVO vo)
      throws DAOException {
    logger.debug("enter into findAllByCondition of AppInfoDaoImpl");
    if (vo == null) {
      logger.error("parameter is null in findAllByCondition of AppInfoDaoImpl");
      throw new DAOException(
          "parameter is null in findAllByCondition of AppInfoDaoImpl");
    }
    try {
      // The "1=1" seed lets every optional filter below start with " and " whether or not an
      // earlier filter was added.
      StringBuffer qrySql = new StringBuffer(" from AppInfo t where 1=1 ");
      if (vo.getOrganizationInfoVO() != null
          && vo.getOrganizationInfoVO().getOrganizationId() > 0) {
        // Filters are added only for positive ids and statuses, so zero or null means "do not
        // filter"; numbers are appended directly, so no quoting is needed.
        qrySql.append(" and t.organizationInfo.organizationId=").append(
            vo.getOrganizationInfoVO().getOrganizationId());
      }
      if (vo.getStatus() != null && vo.getStatus() > 0) {
        qrySql.append(" and t.status=").append(vo.getStatus());
      }
      // Unlike queryForPage, a parentId of 0 is matched literally here and rows whose parentId is
      // null are not included; only a null parentId turns the filter off.
      if (vo.getParentId() != null && vo.getParentId()>=0){
        qrySql.append(" and t.parentId=").append(vo.getParentId());
      }

      qrySql.append(" order by t.appId desc ");

      List list = baseHibernateDao.listAllByConditions(qrySql.toString());
      if (list != null && list.size() > 0) {
        // Returns null instead of an empty list when no row matches, so callers must check for
        // null.
        return copy(list);
      }
      return null;

    } catch (RuntimeException e) {
      logger.error(
          "RuntimeException in findAllByCondition of AppInfoDaoImpl:", e);
      throw new DAOException(
          "RuntimeException in findAllByCondition of AppInfoDaoImpl:", e);
    }
  }

  @Override
  public ResultVO add(AppInfoVO vo) throws DAOException {
    logger.debug("enter into add of AppInfoDaoImpl");
    if (vo == null) {
      logger.error("parameter is null in add of AppInfoDaoImpl");
      throw new DAOException("parameter is null in add of AppInfoDaoImpl");
    }
    ResultVO res = new ResultVO();
    res.setResultCode(Constant.RESULT_FAILURE);
    try {
      AppInfo pojo = new AppInfo(vo);
      // The id returned by save is taken as the new primary key and handed back through
      // ResultVO.setPk.
      int id = baseHibernateDao.save(pojo);
      // Flushing inside the try pushes the pending insert now, so a failure raised by the flush is
      // caught below and rethrown as DAOException instead of surfacing later.
      baseHibernateDao.flush();

      res.setPk(id);
      res.setResultCode(Constant.RESULT_SUCCESS);

      logger.debug("add AppInfo success: id = " + id);
      return res;
    } catch (RuntimeException e) {
      logger.error("RuntimeException in add of AppInfoDaoImpl:", e);
      throw new DAOException("RuntimeException in add of AppInfoDaoImpl:", e);
    }
  }

  @Override
  public ResultVO changeStatus(AppInfoVO vo) throws DAOException {
    logger.debug("enter into changeStatus of AppInfoDaoImpl");
    if (vo == null) {
      logger.error("parameter is null in changeStatus of AppInfoDaoImpl");
      throw new DAOException(
          "parameter is null in changeStatus of AppInfoDaoImpl");
    }
    ResultVO res = new ResultVO();
    res.setResultCode(Constant.RESULT_FAILURE);

    try {
      // A bulk HQL update that touches only status; the two values bind in order, status first and
      // appId second, and no entity is loaded.
      String hsql = "update AppInfo set status=? where appId=?";
      baseHibernateDao.updateBySQL(hsql, vo.getStatus(), vo.getAppId());
      res.setResultCode(Constant.RESULT_SUCCESS);

      logger.debug("changeStatus success: id = " + vo.getAppId());
      return res;
    } catch (RuntimeException e) {
      logger.error("RuntimeException in changeStatus of AppInfoDaoImpl:", e);
      throw new DAOException(
          "RuntimeException in changeStatus of AppInfoDaoImpl:", e);
    }
  }

  @Override
  public AppInfoVO findById(int id) throws DAOException {
    logger.debug("enter into findById of AppInfoDaoImpl: id=" + id);
    // Zero and negative ids are rejected before any database call, even though the message speaks
    // of a null parameter.
    if (id <= 0) {
      logger.error("parameter is null in findById of AppInfoDaoImpl");
      throw new DAOException(
          "parameter is null in findById of AppInfoDaoImpl");
    }
    AppInfoVO vo = null;

    try {
      // A missing row yields a null entity, so the method returns null rather than throwing.
      AppInfo pojo = (AppInfo) baseHibernateDao.get(AppInfo.class, id);
      if (pojo != null) {
        vo = pojo.convertVO();
        logger.debug("find AppInfo by id success, id = " + vo.getAppId());
      }
      return vo;
    } catch (RuntimeException e) {
      logger.error("RuntimeException in findById of AppInfoDaoImpl:", e);
      throw new DAOException(
          "RuntimeException in findById of AppInfoDaoImpl:", e);
    }
  }

  @Override
  public boolean isExistByProperty(String property, Object value,
                                   int id) throws DAOException {
    logger.debug("enter into isExistByProperty of AppInfoDaoImpl");
    if (property == null || "".equals(property)) {
      logger.error("parameter is error in isExistByProperty of AppInfoDaoImpl");
      throw new DAOException(
          "parameter is error in isExistByProperty of AppInfoDaoImpl");
    }

    try {
      // The property name is pasted into the HQL as written, so it must name a mapped AppInfo
      // property.
      String hsql = " from AppInfo t where t." + property + "=";
      // Integer values go in unquoted and anything else is quoted after escaping; for example
      // property "appCode", value "abc", id 5 gives " from AppInfo t where t.appCode='abc' and
      // t.appId!=5".
      if (value instanceof Integer) {
        hsql += value;
      } else {
        hsql += "'" + escapeQuotes(value) + "'";
      }

      // A positive id excludes that record from the check, so an update can test whether another
      // application already holds the value; pass 0 or less when checking for a new record.
      if (id > 0) {
        hsql += " and t.appId!=" + id;
      }
      logger.debug("hsql = " + hsql);
      AppInfo po = (AppInfo) baseHibernateDao.getUniqueResult(hsql);
      if (po == null) {
        return false;
      }
      return true;
    } catch (Exception e) {
      logger.error(
          "RuntimeException in isExistByProperty of AppInfoDaoImpl:", e);
      throw new DAOException(
          "RuntimeException in isExistByProperty of AppInfoDaoImpl:", e);
    }
  }

  @Override
  public Map queryForPage(AppInfoQryVO qryvo)
      throws DAOException {
    logger.debug("enter into queryForPage of AppInfoDaoImpl");
    if (qryvo == null) {
      logger.error("parameter is null in queryForPage of AppInfoDaoImpl");
      throw new DAOException(
          "parameter is null queryForPage of AppInfoDaoImpl");
    }
    Map map = null;
    int totalNum = 0;
    try {
      // The same whereSql is appended to both the row query and the count query, which keeps the
      // reported total in step with the filters applied.
      StringBuffer qrySql = new StringBuffer(" from AppInfo t ");
      StringBuffer countSql = new StringBuffer(
          " select count(*) from AppInfo t ");
      StringBuffer whereSql = new StringBuffer();
      // A positive operatorId switches to a join on t.operatorInfos, and the join's where clause
      // replaces the "1=1" seed; the later filters still begin with " and ".
      if (qryvo.getOperatorId() != null && qryvo.getOperatorId() > 0) {
        whereSql.append(" join t.operatorInfos o where o.operatorId=").append(
            qryvo.getOperatorId());
      } else {
        whereSql.append(" where 1=1 ");
      }
      if (qryvo.getOrganizationId() != null && qryvo.getOrganizationId() > 0) {
        whereSql.append(" and t.organizationInfo.organizationId=").append(
            qryvo.getOrganizationId());
      }
      if (qryvo.getAppName() != null && !"".equals(qryvo.getAppName())) {
        // The name filter is a substring match: appName "pay" becomes like '%pay%', with any
        // single quote doubled first.
        whereSql.append(" and t.appName like '%").append(escapeQuotes(qryvo.getAppName()))
            .append("%'");
      }
      if (qryvo.getAppCode() != null && !"".equals(qryvo.getAppCode())) {
        whereSql.append(" and t.appCode='").append(escapeQuotes(qryvo.getAppCode()))
            .append("'");
      }
      if (qryvo.getStatus() != null && qryvo.getStatus() > 0) {
        whereSql.append(" and t.status=").append(qryvo.getStatus());
      }
      // parentId above 0 matches exactly, while 0 is read as "top-level" and also matches rows
      // whose parentId is null; a null parentId adds no filter.
      if ( qryvo.getParentId()!=null && qryvo.getParentId()>0){
        whereSql.append(" and t.parentId = ").append(qryvo.getParentId());
      }else if ( qryvo.getParentId()!=null && qryvo.getParentId()==0 ){
        whereSql.append(" and (t.parentId = 0 or t.parentId is null)");
      }

      // Builds a comma-separated IN list; the flag keeps the separator off the first element, so
      // ids [3, 7] give " and t.appId  IN (3 , 7)".
      if (qryvo.getAppIds() != null && qryvo.getAppIds().size() > 0) {
        whereSql.append(" and t.appId  IN (");
        boolean flag = false;
        for (Integer in : qryvo.getAppIds()) {
          if (flag) {
            whereSql.append(" , " + in);
          } else {
            whereSql.append(in);
            flag = true;
          }
        }
        whereSql.append(")");
      }

      // The total is counted only on the first page request of a paged query; otherwise totalNum
      // stays 0 and that 0 is what goes into the map.
      if (qryvo.getIsFirst() && qryvo.getIsNeedPage()) {
        String countSqlStr = countSql.append(whereSql).toString();
        logger.debug("count sql = " + countSqlStr);
        totalNum = baseHibernateDao.countByConditions(countSqlStr, null);
      }

      String qrySqlStr = qrySql.append(whereSql)
          .append(" order by t.appId desc").toString();
      logger.debug("qrySqlStr = " + qrySqlStr);
      List list = null;
      // beginIndex and pageSize are used only when paging is requested; without paging every
      // matching row is loaded.
      if (qryvo.getIsNeedPage()) {
        list = baseHibernateDao.listAllByConditionsAndPaging(qrySqlStr,
            qryvo.getBeginIndex(), qryvo.getPageSize());
      } else {
        list = baseHibernateDao.listAllByConditions(qrySqlStr);
      }
      // When no rows come back the method returns null, not a map with an empty list, so callers
      // must test the map itself.
      if (list != null && list.size() > 0) {
        map = new HashMap();

        // with an operator join each row is an array whose first element is the AppInfo
        if (qryvo.getOperatorId() != null && qryvo.getOperatorId() > 0) {
          List<AppInfoVO> volist = new ArrayList<AppInfoVO>();
          for (int i = 0; i < list.size(); i++) {
            Object[] obj = (Object[]) list.get(i);
            AppInfo appInfo = (AppInfo) obj[0];
            volist.add(appInfo.convertVO());
          }
          map.put("list", volist);
        } else {
          map.put("list", copy(list));
        }

        // The map always carries two keys, "list" holding AppInfoVO objects and "totalNum" holding
        // the count, or 0 when counting was skipped.
        map.put("totalNum", totalNum);
      }

      return map;
    } catch (RuntimeException e) {
      logger.error(
          "RuntimeException in queryForPage of AppInfoDaoImpl:", e);
      throw new DAOException(
          "RuntimeException in queryForPage of AppInfoDaoImpl:", e);
    }
  }

  @Override
  public ResultVO update(AppInfoVO vo)
      throws DAOException {
    logger.debug("enter into update of AppInfoDaoImpl");
    if (vo == null) {
      logger.error("parameter is null in update of AppInfoDaoImpl");
      throw new DAOException("parameter is null in update of AppInfoDaoImpl");
    }

    ResultVO res = new ResultVO();
    res.setResultCode(Constant.RESULT_FAILURE);

    try {
      // The entity passed in is built fresh from the VO rather than loaded first, so the stored
      // row takes whatever values that constructor copies from vo.
      baseHibernateDao.update(new AppInfo(vo) );
      res.setResultCode(Constant.RESULT_SUCCESS);

      logger.debug("update success: id = " + vo.getAppId());
      return res;
    } catch (RuntimeException e) {
      logger.error("RuntimeException in update of AppInfoDaoImpl:", e);
      throw new DAOException("RuntimeException in update of AppInfoDaoImpl:", e);
    }
  }

  /**
   * Converts each entity with convertVO in the original order; a null or empty input gives null,
   * matching the null-on-empty rule of the callers.
   */
  private List<AppInfoVO> copy(List<AppInfo> list) {
    if (list == null || list.isEmpty()) {
      return null;
    }
    List<AppInfoVO> volist = new ArrayList<AppInfoVO>();
    for (AppInfo pojo : list) {
      volist.add(pojo.convertVO());
    }
    return volist;

  }

  /**
   * Doubles single quotes so the value can be embedded in a quoted SQL literal.
   */
  private static String escapeQuotes(Object value) {
    // String.valueOf turns a null value into the text "null"; for example "O'Brien" becomes
    // "O''Brien", which reads back as the original inside a quoted literal.
    return String.valueOf(value).replace("'", "''");
  }

  /**
   * @return the baseHibernateDao
   */
  public BaseHibernateDao getBaseHibernateDao() {
    return baseHibernateDao;
  }

  /**
   * @param baseHibernateDao
   *          the baseHibernateDao to set
   */
  public void setBaseHibernateDao(BaseHibernateDao baseHibernateDao) {
    this.baseHibernateDao = baseHibernateDao;
  }

  public BaseJdbcDao getBaseJdbcDao() {
    return baseJdbcDao;
  }

  public void setBaseJdbcDao(BaseJdbcDao baseJdbcDao) {
    this.baseJdbcDao = baseJdbcDao;
  }

  /**
   * 根据应用代码查询应用详细信息，采用jdbc方式
   *
   * @param appCode
   * @return
   * @throws DAOException
   */
  @Override
  public AppInfoVO findByAppCodeJdbc(String appCode)
      throws DAOException {
    logger.info("enter into findByAppCodeJdbc of AppInfoDaoImpl");
    // APP_CODE is matched by equality after escaping, and the selected columns are mapped one by
    // one onto the VO below.
    String sql = "select t.APP_ID, t.ORG_ID, t.APP_CODE, t.APP_NAME, t.APP_PASSWD, "
        + "t.APP_CERT, t.STATUS, t.insert_time,t.IP_CHECK, t.access_style,"
        + "t.AUTH_TYPE_V2, t.ALLIANCE_AUTH, t.RATE_LIMIT, t.BILL_CHECK, "
        + "t.AUTHORIZE_CHECK, t.OAUTH_SYSTEM_TYPE, t.USER_INFO_ATTR ,"
        + "t.INDUSTRY_ID,t.AUTH_TYPE_COUNT,t.parent_id,t.REDIRECT_URI "
        + "from APP_INFO t "
        + "where t.APP_CODE = '" + escapeQuotes(appCode) + "'";
    logger.debug("sql = " + sql);
    AppInfoVO appInfoVO = null;
    try {
      List list = baseJdbcDao.queryForList(sql.toString());
      // A VO is built only when exactly one row matches; no match or more than one row both return
      // null.
      if (list != null && list.size() == 1) {
        Map map = (Map) list.get(0);
        appInfoVO = new AppInfoVO();
        // Each column is copied only when non-null, so absent values keep the VO's defaults; the
        // casts expect the driver to return Integer, String and Date, and any other type raises an
        // exception that the catch below wraps.
        if (map.get("APP_ID") != null) {
          appInfoVO.setAppId(((Integer) map.get("APP_ID")).intValue());
        }
        if (map.get("ORG_ID") != null) {
          // Only the organization id is filled in on the nested OrganizationInfoVO; its other
          // fields are left unset.
          OrganizationInfoVO organizationInfoVO = new OrganizationInfoVO();
          organizationInfoVO.setOrganizationId(((Integer) map.get("ORG_ID"))
              .intValue());
          appInfoVO.setOrganizationInfoVO(organizationInfoVO);
        }
        if (map.get("APP_CODE") != null) {
          appInfoVO.setAppCode((String) map.get("APP_CODE"));
        }
        if (map.get("APP_NAME") != null) {
          appInfoVO.setAppName((String) map.get("APP_NAME"));
        }
        if (map.get("APP_PASSWD") != null) {
          appInfoVO.setAppPasswd((String) map.get("APP_PASSWD"));
        }
        if (map.get("APP_CERT") != null) {
          appInfoVO.setAppCert((String) map.get("APP_CERT"));
        }
        if (map.get("STATUS") != null) {
          appInfoVO.setStatus(((Integer) map.get("STATUS")).intValue());
        }
        if (map.get("IP_CHECK") != null) {
          appInfoVO.setIpCheck(((Integer) map.get("IP_CHECK")).intValue());
        }

        if (map.get("AUTH_TYPE_V2") != null) {
          // The AUTH_TYPE_V2 column is stored through setAuthType, the same mapping findAppsByArea
          // uses.
          appInfoVO.setAuthType((String) map.get("AUTH_TYPE_V2"));
        }
        if (map.get("ALLIANCE_AUTH") != null) {
          appInfoVO.setAllianceAuth((String) map.get("ALLIANCE_AUTH"));
        }
        if (map.get("RATE_LIMIT") != null) {
          appInfoVO.setRateLimit(((Integer) map.get("RATE_LIMIT")).intValue());
        }
        if (map.get("BILL_CHECK") != null) {
          appInfoVO.setBillCheck(((Integer) map.get("BILL_CHECK")).intValue());
        }
        if (map.get("AUTHORIZE_CHECK") != null) {
          appInfoVO.setAuthorizeCheck(((Integer) map.get("AUTHORIZE_CHECK"))
              .intValue());
        }
        if (map.get("OAUTH_SYSTEM_TYPE") != null) {
          appInfoVO.setOauthSystemType(((Integer) map.get("OAUTH_SYSTEM_TYPE"))
              .intValue());
        }
        if (map.get("USER_INFO_ATTR") != null) {
          appInfoVO.setUserInfoAttr((String) map.get("USER_INFO_ATTR"));
        }
        if (map.get("AUTH_TYPE_COUNT") != null) {
          appInfoVO.setAuthTypeCount((String) map.get("AUTH_TYPE_COUNT"));
        }
        if (map.get("PARENT_ID") != null) {
          appInfoVO.setParentId((Integer) map.get("PARENT_ID"));
        }

        if (map.get("REDIRECT_URI") != null) {
          appInfoVO.setRedirectUri((String) map.get("REDIRECT_URI"));
        }
        if (map.get("INSERT_TIME") != null) {
          appInfoVO.setInsertTime((Date) map.get("INSERT_TIME"));
        }
        if (map.get("INDUSTRY_ID") != null) {
          appInfoVO.setIndustryId(((Integer) map.get("INDUSTRY_ID")));
        }
        if (map.get("ACCESS_STYLE") != null) {
          appInfoVO.setAccessStyle(((Integer) map.get("ACCESS_STYLE")));
        }

      }
      return appInfoVO;
    } catch (Exception e) {
      logger.error(
          "RuntimeException in findByAppCodeJdbc of AppInfoDaoImpl:", e);
      throw new DAOException(
          "RuntimeException in findByAppCodeJdbc of AppInfoDaoImpl:", e);
    }
  }

  @Override
  public List<AppInfoVO> findAppsByArea(int operatorId, int orgId, int appStatus)
      throws DAOException {
    logger.debug("enter into findAppsByArea of AppInfoDaoImpl");
    List<AppInfoVO> reslist = null;
    try {
      StringBuffer qrySql = new StringBuffer(
          "SELECT A.APP_ID,A.APP_NAME,A.APP_CODE,A.AUTH_TYPE_V2 FROM APP_INFO A ");
      // With a positive operatorId the query joins OPERATOR_APP_INFO; for example operatorId 3,
      // orgId 0, appStatus 1 gives "... FROM APP_INFO A ,OPERATOR_APP_INFO B WHERE B.OPERATOR_ID=3
      // AND A.APP_ID=B.APP_ID  AND A.STATUS=1 ORDER BY A.APP_ID DESC ".
      if (operatorId > 0) {
        qrySql.append(",OPERATOR_APP_INFO B WHERE B.OPERATOR_ID=").append(
            operatorId);
        qrySql.append(" AND A.APP_ID=B.APP_ID ");
      } else {
        qrySql.append(" WHERE 1=1 ");
      }
      // Zero or negative status and organization values mean "no filter", the same convention as
      // the HQL queries above.
      if (appStatus > 0) {
        qrySql.append(" AND A.STATUS=").append(appStatus);
      }
      if (orgId > 0) {
        qrySql.append(" AND A.ORG_ID=").append(orgId);
      }
      qrySql.append(" ORDER BY A.APP_ID DESC ");
      logger.debug("sql = " + qrySql.toString());
      List<Map<String, Object>> list = baseHibernateDao
          .execteNativeSQLSelect(qrySql.toString());

      if (list != null && list.size() > 0) {
        AppInfoVO vo = null;
        reslist = new ArrayList<AppInfoVO>();
        // Only the four selected columns are copied, so the returned VOs hold just id, name, code
        // and auth type.
        for (Map m : list) {
          vo = new AppInfoVO();
          vo.setAppId((Integer) m.get("APP_ID"));
          vo.setAppName((String) m.get("APP_NAME"));
          vo.setAppCode((String) m.get("APP_CODE"));
          vo.setAuthType((String) m.get("AUTH_TYPE_V2"));
          reslist.add(vo);
          vo = null;
        }

        return reslist;
      }

      // Reached only when no row came back, so the result is null in that case.
      return reslist;
    } catch (RuntimeException e) {
      logger.error(
          "RuntimeException in findAppsByArea of AppInfoDaoImpl:", e);
      throw new DAOException(
          "RuntimeException in findAppsByArea of AppInfoDaoImpl:", e);
    }
  }

  @Override
  public ResultVO addOperatorAppInfos(int operatorId, int appId)
      throws DAOException {
    logger.debug("enter into addOperatorAppInfos of AppInfoDaoImpl");
    if (operatorId <= 0 || appId <= 0) {
      logger.error(
          "parameter is error in addOperatorAppInfos of AppInfoDaoImpl");
      throw new DAOException(
          "parameter is error in addOperatorAppInfos of AppInfoDaoImpl");
    }

    ResultVO res = new ResultVO();
    res.setResultCode(Constant.RESULT_FAILURE);

    try {
      // Parameters bind by position, so appId is passed before operatorId to match the column
      // list.
      String insertstr = "insert into OPERATOR_APP_INFO(APP_ID, OPERATOR_ID) values(?,?)";

      baseHibernateDao.execteNativeSQLUpdate(insertstr, appId, operatorId);
      baseHibernateDao.flush();

      res.setResultCode(Constant.RESULT_SUCCESS);

      logger.debug("addOperatorAppInfos success: opid = " + operatorId);
      return res;
    } catch (Exception e) {
      logger.error(
          "RuntimeException in addOperatorAppInfos of AppInfoDaoImpl:", e);
      throw new DAOException(
          "RuntimeException in addOperatorAppInfos of AppInfoDaoImpl:", e);
    }
  }

  @Override
  public ResultVO resetOperatorAppInfos(int operatorId, String[] appIds)
      throws DAOException {
    logger.debug("enter into resetOperatorAppInfos of AppInfoDaoImpl");
    if (operatorId <= 0) {
      logger.error(
          "parameter is error in resetOperatorAppInfos of AppInfoDaoImpl");
      throw new DAOException(
          "parameter is error in resetOperatorAppInfos of AppInfoDaoImpl");
    }

    ResultVO res = new ResultVO();
    res.setResultCode(Constant.RESULT_FAILURE);

    try {
      String delstr = "delete from OPERATOR_APP_INFO where OPERATOR_ID=?";
      String insertstr = "insert into OPERATOR_APP_INFO(APP_ID, OPERATOR_ID) values(?,?)";

      // The delete runs before the inserts, so the operator ends up linked to exactly the ids
      // supplied; a null or empty array just removes all of its links.
      baseHibernateDao.execteNativeSQLUpdate(delstr, operatorId);

      if (appIds != null && appIds.length > 0) {
        for (int i = 0; i < appIds.length; i++) {
          // Blank and null entries are skipped, but the untrimmed string is what gets bound, so
          // callers should pass ids without surrounding spaces.
          if (appIds[i] != null && !"".equals(appIds[i].trim())) {
            baseHibernateDao.execteNativeSQLUpdate(insertstr, appIds[i],
                operatorId);
          }
        }
      }
      // One flush after the delete and all inserts pushes the whole batch inside this try block.
      baseHibernateDao.flush();

      res.setResultCode(Constant.RESULT_SUCCESS);

      logger.debug("resetOperatorAppInfos success: opid = " + operatorId);
      return res;
    } catch (Exception e) {
      logger.error(
          "RuntimeException in resetOperatorAppInfos of AppInfoDaoImpl:", e);
      throw new DAOException(
          "RuntimeException in resetOperatorAppInfos of AppInfoDaoImpl:", e);
    }
  }

  /**
   * 根据行业编号查询所有的AppId
   *
   * @param industryID
   * @return
   * @throws DAOException
   */
  @Override
  public List queryAllAppIdByIndustry(Integer industryID)throws DAOException {
    logger.debug("enter into queryAllAppIdByIndustry of MultiSourceCntDaoImpl");
    //查询所有APP_ID
    List list = null;
    try {
      // The industry id is concatenated directly into the SQL, and the rows come back from
      // queryForList unconverted, one per matching application.
      String hsql = "select APP_ID from APP_INFO where INDUSTRY_ID =" + industryID;
      list = baseJdbcDao.queryForList(hsql);
    } catch (Exception e) {
      logger.error("RuntimeException in queryAllAppIdByIndustry of AppInfoDaoImpl:", e);
      throw new DAOException("RuntimeException in queryAllAppIdByIndustry of AppInfoDaoImpl:", e);
    }
    // Returns whatever queryForList produced, so the shape of each row and the empty-result
    // behaviour follow BaseJdbcDao.
    return list;
  }

  /***
   * 根据appCode查询所在行业编号
   */
  @Override
  public int queryIndustryByAppCode(String appCode) throws DAOException {
    logger.debug("enter into queryIndustryByAppCode of AppInfoDaoImpl");
    if (appCode == null || "".equals(appCode)) {
      logger.error(
          "parameter is error in queryIndustryByAppCode of AppInfoDaoImpl");
      throw new DAOException(
          "parameter is error in queryIndustryByAppCode of AppInfoDaoImpl");
    }

    // The -1 default is always overwritten by the query result or left behind by a thrown
    // exception, so callers never receive it as a "not found" marker from this code.
    Integer indusID = -1;

    try {
      String sql = "select INDUSTRY_ID from App_Info where app_code='" + escapeQuotes(appCode) + "'";
      logger.debug("queryIndustryByAppCode:" + sql);
      // queryForInt returns a single integer from the first column; how it handles zero rows or a
      // null column depends on BaseJdbcDao.
      indusID = baseJdbcDao.queryForInt(sql);
      logger.debug("queryIndustryByAppID success: indusID = " + indusID);
    } catch (Exception e) {
      logger.error("RuntimeException in queryIndustryByAppCode of AppInfoDaoImpl:", e);
      throw new DAOException("RuntimeException in queryIndustryByAppCode of AppInfoDaoImpl:", e);
    }
    return indusID;
  }


  @Override
  /**
   * 获得全部的跳转至子系统的应用
   */
  public List<AppInfoVO> findAllAppInfoHasSubSys()throws DAOException {
    logger.debug("enter into findAllAppInfoHasSubSys of AppInfoDaoImpl");
    try {
      // Selects top-level applications (parentId null or 0) whose REDIRECT_URI is set and not
      // empty, newest id first.
      StringBuffer qrySql = new StringBuffer(
          " from AppInfo t where 1=1 and (parentId = null or parentId = 0) and REDIRECT_URI is not null and REDIRECT_URI != ''");
      qrySql.append(" order by t.appId desc ");
      List list = baseHibernateDao.listAllByConditions(qrySql.toString());
      if (list != null && list.size() > 0) {
        return copy(list);
      }
      // Unlike findAllByCondition, this path hands back the raw list when nothing matched, which
      // may be an empty list or null.
      return list;
    } catch (Exception e) {
      logger.error(
          "RuntimeException in findAllAppInfoHasSubSys of AppInfoDaoImpl:", e);
      throw new DAOException(
          "RuntimeException in findAllAppInfoHasSubSys of AppInfoDaoImpl:", e);
    }
  }

  @Override
  public List findOperatorId(String appcode) throws DAOException {
    logger.debug("enter into findAllAppInfoHasSubSys of AppInfoDaoImpl");
    try {
      // The subquery resolves the application id from its code, so this expects at most one
      // APP_INFO row per code; each returned row holds one OPERATOR_ID.
      String idString = "SELECT A.OPERATOR_ID FROM OPERATOR_APP_INFO A where a.app_id = (select t.APP_ID FROM APP_INFO t WHERE t.APP_CODE='" + escapeQuotes(appcode) + "')";
      StringBuffer qrySql = new StringBuffer(idString);
      return baseJdbcDao.queryForList(qrySql.toString());
    } catch (Exception e) {
      logger.error(
          "RuntimeException in findOperatorId of AppInfoDaoImpl:", e);
      throw new DAOException(
          "RuntimeException in findOperatorId of AppInfoDaoImpl:", e);
    }
  }

}
