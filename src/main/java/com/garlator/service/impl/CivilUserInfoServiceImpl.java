/*
 * Service layer for civil user records: each method delegates to the injected ICivilUserInfoDao,
 * logs any failure and rethrows it as a ServiceException. In add and update the catch covers any
 * Exception; elsewhere it covers only DAOException. add and update also send an SMS notice to the
 * record's mobile number once the DAO reports RESULT_SUCCESS, using a template id read from
 * ConfigInfoUtil, while addCivilCompare2photo stores the record with no SMS. The class-level
 * transaction joins an existing one or starts a new one, and rolls back when a ServiceException
 * leaves a method.
 */
package com.garlator.service.impl;

import com.garlator.common.exception.DAOException;
import com.garlator.common.exception.ServiceException;
import com.garlator.dao.interfaces.ICivilUserInfoDao;
import com.garlator.entity.sheca.sms.SendSmsInterfaceNewImpl;
import com.garlator.service.interfaces.ICivilUserInfoService;
import com.garlator.vo.ResultVO;
import com.garlator.vo.infovo.CivilUserInfoVO;
import com.garlator.vo.qryvo.CivilUserInfoQryVO;
import com.garlator.webutil.ConfigInfoUtil;

import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import com.garlator.common.constant.Constant;

@Transactional(propagation = Propagation.REQUIRED, rollbackFor = ServiceException.class)
public class CivilUserInfoServiceImpl implements ICivilUserInfoService
{
    private Logger logger = Logger.getLogger(CivilUserInfoServiceImpl.class);

    /**
     * Set through setCivilUserInfoDao before use; while it is null, queryById, qryByProperty and
     * qryList throw a NullPointerException that is not wrapped, whereas add, addCivilCompare2photo
     * and update catch it and rethrow a ServiceException.
     */
    private ICivilUserInfoDao civilUserInfoDao;

    @Override
    public CivilUserInfoVO queryById(int userId) throws ServiceException
    {
        try
        {
            return this.civilUserInfoDao.queryById(userId);
        }
        catch (DAOException e)
        {
            this.logger.error("Exception in queryById of UserInfoServiceImple", e);
            throw new ServiceException("Exception in queryById of UserInfoServiceImple", e);
        }
    }

    @Override
    public ResultVO add(CivilUserInfoVO vo) throws ServiceException
    {
        this.logger.debug("enter into addCivilUserInfoVO");
        ResultVO resultVO = new ResultVO();
        resultVO.setResultCode(Constant.RESULT_FAILURE);
        try
        {
            // The DAO's result replaces the preset failure result, and the SMS step runs only when
            // that result is RESULT_SUCCESS, so a failed insert sends nothing and is returned as
            // is.
            resultVO = this.civilUserInfoDao.add(vo);
            if (resultVO.getResultCode() == Constant.RESULT_SUCCESS)
            {
                String templateId = ConfigInfoUtil.getInstance()
                    .getValueFromData(ConfigInfoUtil.SMS_NOTICE_CONTENT_TEMPLATE);
                ResultVO result = SendSmsInterfaceNewImpl.getInstance().sendSms(vo.getMobile(), templateId, null);
                this.logger.info("resultCode = " + result.getResultCode());
                // A failed SMS counts as a failure of the whole add: the ServiceException thrown
                // here is caught by the catch below and rethrown wrapped, so the caller gets an
                // exception instead of the DAO's success result, and the class-level rollback rule
                // applies.
                if (result.getResultCode() != Constant.RESULT_SUCCESS)
                {
                    throw new ServiceException("Exception in sendSms of SendSmsInterfaceNewImpl" + result.getResultDesc());
                }
            }
            return resultVO;
        }
        catch (Exception e)
        {
            // Catching Exception rather than DAOException also wraps runtime failures from the
            // config lookup and the SMS call.
            this.logger.error("Exception in add of CivilUserInfoServiceImpl", e);
            throw new ServiceException("Exception in add of CivilUserInfoServiceImpl", e);
        }
    }
    
    /**
     * 两照比对的add
     */
    @Override
    public ResultVO addCivilCompare2photo(CivilUserInfoVO vo) throws ServiceException{
    	this.logger.debug("enter into addCivilUserInfoVO");
        ResultVO resultVO = new ResultVO();
        resultVO.setResultCode(Constant.RESULT_FAILURE);
        try
        {
            // This is the same DAO insert as add but with no SMS step, so the DAO's result is
            // returned whatever its code.
            resultVO = this.civilUserInfoDao.add(vo);
            return resultVO;
        }
        catch (Exception e)
        {
            this.logger.error("Exception in add of CivilUserInfoServiceImpl", e);
            throw new ServiceException("Exception in add of CivilUserInfoServiceImpl", e);
        }
    }

    @Override
    public ResultVO update(CivilUserInfoVO vo) throws ServiceException
    {
        this.logger.debug("enter into updateCivilUserInfoVO");
        ResultVO resultVO = new ResultVO();
        resultVO.setResultCode(Constant.RESULT_FAILURE);
        try
        {
            resultVO = this.civilUserInfoDao.update(vo);
            // 添加短信通知
            if (resultVO.getResultCode() == Constant.RESULT_SUCCESS)
            {
                // 查询配置中获取短信通知模板内容
                String templateId = ConfigInfoUtil.getInstance()
                    .getValueFromData(ConfigInfoUtil.SMS_NOTICE_CONTENT_TEMPLATE);
                ResultVO result = SendSmsInterfaceNewImpl.getInstance().sendSms(vo.getMobile(), templateId, null);
                this.logger.info("resultCode = " + result.getResultCode());
                // Unlike add, a failed SMS here is only logged: the update's DAO result is still
                // returned and no exception is raised.
                if (result.getResultCode() != Constant.RESULT_SUCCESS)
                {
                    this.logger.error("Exception in sendSms of SendSmsInterfaceNewImpl:" + result.getResultDesc());
                }
            }

            return resultVO;
        }
        catch (Exception e)
        {
            this.logger.error("updateCivilUserInfoVO ERROR", e);
            throw new ServiceException("updateCivilUserInfoVO ERROR", e);
        }
    }

    @Override
    public List<CivilUserInfoVO> qryByProperty(CivilUserInfoQryVO qryvo) throws ServiceException
    {
        this.logger.debug("enter into qryByPropertyCivilUserInfoVO");
        try
        {
            return this.civilUserInfoDao.qryByProperty(qryvo);
        }
        catch (DAOException e)
        {
            this.logger.error("qryByPropertyCivilUserInfoVO ERROR", e);
            throw new ServiceException("qryByPropertyCivilUserInfoVO ERROR", e);
        }

    }

    @Override
    public Map qryList(CivilUserInfoQryVO qryvo) throws ServiceException
    {
        // A null query object fails fast with a ServiceException before the DAO is called, and the
        // class-level rule treats that exception as a rollback trigger.
        if (qryvo == null)
        {
            this.logger.error("parameter is error");
            throw new ServiceException("parameter is error");
        }
        try
        {
            return this.civilUserInfoDao.qryList(qryvo);
        }
        catch (DAOException e)
        {
            this.logger.error("Baseexception in qryList of UserInfoServiceImple", e);
            throw new ServiceException("Baseexception in qryList of UserInfoServiceImple", e);
        }
    }

    public ICivilUserInfoDao getCivilUserInfoDao()
    {
        return this.civilUserInfoDao;
    }

    public void setCivilUserInfoDao(ICivilUserInfoDao civilUserInfoDao)
    {
        this.civilUserInfoDao = civilUserInfoDao;
    }

}
