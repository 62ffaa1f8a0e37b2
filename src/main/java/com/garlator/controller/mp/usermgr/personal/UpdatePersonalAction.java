/*
 * Handles both steps of editing a personal user's contact details. On a preparation request (flag
 * set to preupd), validate loads the user by id. For a super-admin operator it also loads the
 * organization list for the form. On a submission, execute reloads the stored user named by
 * userInfoVO, copies five contact fields and possibly the operator's organization onto it, and
 * saves that stored record.
 */
package com.garlator.controller.mp.usermgr.personal;

import com.garlator.common.constant.PrivilegeConstant;
import com.garlator.common.constant.DictionaryConstant;
import com.garlator.common.exception.ServiceException;
import com.garlator.controller.mp.BaseAction;
import com.garlator.service.interfaces.IOrganizationInfoService;
import com.garlator.service.interfaces.IUserInfoService;
import com.garlator.vo.infovo.DictInfoVO;
import com.garlator.vo.infovo.OperatorInfoVO;
import com.garlator.vo.infovo.OrganizationInfoVO;
import com.garlator.vo.infovo.UserInfoVO;
import com.garlator.vo.qryvo.OrganizationInfoQryVO;
import com.garlator.webutil.WebUtil;
import com.opensymphony.xwork2.ActionContext;

import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * @Description:修改个人用户信息Action
 * 参数：userInfoVO:用户个人信息VO
 */
public class UpdatePersonalAction extends BaseAction {

    /**
     * 日志记录类
     */
    private Logger logger = Logger.getLogger(UpdatePersonalAction.class);
    // 用户信息service接口
    private IUserInfoService userInfoService;
    //用户个人信息VO
    private UserInfoVO userInfoVO;
    // 获得是否为到修改页面
    private String flag;
    //要修改的用户ID
    private int id;

    // 机构信息service接口
    private IOrganizationInfoService organizationInfoService;
    // 机构信息List
    private List<OrganizationInfoVO> organizationInfos;

    @Override
    public String execute(Map sessionMap) throws Exception {

        logger.debug("enter into UpdatePersonalAction");
        // userInfoVO must be filled from the request; its userId picks the stored record, and that
        // record is what gets saved, so fields not copied below keep their stored values.
        UserInfoVO vo = userInfoService.queryById(userInfoVO.getUserId());

        // A missing user and a user outside the operator's organization get the same error.
        if (vo == null || !inOperatorOrganization(vo.getOrganizationInfoVO())) {
            logger.info("查询的个人用户信息不存在");
            addActionMessage("查询的个人用户信息不存在");
            return "error";
        }
        //如果传过来的机构信息为空
        if ((userInfoVO.getOrganizationInfoVO() == null) ||
                (userInfoVO.getOrganizationInfoVO().getOrganizationId() == null)) {
            // When no organization id is submitted, the record moves to the session operator's
            // organization, held in the inherited operatorInfoSession field; a submitted
            // organization is not copied, so the stored one stays.
            vo.setOrganizationInfoVO(operatorInfoSession.getOrganizationInfoVO());
        }
        // Only these five contact fields are taken from the submitted form.
        vo.setTelephone(userInfoVO.getTelephone());
        vo.setFax(userInfoVO.getFax());
        vo.setEmail(userInfoVO.getEmail());
        vo.setAddress(userInfoVO.getAddress());
        vo.setPostCode(userInfoVO.getPostCode());
        userInfoService.updateUserInfoVO(vo);
        logger.debug("修改个人用户信息成功");
        return "success";
    }

    public void validate() {
        // Because the errors are cleared first, the isEmpty test below is always true at that
        // point, so the block runs only when flag is preupd.
        clearFieldErrors();
        if ((!getFieldErrors().isEmpty()) || ((flag != null) && flag.equals("preupd"))) {
            OperatorInfoVO operatorInfoSession = (OperatorInfoVO) ActionContext.getContext().
                    getSession().get("OPERATOR_SESSION");
            //获得机构列表
            if (operatorInfoSession.getManagerType() == DictionaryConstant.MANAGER_TYPE_ADMIN) {
                logger.info("超级管理员准备添加个人用户");
                // For a super-admin, builds an unpaged query for organizations with status OK,
                // with organizationId set to the operator's own organization.
                OrganizationInfoQryVO qryVO = new OrganizationInfoQryVO();
                qryVO.setIsNeedPage(false);
                qryVO.setStatus(DictionaryConstant.STATUS_OK);
                qryVO.setOrganizationId(operatorInfoSession.getOrganizationInfoVO().getOrganizationId());
                try {
                    Map map = organizationInfoService.qryForPage(qryVO);
                    if ((map != null) && (map.size() > 0)) {
                        // The result map holds its rows under the key list; the operator's own
                        // organization is inserted at index 0, so it becomes the first entry.
                        organizationInfos = (List<OrganizationInfoVO>) map.get("list");
                        organizationInfos.add(0, operatorInfoSession.getOrganizationInfoVO());
                    }
                } catch (Exception e) {
                    logger.error("Exception in validate of UpdBusinessInfoAction:", e);
                    // A failed organization query is recorded as a field error instead of being
                    // thrown.
                    addFieldError("organization_error", "机构列表信息查询失败");
                }
            }
            if ((flag != null) && flag.equals("preupd")) {  //到修改页面
                logger.debug("到修改页面");
                try {
                    // Looks the user up by the id parameter, whereas execute uses
                    // userInfoVO.getUserId().
                    userInfoVO = userInfoService.queryById(id);

                    //根据类型代码转为证件类型名称
                    Map appMap = ActionContext.getContext().getApplication();
                    List<DictInfoVO> cardTypeList = (List<DictInfoVO>) appMap.get("CARD_TYPE");
                    if (userInfoVO == null) {
                        logger.info("查询的个人用户信息不存在");
                        addFieldError("username_error", "查询的个人用户信息不存在");
                    } else {
                        // Converts the paper type code to its name through the CARD_TYPE
                        // dictionary.
                        userInfoVO.setPaperTypeName(WebUtil.locateValueOfkey(cardTypeList, userInfoVO.getPaperType()));
                    }
                } catch (ServiceException e) {
                    logger.error("ServiceException in UpdatePersonalAction");
                    addFieldError("username_error", "用户信息查询失败");
                }
                // Added on every preupd request, even when loading succeeded, so validation always
                // reports errors here; under the standard Struts2 validation workflow this returns
                // the input result instead of running execute.
                addFieldError("preupd", "到修改页面");
            }

        }
    }

    @Override
    public int getPrivilegeCode() {
        // Same privilege code as UpdPersonalAction.
        return PrivilegeConstant.PERSONAL_USER_UPDATE;
    }

    /**
     * @return userInfoVO
     * @MethodName: getUserInfoVO
     * @Description: 实时获得用户个人信息信息
     */
    public UserInfoVO getUserInfoVO() {
        return userInfoVO;
    }

    /**
     * @param userInfoVO
     * @MethodName: setUserInfoVO
     * @Description: 实时更新用户个人信息信息
     */
    public void setUserInfoVO(UserInfoVO userInfoVO) {
        this.userInfoVO = userInfoVO;
    }

    /**
     * @return
     * @MethodName: getUserInfoService
     * @Description: 实时获得用户个人信息service接口
     */
    public IUserInfoService getUserInfoService() {
        return userInfoService;
    }

    /**
     * @param userInfoService
     * @MethodName: setUserInfoService
     * @Description: 实时更新用户个人信息service接口
     */
    public void setUserInfoService(IUserInfoService userInfoService) {
        this.userInfoService = userInfoService;
    }

    /**
     * @return
     * @MethodName: getFlag
     * @Description: 实时获得是否为到修改页面
     */
    public String getFlag() {
        return flag;
    }

    /**
     * @param flag
     * @MethodName: setFlag
     * @Description: 实时更新是否为到修改页面
     */
    public void setFlag(String flag) {
        this.flag = flag;
    }

    /**
     * @return
     * @MethodName: getId
     * @Description: 实时获得要修改的用户ID
     */
    public int getId() {
        return id;
    }

    /**
     * @param id
     * @MethodName: setId
     * @Description: 实时更新要修改的用户ID
     */
    public void setId(int id) {
        this.id = id;
    }

    /**
     * @return
     * @MethodName: getOrganizationInfoService
     * @Description: 实时获得机构信息service接口
     */
    public IOrganizationInfoService getOrganizationInfoService() {
        return organizationInfoService;
    }

    /**
     * @param organizationInfoService
     * @MethodName: setOrganizationInfoService
     * @Description: 实时更新机构信息service接口
     */
    public void setOrganizationInfoService(IOrganizationInfoService organizationInfoService) {
        this.organizationInfoService = organizationInfoService;
    }

    /**
     * @return
     * @MethodName: getOrganizationInfos
     * @Description: 实时获得机构信息List
     */
    public List<OrganizationInfoVO> getOrganizationInfos() {
        // Null unless validate ran the super-admin query and got back a non-empty result map.
        return organizationInfos;
    }

    /**
     * @param organizationInfos
     * @MethodName: setOrganizationInfos
     * @Description: 实时更新机构信息List
     */
    public void setOrganizationInfos(List<OrganizationInfoVO> organizationInfos) {
        this.organizationInfos = organizationInfos;
    }
}
