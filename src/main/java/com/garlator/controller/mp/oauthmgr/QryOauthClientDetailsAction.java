/*
 * Loads the OAuth client configuration for a given clientId so it can be shown or edited. A
 * missing or empty clientId ends the action with an error message. When no configuration exists, a
 * new record is filled with default values and isConfig is set to false. That lets the page tell
 * an existing configuration apart from a prefilled blank one.
 */
package com.garlator.controller.mp.oauthmgr;

import com.garlator.common.constant.PrivilegeConstant;
import com.garlator.controller.mp.BaseAction;
import com.garlator.service.interfaces.IOauthClientDetailsService;
import com.garlator.vo.infovo.OauthClientDetailsVO;

import java.util.Map;

import org.apache.log4j.Logger;

/**
 * <p>Description:</p>
 * <p>根据clientId查询OAuth客户端配置</p>
 *
 */
public class QryOauthClientDetailsAction extends BaseAction
{
    private Logger logger = Logger.getLogger(QryOauthClientDetailsAction.class);
    private IOauthClientDetailsService oauthClientDetailsService ;
    private String clientId;
    private OauthClientDetailsVO clientDetails;
    /**
     * Starts as true and turns false only when no stored configuration is found for the clientId.
     */
    private boolean isConfig = true;

    @SuppressWarnings("unchecked")
    @Override
    public String execute(final Map sessionMap) throws Exception
    {
        logger.debug("enter into QryOauthClientDetailsAction");
        logger.debug("clientId == " + clientId);

        // Both null and the empty string are rejected before any lookup, and the action returns
        // "error".
        if (clientId == null || "".equals(clientId))
        {
            logger.error("查询参数错误");
            this.addActionMessage("查询参数错误，clientId为空！");
            return "error";
        }

        //取出OAuth客户端信息
        clientDetails = oauthClientDetailsService.findByClientIdJdbc(clientId);

        // A null lookup means the client is not configured yet. The page still gets a non-null
        // clientDetails, filled with defaults for adding.
        if (clientDetails == null)
        {
            logger.debug("没有配置OAuth客户端信息,clientId = " + clientId);
            clientDetails = new OauthClientDetailsVO();
            // These defaults only prefill the form; nothing is saved by this action.
            clientDetails.setTrusted(2);
            isConfig = false;
            //为方便用户添加时使用，将默认值进行设置
            clientDetails.setScope("read,write");
            clientDetails.setResourceIds("unity-resource,mobile-resource");
            clientDetails.setGrantTypes("authorization_code");
            clientDetails.setAuthorities("ROLE_UNITY,ROLE_MOBILE");
            clientDetails.setAccessTokenValidity(43200);
            clientDetails.setRefreshTokenValidity(2592000);
        }
        return "success";

    }


    @Override
    public int getPrivilegeCode()
    {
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

    /**
     * Together with setConfig, this follows bean naming, so the property is exposed as "config"
     * rather than "isConfig".
     */
    public boolean isConfig()
    {
        return isConfig;
    }

    public void setConfig(boolean config)
    {
        isConfig = config;
    }
}
