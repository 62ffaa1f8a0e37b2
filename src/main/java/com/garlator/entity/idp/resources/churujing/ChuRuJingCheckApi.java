/*
 * Submits a person's name, ID number and document type to a remote query service, then polls that
 * service by query id for the outcome, turning each JSON reply into a ChuRuJingCheckResponse with
 * a result code and a description. The no-argument constructor loads the base URL from the IDP
 * info service record, while the other constructor takes it directly. check starts a task and
 * returns the task's id taken from "pk". The caller then passes that id, its own attempt number
 * and an attempt limit to queryCheckResult until a final code comes back. Both methods record the
 * raw request and response text and turn any exception into the query-error code instead of
 * throwing.
 */
package com.garlator.entity.idp.resources.churujing;

import com.garlator.common.constant.AuthErrorCode;
import com.garlator.common.constant.DictionaryConstant;
import com.alibaba.fastjson.JSONObject;
import com.garlator.common.util.HttpClientUtil;
import com.garlator.service.interfaces.IIDPInfoService;
import com.garlator.vo.infovo.IDPInfoVO;
import com.garlator.webutil.ServiceBeanUtil;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

public class ChuRuJingCheckApi {

    private static final Logger logger = Logger.getLogger(ChuRuJingCheckApi.class);

    public static final int TIME_OUT_Default = 60000;

    /**
     * Base URL that the endpoint paths are appended to. It stays null when the no-argument
     * constructor finds no record or its lookup throws.
     */
    private String serviceUrl;

    private String licenseCode;

    private String appSecret;

    /**
     * Fetches the "iDPInfoService" bean and reads the record whose idpType is
     * DictionaryConstant.IDP_TYPE_CHURUJING_FOREIGN_CHECK. A missing record or an exception is
     * only logged, so the object is still built, with its fields left null.
     */
    public ChuRuJingCheckApi() {
        try {
            IIDPInfoService iIDPInfoService = (IIDPInfoService) ServiceBeanUtil.getBean("iDPInfoService");
            IDPInfoVO idpInfoVO = iIDPInfoService.findByProperty("idpType", DictionaryConstant.IDP_TYPE_CHURUJING_FOREIGN_CHECK);
            if (null != idpInfoVO) {
                this.serviceUrl = idpInfoVO.getIdpSerivrUrl();
                this.licenseCode = idpInfoVO.getIdpAppId();
                this.appSecret = idpInfoVO.getIdpSecret();
            } else {
                logger.info("idp info is null , idpType = 46");
            }
        } catch (Exception e) {
            logger.info("idp init error", e);
        }
    }

    public ChuRuJingCheckApi(String serviceUrl, String licenseCode, String appSecret) {
        this.serviceUrl = serviceUrl;
        this.licenseCode = licenseCode;
        this.appSecret = appSecret;
    }

    /**
     * Starts a query task. A reply with resultCode 1 gives success, the description "正在查询" and the
     * queryId read from "pk". Any other code gives the query error. When send returns null, this
     * method sets no result code at all.
     */
    public ChuRuJingCheckResponse check(String userName, String personId, String paperType) {
        ChuRuJingCheckResponse chuRuJingCheckResponse = new ChuRuJingCheckResponse();
        try {
            String interfaceUrl = serviceUrl + "/query/addnewquerytask";
            JSONObject requestJson = new JSONObject();
            requestJson.put("name", userName);
            requestJson.put("id_no", personId);
            requestJson.put("query_type", paperType);
            // HttpClientUtil.send takes a Map, so the same fields are converted to one. The JSON
            // text is only logged and recorded as requestData.
            Map map = JSONObject.toJavaObject(requestJson, Map.class);
            String stringData = requestJson.toJSONString();
            logger.debug("ChuRuJingCheckApi check :" +  stringData);
            chuRuJingCheckResponse.setRequestData(stringData);
            String resultString = HttpClientUtil.send(interfaceUrl, map);
            chuRuJingCheckResponse.setResponseData(resultString);
            logger.debug("resultString :"+resultString);
            if (null != resultString) {
                try {
                    // requestJson is reused to hold the parsed reply. A reply that is not JSON
                    // returns at once with the query-error code and "数据转换失败".
                    requestJson = JSONObject.parseObject(resultString);
                }catch (Exception e) {
                    logger.error("parse ChuRujing IDCardCompare result error:", e);
                    chuRuJingCheckResponse.setResultCode(AuthErrorCode.churujing_check_query_error);
                    chuRuJingCheckResponse.setResultDesc("数据转换失败");
                    return chuRuJingCheckResponse;
                }
                // fastjson's getIntValue yields 0 for an absent key, so a reply without resultCode
                // falls into the error branch.
                int resultCode = requestJson.getIntValue("resultCode");
                if (resultCode == 1) {
                    chuRuJingCheckResponse.setResultCode(AuthErrorCode.success);
                    chuRuJingCheckResponse.setResultDesc("正在查询");
                    String queryId = requestJson.getString("pk");
                    chuRuJingCheckResponse.setQueryId(queryId);
                }else{
                    chuRuJingCheckResponse.setResultCode(AuthErrorCode.churujing_check_query_error);
                    chuRuJingCheckResponse.setResultDesc("接口查询异常");
                }

            }
        } catch (Exception e) {
            chuRuJingCheckResponse.setResultCode(AuthErrorCode.churujing_check_query_error);
            chuRuJingCheckResponse.setResultDesc("接口查询异常");
            logger.error("ChuRuJingCheckApi check", e);
        }
        return chuRuJingCheckResponse;
    }

    /**
     *
     * @param count 第几次查询
     * @param upper 查询上限
     */
    public ChuRuJingCheckResponse queryCheckResult(String queryId,int count,int upper) {
        ChuRuJingCheckResponse chuRuJingCheckResponse = new ChuRuJingCheckResponse();
        try {
            // The time is taken before the HTTP call, so the expiry check compares the document's
            // end date with the start of this request.
            long ts = System.currentTimeMillis();
            String interfaceUrl = serviceUrl + "/result/queryWgrResultById";
            logger.debug("interfaceUrl :"+interfaceUrl);
            JSONObject requestJson = new JSONObject();
            requestJson.put("query_id", queryId);
            Map map = new HashMap();
            map.put("query_id", queryId);
            String stringData = requestJson.toJSONString();
            logger.debug("ChuRuJingCheckApi queryCheckResult :" +  stringData);
            chuRuJingCheckResponse.setRequestData(stringData);
            String resultString = HttpClientUtil.send(interfaceUrl, map);
            chuRuJingCheckResponse.setResponseData(resultString);
            logger.debug("resultString :"+resultString);
            // Unlike check, an empty reply string is also skipped here. In both cases the response
            // keeps no result code.
            if (null != resultString && !"".equals(resultString)) {
                try {
                    requestJson = JSONObject.parseObject(resultString);
                }catch (Exception e) {
                    logger.error("parse ChuRujing  CheckResult result error:", e);
                    chuRuJingCheckResponse.setResultCode(AuthErrorCode.churujing_check_query_error);
                    chuRuJingCheckResponse.setResultDesc("数据转换失败");
                    return chuRuJingCheckResponse;
                }
                int resultCode = requestJson.getIntValue("resultCode");
                if (resultCode == 1) {
                    // If "pk" holds a result but its state is null, the query is reported as
                    // an interface error.
                    chuRuJingCheckResponse.setResultCode(AuthErrorCode.success);
                    // containsKey alone is not enough: a "pk" that is JSON null or not an object
                    // must not reach transforForeignInfo.
                    if(requestJson.containsKey("pk") && requestJson.getJSONObject("pk") != null){
                        JSONObject pk = requestJson.getJSONObject("pk");
                        this.transforForeignInfo(chuRuJingCheckResponse, pk);
                        if (null != chuRuJingCheckResponse.getState()) {
                            // Each known state maps to its own error code. For example, "10" gives
                            // churujing_check_not_find_error_10, and any state not listed gives
                            // the generic query error.
                            if (chuRuJingCheckResponse.getState().equals("00")) {
                                chuRuJingCheckResponse.setResultCode(AuthErrorCode.success);
                                chuRuJingCheckResponse.setResultDesc(chuRuJingCheckResponse.getMessage());
                            } else if (chuRuJingCheckResponse.getState().equals("10")) {
                                chuRuJingCheckResponse.setResultCode(AuthErrorCode.churujing_check_not_find_error_10);
                                chuRuJingCheckResponse.setResultDesc("查无此人");
                            } else if (chuRuJingCheckResponse.getState().equals("11")) {
                                chuRuJingCheckResponse.setResultCode(AuthErrorCode.churujing_check_idcard_name_not_equal_error_11);
                                chuRuJingCheckResponse.setResultDesc("人证不一致");
                            } else if (chuRuJingCheckResponse.getState().equals("12")) {
                                chuRuJingCheckResponse.setResultCode(AuthErrorCode.churujing_check_idcard_format_error_12);
                                chuRuJingCheckResponse.setResultDesc("证件格式错误");
                            } else if (chuRuJingCheckResponse.getState().equals("13")) {
                                chuRuJingCheckResponse.setResultCode(AuthErrorCode.churujing_check_idcard_expiry_error_13);
                                chuRuJingCheckResponse.setResultDesc("证件失效");
                            } else if (chuRuJingCheckResponse.getState().equals("99")) {
                                chuRuJingCheckResponse.setResultCode(AuthErrorCode.churujing_check_idcard_query_error_99);
                                chuRuJingCheckResponse.setResultDesc("查询失败");
                            } else {
                                chuRuJingCheckResponse.setResultCode(AuthErrorCode.churujing_check_query_error);
                                chuRuJingCheckResponse.setResultDesc("接口查询异常");
                            }

                            //判断证件是否超期
                            if(chuRuJingCheckResponse.getAfterDate() != null && chuRuJingCheckResponse.getAfterDate().getTime()<= ts){
                                chuRuJingCheckResponse.setResultCode(AuthErrorCode.churujing_check_idcard_expiry_error_13);
                                chuRuJingCheckResponse.setResultDesc("证件失效");
                                return chuRuJingCheckResponse;
                            }
                        } else {
                            chuRuJingCheckResponse.setResultCode(AuthErrorCode.churujing_check_query_error);
                            chuRuJingCheckResponse.setResultDesc("接口查询异常");
                        }
                    }else{
                        // With upper = 3, calls with count 1 and 2 return
                        // churujing_check_no_results_error, so the caller can poll again. Count 3
                        // or more returns churujing_check_timeout_error.
                        if(count>=upper){
                            chuRuJingCheckResponse.setResultCode(AuthErrorCode.churujing_check_timeout_error);
                            chuRuJingCheckResponse.setResultDesc("接口查询超时");
                        }else{
                            chuRuJingCheckResponse.setResultCode(AuthErrorCode.churujing_check_no_results_error);
                            chuRuJingCheckResponse.setResultDesc("暂未查询到结果");
                        }
                    }
                }else{
                    chuRuJingCheckResponse.setResultCode(AuthErrorCode.churujing_check_query_error);
                    chuRuJingCheckResponse.setResultDesc("接口查询异常");
                }
            }

        } catch (Exception e) {
            chuRuJingCheckResponse.setResultCode(AuthErrorCode.churujing_check_query_error);
            // Here the exception message is appended to the description. check's catch does not do
            // this.
            chuRuJingCheckResponse.setResultDesc("接口查询异常"+" : "+e.getMessage());
            logger.error("ChuRuJingCheckApi check", e);
        }
        return chuRuJingCheckResponse;
    }

    /**
     * Copies the fields of the reply's "pk" object onto the response, field by field. Only the two
     * date reads are guarded: if beforeDate fails to convert, afterDate is skipped as well, while
     * the later fields are still copied. A failed Integer or Timestamp conversion after the guard
     * propagates to queryCheckResult's catch and becomes the query error.
     */
    private void transforForeignInfo(ChuRuJingCheckResponse chuRuJingCheckResponse, JSONObject pk) {
        chuRuJingCheckResponse.setResultId(pk.getString("resultId"));

        chuRuJingCheckResponse.setQueryId(pk.getString("queryId"));

        chuRuJingCheckResponse.setQueryType(pk.getString("queryType"));

        chuRuJingCheckResponse.setState(pk.getString("state"));

        chuRuJingCheckResponse.setMessage(pk.getString("message"));
        try {
            //证件有效期开始时间
            chuRuJingCheckResponse.setBeforeDate(pk.getDate("beforeDate"));

            //证件有效期结束时间
            chuRuJingCheckResponse.setAfterDate(pk.getDate("afterDate"));
        }catch (Exception e){
            logger.error("card date is null", e);
        }

        //证件信息有效期类型
        chuRuJingCheckResponse.setCardValidityType(pk.getString("cardValidityType"));

        //证件信息有效期天数
        chuRuJingCheckResponse.setCardValidity(pk.getInteger("cardValidity"));

        //手机号
        chuRuJingCheckResponse.setPhoneNum(pk.getString("phoneNum"));

        //当前人证状态
        chuRuJingCheckResponse.setStatus(pk.getString("status"));

        //查询更新时间
        chuRuJingCheckResponse.setOptime(pk.getTimestamp("optime"));

        //民族
        chuRuJingCheckResponse.setNation(pk.getString("nation"));
    }

    /**
     * Runs a single poll against a local URL with empty credentials as attempt 1 of 3. The
     * returned response is not used.
     */
    public static  void main(String[] args){
        String serviceUrl = "http://localhost:8088/foreignproxy";
        String licenseCode = "";
        String appSecret = "";
        ChuRuJingCheckApi chuRuJingCheckApi = new ChuRuJingCheckApi(serviceUrl,licenseCode,appSecret);
        String queryId = "24";
        int cout = 1;
        int upper =3;
        chuRuJingCheckApi.queryCheckResult(queryId,cout,upper);
    }
}
