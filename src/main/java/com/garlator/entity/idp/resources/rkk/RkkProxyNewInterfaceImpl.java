/*
 * Checks a person's name and ID number against a population-database front-end service and returns
 * the photo the service holds. Configuration comes from the IDP record of type IDP_TYPE_RKK_NEW.
 * The request is signed and posted the same way as in RkkProxyInterfaceImpl, but the reply is
 * judged by its Verify field. When the service reports that name and ID do not match, the name, ID
 * and photo it returns are saved into user and face records through the user and face DAOs, and
 * the caller still gets the mismatch code.
 */
package com.garlator.entity.idp.resources.rkk;

import com.garlator.common.constant.AuthErrorCode;
import com.garlator.common.constant.Constant;
import com.garlator.common.constant.DictionaryConstant;
import com.garlator.common.exception.DAOException;
import com.garlator.common.util.HttpClientUtil;
import com.garlator.common.util.P12CertificateInfo;
import com.garlator.common.util.ParameterValidate;
import com.garlator.dao.interfaces.IFaceInfoDao;
import com.garlator.dao.interfaces.IUserInfoDao;
import com.garlator.service.interfaces.IIDPInfoService;
import com.garlator.vo.ResultVO;
import com.garlator.vo.infovo.FaceInfoVO;
import com.garlator.vo.infovo.IDPInfoVO;
import com.garlator.vo.infovo.OrganizationInfoVO;
import com.garlator.vo.infovo.UserInfoVO;
import com.garlator.webutil.ServiceBeanUtil;

import java.security.PrivateKey;
import java.security.Signature;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import net.sf.json.JSONObject;

import org.apache.log4j.Logger;
import org.bouncycastle.util.encoders.Base64;

public class RkkProxyNewInterfaceImpl implements IRkkProxyInterface {

    private final static Logger logger = Logger.getLogger(RkkProxyNewInterfaceImpl.class);

    /**
     * These fields are set once by the constructor and stay null when the IDP record is missing or
     * the lookup throws.
     */
    private String serviceUrl;
    private String systemId;
    private String communicateP12Cert;
    private String communicateP12CertPwd;

    public RkkProxyNewInterfaceImpl(){
        try {
            // A failed bean or record lookup is only logged, so the object is still built with
            // empty configuration.
            IIDPInfoService iDPInfoService = (IIDPInfoService) ServiceBeanUtil.getBean("iDPInfoService");
            IDPInfoVO idpInfoVO = iDPInfoService.findByProperty("idpType", DictionaryConstant.IDP_TYPE_RKK_NEW);
            if(idpInfoVO != null){
                String params = idpInfoVO.getIdpParams();
                serviceUrl = idpInfoVO.getIdpSerivrUrl();
                systemId = idpInfoVO.getIdpAppId();
                communicateP12CertPwd = idpInfoVO.getIdpSecret();

                communicateP12Cert = params;
            } else {
                logger.info("idp info is null , idpType = 24");
            }
        } catch (Exception e){
            logger.info("idp init error", e);
        }
    }

    @Override
    public RkkProxyResponse queryZrrPhoto(String personName, String personID, Integer sourceWay, Integer sourceApp, Integer sourceInterface) {
        logger.debug("enter into queryZrrPhoto of RkkProxyNewInterfaceImpl");
        // This class has no test-data switch, so every call goes to the service.
        RkkProxyResponse proxyResponse = new RkkProxyResponse();

        // 签名数据
        String signatureValue =null;
        String inData4Log = "SystemID="+systemId+"&PersonName="+personName+"&PersonID="+personID;
        String response = null;
        try {

            // The signed text joins SystemID, the Base64 GBK name and PersonID in the same order
            // as the JSON body. A null personName throws here and ends as rkk_proxy_sign_error.
            String inData = "SystemID="+systemId+"&PersonName="+ new String(Base64.encode(personName.getBytes("GBK")))+"&PersonID="+personID;
            logger.info("inData =="+inData);

            P12CertificateInfo p12Info = new P12CertificateInfo(communicateP12Cert, communicateP12CertPwd);
            PrivateKey privateKey = p12Info.getPrikey();

            Signature sig = Signature.getInstance("SHA1withRSA");
            sig.initSign(privateKey);
            sig.update(inData.getBytes("GBK"));
            signatureValue = new String(Base64.encode(sig.sign()));

        }catch (Exception e){
            proxyResponse.setResultCode(AuthErrorCode.rkk_proxy_sign_error);
            proxyResponse.setResultDesc("通信证书签名失败");
            return proxyResponse;
        }
        // The photo, ID and name holders are read from the reply only in the branches that use
        // them.
        String verifyRes = "";
        String photoRes = null;
        String personIDRes = null;
        String personNameRes = null;
        JSONObject resObject = null;
        try {
            // 根据参数生成请求JSON字符串
            Map<String, String> map = new HashMap<String, String>();
            map.put("SystemID", systemId);
            map.put("PersonName", new String(Base64.encode(personName.getBytes("GBK"))));
            map.put("PersonID", personID);
            map.put("SignatureValue", signatureValue);
            JSONObject object = JSONObject.fromObject(map);
            String requestData = object.toString();
            proxyResponse.setRequestData(inData4Log);
            logger.debug("人口库前置接口请求数据："+requestData);

            // 调用人口库前置接口
            response = HttpClientUtil.httpPost(serviceUrl, requestData.getBytes("GBK"), null, null);

            logger.info("人口库前置接口返回响应数据");
            logger.debug("人口库前置接口响应数据："+response);
            // The raw reply is kept before parsing, so callers see it even when the reply turns
            // out to be malformed.
            proxyResponse.setResponseData(response);

        } catch (Exception e){
            logger.error("人口库前置接口调用异常：", e);
            proxyResponse.setResultCode(AuthErrorCode.rkk_proxy_error);
            proxyResponse.setResultDesc("系统网络异常");
            proxyResponse.setResponseData("系统网络异常:"+e.getMessage());
            return proxyResponse;
        }

        try {
            resObject = JSONObject.fromObject(response);
            // Only Verify has the literal backslash-n sequences removed; the Photo text read later
            // is used as received. A reply without Verify becomes rkk_proxy_res_error.
            verifyRes = resObject.getString("Verify").replace("\\n", "");
            logger.debug("返回结果："+verifyRes);
        } catch (Exception e){
            logger.error("人口库前置接口返回数据json解析异常：", e);
            proxyResponse.setResultCode(AuthErrorCode.rkk_proxy_res_error);
            proxyResponse.setResultDesc("人口库返回数据格式错误");
            return proxyResponse;
        }

        // Verify "01" means success and returns the Photo, "02" means name and ID disagree, and
        // "03" means not found. Any other value maps to rkk_proxy_interface_error.
        if ("01".equals(verifyRes)){
            proxyResponse.setResultCode(AuthErrorCode.success);
            proxyResponse.setResultDesc("成功");
            photoRes = resObject.getString("Photo");
            proxyResponse.setPhoto(photoRes);
        } else if ("02".equals(verifyRes)){
            // The mismatch code is set before anything is saved, so the outcome of the save below
            // never changes what the caller receives.
            proxyResponse.setResultCode(AuthErrorCode.rkk_proxy_disagree_error);
            proxyResponse.setResultDesc("姓名和证件号码比对不一致");

            IUserInfoDao userInfoDao = (IUserInfoDao) ServiceBeanUtil.getBean("userInfoDao");
            IFaceInfoDao faceInfoDao = (IFaceInfoDao) ServiceBeanUtil.getBean("faceInfoDao");
            // Name, ID and photo come from the reply, not from the caller's arguments, so the
            // stored record reflects what the service returned.
            personNameRes = resObject.getString("PersonName");
            personIDRes = resObject.getString("PersonID");
            photoRes = resObject.getString("Photo");
            // 接口查询遇到照片与姓名或者证件号点验不一致的，需要把照片和姓名和证件号保存
            try {
                // An existing user is matched by ID-card type, ID number and name. If none is
                // found, a new user is inserted with status 1, the organization
                // Constant.ORGANIZATIONID and the caller's source fields.
                UserInfoVO userInfoVO = userInfoDao.findByPaperNoJdbc(DictionaryConstant.CARD_TYPE_ID, personIDRes, personNameRes);
                if(userInfoVO == null){
                    userInfoVO = new UserInfoVO();
                    userInfoVO.setUserName(personNameRes);
                    userInfoVO.setPaperNo(personIDRes);
                    userInfoVO.setPaperType(DictionaryConstant.CARD_TYPE_ID);
                    userInfoVO.setStatus(1);
                    userInfoVO.setInsertTime(new Date());
                    OrganizationInfoVO orgInfo = new OrganizationInfoVO();
                    orgInfo.setOrganizationId(Constant.ORGANIZATIONID);
                    userInfoVO.setOrganizationInfoVO(orgInfo);

                    userInfoVO.setSourceWay(sourceWay);
                    userInfoVO.setSourceApp(sourceApp);
                    userInfoVO.setSourceInterface(sourceInterface);
                    ResultVO userResult = userInfoDao.addUserInfoJdbc(userInfoVO);
                    // The generated key is copied only when the insert reports RESULT_SUCCESS;
                    // otherwise userId stays unset and the face step is skipped.
                    if(userResult.getResultCode() == Constant.RESULT_SUCCESS){
                        // 添加用户信息成功
                        userInfoVO.setUserId((Integer) userResult.getPk());
                    }
                }
                // A null or zero user ID leaves no user to attach a photo to, so no face record is
                // written.
                if(userInfoVO != null && userInfoVO.getUserId() != null && userInfoVO.getUserId() != 0){
                    FaceInfoVO faceInfoVO = faceInfoDao.findByUserIdJdbc(userInfoVO.getUserId());
                    // With no face record yet, a new one is inserted with the reply photo, status
                    // 1 and data source 7.
                    if(faceInfoVO == null){
                        faceInfoVO = new FaceInfoVO();
                        faceInfoVO.setUserInfoVO(userInfoVO);
                        faceInfoVO.setIdPhoto(photoRes);
                        faceInfoVO.setStatus(1);
                        faceInfoVO.setInsertTime(new Date());
                        faceInfoVO.setDataSource(7);
                        faceInfoDao.addFaceInfoJdbc(faceInfoVO);
                    } else {
                        // On an existing record the data source becomes 7 only when
                        // ParameterValidate.validateNull reports false for the stored photo. The
                        // stored photo is replaced by the reply's in either case.
                        if(!ParameterValidate.validateNull(faceInfoVO.getIdPhoto())){
                            faceInfoVO.setDataSource(7);
                        }
                        faceInfoVO.setIdPhoto(photoRes);
                        faceInfoVO.setUpdateTime(new Date());
                        faceInfoVO.setUserInfoVO(userInfoVO);
                        faceInfoDao.updateFaceInfoJdbc(faceInfoVO);
                    }
                }
            } catch (DAOException e) {
                // Only DAOException is caught here; it is logged and the method goes on to return
                // the mismatch response.
                logger.error("保存用户信息异常：", e);
            }
        }else if ("03".equals(verifyRes)){
            proxyResponse.setResultCode(AuthErrorCode.rkk_proxy_not_find_error);
            proxyResponse.setResultDesc("人口库查无此人");
        } else {
            proxyResponse.setResultCode(AuthErrorCode.rkk_proxy_interface_error);
            proxyResponse.setResultDesc("人口库查询出错");
        }




        return proxyResponse;
    }

}
