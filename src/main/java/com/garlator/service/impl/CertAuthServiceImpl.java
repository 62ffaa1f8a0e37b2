/*
 * Authenticates a person by certificate and records the outcome in the user and certificate
 * tables. certAuth parses the submitted certificate, checks that the signature algorithm matches
 * the key type, verifies the signature over the supplied data, and requires the certificate common
 * name to equal the person's name. Only after all checks pass does it look up the user by ID-card
 * number and name. It then creates the user and certificate records, or updates the existing user
 * and adds the certificate if its serial number is new. Problems found by the checks come back as
 * result codes in AuthResponse; DAO failures are rethrown as ServiceException.
 */
package com.garlator.service.impl;

import com.garlator.common.exception.CertChainException;
import com.garlator.common.exception.DAOException;
import com.garlator.common.exception.ServiceException;
import com.garlator.dao.interfaces.ICertInfoDao;
import com.garlator.dao.interfaces.IUserAuthInfoDao;
import com.garlator.dao.interfaces.IUserInfoDao;
import com.garlator.security.algorithm.Algorithms;
import com.garlator.security.algorithm.imple.IAsymmAlgorithms;
import com.garlator.service.interfaces.ICertAuthService;
import com.garlator.vo.ResultVO;
import com.garlator.vo.infovo.CertInfoVO;
import com.garlator.vo.infovo.OrganizationInfoVO;
import com.garlator.vo.infovo.UserInfoVO;
import com.garlator.vo.sp.AuthResponse;
import com.garlator.vo.sp.Cert;
import com.garlator.vo.sp.CertRequest;
import com.garlator.vo.sp.Person;
import com.garlator.webutil.CertificateInfo;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PublicKey;
import java.security.SignatureException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;
import org.bouncycastle.util.encoders.Base64;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import com.garlator.common.constant.AuthErrorCode;
import com.garlator.common.constant.Constant;
import com.garlator.common.constant.DictionaryConstant;

/**
 * <dl>
 * <dt>
 * <b>类描述</b>
 * </dt>
 * <dd>
 * <b>功能</b>：证书认证与验证
 * </dd>
 * </dl>
 */
@Transactional(propagation = Propagation.REQUIRED, rollbackFor = ServiceException.class)
public class CertAuthServiceImpl implements ICertAuthService
{
    private Logger                     logger            = Logger.getLogger(CertAuthServiceImpl.class);
    /**
     * Reads, inserts and updates user records during certAuth; it must be set before certAuth is
     * called.
     */
    private IUserInfoDao               userInfoDao;
    private IUserAuthInfoDao           userAuthInfoDao;
    /**
     * Looks up the certificates already stored for a user and inserts new certificate records.
     */
    private ICertInfoDao               certInfoDao;

      /**
       * 证书登录，证书认证,添加证书信息
       */
      @Override
      public AuthResponse certAuth(CertRequest certRequest,int dataSource,Integer appId) throws ServiceException{
        logger.debug("enter into certAuth of CertAuthServiceImpl");
        Person person = certRequest.getPerson();
        Cert cert = certRequest.getCert();
        // The response is built up front with the person's ID and name, so even early error
        // returns echo them back.
        AuthResponse res=new AuthResponse();
        res.setPersonID(person.getPersonID());
        res.setPersonName(person.getPersonName());
        CertificateInfo certificateInfo;
        try {
            // The second argument is passed as true for the certificate-chain checking, which is
            // why CertChainException can come out of this constructor.
            certificateInfo = new CertificateInfo(cert.getCert().getBytes(),
                true);
        }catch (CertificateNotYetValidException e) {
            logger.error("解析证书错误："+e.getMessage());
            res.setResult(-120);
            res.setReturn("证书尚未生效");
            return res;
        }
        catch (CertificateExpiredException e) {
            logger.error("解析证书错误："+e.getMessage());
            res.setResult(-121);
            res.setReturn("证书已经过期");
            return res;
        }
        catch (InvalidKeyException e) {
            logger.error("解析证书错误："+e.getMessage());
            res.setResult(AuthErrorCode.cert_invalid_key);
            res.setReturn("证书包含了无效的密钥");
            return res;
        }
        catch (CertificateException e) {
            logger.error("解析证书错误："+e.getMessage());
            res.setResult(AuthErrorCode.cert_error);
            res.setReturn("证书解析错误");
            return res;
        }  catch (NoSuchAlgorithmException e) {
            logger.error("解析证书错误："+e.getMessage());
            res.setResult(AuthErrorCode.cert_no_such_alg);
            res.setReturn("证书包含不支持的算法");
            return res;
        }  catch (NoSuchProviderException e) {
            logger.error("解析证书错误："+e.getMessage());
            res.setResult(AuthErrorCode.cert_no_such_provide);
            res.setReturn("不支持算法提供者");
            return res;
        }  catch (SignatureException e) {
            logger.error("解析证书错误："+e.getMessage());
            res.setResult(AuthErrorCode.cert_signature_provide);
            res.setReturn("证书包含了无效的签名信息");
            return res;
        }  catch (IOException e){
            logger.error("解析证书错误："+e.getMessage());
            res.setResult(AuthErrorCode.system_error);
            res.setReturn("系统异常:I/O异常");
            return res;
        }
        catch (CertChainException e) {
            logger.error("解析证书错误："+e.getMessage());
            res.setResult(AuthErrorCode.cert_chain_provide);
            res.setReturn("证书链验证失败");
            return res;
        }
        // signData and inData arrive Base64-encoded and are decoded into raw bytes before
        // verification.
        String signAlg=cert.getSignAlg();
        byte[] signData=Base64.decode(cert.getSignData());
        byte[] inData=Base64.decode(cert.getInData());
        IAsymmAlgorithms ias=null;
        // Key type is taken from the certificate's public key, not from signAlg, and any key whose
        // algorithm is not exactly "RSA" is treated as SM2.
        if(certificateInfo.getPublicKey().getAlgorithm().equals("RSA")){
        	//签名证书用RSA证书
        	if(signAlg.toUpperCase().indexOf("SM2")!=-1){
        		res.setResult(AuthErrorCode.alg_type_not_correspond);
				res.setReturn("算法与密钥类型不匹配");
				return res;
        	}
        	ias=Algorithms.getAsymmAlgorithms(Algorithms.provider).getRsaAlgorithms();
        }else{
        	//签名证书用SM2证书
        	if(signAlg.toUpperCase().indexOf("RSA")!=-1){
        		res.setResult(AuthErrorCode.alg_type_not_correspond);
				res.setReturn("算法与密钥类型不匹配");
				return res;
        	}
        	ias=Algorithms.getAsymmAlgorithms(Algorithms.provider).getSM2Algorithms();
        }
        // If the configured provider offers no implementation for the chosen key type, this is
        // reported as an unsupported provider.
        if(ias==null){
            res.setResult(AuthErrorCode.cert_no_such_provide);
            res.setReturn("不支持算法提供者");
            return res;
        }
        PublicKey pubkey=certificateInfo.getPublicKey();
        // Verifies signData against inData with the certificate's public key, using signAlg as
        // given; a false result stops authentication before any database access.
        boolean k=ias.externalVerify(signAlg,pubkey,signData,inData);
        if(!k){
        	res.setResult(AuthErrorCode.verify_sign_error);
        	res.setReturn("签名验证失败");
        	return res;
        }
        // The comparison is exact and case-sensitive, so a certificate whose common name differs
        // only in letter case from personName fails here.
        if(certificateInfo.getCommonName()==null || !certificateInfo.getCommonName().equals(person.getPersonName())){
        	res.setResult(AuthErrorCode.name_notsame_error);
        	res.setReturn(AuthErrorCode.name_notsame_error_desc);
        	return res;
        }
        int userId=0;
        CertInfoVO civ=null;
        try {
        	// Users are matched by the fixed ID-card paper type together with both the person ID
        	// and the person name.
        	UserInfoVO userInfo = userInfoDao.findByPaperNoJdbc(DictionaryConstant.CARD_TYPE_ID, person.getPersonID(), person.getPersonName());
        	//第一次注册
	        if(userInfo==null){
		         //新的用户信息
		         userInfo=new UserInfoVO();
		         userInfo.setUserName(person.getPersonName());
		         userInfo.setPaperType(DictionaryConstant.CARD_TYPE_ID);
		         // The person ID is stored in both the hash field and the plain paper number
		         // field.
		         userInfo.setPaperNoHash(person.getPersonID());
		         userInfo.setPaperNo(person.getPersonID());
		         OrganizationInfoVO  organizationVO=new OrganizationInfoVO();
		         // New users are always attached to the single organization given by
		         // Constant.ORGANIZATIONID.
		         organizationVO.setOrganizationId(Constant.ORGANIZATIONID);
		         userInfo.setOrganizationInfoVO(organizationVO);
		         userInfo.setProvince(person.getProvince());
		         userInfo.setCity(person.getCity());
		         userInfo.setUnit(person.getUnit());
		         userInfo.setDepartment(person.getDepartment());
		         userInfo.setMobilephone(person.getMobilephone());
		         userInfo.setTelephone(person.getTelephone());
		         userInfo.setAddress(person.getAddress());
		         userInfo.setPostCode(person.getPostcode());
		         userInfo.setEmail(person.getEmail());
		         // New users get the OK status, the creation time, the caller's data source and
		         // app, and a fixed source-interface value of 2.
		         userInfo.setStatus(DictionaryConstant.STATUS_OK);
		         userInfo.setInsertTime(new Date());
		         userInfo.setSourceWay(dataSource);	         
		         userInfo.setSourceApp(appId);
		         userInfo.setSourceInterface(2);
		         ResultVO resultVO=userInfoDao.addUserInfoJdbc(userInfo);
		         // userId and the response's userId are set only when the insert reports
		         // RESULT_SUCCESS; otherwise userId stays at its initial 0.
		         if (resultVO.getResultCode()==Constant.RESULT_SUCCESS){
					  userId =(Integer)resultVO.getPk();
					  res.setUserId(userId);
				 }
		         //添加用户证书信息
		         civ=new CertInfoVO();
		         UserInfoVO userInfoVO=new UserInfoVO();
		         userInfoVO.setUserId(userId);
		         civ.setUserInfoVO(userInfoVO);
		         civ.setCert(certificateInfo.getBase64CertString());
		         civ.setCertCn(certificateInfo.getCommonName());
		         civ.setCertSn(certificateInfo.getSerialNumber());
		         civ.setInsertTime(new Date());
		         civ.setStatus(1);
		         civ.setDataSource(dataSource);
		         certInfoDao.addCertInfoJdbc(civ);
	        }else{
	        	//已经注册过
	        	userId = userInfo.getUserId();
	        	res.setUserId(userId);
	        	//更新用户信息属性
	        	 if(!(person.getProvince()==null || "".equals(person.getProvince())))
	        		 userInfo.setProvince(person.getProvince());
	        	 if(!(person.getCity()==null || "".equals(person.getCity())))
	        		 userInfo.setCity(person.getCity());
	        	 if(!(person.getUnit()==null || "".equals(person.getUnit())))
	        		 userInfo.setUnit(person.getUnit());
	        	 if(!(person.getDepartment()==null || "".equals(person.getDepartment())))
	        		 userInfo.setDepartment(person.getDepartment());
	        	 if(!(person.getMobilephone()==null || "".equals(person.getMobilephone())))
	        		 userInfo.setMobilephone(person.getMobilephone());
	        	 if(!(person.getTelephone()==null || "".equals(person.getTelephone())))
	        		 userInfo.setTelephone(person.getTelephone());
	        	 if(!(person.getAddress()==null || "".equals(person.getAddress())))
	        		 userInfo.setAddress(person.getAddress());
	        	 if(!(person.getPostcode()==null || "".equals(person.getPostcode())))
	        		 userInfo.setPostCode(person.getPostcode());
	        	 if(!(person.getEmail()==null || "".equals(person.getEmail())))
	        		 userInfo.setEmail(person.getEmail());
	        	 // The update runs on every successful login of an existing user, even when no
	        	 // field changed.
	        	 userInfoDao.updateUserInfoJdbc(userInfo);
	        	//根据用户id查出一组证书
	        	  List<CertInfoVO> list= certInfoDao.findByUserIdJdbc(userId);
	        	  //无证书则直接添加,否则检查该用户是否使用过此证书
	        	  if(list==null ||list.size()==0){
	        		  //无证书,则添加
		        	  civ=new CertInfoVO();
		        	  UserInfoVO userInfoVO=new UserInfoVO();
		        	  userInfoVO.setUserId(userId);
		        	  civ.setUserInfoVO(userInfoVO);
		        	  civ.setCert(certificateInfo.getBase64CertString());
		        	  civ.setCertCn(certificateInfo.getCommonName());
		        	  civ.setCertSn(certificateInfo.getSerialNumber());
		        	  civ.setInsertTime(new Date());
		        	  civ.setStatus(1);
		        	  civ.setDataSource(dataSource);
		              certInfoDao.addCertInfoJdbc(civ);
	        	  }else{
	        		  //证书遍历
	        		  String certSn="";
	        		  boolean flag=true;
	        		  for (int i=0;i<list.size() ;i++){
	        			  certSn=list.get(i).getCertSn();
	        			  if (certSn.equals(certificateInfo.getSerialNumber())) {
	        				  flag=false;
	        				  break;
	        			  }
	        		  }
	        		  //此用户使用过这个证书，则不做增加证书操作
	        		  if(flag){
	        			//此用户没用过这个证书，则做增加证书操作
			        	  civ=new CertInfoVO();
			        	  UserInfoVO userInfoVO=new UserInfoVO();
			        	  userInfoVO.setUserId(userId);
			        	  civ.setUserInfoVO(userInfoVO);
			        	  civ.setCert(certificateInfo.getBase64CertString());
			        	  civ.setCertCn(certificateInfo.getCommonName());
			        	  civ.setCertSn(certificateInfo.getSerialNumber());
			        	  civ.setInsertTime(new Date());
			        	  civ.setStatus(1);
			        	  civ.setDataSource(dataSource);
			        	  certInfoDao.addCertInfoJdbc(civ);
	        		  }
	        	  }
	        }
	        // Success is reached on both the new-user and existing-user paths; respSource is set
	        // to the fixed value 6 only here.
	        res.setResult(AuthErrorCode.success);
        	res.setReturn("证书认证成功");
        	res.setRespSource(6);
        	return res;
        }catch(DAOException e){
        	logger.error("DAOException in certAuth of CertAuthServiceImpl", e);
            throw new ServiceException("DAOException in certAuth of CertAuthServiceImpl", e);
        }
    }
      
    public IUserInfoDao getUserInfoDao() {
        return userInfoDao;
    }

    public void setUserInfoDao(IUserInfoDao userInfoDao) {
        this.userInfoDao = userInfoDao;
    }

    public IUserAuthInfoDao getUserAuthInfoDao() {
        return userAuthInfoDao;
    }

    public void setUserAuthInfoDao(IUserAuthInfoDao userAuthInfoDao) {
        this.userAuthInfoDao = userAuthInfoDao;
    }

    public ICertInfoDao getCertInfoDao() {
        return certInfoDao;
    }

    public void setCertInfoDao(ICertInfoDao certInfoDao) {
        this.certInfoDao = certInfoDao;
    }
    /**
     * Standalone entry point that parses a hard-coded Base64 certificate with the same
     * CertificateInfo constructor used by certAuth and prints its common name; any parse or chain
     * failure is thrown out of main.
     */
    public static void main(String[] args) throws CertificateNotYetValidException, CertificateExpiredException, InvalidKeyException, CertificateException, NoSuchAlgorithmException, NoSuchProviderException, SignatureException, IOException, CertChainException {
    	String cert="MIIDmzCCAz+gAwIBAgIQWjyxy3Cy72HnvjB1WgMwTzAMBggqgRzPVQGDdQUAMDQxCzAJBgNVBAYTAkNOMREwDwYDVQQKDAhVbmlUcnVzdDESMBAGA1UEAwwJU0hFQ0EgU00yMB4XDTE4MDgxNDA4MDkwOVoXDTE4MTExNDE1NTk1OVowITELMAkGA1UEBhMCQ04xEjAQBgNVBAMMCem7hOaAoeS/ijBZMBMGByqGSM49AgEGCCqBHM9VAYItA0IABPNUV6/oY6/Rt2SKtoTFXe6GoHqcANefzaRSUHIzu1tohiYi2LSWJdjTF9pWUBy9veIN+iv/RbO5vkHG+94jDoijggJCMIICPjAfBgNVHSMEGDAWgBSJMQSRe0Oqqpq/hB2bhu7wuHCZoDAdBgNVHQ4EFgQUxn0TUjkCEHK+x/vEuQjhXOcew9wwCwYDVR0PBAQDAgbAMEIGA1UdIAQ7MDkwNwYJKoEcAYbvOoEVMCowKAYIKwYBBQUHAgEWHGh0dHA6Ly93d3cuc2hlY2EuY29tL3BvbGljeS8wCQYDVR0TBAIwADAvBgkqgRyG7zoLgU0EIhMgNUEzQ0IxQ0I3MEIyRUY2MUU3QkUzMDc1NUEwMzMwNEYwLgYIKoEchu86DGUEIhMgRDVBOUZGNEIyMzU2RDMzRjIzQTBBQjA1RjkwMzM5RDYwMgYIKoEchu86DGYEJhMkRDBBQTU3ODctRTFBOS00M0E1LTkyQjQtRjQzNEFEMTc0QTQ5MCoGCCqBHIbvOgxnBB4THFBzQnkrTURuNFJIeWxTYVRlcThuNk1NMmpiVT0wgd4GA1UdHwSB1jCB0zCBmKCBlaCBkoaBj2xkYXA6Ly9sZGFwMi5zaGVjYS5jb206Mzg5L2NuPUNSTDQ1LmNybCxvdT1SQTIwMTUwMjEwLG91PUNBOTEsb3U9Y3JsLG89VW5pVHJ1c3Q/Y2VydGlmaWNhdGVSZXZvY2F0aW9uTGlzdD9iYXNlP29iamVjdENsYXNzPWNSTERpc3RyaWJ1dGlvblBvaW50MDagNKAyhjBodHRwOi8vbGRhcDIuc2hlY2EuY29tL0NBOTEvUkEyMDE1MDIxMC9DUkw0NS5jcmwwDAYIKoEcz1UBg3UFAANIADBFAiAAvTOskXedWcaHX92l0UqmNeXA4esPS7jTdpdIJ5NQVgIhALfrIJzB1+LY9iPUiDFIMt1NJeHCJ1rg9G7hrIW2fg0V";
		String testCert = cert;
        CertificateInfo certificateInfo =  new CertificateInfo(testCert.getBytes(),true);
        System.out.println(certificateInfo.getCommonName());
	}
}
