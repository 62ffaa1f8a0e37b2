/*
 * Loads one personal user with its related records and prepares them for the page. It checks the
 * id and the operator's organization, then turns code fields into names using dictionaries held in
 * application scope. It lists the user's authentication records, limited to the auth types the
 * operator holds privileges for. It then loads the user's face record and re-encodes any JPG or
 * JPEG face or ID photo as JPG at the same size. It writes the record back when at least one photo
 * changed, and places the photos in the session map. The results are exposed through the
 * userInfoVO, userAuthInfos and faceInfoVO getters.
 */
package com.garlator.controller.mp.usermgr.personal;

import com.garlator.common.constant.PrivilegeConstant;
import com.garlator.common.constant.DictionaryConstant;
import com.garlator.common.util.ImageUtil;
import com.garlator.controller.mp.BaseAction;
import com.garlator.service.interfaces.IAppInfoService;
import com.garlator.service.interfaces.IFaceAuthService;
import com.garlator.service.interfaces.IFaceInfoService;
import com.garlator.service.interfaces.IUserAuthInfoService;
import com.garlator.service.interfaces.IUserInfoService;
import com.garlator.vo.infovo.AppInfoVO;
import com.garlator.vo.infovo.DictInfoVO;
import com.garlator.vo.infovo.FaceInfoVO;
import com.garlator.vo.infovo.ImageInfoVO;
import com.garlator.vo.infovo.OperatorInfoVO;
import com.garlator.vo.infovo.PrivilegeInfoVO;
import com.garlator.vo.infovo.UserAuthInfoVO;
import com.garlator.vo.infovo.UserInfoVO;
import com.garlator.webutil.WebUtil;
import com.opensymphony.xwork2.ActionContext;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import net.coobird.thumbnailator.Thumbnails;

import org.apache.log4j.Logger;
import org.bouncycastle.util.encoders.Base64;

/**
 * 修改个人用户Action
 */
public class UpdPersonalAction extends BaseAction {
    /**
     * 日志记录类
     */
    private Logger logger = Logger.getLogger(UpdPersonalAction.class);
    /**
     * 用户信息service接口
     */
    private IUserInfoService userInfoService;
    /**
     * 人脸识别service
     */
    private IFaceAuthService faceAuthService;

    /**
     * Used to find the source application's name; it is called only when the user's sourceApp is
     * above zero.
     */
    private IAppInfoService appInfoService;

    /**
     * Queries the user's authentication records, filtered by the auth type list that execute
     * builds from the operator's privileges.
     */
    private IUserAuthInfoService userAuthInfoService;

    /**
     * Writes the face record back after one of its photos has been re-encoded.
     */
    private IFaceInfoService faceInfoService;

    /**
     * 修改的id
     */
    private int id;

    /**
     * Filter object built anew in each execute call: the loaded user plus the auth type codes the
     * operator may see.
     */
    private UserAuthInfoVO userAuthInfoVO;

    private UserInfoVO userInfoVO;

    /**
     * The user's face record, or null when findFaceByUser finds none; execute may replace its
     * photo fields with re-encoded data.
     */
    private FaceInfoVO faceInfoVO;
    /**
     * Collects the auth records found in execute; it is appended to, never cleared, and set to
     * null when nothing was added, so the getter can return null.
     */
    private List<UserAuthInfoVO> userAuthInfos = new ArrayList();

    @Override
    public String execute(Map sessionMap) throws Exception {
        // Rejects zero and negative ids before any query; 0 is also the value of the int field
        // when the parameter is not set.
        if (id <= 0) {
            logger.info("查询参数错误");
            addActionMessage("查询参数错误");
            return "error";
        }
        userInfoVO = userInfoService.queryById(id);
        // The same message covers a missing user and a user outside the operator's organization,
        // so the two cases look alike to the caller.
        if (userInfoVO == null || !inOperatorOrganization(userInfoVO.getOrganizationInfoVO())) {
            logger.info("查询的个人用户详情信息不存在");
            addActionMessage("查询的个人用户详情信息不存在");
            return "error";
        }

        // Each privilege the operator holds adds one matching auth type code; there are 20 checks,
        // so a super-admin, who passes every check, gets all 20 codes, and an operator with none
        // of them gets an empty list.
        List<Integer> privilege = new ArrayList<Integer>();

        if (haveOperatorPrivilege(PrivilegeConstant.PERSONAL_USER_FACE)) {
            privilege.add(DictionaryConstant.AUTH_TYPE_FACE);
        }
        if (haveOperatorPrivilege(PrivilegeConstant.PERSONAL_USER_CERT)) {
            privilege.add(DictionaryConstant.AUTH_TYPE_CERT);
        }
        if (haveOperatorPrivilege(PrivilegeConstant.PERSONAL_USER_SMS)) {
            privilege.add(DictionaryConstant.AUTH_TYPE_SMS);
        }
        if (haveOperatorPrivilege(PrivilegeConstant.PERSONAL_USER_REALNAME)) {
            privilege.add(DictionaryConstant.AUTH_TYPE_REALNAME);
        }
        if (haveOperatorPrivilege(PrivilegeConstant.PERSONAL_USER_QRYIDPHOTO)) {
            privilege.add(DictionaryConstant.AUTH_TYPE_QRYIDPHOTO);
        }
        if (haveOperatorPrivilege(PrivilegeConstant.PERSONAL_USER_MOBILE)) {
            privilege.add(DictionaryConstant.AUTH_TYPE_MOBILE);
        }
        if (haveOperatorPrivilege(PrivilegeConstant.PERSONAL_USER_BANK)) {
            privilege.add(DictionaryConstant.AUTH_TYPE_BANK);
        }
        if (haveOperatorPrivilege(PrivilegeConstant.PERSONAL_USER_ALIPAY)) {
            privilege.add(DictionaryConstant.AUTH_TYPE_ALIPAY);
        }
        if (haveOperatorPrivilege(PrivilegeConstant.PERSONAL_USER_EID)) {
            privilege.add(DictionaryConstant.AUTH_TYPE_EID);
        }
        if (haveOperatorPrivilege(PrivilegeConstant.PERSONAL_USER_IDPHOTOAUTH)) {
            privilege.add(DictionaryConstant.AUTH_TYPE_IDPHOTOAUTH);
        }
        if (haveOperatorPrivilege(PrivilegeConstant.PERSONAL_USER_WECHAT)) {
            privilege.add(DictionaryConstant.AUTH_TYPE_WECHAT);
        }
        if (haveOperatorPrivilege(PrivilegeConstant.PERSONAL_USER_YOUTU)) {
            privilege.add(DictionaryConstant.AUTH_TYPE_YOUTU);
        }
        if (haveOperatorPrivilege(PrivilegeConstant.PERSONAL_USER_QRCODE)) {
            privilege.add(DictionaryConstant.AUTH_TYPE_QRCODE);
        }
        if (haveOperatorPrivilege(PrivilegeConstant.PERSONAL_USER_ESHIMIN)) {
            privilege.add(DictionaryConstant.AUTH_TYPE_ESHIMIN);
        }
        if (haveOperatorPrivilege(PrivilegeConstant.PERSONAL_USER_YOUTU_SIMPLE)) {
            privilege.add(DictionaryConstant.AUTH_TYPE_YOUTU_SIMPLE);
        }
        if (haveOperatorPrivilege(PrivilegeConstant.PERSONAL_USER_COMPARE_2_PHOTO)) {
            privilege.add(DictionaryConstant.AUTH_TYPE_COMPARE_2_PHOTO);
        }
        if (haveOperatorPrivilege(PrivilegeConstant.PERSONAL_USER_ESHIMIN_OFFLINE)) {
            privilege.add(DictionaryConstant.AUTH_TYPE_ESHIMIN_OFFLINE);
        }
        if (haveOperatorPrivilege(PrivilegeConstant.PERSONAL_USER_TWO_PHOTO_AUTH)) {
            privilege.add(DictionaryConstant.AUTH_TYPE_TWO_PHOTO_AUTH);
        }
        if (haveOperatorPrivilege(PrivilegeConstant.PERSONAL_USER_MOBILE_SMS)) {
            privilege.add(DictionaryConstant.AUTH_TYPE_MOBILE_SMS);
        }
        if (haveOperatorPrivilege(PrivilegeConstant.PERSONAL_USER_BANK_SMS)) {
            privilege.add(DictionaryConstant.AUTH_TYPE_BANK_SMS);
        }

        List<UserAuthInfoVO> userAuthInfolist = new ArrayList<UserAuthInfoVO>();
        userAuthInfoVO = new UserAuthInfoVO();
        // Sets the id on the loaded user so the filter carries it; this is the same object the
        // view reads through getUserInfoVO.
        userInfoVO.setUserId(id);
        userAuthInfoVO.setUserInfoVO(userInfoVO);
        userAuthInfoVO.setPrivilege(privilege);

        // Replaces the empty list assigned above; the result may be null, which the loop below
        // checks for.
        userAuthInfolist = userAuthInfoService.findByVO(userAuthInfoVO);

        // Reads the dictionary lists from application scope under fixed keys; each lookup below
        // turns a stored code into its display name through WebUtil.locateValueOfkey.
        Map appMap = ActionContext.getContext().getApplication();
        List<DictInfoVO> cardTypeList = (List<DictInfoVO>) appMap.get("CARD_TYPE");
        List<DictInfoVO> faceList = (List<DictInfoVO>) appMap.get("FACE_SOURCE");
        List<DictInfoVO> sourceList = (List<DictInfoVO>) appMap.get("DATA_SOURCE");
        List<DictInfoVO> authTypeList = (List<DictInfoVO>) appMap.get("AUTH_TYPE");

        // The paper type is resolved only when it is neither null nor empty; the other codes are
        // checked for null only.
        if (userInfoVO.getPaperType() != null && !"".equals(userInfoVO.getPaperType())) {
            userInfoVO.setPaperTypeName(WebUtil.locateValueOfkey(cardTypeList, userInfoVO.getPaperType()));
        }
        if (userInfoVO.getSourceWay() != null) {
            userInfoVO.setSourceWayName(WebUtil.locateValueOfkey(sourceList, userInfoVO.getSourceWay()));
        }
        if (userInfoVO.getSourceInterface() != null) {
            userInfoVO.setSourceInterfaceName(WebUtil.locateValueOfkey(authTypeList,
                    userInfoVO.getSourceInterface()));
        }
        if (userAuthInfolist != null) {
            // This loop variable hides the userAuthInfoVO field, so the field still holds the
            // filter object after the loop.
            for (UserAuthInfoVO userAuthInfoVO : userAuthInfolist) {
                if (userAuthInfoVO.getAuthType() != null) {
                    userAuthInfoVO.setAuthTypeName(WebUtil.locateValueOfkey(authTypeList, userAuthInfoVO.getAuthType()));
                }
                userAuthInfos.add(userAuthInfoVO);
            }
        }
        // An empty result becomes null, so the view gets null rather than an empty list.
        if (userAuthInfos.size() == 0) {
            userAuthInfos = null;
        }
        // Source app ids of zero or below are skipped without a lookup.
        if (userInfoVO.getSourceApp() != null && userInfoVO.getSourceApp() > 0) {
            AppInfoVO appVO = appInfoService.findById(userInfoVO.getSourceApp());

            if (appVO != null) {
                userInfoVO.setSourceAppName(appVO.getAppName());
            }
        }

        // Looked up by the user id set on userInfoVO earlier, which equals id.
        faceInfoVO = faceAuthService.findFaceByUser(userInfoVO.getUserId());
        if (faceInfoVO != null && faceInfoVO.getDataSource() != null) {
            faceInfoVO.setDataSourceName(WebUtil.locateValueOfkey(faceList, faceInfoVO.getDataSource()));
        }
        String photo = "";

        // JPG格式的照片重新压缩后回写
        boolean needUpdate = false;
        // Re-encoding always outputs JPG, and angel stays 0.0, so the rotate step leaves the
        // orientation unchanged.
        String imageSuffix = ImageUtil.IMG_TYPE_JPG;
        double angel = 0.0;
        if (faceInfoVO != null && faceInfoVO.getFacePhoto() != null) {
            photo = faceInfoVO.getFacePhoto();
            if (!"".equals(photo) && photo != null) {
                // The stored photo is Base64 text; it is decoded once, then read both as a
                // BufferedImage and by ImageUtil.getImgType to get its type and size.
                byte[] bytes = Base64.decode(photo);
                InputStream inputStream = new ByteArrayInputStream(bytes);
                BufferedImage bufferedImage = ImageIO.read(inputStream);
                ImageInfoVO imageInfoVO = ImageUtil.getImgType(bytes);
                if (imageInfoVO.isImage()) {
                    if (ImageUtil.IMG_TYPE_JPG.equals(imageInfoVO.getImageType())
                            || ImageUtil.IMG_TYPE_JPEG.equals(imageInfoVO.getImageType())) {

                        angel = 0.0;
                        ByteArrayOutputStream byteArrayOutputStreamOne = new ByteArrayOutputStream();
                        // Resizing to the image's own width and height keeps its size, so a
                        // 640x480 photo comes back as a 640x480 JPG and only the encoding changes.
                        Thumbnails.of(bufferedImage).size(imageInfoVO.getWidth(), imageInfoVO.getHeight())
                                .rotate(angel).outputFormat(imageSuffix).toOutputStream(byteArrayOutputStreamOne);

                        byte[] compressByte = byteArrayOutputStreamOne.toByteArray();
                        String compressImgOne = new String(Base64.encode(compressByte));
                        // Marks the record for write-back as soon as any photo has been
                        // re-encoded.
                        needUpdate = true;
                        faceInfoVO.setFacePhoto(compressImgOne);
                    }
                }
                // Stores the photo as it was before re-encoding; the block after the write-back
                // replaces this entry with the current value.
                sessionMap.put("face_photo", new String[]{photo});
            }
        } else {
            // With no face record or no face photo, any entry left in the session is removed.
            sessionMap.remove("face_photo");
        }

        if (faceInfoVO != null && faceInfoVO.getIdPhoto() != null) {
            photo = faceInfoVO.getIdPhoto();
            if (!"".equals(photo) && photo != null) {
                byte[] bytes = Base64.decode(photo);
                InputStream inputStream = new ByteArrayInputStream(bytes);
                BufferedImage bufferedImage = ImageIO.read(inputStream);
                ImageInfoVO imageInfoVO = ImageUtil.getImgType(bytes);
                // The same steps as for the face photo, with the type checks joined into one
                // condition; images that are not JPEG stay as stored.
                if (imageInfoVO.isImage() && (ImageUtil.IMG_TYPE_JPG.equals(imageInfoVO.getImageType())
                        || ImageUtil.IMG_TYPE_JPEG.equals(imageInfoVO.getImageType()))) {
                    angel = 0.0;
                    ByteArrayOutputStream byteArrayOutputStreamTwo = new ByteArrayOutputStream();
                    Thumbnails.of(bufferedImage).size(imageInfoVO.getWidth(), imageInfoVO.getHeight()).rotate(angel)
                            .outputFormat(imageSuffix).toOutputStream(byteArrayOutputStreamTwo);
                    byte[] compressByte = byteArrayOutputStreamTwo.toByteArray();
                    String compressImgTwo = new String(Base64.encode(compressByte));
                    needUpdate = true;
                    faceInfoVO.setIdPhoto(compressImgTwo);
                }
                sessionMap.put("id_photo", new String[]{photo});
            }
        } else {
            sessionMap.remove("id_photo");
        }
        // One update covers both photos and runs only if at least one was re-encoded; faceInfoVO
        // is non-null here because needUpdate is set only inside the non-null branches.
        if (needUpdate) {
            faceInfoService.updateFaceInfoJdbc(faceInfoVO);
        }

        // These blocks publish the final photo values, re-encoded where that happened, as
        // one-element String arrays, and remove the keys whose value is missing.
        if (faceInfoVO != null && faceInfoVO.getFacePhoto() != null) {
            sessionMap.put("face_photo", new String[]{faceInfoVO.getFacePhoto()});
        } else {
            sessionMap.remove("face_photo");
        }

        if (faceInfoVO != null && faceInfoVO.getIdPhoto() != null) {
            sessionMap.put("id_photo", new String[]{faceInfoVO.getIdPhoto()});
        } else {
            sessionMap.remove("id_photo");
        }

        // The nciic photo is passed through without re-encoding.
        if (faceInfoVO != null && faceInfoVO.getNciicPhoto() != null) {
            sessionMap.put("nciicPhoto", new String[]{faceInfoVO.getNciicPhoto()});
        } else {
            sessionMap.remove("nciicPhoto");
        }
        // Returns success even when the user has no face record.
        return "success";
    }

    @Override
    public int getPrivilegeCode() {
        // Reports PERSONAL_USER_UPDATE as this action's privilege code, the same code
        // UpdatePersonalAction returns.
        return PrivilegeConstant.PERSONAL_USER_UPDATE;
    }

    /**
     * Reads the operator stored in the session under OPERATOR_SESSION; with no operator every
     * check fails, and a super-admin passes every check without looking at the privilege list.
     */
    public boolean haveOperatorPrivilege(int privilegeID) {
        Map session = ActionContext.getContext().getSession();
        OperatorInfoVO vo = (OperatorInfoVO) session.get("OPERATOR_SESSION");

        if (vo == null) {
            return false;
        }
        // 判断操作员是否为超管
        if (vo != null && vo.getManagerType() == DictionaryConstant.MANAGER_TYPE_ADMIN) {
            return true;
        }

        // Raw list; checkPrivilege expects each element to be a PrivilegeInfoVO.
        List privis = vo.getPrivileges();

        return checkPrivilege(privis, privilegeID);
    }

    /**
     * Scans the list in order and returns true at the first element whose privilege id equals the
     * code; a null or empty list gives false, and an element that is not a PrivilegeInfoVO throws
     * ClassCastException at the cast.
     */
    private boolean checkPrivilege(List privilegeList, int privilegecode) {
        if (privilegeList == null || privilegeList.size() <= 0) {
            return false;
        }
        Iterator iterator = privilegeList.iterator();
        while (iterator.hasNext()) {
            PrivilegeInfoVO privilege = (PrivilegeInfoVO) iterator.next();

            if (privilege.getPrivilegeId() == privilegecode) {
                return true;
            }
        }
        return false;
    }

    /**
     * @return
     * @MethodName: getUserInfoService
     * @Description: 实时获得方法getUserInfoService
     */
    public IUserInfoService getUserInfoService() {
        return userInfoService;
    }

    /**
     * @param userInfoService
     * @MethodName: setUserInfoService
     * @Description: 实时更新方法setUserInfoService
     */
    public void setUserInfoService(IUserInfoService userInfoService) {
        this.userInfoService = userInfoService;
    }

    /**
     * @return
     * @MethodName: getId
     * @Description: 实时获得方法getId
     */
    public int getId() {
        return id;
    }

    /**
     * @param id
     * @MethodName: setId
     * @Description: 实时更新方法setId
     */
    public void setId(int id) {
        // execute treats any value that is not above zero as a parameter error.
        this.id = id;
    }

    /**
     * @return
     * @MethodName: getUserInfoVO
     * @Description: 实时获得方法getUserInfoVO
     */
    public UserInfoVO getUserInfoVO() {
        return userInfoVO;
    }

    /**
     * @param userInfoVO
     * @MethodName: setUserInfoVO
     * @Description: 实时更新方法setUserInfoVO
     */
    public void setUserInfoVO(UserInfoVO userInfoVO) {
        this.userInfoVO = userInfoVO;
    }

    /**
     * @return
     * @MethodName: getFaceAuthService
     * @Description: 实时获得方法getFaceAuthService
     */
    public IFaceAuthService getFaceAuthService() {
        return faceAuthService;
    }

    /**
     * @param faceAuthService
     * @MethodName: setFaceAuthService
     * @Description: 实时更新方法setFaceAuthService
     */
    public void setFaceAuthService(IFaceAuthService faceAuthService) {
        this.faceAuthService = faceAuthService;
    }

    /**
     * @return
     * @MethodName: getFaceInfoVO
     * @Description: 实时获得方法getFaceInfoVO
     */
    public FaceInfoVO getFaceInfoVO() {
        return faceInfoVO;
    }

    /**
     * @param faceInfoVO
     * @MethodName: setFaceInfoVO
     * @Description: 实时更新方法setFaceInfoVO
     */
    public void setFaceInfoVO(FaceInfoVO faceInfoVO) {
        this.faceInfoVO = faceInfoVO;
    }

    /**
     * @return
     * @MethodName: getAppInfoService
     * @Description: 实时获得方法getAppInfoService
     */
    public IAppInfoService getAppInfoService() {
        return appInfoService;
    }

    /**
     * @param appInfoService
     * @MethodName: setAppInfoService
     * @Description: 实时更新方法setAppInfoService
     */
    public void setAppInfoService(IAppInfoService appInfoService) {
        this.appInfoService = appInfoService;
    }

    /**
     * @return
     * @MethodName: getUserAuthInfoService
     * @Description: 实时获得方法getUserAuthInfoService
     */
    public IUserAuthInfoService getUserAuthInfoService() {
        return userAuthInfoService;
    }

    /**
     * @param userAuthInfoService
     * @MethodName: setUserAuthInfoService
     * @Description: 实时更新方法setUserAuthInfoService
     */
    public void setUserAuthInfoService(IUserAuthInfoService userAuthInfoService) {
        this.userAuthInfoService = userAuthInfoService;
    }

    /**
     * @return
     * @MethodName: getUserAuthInfoVO
     * @Description: 实时获得方法getUserAuthInfoVO
     */
    public UserAuthInfoVO getUserAuthInfoVO() {
        return userAuthInfoVO;
    }

    /**
     * @param userAuthInfoVO
     * @MethodName: setUserAuthInfoVO
     * @Description: 实时更新方法setUserAuthInfoVO
     */
    public void setUserAuthInfoVO(UserAuthInfoVO userAuthInfoVO) {
        this.userAuthInfoVO = userAuthInfoVO;
    }

    /**
     * @return
     * @MethodName: getUserAuthInfos
     * @Description: 实时获得方法getUserAuthInfos
     */
    public List<UserAuthInfoVO> getUserAuthInfos() {
        // Null when execute found no auth records.
        return userAuthInfos;
    }

    /**
     * @param userAuthInfos
     * @MethodName: setUserAuthInfos
     * @Description: 实时更新方法setUserAuthInfos
     */
    public void setUserAuthInfos(List<UserAuthInfoVO> userAuthInfos) {
        this.userAuthInfos = userAuthInfos;
    }

    /**
     * @return
     * @MethodName: getFaceInfoService
     * @Description: 实时获得方法getFaceInfoService
     */
    public IFaceInfoService getFaceInfoService() {
        return faceInfoService;
    }

    /**
     * @param faceInfoService
     * @MethodName: setFaceInfoService
     * @Description: 实时更新方法setFaceInfoService
     */
    public void setFaceInfoService(IFaceInfoService faceInfoService) {
        this.faceInfoService = faceInfoService;
    }

}
