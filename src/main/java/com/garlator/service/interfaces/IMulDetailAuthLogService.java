package com.garlator.service.interfaces;

import com.garlator.common.exception.ServiceException;
import com.garlator.entity.face.junyu.FaceProxyRequest;
import com.garlator.entity.face.junyu.FaceProxyResponse;
import com.garlator.vo.ResultVO;
import com.garlator.vo.infovo.MulDetailAuthLogVO;
import com.garlator.vo.qryvo.MulDetailAuthQryVO;

import java.util.List;
import java.util.Map;

/**
 * The query and statistics methods return raw List and Map types, so element types are not checked
 * at compile time.
 */
public interface IMulDetailAuthLogService {

    Map queryMulDetailAuthLog(MulDetailAuthQryVO qryVO)throws ServiceException;

    List statMulDetailAuthLog(MulDetailAuthQryVO qryVO)throws ServiceException;

    List statAllMulDetailAuthLog(MulDetailAuthQryVO qryVO)throws ServiceException;

    /**
     * feature is a free string passed alongside the query object.
     */
    List statFeatureMulDetailAuthLog(MulDetailAuthQryVO qryVO, String feature)throws ServiceException;

    /**
     * Returns an int instead of the ResultVO that add returns.
     */
    int insertMulDetailAuthLogJdbc(MulDetailAuthLogVO detailAuthLog) throws ServiceException;


    /**
     * 新增日志服务
     * @param authLog
     * @return
     * @throws ServiceException
     */
    ResultVO add(MulDetailAuthLogVO authLog) throws ServiceException;

    MulDetailAuthLogVO findById(int id) throws ServiceException;

    List queryCount(MulDetailAuthQryVO qryVO)throws ServiceException;

    /**
     * key is a plain string passed alongside the query object.
     */
    List getColNameList(MulDetailAuthQryVO qryVO, String key)throws ServiceException;

    List queryCountApp(MulDetailAuthQryVO qryVO)throws ServiceException;

    List queryCountAuthType(MulDetailAuthQryVO qryVO)throws ServiceException;

    /**
     * 根据认证年份统计
     * @param qryVO
     * @return
     * @throws ServiceException
     */
    List statisticUserByYear(MulDetailAuthQryVO qryVO)throws ServiceException;

    /**
     * 根据认证月份统计
     * @param qryVO
     * @return
     * @throws ServiceException
     */
    List statisticUserByMonth(MulDetailAuthQryVO qryVO)throws ServiceException;

    /**
     * 根据认证日份统计
     * @param qryVO
     * @return
     * @throws ServiceException
     */
    List statisticUserByDay(MulDetailAuthQryVO qryVO)throws ServiceException;

    /**
     * 统计有成功认证记录的用户数
     * @param qryVO
     * @return
     * @throws ServiceException
     */
    int queryUserCount(MulDetailAuthQryVO qryVO)throws ServiceException;

    /**
     * 统计认证成功率
     * @param qryVO
     * @return
     * @throws ServiceException
     */
    List queryCountAndAuthType(MulDetailAuthQryVO qryVO) throws ServiceException;

    /**
     * The only method here that takes and returns com.garlator.entity request and response types
     * instead of VOs.
     */
    FaceProxyResponse getFacePhoto(FaceProxyRequest request) throws ServiceException;
}
