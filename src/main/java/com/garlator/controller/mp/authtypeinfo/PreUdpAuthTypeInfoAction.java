/*
 * Loads one auth type by its id so it can be shown for editing. execute rejects a missing or
 * non-positive id, then asks authTypeInfoService.findAllByCondition for rows matching only that id
 * and exposes the first match as authTypeVo. Each failure adds an action message and returns
 * ERROR.
 */
package com.garlator.controller.mp.authtypeinfo;

import com.garlator.common.constant.PrivilegeConstant;
import com.garlator.controller.mp.BaseAction;
import com.garlator.service.interfaces.IAuthTypeIdpService;
import com.garlator.service.interfaces.IAuthTypeInfoService;
import com.garlator.vo.infovo.AuthTypeInfoVO;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class PreUdpAuthTypeInfoAction extends BaseAction
{
    private Logger logger = Logger.getLogger(PreUdpAuthTypeInfoAction.class);
    /** 修改的认证方式的ID**/
    private Integer id;
    private IAuthTypeInfoService authTypeInfoService;

    private IAuthTypeIdpService authTypeIdpService;
    /**
     * Both start non-null, so a page that reads them after an early ERROR gets an empty list and
     * an empty VO.
     */
    private List<AuthTypeInfoVO> authTypes = new ArrayList<AuthTypeInfoVO>();
    private AuthTypeInfoVO authTypeVo = new AuthTypeInfoVO();
    
    
    @Override
    public String execute(Map sessionMap) throws Exception
    {
        logger.debug("enter into PreUdpIDPInfoAction");
        // Null, zero and negative ids are rejected before the service is called.
        if (id == null || id <= 0){
            logger.info("查询参数错误");
            this.addActionMessage("查询参数错误");
            return ERROR;
        }

        AuthTypeInfoVO vo = new AuthTypeInfoVO();
        // Only authTypeId is set on the condition VO, so the id alone selects the rows.
        vo.setAuthTypeId(id);
        authTypes = authTypeInfoService.findAllByCondition(vo);

        if (authTypes == null || authTypes.isEmpty()){
            logger.info("查询的认证源信息不存在");
            this.addActionMessage("查询的认证源信息不存在");
            return ERROR;
        }
        else {
            // If more than one row matches, only the first is used.
            authTypeVo = authTypes.get(0);
        }

        return SUCCESS;
    }
    
    @Override
    public int getPrivilegeCode()
    {
        return PrivilegeConstant.AUTH_TYPE;
    }

    public Integer getId()
    {
        return id;
    }

    public void setId(Integer id)
    {
        this.id = id;
    }

    public IAuthTypeInfoService getAuthTypeInfoService()
    {
        return authTypeInfoService;
    }

    public void setAuthTypeInfoService(IAuthTypeInfoService authTypeInfoService)
    {
        this.authTypeInfoService = authTypeInfoService;
    }

    public List<AuthTypeInfoVO> getAuthTypes()
    {
        return authTypes;
    }

    public void setAuthTypes(List<AuthTypeInfoVO> authTypes)
    {
        this.authTypes = authTypes;
    }

    public AuthTypeInfoVO getAuthTypeVo()
    {
        return authTypeVo;
    }

    public void setAuthTypeVo(AuthTypeInfoVO authTypeVo)
    {
        this.authTypeVo = authTypeVo;
    }

    public IAuthTypeIdpService getAuthTypeIdpService() {
        return authTypeIdpService;
    }

    public void setAuthTypeIdpService(IAuthTypeIdpService authTypeIdpService) {
        this.authTypeIdpService = authTypeIdpService;
    }
}
