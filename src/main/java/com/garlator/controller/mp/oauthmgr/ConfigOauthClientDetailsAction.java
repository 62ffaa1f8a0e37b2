/*
 * Saves a new OAuth client configuration and, for sub-applications, sends it out for syncing. The
 * bound clientDetails gets the request's clientId, a creation time and grant types with spaces
 * removed, and is then passed to the OAuth client service. A failure result ends the action with a
 * message and "error". Otherwise the application whose app code equals the clientId is looked up.
 * If it has a positive parent id, a JSON sync message holding the client details and app info is
 * sent to the "syssyncparamqueue" queue.
 */
package com.garlator.controller.mp.oauthmgr;

import com.alibaba.fastjson.JSONObject;
import com.garlator.common.constant.PrivilegeConstant;
import com.garlator.common.constant.Constant;
import com.garlator.controller.mp.BaseAction;
import com.garlator.entity.queue.ProducerService;
import com.garlator.service.interfaces.IAppInfoService;
import com.garlator.service.interfaces.IOauthClientDetailsService;
import com.garlator.vo.ResultVO;
import com.garlator.vo.infovo.AppInfoVO;
import com.garlator.vo.infovo.OauthClientDetailsVO;
import com.garlator.vo.sync.SubSysSyncParam;
import com.garlator.webutil.ServiceBeanUtil;

import java.util.Date;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * <p>Description:</p>
 * <p>添加OAuth客户端配置</p>
 *
 */
public class ConfigOauthClientDetailsAction extends BaseAction
{
    private Logger logger = Logger.getLogger(ConfigOauthClientDetailsAction.class);
    private IOauthClientDetailsService oauthClientDetailsService ;
    private String clientId;
    private OauthClientDetailsVO clientDetails;
    private ProducerService producerService ;
    private AppInfoVO appInfoVO;
    private IAppInfoService appInfoService;

    @SuppressWarnings("unchecked")
    @Override
    public String execute(final Map sessionMap) throws Exception
    {
        logger.debug("enter into ConfigOauthClientDetailsAction");
        logger.debug("clientId == " + clientId);
        
        // clientDetails must already be bound from the request; it is filled here rather than
        // created. Its grant types must also be set, since they are edited below.
        clientDetails.setClientId(clientId);
        clientDetails.setCreatTime(new Date());
        // Removes every space, so "authorization_code, refresh_token" is stored as
        // "authorization_code,refresh_token".
        clientDetails.setGrantTypes(clientDetails.getGrantTypes().replace(" ", ""));
        
        ResultVO resultVO = oauthClientDetailsService.add(clientDetails);

        // Only an explicit failure code stops the action; a null result is treated the same as
        // success.
        if (resultVO != null && resultVO.getResultCode() == Constant.RESULT_FAILURE)
        {
            //添加OAuth客户端失败
            this.addActionMessage("OAuth客户端注册失败！");
            return "error";
        }

        //查询客户端对应的应用信息
        appInfoService = (IAppInfoService) ServiceBeanUtil.getBean("appInfoService");
        appInfoVO = appInfoService.findByAppCodeJdbc(clientId);
        
        //将信息放入队列中
        this.sendAppInfoToQueue(clientDetails);
        
        return "success";
    }

    /**
     * Builds and sends the sync message only for a sub-application: an app that was found and has
     * a parent id above 0. Top-level or unknown apps send nothing.
     */
    private void sendAppInfoToQueue(OauthClientDetailsVO clientDetails) {
        // 仅子应用需要同步
        if(appInfoVO != null && appInfoVO.getParentId() != null && appInfoVO.getParentId() > 0){
            SubSysSyncParam sysSyncParam = new SubSysSyncParam();
            sysSyncParam.setSyncType(Constant.PARENT_APP_TO_SUB_APP_SYNC_TYPE_OAUTH_UPDATE);
            // The same sync type is set on both the wrapper and the client details, so each part
            // of the message carries it.
            clientDetails.setSyncType(Constant.PARENT_APP_TO_SUB_APP_SYNC_TYPE_OAUTH_UPDATE);
            sysSyncParam.setOauthClientDetailsVO(clientDetails);
            //设置APP信息
            sysSyncParam.setAppInfoVO(appInfoVO);
            // The whole parameter object, client details and app info included, is serialized to
            // JSON with fastjson and sent as one text message.
            String message = JSONObject.toJSONString(sysSyncParam);
            producerService.sendMessgaeToQueue(message, "syssyncparamqueue");
        }
    }


    @Override
    public int getPrivilegeCode()
    {
        // Shares the OAuth app-management privilege constant with the query action.
        return PrivilegeConstant.APP_MGR_OAUTH;
    }

    public IOauthClientDetailsService getOauthClientDetailsService()
    {
        return oauthClientDetailsService;
    }

    public void setOauthClientDetailsService(IOauthClientDetailsService oauthClientDetailsService)
    {
        this.oauthClientDetailsService = oauthClientDetailsService;
    }

    public String getClientId()
    {
        return clientId;
    }

    public void setClientId(String clientId)
    {
        this.clientId = clientId;
    }

    public OauthClientDetailsVO getClientDetails()
    {
        return clientDetails;
    }

    public void setClientDetails(OauthClientDetailsVO clientDetails)
    {
        this.clientDetails = clientDetails;
    }

    public ProducerService getProducerService() {
        return producerService;
    }

    public void setProducerService(ProducerService producerService) {
        this.producerService = producerService;
    }
}
