/*
 * Forwards face-versus-ID-photo checks to an external face recognition HTTP service and maps its
 * JSON replies into FaceProxyResponse objects. The constructor looks up the service base URL once,
 * and each of the three operations appends its own path to it. Each operation first reads the
 * is_open_testdata config flag and, when it equals the test constant, returns canned data from
 * faceproxy.txt keyed by person name instead of calling the service. Otherwise it checks required
 * request fields, posts a parameter map, and turns a blank Return value or a JSON parse error into
 * a face_proxy_res_error response, while other failures are rethrown as FaceProxyException.
 */
package com.garlator.entity.face.junyu;

import com.garlator.common.constant.AuthErrorCode;
import com.garlator.common.constant.Constant;
import com.garlator.common.constant.DictionaryConstant;
import com.garlator.common.exception.FaceProxyException;
import com.garlator.common.exception.ServiceException;
import com.garlator.common.util.HttpClientUtil;
import com.garlator.common.util.ReadPropertiesUtil;
import com.garlator.entity.idp.testdata.TestDataReadUtil;
import com.garlator.service.interfaces.IIDPInfoService;
import com.garlator.vo.infovo.IDPInfoVO;
import com.garlator.webutil.SecurityUtil;
import com.garlator.webutil.ServiceBeanUtil;
import com.datech.jce.util.encoder.Base64;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONException;
import net.sf.json.JSONObject;

import org.apache.log4j.Logger;

/**
 * <p>
 * 人证一致第三方代理层
 * </p>
 * 
 */
public class FaceProxyInterfaceImpl implements IFaceProxyInterface{
	
	private static final Logger logger = Logger.getLogger(FaceProxyInterfaceImpl.class);

	/**
	 * 人脸一致服务地址
	 */
	private String serviceUrl = "";
	/**
	 * 人脸一致后台证书
	 */
	private String faceSystemCert = null;
	
	/**
	 * Resolves serviceUrl from the IDP record of the configured type; if no record is found or the
	 * lookup throws ServiceException, it only logs, and serviceUrl keeps its empty default, so
	 * later calls build their URLs from an empty base.
	 */
	public FaceProxyInterfaceImpl() {
		try {
			IIDPInfoService idpInfoService = (IIDPInfoService)ServiceBeanUtil.getBean("iDPInfoService");
			IDPInfoVO idpInfoVO = idpInfoService.findByProperty("idpType",DictionaryConstant.IDP_TYPE_JUNYU_RECOGNITION);
			if(idpInfoVO != null){
				serviceUrl = idpInfoVO.getIdpSerivrUrl();
			}else{
				logger.info("idp info is null , idpType = 9");
			}
		} catch (ServiceException e) {
			logger.info("idp init error",e);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public FaceProxyResponse faceRecognitionEx(FaceProxyRequest request) throws FaceProxyException {
		
		//判断是开启测试环境
		String testData = ReadPropertiesUtil.getInstance().getValueFromFile("config","is_open_testdata");
		
		// Any flag value other than the test constant, including null when the key is absent,
		// takes the live path, because equals is called on the constant.
		if(Constant.IS_OPEN_TESTDATA_Y.equals(testData)){
			return (FaceProxyResponse) TestDataReadUtil.BufferedReaderDemo("faceproxy.txt", request.getPersonName(), FaceProxyResponse.class);
		}else{
		
			FaceProxyResponse response = new FaceProxyResponse();
			
			String BizSN = request.getBizSN();
			
			String ClientName = request.getClientName();		
			String ClientType = request.getClientType();		
			String PersonName = request.getPersonName();		
			String PersonID = request.getPersonID();			
			String FacePhoto = request.getFacePhoto();		
			String IDPhoto = request.getIDPhoto();
			
	        // Checks run in a fixed order and stop at the first null or empty field, so a request
	        // missing both BizSN and PersonID reports only BizSN, with result parameter_null and a
	        // message naming the field.
	        if (BizSN == null || "".equals(BizSN)) {
	        	response.setResult(AuthErrorCode.parameter_null);
	        	response.setReturn("参数为空:BizSN");
	            return response;
	        }
	        if (ClientName == null || "".equals(ClientName)) {
	        	response.setResult(AuthErrorCode.parameter_null);
	        	response.setReturn("参数为空:ClientName");
	            return response;
	        }
	        if (ClientType == null || "".equals(ClientType)) {
	        	response.setResult(AuthErrorCode.parameter_null);
	        	response.setReturn("参数为空:ClientType");
	            return response;
	        }
	        if (PersonName == null || "".equals(PersonName)) {
	        	response.setResult(AuthErrorCode.parameter_null);
	        	response.setReturn("参数为空:PersonName");
	            return response;
	        }
	        if (PersonID == null || "".equals(PersonID)) {
	        	response.setResult(AuthErrorCode.parameter_null);
	        	response.setReturn("参数为空:PersonID");
	            return response;
	        }
	        if (FacePhoto == null || "".equals(FacePhoto)) {
	        	response.setResult(AuthErrorCode.parameter_null);
	        	response.setReturn("参数为空:FacePhoto");
	            return response;
	        }
	        if (IDPhoto == null || "".equals(IDPhoto)) {
	        	response.setResult(AuthErrorCode.parameter_null);
	        	response.setReturn("参数为空:IDPhoto");
	            return response;
	        }
			String resMsg = null;
			try {
				Map<String, String> parms = new HashMap<String, String>();
				parms.put("BizSN", BizSN);
				parms.put("ClientName", ClientName);
				parms.put("ClientType", ClientType);
				parms.put("PersonName", PersonName);
				parms.put("PersonID", PersonID);
				parms.put("IDPhoto", IDPhoto);
				// A null IDPhotoType is sent as "0" and a null CopyIDPhoto as the empty string, so
				// the service always receives both keys.
				parms.put("IDPhotoType", request.getIDPhotoType() == null ? "0" : request.getIDPhotoType());
				parms.put("CopyIDPhoto", request.getCopyIDPhoto() == null ? "" : request.getCopyIDPhoto());
				logger.debug("人证一致接口请求：" + parms.toString());
				logger.info("serviceUrl = " + serviceUrl + "/FaceRecognitionEx");
				
				// The recorded request JSON is built before FacePhoto is added to the map, so it
				// holds IDPhoto but not the face photo; it is also stored before sending, so it is
				// kept even when the call then fails.
				response.setRequestData(JSONObject.fromObject(parms).toString());
				
				parms.put("FacePhoto", FacePhoto);
				resMsg = HttpClientUtil.send(serviceUrl + "/FaceRecognitionEx", parms);
				logger.info("人证一致接口返回：" + resMsg);
				
				response.setResponseData(resMsg);
				
				// A non-JSON body makes fromObject throw JSONException, and json-lib's getString
				// also throws it for a missing key, so a reply without Similarity is reported as a
				// format error even when Return is present.
				JSONObject resObject = JSONObject.fromObject(resMsg);
				String Return = resObject.getString("Return");
				String Similarity = resObject.getString("Similarity");
				// A non-empty Return marks the reply as usable; a non-numeric Result throws
				// NumberFormatException, which is not a JSONException and so ends in the generic
				// catch as a FaceProxyException.
				if (Return != null && !("".equals(Return))) {
					response.setReturn(Return);
					response.setResult(Integer.parseInt(resObject.getString("Result")));
					response.setBizSN(resObject.getString("BizSN"));
					response.setPersonName(resObject.getString("PersonName"));
					response.setPersonID(resObject.getString("PersonID"));
					response.setSimilarity(Similarity);
				}else{
					response.setResult(AuthErrorCode.face_proxy_res_error);
					response.setReturn("返回数据格式错误");
				}
				//验证返回消息签名
				String SignatureAlgorithm = resObject.getString("SignatureAlgorithm");
				String SignatureValue = resObject.getString("SignatureValue");
				
				// The signature keys are read above before this check, so a reply lacking
				// SignatureAlgorithm or SignatureValue already fails as a format error even when
				// no certificate is set and verification is skipped.
				if (faceSystemCert == null || "".equals(faceSystemCert)) {
					return response;
				}
				// The signed text combines the request's BizSN, PersonName and PersonID with the
				// reply's Similarity, e.g. "BizSN=A1&PersonName=Li&PersonID=123&Similarity=0.9";
				// getBytes encodes it with the platform default charset.
				String indataString = "BizSN=" + BizSN
							+ "&PersonName=" + PersonName
							+ "&PersonID=" + PersonID
							+ "&Similarity=" + Similarity;
				byte []indata = indataString.getBytes();
				if (SignatureValue != null) {
					// Turns spaces back into '+' before Base64 decoding, since form-style decoding
					// turns '+' into a space; "ab c=" becomes "ab+c=".
					SignatureValue = SignatureValue.replaceAll(" ", "+");
				}
				boolean verified = SecurityUtil.getInstance().verifyWithCert(faceSystemCert, indata, Base64.decode(SignatureValue), SignatureAlgorithm);
				// A failed check replaces whatever Result and Return the service sent with
				// face_proxy_verify_sign_error.
				if (!verified) {
					response.setResult(AuthErrorCode.face_proxy_verify_sign_error);
					response.setReturn("返回数据验证签名失败,返回消息验证签名失败");
		            return response;
				}
				return response;
			} catch (JSONException e) {
	        	logger.error("", e);
	        	response.setResult(AuthErrorCode.face_proxy_res_error);
	        	response.setReturn("返回数据格式错误");
	            return response;
			} catch (Exception e) {
				logger.error("认证一致接口调用失败：", e);
				throw new FaceProxyException(e);
			}
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public FaceProxyResponse getFacePhotos(FaceProxyRequest request) throws FaceProxyException {
		
		//判断是开启测试环境
		String testData = ReadPropertiesUtil.getInstance().getValueFromFile("config","is_open_testdata");
		
		if(Constant.IS_OPEN_TESTDATA_Y.equals(testData)){
			return (FaceProxyResponse) TestDataReadUtil.BufferedReaderDemo("faceproxy.txt", request.getPersonName(), FaceProxyResponse.class);
		}else{
			logger.debug("enter into getFacePhotos");
			FaceProxyResponse response = new FaceProxyResponse();
			String FacePhotoData = request.getFacePhotoData();
	        if (FacePhotoData == null || "".equals(FacePhotoData)) {
	        	response.setResult(AuthErrorCode.parameter_null);
	        	response.setReturn("参数为空:FacePhotoData");
	            return response;
	        }
	        String resMsg = "";
			try {
				Map<String, String> parms = new HashMap<String, String>();
		    	// Only this operation URL-encodes its field before putting it in the map; the
		    	// single-argument encode uses the platform default charset.
		    	FacePhotoData = URLEncoder.encode(FacePhotoData);
				parms.put("FacePhotoData", FacePhotoData);
				logger.debug("人证一致接口请求：" + parms.toString());
				logger.info("serviceUrl = " + serviceUrl + "/GetFacePhotos");
				resMsg = HttpClientUtil.send(serviceUrl + "/GetFacePhotos", parms);
				logger.debug("人证一致接口返回：" + resMsg);
				
				JSONObject resObject = JSONObject.fromObject(resMsg);
				String Return = resObject.getString("Return");
				// Success needs a non-empty Return and a FacePhotos array with at least one
				// element, whose entries are copied as strings in order; a missing array key
				// throws JSONException and becomes a format error.
				if (Return != null && !("".equals(Return))) {
					response.setReturn(Return);
					response.setResult(Integer.parseInt(resObject.getString("Result")));
					JSONArray FacePhotos = resObject.getJSONArray("FacePhotos");
					if (FacePhotos != null) {
						int size = FacePhotos.size();
						logger.info("Return FacePhotos size: " + size);
						if (size > 0) {
							String [] photos = new String[size];
							for(int i = 0; i < size; i++){
								photos[i] = FacePhotos.getString(i);
								logger.debug(i + "==" + photos[i]);
							}
							response.setFacePhotos(photos);
							return response;
						}
					}
					// Reached when the array is null or empty; it overwrites the Result and Return
					// copied from the service just above, so the caller sees face_proxy_res_error
					// instead.
					logger.info("return photo is null ");
					response.setResult(AuthErrorCode.face_proxy_res_error);
					response.setReturn("返回数据格式错误");
				}else{
					logger.info("Return is null ");
					response.setResult(AuthErrorCode.face_proxy_res_error);
					response.setReturn("返回数据格式错误");
				}
				return response;
			} catch (JSONException e) {
				logger.error("JSONException", e);
	        	response.setResult(AuthErrorCode.face_proxy_res_error);
	        	response.setReturn("返回数据格式错误");
	            return response;
			} catch (Exception e) {
				logger.error("获取人脸近照接口调用失败：", e);
				throw new FaceProxyException(e);
			}
		}
		
		
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public FaceProxyResponse compare2Photo(FaceProxyRequest request) throws FaceProxyException {
		
		//判断是开启测试环境
		String testData = ReadPropertiesUtil.getInstance().getValueFromFile("config","is_open_testdata");
		
		if(Constant.IS_OPEN_TESTDATA_Y.equals(testData)){
			return (FaceProxyResponse) TestDataReadUtil.BufferedReaderDemo("faceproxy.txt", request.getPersonName(), FaceProxyResponse.class);
		}else{
			
			FaceProxyResponse response = new FaceProxyResponse();
			String BizSN = request.getBizSN();
			String IDPhoto = request.getIDPhoto();
			String FacePhoto = request.getFacePhoto();
	        if (BizSN == null || "".equals(BizSN)) {
	        	response.setResult(AuthErrorCode.parameter_null);
	        	response.setReturn("参数为空:BizSN");
	            return response;
	        }
	        if (IDPhoto == null || "".equals(IDPhoto)) {
	        	response.setResult(AuthErrorCode.parameter_null);
	        	// The message names the wire parameter Photo1, not the request field IDPhoto;
	        	// Photo2 below likewise stands for FacePhoto.
	        	response.setReturn("参数为空:Photo1");
	            return response;
	        }
	        if (FacePhoto == null || "".equals(FacePhoto)) {
	        	response.setResult(AuthErrorCode.parameter_null);
	        	response.setReturn("参数为空:Photo2");
	            return response;
	        }
	        
			String resMsg = null;
			try {
				Map<String, String> parms = new HashMap<String, String>();
				parms.put("BizSN", BizSN);
				parms.put("Photo1", IDPhoto);
				// PhotoType defaults to "0" when the request gives no ID photo type, as in
				// faceRecognitionEx.
				parms.put("PhotoType", request.getIDPhotoType() == null ? "0" : request.getIDPhotoType());
				parms.put("Photo2", FacePhoto);
				logger.debug("人证一致接口(compare2Photo)请求：" + parms.toString());
				logger.info("serviceUrl = " + serviceUrl + "/Compare2Photo");
				resMsg = HttpClientUtil.send(serviceUrl + "/Compare2Photo", parms);
				logger.info("人证一致接口(compare2Photo)返回：" + resMsg);
				// Unlike faceRecognitionEx, the recorded request is the map's toString with both
				// photos, and it is stored only after the send returns, so a failed send leaves it
				// unset.
				response.setRequestData(parms.toString());
				JSONObject resObject = JSONObject.fromObject(resMsg);
				response.setResponseData(resMsg);
				
				String Return = resObject.getString("Return");
				// Similarity is read before Return is checked, so a missing Similarity key raises
				// JSONException; this operation returns the reply without any signature
				// verification.
				String Similarity = resObject.getString("Similarity");
				if (Return != null && !("".equals(Return))) {
					response.setReturn(Return);
		
					response.setResult(Integer.parseInt(resObject.getString("Result")));
					response.setBizSN(resObject.getString("BizSN"));
					response.setSimilarity(Similarity);
				}else{
					response.setResult(AuthErrorCode.face_proxy_res_error);
					response.setReturn("返回数据格式错误");
				}
				return response;
			} catch (JSONException e) {
	        	logger.error("", e);
	        	response.setResult(AuthErrorCode.face_proxy_res_error);
	        	response.setReturn("返回数据格式错误");
	            return response;
			} catch (Exception e) {
				logger.error("认证一致接口(compare2Photo)调用失败：", e);
				throw new FaceProxyException(e);
			}
		}
	}
}
