/*
 * Saves a client's uploaded authentication customization files (one JSP, one CSS and any number of
 * images) under the web app's /customization/<clientId> directory, and records each file through
 * the customization file service. Before it saves anything, execute deletes the stored file
 * records and the auth page record for the same client and auth type, so each upload replaces that
 * pair's earlier set. The JSP branch also builds the auth page record and picks an icon and a page
 * path by auth type. Every write first goes through isInside, which checks that canonical paths
 * stay under the expected directory.
 */
package com.garlator.controller.mp.customizationfile;

import com.garlator.common.constant.PrivilegeConstant;
import com.garlator.common.constant.Constant;
import com.garlator.common.constant.DictionaryConstant;
import com.garlator.common.util.FileUtil;
import com.garlator.controller.mp.BaseAction;
import com.garlator.service.interfaces.IAppAuthPageService;
import com.garlator.service.interfaces.ICustomizationFileService;
import com.garlator.vo.infovo.AppAuthPageVO;
import com.garlator.vo.infovo.CustomizationFileVO;
import com.garlator.vo.qryvo.CustomizationFileQryVO;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.Logger;
import org.apache.struts2.ServletActionContext;

public class AddCustomizationFileAction extends BaseAction {
    private Logger logger = Logger.getLogger(AddCustomizationFileAction.class);
    private ICustomizationFileService customizationFileService;
    /**
     * Must be bound before execute runs, because its auth type is read with no null check and used
     * as the key for both deletions and every new record.
     */
    private CustomizationFileQryVO qryvo;
    /**
     * One instance serves every record added in a request: each branch overwrites files, file
     * type, state and file name before calling add, while the client ID and auth type set at the
     * start carry through to all records.
     */
    private CustomizationFileVO customizationFileVO;
    private IAppAuthPageService appAuthPageService;
    /**
     * Becomes a directory name under /customization, and execute throws unless the resulting path
     * resolves inside that root.
     */
    private String clientId;
    // 上传的文件
    private File jspFile;
    // 上传的文件名
    private String jspFileFileName;

    // 上传的文件
    private File cssFile;
    // 上传的文件名
    private String cssFileFileName;

    // 上传的文件
    private File[] images;
    // 上传的文件名
    private String[] imagesFileName;
    // 上传的文件类型
    private String[] imagesContentType;


    @Override
    public String execute(Map sessionMap) throws Exception {

        logger.debug("AddCustomizationFileAction");
        ServletActionContext.getRequest().setCharacterEncoding("UTF-8");

        // getRealPath returns null when the container cannot map a path to a location on disk, and
        // the check below treats that as an invalid request.
        String customizationRoot = ServletActionContext.getServletContext().getRealPath("/customization");
        String customization = ServletActionContext.getServletContext().getRealPath("/customization/" + clientId);
        // Worked example with root /app/customization: clientId abc gives /app/customization/abc,
        // which starts with /app/customization/ and passes; clientId ../x resolves to /app/x and
        // fails; an empty clientId resolves to the root itself, which lacks the trailing
        // separator, so it fails too.
        if (customization == null || customizationRoot == null
                || !isInside(new File(customizationRoot), new File(customization))) {
            throw new IOException("Invalid clientId: " + clientId);
        }
        File jspdir = null;
        File cssdir = null;
        File imagesdir = null;
        // A VO may already be bound from request parameters, and a blank one is created only when
        // none was.
        if (customizationFileVO == null) {
            customizationFileVO = new CustomizationFileVO();
        }
        logger.info("clientId = " + clientId + " AuthType = " + qryvo.getAuthType());
        customizationFileVO.setClientId(clientId);
        customizationFileVO.setAuthType(qryvo.getAuthType());
        // Both deletions run before any upload is checked, so a request carrying no files still
        // clears the stored file records and the auth page record for this client and auth type.
        customizationFileService.del(clientId,qryvo.getAuthType());
        //删除存在的定制化文件配置
        appAuthPageService.del(clientId,qryvo.getAuthType());
        if (jspFile != null) {

            jspdir = new File(customization + "/jsp");
            // Only the client directory is created here; FileUtils.copyFile creates the jsp
            // directory as the destination's parent when needed.
            if (!jspdir.getParentFile().exists()) {
                jspdir.getParentFile().mkdirs();
            }
            // Struts fills jspFileFileName with the client-side name by its upload naming
            // convention, and a name such as ../../x.jsp canonicalises outside jspdir and is
            // rejected before anything is written.
            File savefile = new File(jspdir, jspFileFileName);
            if (!isInside(jspdir, savefile)) {
                throw new IOException("Invalid file name: " + jspFileFileName);
            }
            String jsppath = customization + "/jsp/" + jspFileFileName;
            // The copy must come first, because the record's content is read back from the saved
            // path on the next lines rather than from the temporary upload.
            FileUtils.copyFile(jspFile, savefile);
            customizationFileVO.setFiles(FileUtil.encodeBase64File(jsppath));
            customizationFileVO.setFileType(Constant.FILE_TYPE_JSP);
            customizationFileVO.setStates(Constant.CustomizationFile_STATE1);
            customizationFileVO.setFileName(jspFileFileName);
            logger.debug("add JSPFile");
            customizationFileService.add(customizationFileVO);
            // The auth page record ties the client and auth type to an icon and a page path, and
            // it is written only when a JSP is uploaded.
            AppAuthPageVO appAuthPageVO = new AppAuthPageVO();
            appAuthPageVO.setAuthType(qryvo.getAuthType());
            appAuthPageVO.setClientId(clientId);

            // 按认证类型设置图标与认证页面路径
            switch (Integer.valueOf(qryvo.getAuthType())) {

                // The Alipay, WeChat and online eshimin types point to fixed login endpoints with
                // bizType=authCode, and the other listed types point to the JSP just saved; for
                // example, clientId abc and file login.jsp give /customization/abc/jsp/login.jsp.
                // An unlisted type leaves both paths unset, but the record is still added.
                case DictionaryConstant.AUTH_TYPE_ALIPAY:
                    appAuthPageVO.setImagesPath("/resources/images/ico_07.png");
                    appAuthPageVO.setPagePath("/login/alipay?bizType=authCode");
                    break;
                case DictionaryConstant.AUTH_TYPE_MOBILE:
                    appAuthPageVO.setImagesPath("/resources/images/ico_03.png");
                    appAuthPageVO.setPagePath("/customization/" + clientId + "/jsp/" + jspFileFileName);
                    break;
                case DictionaryConstant.AUTH_TYPE_FACE:
                    appAuthPageVO.setImagesPath("/resources/images/ico_04.png");
                    appAuthPageVO.setPagePath("/customization/" + clientId + "/jsp/" + jspFileFileName);
                    break;
                case DictionaryConstant.AUTH_TYPE_REALNAME:
                    appAuthPageVO.setImagesPath("/resources/images/ico_01.png");
                    appAuthPageVO.setPagePath("/customization/" + clientId + "/jsp/" + jspFileFileName);
                    break;
                case DictionaryConstant.AUTH_TYPE_CERT:
                    appAuthPageVO.setImagesPath("/resources/images/ico_06.png");
                    appAuthPageVO.setPagePath("/customization/" + clientId + "/jsp/" + jspFileFileName);
                    break;
                case DictionaryConstant.AUTH_TYPE_WECHAT:
                    appAuthPageVO.setImagesPath("/resources/images/ico_08.png");
                    appAuthPageVO.setPagePath("/login/wechat?bizType=authCode");
                    break;
                case DictionaryConstant.AUTH_TYPE_BANK:
                    appAuthPageVO.setImagesPath("/resources/images/ico_02.png");
                    appAuthPageVO.setPagePath("/customization/" + clientId + "/jsp/" + jspFileFileName);
                    break;
                case DictionaryConstant.AUTH_TYPE_QRCODE:
                    appAuthPageVO.setImagesPath("/resources/images/ico_05.png");
                    appAuthPageVO.setPagePath("/customization/" + clientId + "/jsp/" + jspFileFileName);
                    break;
                // SMS variants reuse the icon of their base type: bank SMS takes ico_02 like bank,
                // and mobile SMS below takes ico_03 like mobile.
                case DictionaryConstant.AUTH_TYPE_BANK_SMS:
                    appAuthPageVO.setImagesPath("/resources/images/ico_02.png");
                    appAuthPageVO.setPagePath("/customization/" + clientId + "/jsp/" + jspFileFileName);
                    break;
                case DictionaryConstant.AUTH_TYPE_MOBILE_SMS:
                    appAuthPageVO.setImagesPath("/resources/images/ico_03.png");
                    appAuthPageVO.setPagePath("/customization/" + clientId + "/jsp/" + jspFileFileName);
                    break;
                // Both eshimin types share ico_10, but only the online type goes to the login
                // endpoint, while the offline type serves the uploaded JSP.
                case DictionaryConstant.AUTH_TYPE_ESHIMIN:
                    appAuthPageVO.setImagesPath("/resources/images/ico_10.png");
                    appAuthPageVO.setPagePath("/login/eshimin?bizType=authCode");
                    break;
                case DictionaryConstant.AUTH_TYPE_ESHIMIN_OFFLINE:
                    appAuthPageVO.setImagesPath("/resources/images/ico_10.png");
                    appAuthPageVO.setPagePath("/customization/" + clientId + "/jsp/" + jspFileFileName);
                    break;
                default:
                    break;

            }
            appAuthPageService.add(appAuthPageVO);
        }

        // The CSS branch takes the same steps as the JSP branch except for the auth page record,
        // and the shared VO is overwritten with CSS values and added as a separate record.
        if (cssFile != null) {
            cssdir = new File(customization + "/css");
            if (!cssdir.getParentFile().exists()) {
                cssdir.getParentFile().mkdirs();
            }
            File savefile = new File(cssdir, cssFileFileName);
            if (!isInside(cssdir, savefile)) {
                throw new IOException("Invalid file name: " + cssFileFileName);
            }
            FileUtils.copyFile(cssFile, savefile);
            String caapath = customization + "/css/" + cssFileFileName;
            customizationFileVO.setFiles(FileUtil.encodeBase64File(caapath));
            customizationFileVO.setFileType(Constant.FILE_TYPE_CSS);
            customizationFileVO.setStates(Constant.CustomizationFile_STATE1);
            customizationFileVO.setFileName(cssFileFileName);
            logger.debug("add CSSFile");
            customizationFileService.add(customizationFileVO);
        }

        // imagesFileName is read by the same index as images, so it needs at least as many
        // entries. Each image is written, checked and recorded in turn, so a name rejected partway
        // through leaves the earlier images saved and recorded.
        if (images != null) {
            imagesdir = new File(customization + "/images");
            if (!imagesdir.getParentFile().exists()) {
                imagesdir.getParentFile().mkdirs();
            }
            for (int i = 0; i < images.length; i++) {

                File savefile = new File(imagesdir, imagesFileName[i]);
                if (!isInside(imagesdir, savefile)) {
                    throw new IOException("Invalid file name: " + imagesFileName[i]);
                }
                FileUtils.copyFile(images[i], savefile);
                String imgpath = customization + "/images/" + imagesFileName[i];

                // Images go through getImageBinary, while JSP and CSS content goes through
                // encodeBase64File.
                customizationFileVO.setFiles(FileUtil.getImageBinary(imgpath));
                customizationFileVO.setFileType(Constant.FILE_TYPE_IMAGES);
                customizationFileVO.setStates(Constant.CustomizationFile_STATE1);
                customizationFileVO.setFileName(imagesFileName[i]);
                customizationFileService.add(customizationFileVO);

            }
            // Every normal path ends in success, and failures reach the caller only as thrown
            // exceptions.
            return "success";
        }

        return "success";
    }

    /**
     * Compares canonical paths, which removes . and .. segments, and appends a separator to base
     * so that a sibling such as /app/customization2 does not pass as inside /app/customization. A
     * target equal to base also fails, because the base string then ends with an extra separator.
     */
    private static boolean isInside(File base, File target) throws IOException {
        String basePath = base.getCanonicalPath() + File.separator;
        return target.getCanonicalPath().startsWith(basePath);
    }

    /**
     * Returns the same privilege code as PreCustomizationFileAction.
     */
    @Override
    public int getPrivilegeCode() {
        return PrivilegeConstant.APP_MGR_FILE;
    }

    public ICustomizationFileService getCustomizationFileService() {
        return customizationFileService;
    }

    public void setCustomizationFileService(ICustomizationFileService customizationFileService) {
        this.customizationFileService = customizationFileService;
    }

    public CustomizationFileQryVO getQryvo() {
        return qryvo;
    }

    public void setQryvo(CustomizationFileQryVO qryvo) {
        this.qryvo = qryvo;
    }

    public CustomizationFileVO getCustomizationFileVO() {
        return customizationFileVO;
    }

    public void setCustomizationFileVO(CustomizationFileVO customizationFileVO) {
        this.customizationFileVO = customizationFileVO;
    }

    public IAppAuthPageService getAppAuthPageService() {
        return appAuthPageService;
    }

    public void setAppAuthPageService(IAppAuthPageService appAuthPageService) {
        this.appAuthPageService = appAuthPageService;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public File getCssFile() {
        return cssFile;
    }

    public void setCssFile(File cssFile) {
        this.cssFile = cssFile;
    }

    public File[] getImages() {
        return images;
    }

    public void setImages(File[] images) {
        this.images = images;
    }

    public String[] getImagesFileName() {
        return imagesFileName;
    }

    public void setImagesFileName(String[] imagesFileName) {
        this.imagesFileName = imagesFileName;
    }

    public String[] getImagesContentType() {
        return imagesContentType;
    }

    public void setImagesContentType(String[] imagesContentType) {
        this.imagesContentType = imagesContentType;
    }

    public File getJspFile() {
        return jspFile;
    }

    public void setJspFile(File jspFile) {
        this.jspFile = jspFile;
    }

    public String getJspFileFileName() {
        return jspFileFileName;
    }

    public void setJspFileFileName(String jspFileFileName) {
        this.jspFileFileName = jspFileFileName;
    }

    public String getCssFileFileName() {
        return cssFileFileName;
    }

    public void setCssFileFileName(String cssFileFileName) {
        this.cssFileFileName = cssFileFileName;
    }
}
