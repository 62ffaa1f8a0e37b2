/*
 * Maintains the link table auth_type_idp_info between authentication types and IDP types, using
 * only the injected JDBC helper. The lookup joins the link table with IDP_INFO to list active IDPs
 * for one auth type. The add method inserts one link row per IDP type, and the delete method
 * removes links for an auth type, either all of them or only the listed IDP types. Write methods
 * return a ResultVO that starts as failure and flips to success only when every statement has run.
 */
package com.garlator.dao.impl;

import com.garlator.common.exception.DAOException;
import com.garlator.dao.BaseJdbcDao;
import com.garlator.dao.interfaces.IAuthTypeIdpDao;
import com.garlator.vo.ResultVO;
import com.garlator.vo.infovo.IDPInfoVO;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import com.garlator.common.constant.Constant;

public class AuthTypeIdpDaoImpl implements IAuthTypeIdpDao {
    private Logger logger = Logger.getLogger(AuthTypeIdpDaoImpl.class);
    private BaseJdbcDao baseJdbcDao;

    /**
     * 根据认证方式查询IDP信息
     * @param authType
     * @return List<IDPInfoVO>
     * @throws com.garlator.common.exception.DAOException
     */
    @Override
    public List<IDPInfoVO> queryIpdInfoByAuthType(int authType) throws DAOException {
        logger.debug("enter into queryIpdInfoByAuthType of AuthTypeIdpDaoImpl");
        List<IDPInfoVO> idps = new ArrayList<IDPInfoVO>();

        try {

            // Only IDP_INFO rows with STATE=1 are returned, matched through IDP_TYPE. The int
            // authType is appended to the text directly.
            String sql = "select b.IDP_ID,b.IDP_TYPE from AUTH_TYPE_IDP_INFO a, IDP_INFO b"
                    + " where a.IDP_TYPE = b.IDP_TYPE and b.STATE=1 "
                    + " and a.AUTH_TYPE = " + authType;

            List list = baseJdbcDao.queryForList(sql);

            if (list != null) {

                // Each row comes back as a Map keyed by column name. Null rows are skipped, and
                // the Integer casts require both columns to arrive as Integer values.
                for (int i = 0; i < list.size(); i++) {
                    Map map = (Map)list.get(i);
                    if (map != null) {
                        IDPInfoVO idpInfoVO = new IDPInfoVO();
                        idpInfoVO.setIdpType((Integer)map.get("IDP_TYPE"));
                        idpInfoVO.setIdpId((Integer)map.get("IDP_ID"));

                        idps.add(idpInfoVO);
                    }

                }
            }
        }
        catch (RuntimeException e) {

            logger.error("RuntimeException in queryIpdInfoByAuthType of AuthTypeIdpDaoImpl:", e);
            throw new DAOException("RuntimeException in queryIpdInfoByAuthType of AuthTypeIdpDaoImpl:", e);
        }

        // When no rows match, the result is an empty list, never null.
        return idps;

    }

    /**
     * 根据认证方式添加认证方式IDP
     * @param authType
     * @param idpTypes
     * @return ResultVO
     * @throws com.garlator.common.exception.DAOException
     */
    @Override
    public ResultVO addAuthTypeAndIdp(int authType,Integer[] idpTypes) throws DAOException {
        logger.debug("enter into addAuthTypeAndIdp of AuthTypeIdpDaoImpl");
        ResultVO resultVO = new ResultVO();
        resultVO.setResultCode(Constant.RESULT_FAILURE);
        try {
            String sql = "insert into auth_type_idp_info (auth_type,idp_type) values (?,?)";
            // One insert runs per array element, each as its own update call. An empty array
            // inserts nothing but still reports success.
            for(int i = 0;i<idpTypes.length;i++) {
                Object[] obj = new Object[2];
                obj[0] = authType;
                obj[1] = idpTypes[i];
                logger.debug("sql = " + sql + "valus = " + authType + "," + idpTypes[i]);
                baseJdbcDao.update(sql,obj);
            }

            resultVO.setResultCode(Constant.RESULT_SUCCESS);
            return resultVO;
        }catch (DAOException e){
            logger.error("RuntimeException in addAuthTypeAndIdp of AuthTypeIdpDaoImpl:", e);
            throw new DAOException("RuntimeException in addAuthTypeAndIdp of AuthTypeIdpDaoImpl:", e);
        }
    }

    /**
     * 根据认证方式删除认证方式IDP
     * @param authType
     * @param idpTypes
     * @return ResultVO
     * @throws com.garlator.common.exception.DAOException
     */
    @Override
    public ResultVO deleteByAuthType(int authType,Integer[] idpTypes) throws DAOException {
        logger.debug("enter into deleteByAuthType of AuthTypeIdpDaoImpl");
        ResultVO resultVO = new ResultVO();
        resultVO.setResultCode(Constant.RESULT_FAILURE);
        try {
            // The method returns failure without touching the database only when authType is 0 and
            // idpTypes is null together.
            if (authType == 0 && idpTypes == null) {
                return resultVO;
            }
        	StringBuilder sb = new StringBuilder("delete from auth_type_idp_info where 1=1");

            // auth_type is always constrained, so a call never deletes rows for other auth types.
            sb.append(" and auth_type = " + authType);

            // A null or empty array deletes every link of the auth type. For authType 3 and {1,2},
            // the text becomes "... where 1=1 and auth_type = 3 and ( idp_type = 1 or  idp_type =
            // 2)".
            if (idpTypes != null && idpTypes.length > 0) {
                sb.append(" and (");
                for (int i=0; i<idpTypes.length; i++) {

                    sb.append(" idp_type = " + idpTypes[i]);

                    // " or " is placed between terms but not after the last, so the parenthesised
                    // group closes cleanly.
                    if (i != idpTypes.length-1) {
                        sb.append(" or ");
                    }
                }
                sb.append(")");
            }
            String sql = sb.toString();
            logger.debug("sql = " + sql);
            baseJdbcDao.execute(sql);
            resultVO.setResultCode(Constant.RESULT_SUCCESS);
            return resultVO;
        }catch (DAOException e){
            logger.error("RuntimeException in deleteByAuthType of AuthTypeIdpDaoImpl:", e);
            throw new DAOException("RuntimeException in deleteByAuthType of AuthTypeIdpDaoImpl:", e);
        }
    }

    public void setBaseJdbcDao(BaseJdbcDao baseJdbcDao) {
        this.baseJdbcDao = baseJdbcDao;
    }
}
