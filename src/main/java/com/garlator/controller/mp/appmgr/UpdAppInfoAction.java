/*
 * Updates an existing application record from a Struts form, together with its extension record,
 * an optional message certificate and an optional image. validate() checks the name and code and
 * parses any uploaded certificate into the cert and certDn fields. If it finds errors, it reloads
 * the organization list so the form can be shown again. execute() depends on those two fields from
 * the same request: it reloads the stored record and copies into the form object every column the
 * form does not edit. It then saves the record, adds or updates the extension record, and may
 * queue a sync message for sub-systems.
 */
package com.garlator.controller.mp.appmgr;

import com.alibaba.fastjson.JSONObject;
import com.garlator.common.constant.PrivilegeConstant;
import com.garlator.common.constant.DictionaryConstant;
import com.garlator.common.exception.CertChainException;
import com.garlator.common.util.ParameterValidate;
import com.garlator.common.util.ReadFileUtil;
import com.garlator.controller.mp.BaseAction;
import com.garlator.entity.queue.ProducerService;
import com.garlator.service.interfaces.IAppExpandInfoService;
import com.garlator.service.interfaces.IAppInfoService;
import com.garlator.service.interfaces.IOrganizationInfoService;
import com.garlator.vo.infovo.AppExpandInfoVO;
import com.garlator.vo.infovo.AppInfoVO;
import com.garlator.vo.infovo.OperatorInfoVO;
import com.garlator.vo.infovo.OrganizationInfoVO;
import com.garlator.vo.qryvo.OrganizationInfoQryVO;
import com.garlator.vo.sync.SubSysSyncParam;
import com.garlator.webutil.CertificateInfo;
import com.opensymphony.xwork2.ActionContext;

import java.io.File;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SignatureException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class UpdAppInfoAction extends BaseAction {

    private Logger logger = Logger.getLogger(UpdAppInfoAction.class);

    private IAppInfoService appInfoService;

    private IAppExpandInfoService appExpandInfoService;

    private ProducerService producerService;

    private AppInfoVO appInfoVO;

    private AppExpandInfoVO expandInfoVO;

    /**
     * The uploaded certificate file. validate() and execute() use the same test (non-null and a
     * regular file) to decide whether a new certificate was supplied.
     */
    private File messageCert;// 消息证书

    /**
     * Set by validate() to the Base64 text of messageCert. It only reaches the stored record when
     * messageCert passes the file test in execute().
     */
    private String cert;// 消息证书

    /**
     * Set by validate() to the subject of the uploaded certificate. It is stored next to cert.
     */
    private String certDn;

    private IOrganizationInfoService organizationInfoService;

    private List<OrganizationInfoVO> organizationInfos;

    /**
     * Struts fills imgFile and imgFileContentType from the same upload field, matched by name.
     */
    private File imgFile;

    private String imgFileContentType;

    /**
     * A value of 1 clears the stored image. Any other value, including the default 0, keeps it. A
     * new upload replaces the image in either case.
     */
    private int sel;

    /**
     * authTypes, userInfoAttr and allianceAuthTypes are trimmed before they are stored. A
     * parameter that was not sent is stored as an empty string, not null.
     */
    private String authTypes;

    private String userInfoAttr;

    private String allianceAuthTypes;

    private String authTypeJson;


    @Override
    public String execute(Map sessionMap) throws Exception {

        logger.debug("enter into UpdAppInfoAction");

        // The stored record is the source for every column the form does not send. Without it
        // those columns would be overwritten with null.
        AppInfoVO oldvo = appInfoService.findById(appInfoVO.getAppId());

        if (null == oldvo) {
            logger.info("查询的应用系统信息不存在");
            addActionMessage("查询的应用系统信息不存在");
            return ERROR;
        }

        // If no new file was sent, the stored certificate and DN are kept. This avoids clearing
        // the certificate on every edit.
        if (messageCert != null && messageCert.isFile()) {
            appInfoVO.setAppCert(cert);
            appInfoVO.setCertDn(certDn);
        } else {
            appInfoVO.setAppCert(oldvo.getAppCert());
            appInfoVO.setCertDn(oldvo.getCertDn());
        }

        if (authTypes != null) {
            appInfoVO.setAuthType(ParameterValidate.trim(authTypes));
        } else {
            appInfoVO.setAuthType("");
        }
        if (allianceAuthTypes != null) {
            appInfoVO.setAllianceAuth(ParameterValidate.trim(allianceAuthTypes));
        } else {
            appInfoVO.setAllianceAuth("");
        }
        if (userInfoAttr != null) {
            appInfoVO.setUserInfoAttr(ParameterValidate.trim(userInfoAttr));
        } else {
            appInfoVO.setUserInfoAttr("");
        }

        logger.debug("sel == " + sel);
        // 是否需要清空图片
        if (sel == 1) {
            // 清除数据库记录
            appInfoVO.setAppImg(null);
            appInfoVO.setAppImgType(null);
        } else {
            appInfoVO.setAppImg(oldvo.getAppImg());
            appInfoVO.setAppImgType(oldvo.getAppImgType());
        }

        // 是否上传了图片
        if (imgFile != null) {
            appInfoVO.setAppImg(ReadFileUtil.getByte(imgFile));
            appInfoVO.setAppImgType(imgFileContentType);
        }

        // These columns are not part of the edit form, so they are carried over from the stored
        // record.
        appInfoVO.setInsertTime(oldvo.getInsertTime());
        appInfoVO.setStatus(oldvo.getStatus());
        appInfoVO.setIpCheck(oldvo.getIpCheck());
        appInfoVO.setAccessStyle(oldvo.getAccessStyle());
        appInfoVO.setIndustryId(oldvo.getIndustryId());
        appInfoVO.setParentId(oldvo.getParentId());
        // If no organization was chosen, or the chosen one has no id, the record falls back to the
        // logged-in operator's organization.
        if (appInfoVO.getOrganizationInfoVO() == null || appInfoVO.getOrganizationInfoVO().getOrganizationId() == null) {
            appInfoVO.setOrganizationInfoVO(operatorInfoSession.getOrganizationInfoVO());
        }

        // The main record is saved first. The extension record and the queue message are handled
        // after it, using the final appInfoVO.
        appInfoService.update(appInfoVO);

        //修改完成后处理应用系统的扩展信息
        expandInfoVO.setAppId(appInfoVO.getAppId());
        AppExpandInfoVO newVO = appExpandInfoService.findById(expandInfoVO.getAppId());
        if (newVO == null) {
            appExpandInfoService.add(expandInfoVO);
        } else {
            appExpandInfoService.update(expandInfoVO);
        }

        // Any failure in sending is caught inside the helper, so a save that has already happened
        // is never rolled back or reported as an error.
        this.sendAppInfoToQueue(appInfoVO);

        addActionMessage("应用系统信息修改成功");

        return SUCCESS;
    }

    /**
     * Each failed check adds a field error under a key the form uses: name_error, code_error or
     * cert_error. The certificate checks run even when the name or code checks have already
     * failed.
     */
    public void validate() {
        clearFieldErrors();

        // The special-character check only runs when the name is present, so at most one
        // name_error is added.
        if (!ParameterValidate.validateNull(appInfoVO.getAppName())) {

            logger.debug("应用系统名称不能为空");
            addFieldError("name_error", "应用系统名称不能为空！");
        } else if (ParameterValidate.filterCharacter(appInfoVO.getAppName())) {

            logger.debug("应用系统名称不能包含特殊字符");
            addFieldError("name_error", "应用系统名称不能包含特殊字符！");
        }


        if (!ParameterValidate.validateNull(appInfoVO.getAppCode())) {

            logger.debug("应用系统标识不能为空");
            addFieldError("code_error", "应用系统标识不能为空！");
        } else {
            //判断应用系统标识是否存在
            try {
                // The current appId is passed along with the code. If the lookup itself fails,
                // that is reported as a code_error instead of being thrown, which still blocks the
                // update.
                boolean b = appInfoService.isExistByProperty("appCode",
                        appInfoVO.getAppCode(),appInfoVO.getAppId());
                if (b) {
                    logger.debug("该应用系统标识已存在");
                    addFieldError("code_error", "该应用系统标识已存在！");
                }
            } catch (Exception e) {
                logger.error("应用系统标识可用性检测失败", e);
                addFieldError("code_error", "应用系统标识可用性检测失败！");
            }
        }

        if (messageCert != null && messageCert.isFile()) {

            try {
                byte[] certByte = ReadFileUtil.getByte(messageCert);
                // On success the encoded certificate and its subject are left in fields for
                // execute(). Each exception is turned into its own cert_error message.
                // CertificateExpiredException has to be caught before CertificateException because
                // it is a subclass of it.
                CertificateInfo certInfo = new CertificateInfo(certByte, true);
                cert = certInfo.getBase64CertString();
                certDn = certInfo.getSubject();
            } catch (SignatureException e) {

                addFieldError("cert_error", "证书验证失败，验证颁发者签名失败！");
            } catch (NoSuchProviderException e) {

                addFieldError("cert_error", "证书验证失败，不支持的算法提供者！");
            } catch (NoSuchAlgorithmException e) {

                addFieldError("cert_error", "证书验证失败，不支持的算法类型！");
            } catch (InvalidKeyException e) {

                addFieldError("cert_error", "证书验证失败，无效的密钥！");
            } catch (CertificateExpiredException e) {

                addFieldError("cert_error", "证书验证失败，证书已经过期！");
            } catch (CertificateException e) {

                addFieldError("cert_error", "证书验证失败，证书解析错误！");
            } catch (IOException e) {

                addFieldError("cert_error", "证书验证失败，I/O异常！");
            } catch (CertChainException e) {
            	
            	addFieldError("cert_error", "证书验证失败，没有对应的证书链信息");
            }
        }

        // 若校验失败，装填机构信息
        if (!getFieldErrors().isEmpty()) {

            try {
                // If the session has no OPERATOR_SESSION entry, a NullPointerException follows.
                // The catch below reports it as the same list-loading cert_error.
                OperatorInfoVO operatorInfoSession = (OperatorInfoVO) ActionContext.getContext().getSession().get("OPERATOR_SESSION");
                // 仅超级管理员显示机构列表
                if (operatorInfoSession.getManagerType() == DictionaryConstant.MANAGER_TYPE_ADMIN) {
                    logger.info("超级管理员准备添加应用系统");
                    OrganizationInfoQryVO qryVO = new OrganizationInfoQryVO();
                    qryVO.setIsNeedPage(false);
                    qryVO.setStatus(DictionaryConstant.STATUS_OK);
                    qryVO.setOrganizationId(operatorInfoSession.getOrganizationInfoVO().getOrganizationId());
                    Map map = organizationInfoService.qryForPage(qryVO);
                    if (null != map && map.size() > 0) {
                        // The query result holds the organizations under the key "list". The
                        // operator's own organization is put at index 0 so it appears first.
                        organizationInfos = (List<OrganizationInfoVO>) map.get("list");
                        organizationInfos.add(0, operatorInfoSession.getOrganizationInfoVO());
                    }
                }
            } catch (Exception e) {
                logger.error("Exception in validate of UpdBusinessInfoAction:", e);
                addFieldError("cert_error", "机构列表信息查询失败");
            }
        }
    }

    /**
     * 将应用系统信息放入队列中
     */
    private void sendAppInfoToQueue(AppInfoVO appInfoVO) {
        // Sends a message only when redirectUri is present and contains "subSystem". In every
        // other case it returns quietly. The whole body is wrapped so that no exception reaches
        // execute().
        try {
            String redirectUri = appInfoVO.getRedirectUri();
            if (!ParameterValidate.validateNull(redirectUri)) {
                return;
            }

            if (!redirectUri.contains("subSystem")) {
                return;
            }

            SubSysSyncParam sysSyncParam = new SubSysSyncParam();
            // Example: a parentId of null or 0 gives sync type 3, and a parentId of 5 gives type
            // 2.
            if (appInfoVO.getParentId() == null || appInfoVO.getParentId() == 0) {
                sysSyncParam.setSyncType(3);
            } else {
                sysSyncParam.setSyncType(2);
            }
            sysSyncParam.setAppInfoVO(appInfoVO);
            // fastjson serializes the sync parameter, including the full appInfoVO, into the
            // message sent to the named queue.
            String message = JSONObject.toJSONString(sysSyncParam);
            this.producerService.sendMessgaeToQueue(message, "syssyncparamqueue");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获得权限操作代码
     */
    @Override
    public int getPrivilegeCode() {
        // Returns the update privilege for application management as this action's permission
        // code.
        return PrivilegeConstant.APP_MGR_UPDATE;
    }

    /**
     * These accessors let the framework bind request parameters and uploaded files by property
     * name. They also let the result page read values such as organizationInfos.
     */
    public IAppInfoService getAppInfoService() {
        return appInfoService;
    }

    public void setAppInfoService(IAppInfoService appInfoService) {
        this.appInfoService = appInfoService;
    }

    public AppInfoVO getAppInfoVO() {
        return appInfoVO;
    }

    public void setAppInfoVO(AppInfoVO appInfoVO) {
        this.appInfoVO = appInfoVO;
    }

    public File getMessageCert() {
        return messageCert;
    }

    public void setMessageCert(File messageCert) {
        this.messageCert = messageCert;
    }

    public String getCert() {
        return cert;
    }

    public void setCert(String cert) {
        this.cert = cert;
    }

    public IOrganizationInfoService getOrganizationInfoService() {
        return organizationInfoService;
    }

    public void setOrganizationInfoService(
            IOrganizationInfoService organizationInfoService) {
        this.organizationInfoService = organizationInfoService;
    }

    public List<OrganizationInfoVO> getOrganizationInfos() {
        return organizationInfos;
    }

    public void setOrganizationInfos(List<OrganizationInfoVO> organizationInfos) {
        this.organizationInfos = organizationInfos;
    }

    public File getImgFile() {
        return imgFile;
    }

    public void setImgFile(File imgFile) {
        this.imgFile = imgFile;
    }

    public String getImgFileContentType() {
        return imgFileContentType;
    }

    public void setImgFileContentType(String imgFileContentType) {
        this.imgFileContentType = imgFileContentType;
    }

    public int getSel() {
        return sel;
    }

    public void setSel(int sel) {
        this.sel = sel;
    }

    public String getAuthTypes() {
        return authTypes;
    }

    public void setAuthTypes(String authTypes) {
        this.authTypes = authTypes;
    }

    public String getCertDn() {
        return certDn;
    }

    public void setCertDn(String certDn) {
        this.certDn = certDn;
    }

    public String getUserInfoAttr() {
        return userInfoAttr;
    }

    public void setUserInfoAttr(String userInfoAttr) {
        this.userInfoAttr = userInfoAttr;
    }

    public String getAuthTypeJson() {
        return authTypeJson;
    }

    public void setAuthTypeJson(String authTypeJson) {
        this.authTypeJson = authTypeJson;
    }

    public String getAllianceAuthTypes() {
        return allianceAuthTypes;
    }

    public void setAllianceAuthTypes(String allianceAuthTypes) {
        this.allianceAuthTypes = allianceAuthTypes;
    }

    public ProducerService getProducerService() {
        return producerService;
    }

    public void setProducerService(ProducerService producerService) {
        this.producerService = producerService;
    }

    /**
     * Bound from the request. execute() sets its appId to the edited application's id before
     * saving it.
     */
    public AppExpandInfoVO getExpandInfoVO() {
        return expandInfoVO;
    }

    public void setExpandInfoVO(AppExpandInfoVO expandInfoVO) {
        this.expandInfoVO = expandInfoVO;
    }

    public IAppExpandInfoService getAppExpandInfoService() {
        return appExpandInfoService;
    }

    public void setAppExpandInfoService(IAppExpandInfoService appExpandInfoService) {
        this.appExpandInfoService = appExpandInfoService;
    }
}
