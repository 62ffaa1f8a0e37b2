/*
 * Shows the detail of one user authentication record, but only when the record belongs to an
 * application that passes the inherited ownsApp check. execute validates the id, loads the record,
 * rebuilds the auth-type dictionary from the service, reads the result dictionary from application
 * scope, and then fills in the record's display names. Any failed step adds an action message and
 * returns "error". The dictionary rebuild also overwrites the application-wide AUTH_TYPE entry
 * that other actions read.
 */
package com.garlator.controller.dev.statistics.user;

import com.garlator.common.constant.DictionaryConstant;
import com.garlator.controller.dev.BaseAction;
import com.garlator.service.interfaces.IAuthLogService;
import com.garlator.service.interfaces.IAuthTypeInfoService;
import com.garlator.vo.infovo.AuthLogVO;
import com.garlator.vo.infovo.AuthTypeInfoVO;
import com.garlator.vo.infovo.DictInfoVO;
import com.garlator.webutil.WebUtil;
import com.opensymphony.xwork2.ActionContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * 展示用户认证记录详细信息
 */
public class DetailUserAuthAction extends BaseAction
{
    private Logger logger = Logger.getLogger(DetailUserAuthAction.class);
    
    /**
     * Bound from the request. It must be positive; an unset parameter leaves the default 0, which
     * is rejected.
     */
    private int id;                      //用户认证记录id 
    
    /**
     * 用户认证记录Service Provider
     */
    private IAuthLogService authLogService;

    /**
     * 认证类型Service Provider
     */
    private IAuthTypeInfoService authTypeInfoService;
    
    /**
     * 用户认证记录
     */
    private AuthLogVO authLogVO;
    
    /**
     * 认证类型
     */
    private List<DictInfoVO> authLogTypeList;
    
    /**
     * 认证结果数据
     */
    private List<DictInfoVO> resultList;
    
    @Override
    public String execute(Map sessionMap) throws Exception {
        logger.debug("enter into DetailAppInfoAction");

        // This rejects zero and negative ids before any service call is made.
        if (id <= 0) {
            logger.info("查询参数错误");
            
            addActionMessage("查询参数错误");
            
            return "error";
        }
        
        // The record is fetched before the ownership check. A null result is not handled here but
        // at the combined check further down.
        authLogVO = authLogService.findById(id);//查询用户认证记录
        
        //从application中取出数据字典
        Map appMap = ActionContext.getContext().getApplication();
        
        //添加" 认证类型 - AUTH_TYPE "
        authLogTypeList = new ArrayList<DictInfoVO>();
        // The dictionary is rebuilt from the service on every request, and each entry's value is
        // the type id as a string. Storing it under AUTH_TYPE replaces the shared
        // application-scope list for all later requests.
        try {
            AuthTypeInfoVO tempVO = new AuthTypeInfoVO();
             
             List<AuthTypeInfoVO> atilist = authTypeInfoService.findAllByCondition(tempVO);
             if (atilist != null && atilist.size() > 0) {
                 for(AuthTypeInfoVO atiVO : atilist)
                 {
                     DictInfoVO diVO = new DictInfoVO();
                     diVO.setHeadId("AUTH_TYPE");
                     diVO.setName(atiVO.getAuthName());
                     diVO.setValue(String.valueOf(atiVO.getAuthTypeId()));
                     diVO.setDesc(atiVO.getDes());
                     authLogTypeList.add(diVO);
                 }  
             }
             appMap.put("AUTH_TYPE", authLogTypeList);
        } catch (Exception e) {
            // A service failure ends the request with "error" rather than propagating, unlike the
            // statistics action, which rethrows.
            logger.error("更新缓存中的AUTH_TYPE失败！", e);
            
            addActionMessage("查询认证类型失败");
            
            return "error";
        }
        
        // This list is not built here; it is whatever application scope holds under
        // DictionaryConstant.RESULT.
        resultList = (List<DictInfoVO>)appMap.get(DictionaryConstant.RESULT);
        
        // This check runs after the AUTH_TYPE rebuild, so even a rejected request refreshes the
        // shared dictionary. A missing record, a missing app and a foreign app all give the same
        // message.
        if (authLogVO == null || authLogVO.getAppInfoVO() == null || !ownsApp(authLogVO.getAppInfoVO().getAppId())) {
            logger.info("查询的应用系统信息不存在");
            
            addActionMessage("查询的应用系统信息不存在");
            
            return "error";
        }
        
        // The stored type and result codes are turned into display names through the two
        // dictionaries, and the page reads them from the record.
        authLogVO.setAuthTypeName(WebUtil.locateValueOfkey(authLogTypeList, authLogVO.getAuthType()));
        authLogVO.setResultName(WebUtil.locateValueOfkey(resultList, authLogVO.getResult()));
        
        return "success";
    }

    public int getId()
    {
        return id;
    }

    public void setId(int id)
    {
        this.id = id;
    }

    public IAuthLogService getAuthLogService()
    {
        return authLogService;
    }

    public void setAuthLogService(IAuthLogService authLogService)
    {
        this.authLogService = authLogService;
    }

    public AuthLogVO getAuthLogVO()
    {
        return authLogVO;
    }

    public void setAuthLogVO(AuthLogVO authLogVO)
    {
        this.authLogVO = authLogVO;
    }

    public void setAuthTypeInfoService(IAuthTypeInfoService authTypeInfoService)
    {
        this.authTypeInfoService = authTypeInfoService;
    }
}
