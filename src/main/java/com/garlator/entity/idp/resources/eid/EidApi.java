/*
 * Performs eID real-name verification by packing the person's name, ID number, certificate issuer
 * and serial numbers, signed data and signature into an Eidlink SDK PKI real-name request. The
 * SDK's result and resultDetail codes are then mapped onto an EidResponse. When the config flag
 * is_open_testdata equals Constant.IS_OPEN_TESTDATA_Y, the SDK is not called and canned data read
 * from eid.txt is returned instead. The request fields and the full SDK result are kept as JSON
 * text on the response, and exceptions are reported as eid_error.
 */
package com.garlator.entity.idp.resources.eid;

import com.garlator.common.constant.AuthErrorCode;
import com.garlator.common.constant.Constant;
import com.garlator.common.util.ReadPropertiesUtil;
import com.garlator.entity.idp.testdata.TestDataReadUtil;
import com.eidlink.sdk.EidlinkService;
import com.eidlink.sdk.constants.EidSign;
import com.eidlink.sdk.pojo.request.PKIRealNameParam;
import com.eidlink.sdk.pojo.request.base.EidCert;
import com.eidlink.sdk.pojo.request.base.PKIParameters;
import com.eidlink.sdk.pojo.request.base.RealName;
import com.eidlink.sdk.pojo.result.CommonResult;
import com.google.gson.JsonObject;

import net.sf.json.JSONObject;

import org.apache.log4j.Logger;

/**
 * eID实名认证接口
 */
public class EidApi {
    private static final Logger logger = Logger.getLogger(EidApi.class);

    /**
     * Reads the test-data switch from the "config" properties on every call. The test-data path
     * returns before requestData is set, so canned responses carry only what the file provides,
     * looked up by userName.
     */
    public EidResponse eidAuth(String userName,
        String idNo,
        String eidIssuer,
        String eidIssuerSn,
        String eidSn,
        String dataToSign,
        String eidSign){
        String isOpenStr = ReadPropertiesUtil.getInstance().getValueFromFile("config",  "is_open_testdata");
        if(Constant.IS_OPEN_TESTDATA_Y.equals(isOpenStr)){
            return (EidResponse) TestDataReadUtil.BufferedReaderDemo("eid.txt", userName, EidResponse.class);
        }
        EidResponse eidResponse = new EidResponse();

        try {
            JSONObject str = new JSONObject();
            str.put("userName", userName);
            str.put("idNo", idNo);
            str.put("eidIssuer", eidIssuer);
            str.put("eidIssuerSn", eidIssuerSn);
            str.put("eidSn", eidSn);
            str.put("dataToSign", dataToSign);
            str.put("eidSign", eidSign);

            // requestData is recorded before the SDK call, so it is present even when that call
            // throws.
            eidResponse.setRequestData(str.toString());
            RealName realName = new RealName(userName, idNo);
            EidCert eidCert = new EidCert(eidIssuer, eidIssuerSn, eidSn);
            // The signature algorithm is fixed to RSA with SHA-1, so eidSign must have been
            // produced with that algorithm over dataToSign.
            EidSign eidSignAlgorithm = EidSign.RSA_WITH_SHA1;
            PKIParameters pkiParam =
                new PKIParameters(eidCert, dataToSign, eidSign, eidSignAlgorithm);
            PKIRealNameParam realNameParam = new PKIRealNameParam(pkiParam, realName);
            CommonResult commonResult = EidlinkService.PKIRealName(realNameParam);
            // The whole CommonResult object is serialized into responseData, not just its result
            // codes.
            JSONObject jobj = JSONObject.fromObject(commonResult);
            eidResponse.setResponseData(jobj.toString());
            String result = commonResult.getResult();
            logger.info("接口响应：" + result);
            //00操作成功；01参数错误；02请求错误；03认证错误
            if ("00".equals(result)) { //接口调用成功
                String resultDetail = commonResult.getResultDetail();
                // A result of "00" is treated as success only for the six listed resultDetail
                // values. Any other detail becomes eid_error with the detail appended, and
                // userInfo is only logged, never copied to the response.
                if ("0000000".equals(resultDetail) || "0001001".equals(resultDetail)
                    || "0001002".equals(resultDetail) || "0001003".equals(resultDetail)
                    || "0001004".equals(resultDetail) || "0001005".equals(resultDetail)) {
                    JsonObject userInfo = commonResult.getUserInfo();
                    eidResponse.setResultCode(AuthErrorCode.success);
                    eidResponse.setResultDesc("成功");
                    if (userInfo != null) {
                        logger.info("userInfo = " + userInfo.toString());
                    }
                } else { //接口调用失败
                    eidResponse.setResultCode(AuthErrorCode.eid_error); //接口调用失败
                    eidResponse
                        .setResultDesc("接口调用失败:" + commonResult.getResultDetail());
                }
            } else if ("01".equals(result)) { //参数错误
                eidResponse.setResultCode(AuthErrorCode.eid_param_error); //参数错误
                eidResponse.setResultDesc("参数错误：" + commonResult.getResultDetail());
            } else if ("02".equals(result)) { //请求错误
                eidResponse.setResultCode(AuthErrorCode.eid_request_error); //请求错误
                eidResponse.setResultDesc("请求错误：" + commonResult.getResultDetail());
            } else if ("03".equals(result)) { //认证错误
                eidResponse.setResultCode(AuthErrorCode.eid_identified_error); //认证错误
                eidResponse.setResultDesc("认证错误：" + commonResult.getResultDetail());
            } else { //接口调用失败
                eidResponse.setResultCode(AuthErrorCode.eid_error); //接口调用失败
                eidResponse.setResultDesc("接口调用失败:" + commonResult.getResultDetail());
            }
        } catch (Exception e) { //接口调用失败
            // Both the description and responseData are overwritten with the exception message,
            // replacing any SDK result already stored.
            logger.error("", e);
            eidResponse.setResultCode(AuthErrorCode.eid_error);
            eidResponse.setResultDesc("接口调用失败:" + e.getMessage());
            eidResponse.setResponseData("接口调用失败:" + e.getMessage());
        }
        return eidResponse;
    }

    /**
     * Sends one sample verification through eidAuth and prints the response data it records.
     */
    public static void main(String[] args) {
        EidApi eidApi = new EidApi();
        String userName = "张三";
        String idNo = "110101199001011234";
        String eidIssuer = "eIDMIC2";
        String eidIssuerSn = "000012";
        String eidSn = "6c0c00000002370882a3cfe3";
        String dataToSign =
            "MjAxODEwMjMxNDUzMzU6SlVPeGowd3JtRXh6MDcrQTRYYmdUZz09OjQ1ZDQ0MTIwLTMzZmEtNDkyMS1hYzFkLWU1ZTEwMWIyYThkMg";
        String eidSign =
            "OIH9dKT+do8GunWrnxssuBOFhyOQCXayO20FwZrWkskU0SQmbH1zbdfasyFGHBzAln07SSJhhurFvHtlCmNXLUM3iVuF3WXnubRUc3AhHhEr6oKNMk/NZrKaPtUN2dvmpMHVIqCLAl7QHH9No82BNOaPcRSjvJfVTWwEf8K9IMQ";

        EidResponse response =
            eidApi.eidAuth(userName, idNo, eidIssuer, eidIssuerSn, eidSn, dataToSign, eidSign);
        System.out.println(response.getResponseData());
    }
}
