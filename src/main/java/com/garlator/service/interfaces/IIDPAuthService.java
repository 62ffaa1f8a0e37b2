package com.garlator.service.interfaces;

import com.garlator.common.appletcache.OfflineAuthCacheBean;
import com.garlator.common.exception.ServiceException;
import com.garlator.vo.infovo.MessageQueueVO;
import com.garlator.vo.sp.IDPAuthResultVO;

/**
 * Every method returns IDPAuthResultVO and declares the checked ServiceException. Most take
 * authType, appKey and sequence plus an Integer[] named sequences, instanceSequences or images,
 * but their positions differ from method to method, so match arguments by name, not by position.
 * faceAuth has two overloads, one with ten parameters and one with nine.
 */
public interface IIDPAuthService {

    /**
     * 手机二要素
     * @param realName
     * @param idCard
     * @param mobile
     * @return
     * @throws ServiceException
     */
    IDPAuthResultVO mobileAuth(String realName, String idCard, String mobile, int appId, int authType, String appKey, Integer sequence, Integer[] sequences, Integer status, Integer level, String channel) throws ServiceException;

    /**
     * 查询民政信息
     * @param realName
     * @param idCard
     * @param message
     * @return
     * @throws ServiceException
     */
    IDPAuthResultVO civilAuth(String realName, String idCard, String message, int authType, String appKey, Integer sequence, Integer[] sequences, Integer status, Integer level, String channel) throws ServiceException;

    /**
     * 银行卡三要素核验
     * @param idCode    身份证
     * @param name      姓名
     * @param bankId    银行卡
     * @return
     * @throws ServiceException
     */
    IDPAuthResultVO bankAuth(String idCode, String name, String bankId, String message, int authType, String appKey, Integer sequence, Integer[] sequences, Integer status, Integer level, String channel, Integer appId) throws ServiceException;

    /**
     * 梆定电子社保卡
     * @param realName
     * @param idCard
     * @param socialSecurityId
     * @param message
     * @return
     * @throws ServiceException
     */
    IDPAuthResultVO eidAuth(String realName, String idCard, String socialSecurityId, String message, String appId, String token, String extra, int authType, String appKey, Integer sequence) throws ServiceException;

    /**
     * 支付宝实名认证
     * @param realName
     * @param idCard
     * @return
     * @throws ServiceException
     */
    IDPAuthResultVO alipayAuth(String realName, String idCard, int authType, String appKey, Integer sequence, String token) throws ServiceException;

    /**
     * 身份证二要素
     * @param realName
     * @param idCard
     * @return
     * @throws ServiceException
     */
    IDPAuthResultVO idCardAuth(String realName, String idCard, int authType, String appKey, Integer sequence, Integer[] sequences) throws ServiceException;
    /**
     * Same parameter list as idCardAuth above; only the name tells the two apart.
     */
    IDPAuthResultVO idCardAuthPhoto(String realName, String idCard, int authType, String appKey, Integer sequence, Integer[] sequences) throws ServiceException;


    /**
     * 实名验证
     * @param realName
     * @param idCard
     * @param authType
     * @param aiuappKey
     * @return
     * @throws ServiceException
     */
    IDPAuthResultVO realnameAuth(String realName, String idCard, int authType, String aiuappKey, Integer sequence, Integer[] instanceSequence) throws ServiceException;

    /**
     * 微信绑定
     * @param realName
     * @param idCard
     * @param message
     * @param sequences
     * @return
     * @throws ServiceException
     */
    IDPAuthResultVO wechatBind(String realName, String idCard, String message, String openId, String token, int authType, String appKey, Integer sequence, Integer[] sequences) throws ServiceException;

    /**
     * 微信授权二要素
     * @param realName
     * @param idCard
     * @return
     * @throws ServiceException
     */
    IDPAuthResultVO wechatAuth(String realName, String idCard, int authType, String appKey, Integer sequence) throws ServiceException;
    /**
     * Same parameters as wechatAuth, plus a trailing token string.
     */
    IDPAuthResultVO wechatAuthOnlyID(String realName, String idCard, int authType, String appKey, Integer sequence, String token) throws ServiceException;


    /**
     * QQ授权
     * @param realName
     * @param idCard
     * @param appkey
     * @return
     * @throws ServiceException
     */
    IDPAuthResultVO qqLogin(String realName, String idCard, String appkey, int authType, String Token, Integer sequence) throws ServiceException;

    /**
     * 生物活体检测
     * @param realName
     * @param idCard
     * @param message
     * @return
     * @throws ServiceException
     */
    IDPAuthResultVO faceAuth(String realName, String idCard, String message, String extra, int authType, String appKey, Integer sequence, Integer[] instanceSequences, String platform, int level) throws ServiceException;

    /**
     * 生物活体检测 初级接口
     * @param realName
     * @param idCard
     * @param message
     * @return
     * @throws ServiceException
     */
    IDPAuthResultVO faceFirstStepAuth(String realName, String idCard, String message, int authType, String appKey, Integer sequence, Integer[] instanceSequences) throws ServiceException;

    /**
     * 生物活体检测 二次验证接口
     * @param realName
     * @param idCard
     * @param message
     * @return
     * @throws ServiceException
     */
    IDPAuthResultVO faceSecStepAuth(String realName, String idCard, String message, String extra, int authType, String appKey, int level, String platform, Integer status, Integer[] instanceSequences) throws ServiceException;

    /**
     * 腾讯优图身份识别
     * @param realName
     * @param idCard
     * @param message
     * @return
     * @throws ServiceException
     */
    IDPAuthResultVO youtuAuth(String realName, String idCard, int authType, String appKey, Integer sequence, String platform, Integer status, Integer level, String message) throws ServiceException;

    /**
     * 腾讯优图人脸比对
     * @param realName
     * @param idCard
     * @param message
     * @param extra
     * @param appId
     * @param token
     * @param authType
     * @param appKey
     * @param sequence
     * @param instanceSequences
     * @return
     * @throws ServiceException
     */
    IDPAuthResultVO youtuCompare(String realName, String idCard, String message, String extra, String appId, String token, int authType, String appKey, Integer sequence, Integer[] instanceSequences) throws ServiceException;

    /**
     * 生物人像采集紧急联系人比对
     * @param realName
     * @param idCard
     * @param authType
     * @param appKey
     * @param sequence
     * @return
     * @throws ServiceException
     */
    IDPAuthResultVO eshiminAuth(String realName, String idCard, int authType, String appKey, Integer sequence) throws ServiceException;
    /**
     * Same as eshiminAuth, with token inserted right after idCard, which moves authType to fourth
     * place.
     */
    IDPAuthResultVO eshiminAuth4App(String realName, String idCard, String token, int authType, String appKey, Integer sequence) throws ServiceException;

    /**
     * e视名离线比对
     * @param realName
     * @param idCard
     * @param MID
     * @param message
     * @param token
     * @param authType
     * @param appkey
     * @param sequence
     * @return
     * @throws ServiceException
     */
    IDPAuthResultVO eshiminOfflineAuth(String realName, String idCard, String MID, String message, String token, int authType, String appkey, Integer sequence) throws ServiceException;

    /**
     * 两张图片比对
     * @param realName
     * @param idCard
     * @param message
     * @param extra
     * @param token
     * @param authType
     * @param appKey
     * @param sequence
     * @param images
     * @param level
     * @return
     * @throws ServiceException
     */
    IDPAuthResultVO compare2Photo(String realName, String idCard, String message, String extra, String token, int authType, String appKey, Integer sequence, Integer[] images, int level) throws ServiceException;

    /**
     * 身份证与照片比对
     * @param realName
     * @param idCard
     * @param message
     * @param extra
     * @param authType
     * @param appKey
     * @param sequence
     * @param type
     * @param offlineAuthCacheBean
     * @param instanceSequences
     * @return
     * @throws ServiceException
     */
    IDPAuthResultVO compare2IdCardPhoto(String realName, String idCard, String message, String extra, int authType, String appKey, Integer sequence, int type, OfflineAuthCacheBean offlineAuthCacheBean, Integer[] instanceSequences) throws ServiceException;

    /**
     * Has the same parameter types as compare2Photo but in another order: extra comes before
     * message, appKey sits where compare2Photo has token, and AppId sits where it has appKey.
     * Swapped String arguments still compile, so copy call sites with care.
     */
    IDPAuthResultVO twoPhotoAuth(String realName, String idCard, String extra, String message, String appKey, int authType, String AppId, Integer sequence, Integer[] images, int level) throws ServiceException;

    /**
     * 外国护照与照片比对
     * @param realName
     * @param idCard
     * @param mobile
     * @param message
     * @param authType
     * @param appKey
     * @param sequence
     * @param images
     * @param level
     * @return
     * @throws ServiceException
     */
    IDPAuthResultVO faceAuth(String realName, String idCard, String mobile, String message, int authType, String appKey, Integer sequence, Integer[] images, int level) throws ServiceException;

    /**
     * 人脸比对 不查询图片
     * @param realName
     * @param idCard
     * @param message
     * @param authType
     * @param appKey
     * @param sequence
     * @param images
     * @param level
     * @return
     * @throws ServiceException
     */
    IDPAuthResultVO faceAuthNoQueryPhoto(String realName, String idCard, String message, int authType, String appKey, Integer sequence, Integer[] images, int level) throws ServiceException;

    /**
     * 人像比对
     * @param param
     * @return
     * @throws ServiceException
     */
    IDPAuthResultVO comparePhotoByAsyn(MessageQueueVO param) throws ServiceException;

    /**
     * Takes a single data string in place of the realName and idCard pair used by the other
     * methods.
     */
    IDPAuthResultVO faceAuthForeign(String data, String message, String token, int authType, String appKey, Integer sequence, Integer[] images, int level, Integer status) throws ServiceException;

    /**
     * Takes the image as raw bytes rather than as a string.
     */
    IDPAuthResultVO getIDPhotoInfoByOCR(byte[] data, int type, String extra, int authType, String appKey, Integer sequence, Integer[] instanceSequences, int level) throws ServiceException;

    /**
     * The video is passed whole as a byte array, so all of it is held in memory for the call.
     */
    IDPAuthResultVO faceAuthByVideoComplete(String name, String idCard, String mobile, byte[] video, int authType, String appKey, Integer sequence, Integer[] instanceSequences, int level) throws ServiceException;

    IDPAuthResultVO foreignCheckAuth(String name, String idCard, String extra, String message, int authType, String appKey, Integer sequence, Integer[] instanceSequences, int level) throws ServiceException;

    /**
     * Same parameters as foreignCheckAuth, plus pollCount and pollTime between authType and
     * appKey. Both are plain ints, so passing them in swapped order compiles.
     */
    IDPAuthResultVO pollForeignCheck(String name, String idCard, String extra, String message, int authType, int pollCount, int pollTime, String appKey, Integer sequence, Integer[] instanceSequences, int level) throws ServiceException;

    /**
     * channel is an int here but a String in mobileAuth, civilAuth and bankAuth.
     */
    IDPAuthResultVO idCardAuthHongMaTai(String realName, String idCard, int authType, String appKey, int channel, String Message, Integer sequence, Integer[] instanceSequences) throws ServiceException;

    IDPAuthResultVO faceAppletAuth(String realName, String idCard, String mobile, String aiuuid, String message, int authType, String appKey, Integer sequence, Integer[] instanceSequences, int level) throws ServiceException;

    /**
     * As in bankAuth, idCard comes before name, the reverse of most methods here. channel is an
     * int here but a String in bankAuth.
     */
    IDPAuthResultVO bankAppletAuth(String idCard, String name, int authType, String appKey, String message, int channel, String extra, Integer sequence, Integer[] instanceSequences, int level) throws ServiceException;

    /**
     * 异步更新用户认证信息
     * @param userId
     * @return
     * @throws ServiceException
     */
    IDPAuthResultVO asynUpdateUserInfo(String userId) throws ServiceException;

    /**
     * 判断该用户是否进行过离线认证
     * @param realName
     * @param idCard
     * @param level
     * @param authType
     * @param aiuAppKey
     * @param sequence
     * @param images
     * @param appId
     * @return
     * @throws ServiceException
     */
    IDPAuthResultVO qryUserIsOfflineAuth(String realName, String idCard, int level, int authType, String aiuAppKey, Integer sequence, Integer[] images, int appId) throws ServiceException;

    /**
     * message is an Integer here, not a String as in most methods. code is a primitive int and
     * cannot be null.
     */
    IDPAuthResultVO wechatDetectAuth(String name, String idCard, Integer message, Integer wechatAccount, int code, String aiuuid, String openId, String verifyOpenId, Integer[] images) throws  ServiceException;

    /**
     * The Integer parameters may be null; code is a primitive int and cannot be.
     */
    IDPAuthResultVO wechatGetDetectInfo(String testNo, Integer message, Integer wechatAccount, int code, String picUrl, Integer identityType, String identityNum, Integer identity, String token, String openId) throws  ServiceException;

    /**
     * Takes only three strings, with no authType, appKey or sequence.
     */
    IDPAuthResultVO pictureCompression(String token, String picUrl, String name) throws ServiceException;

    /**
     * devFeatures is a primitive int here but an Integer in getAuthInfo, so it cannot be null on
     * this path.
     */
    IDPAuthResultVO getFaceId(String message, String token, Integer identityType, Integer status, String resultUrl, int devFeatures, Integer[] images) throws ServiceException;

    /**
     * within5Minute, status and devFeatures are boxed and may be null; videoStatus is a primitive
     * int and may not.
     */
    IDPAuthResultVO getAuthInfo(String message, String token, String platform, String resultUrl, Integer within5Minute, Integer status, String resultFeatures, Integer devFeatures, int videoStatus, String videoUrl) throws ServiceException;

    /**
     * userId is an Integer and may be null, while appId is a primitive int.
     */
    IDPAuthResultVO antiFakesVideo(String message, String magic_params, String waterMark, Integer userId, Integer status, int appId, String headPortrait) throws ServiceException;

}
