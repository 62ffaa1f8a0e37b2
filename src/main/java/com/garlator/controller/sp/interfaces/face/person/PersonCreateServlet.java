package com.garlator.controller.sp.interfaces.face.person;

import com.garlator.common.constant.AuthErrorCode;
import com.garlator.common.exception.ServiceException;
import com.garlator.common.util.TransactionCodeGenerator;
import com.garlator.service.interfaces.IFaceAuthLocalService;
import com.garlator.vo.ResultVO;
import com.garlator.vo.sp.AuthResponse;
import com.garlator.vo.sp.Person;
import com.garlator.webutil.ServiceBeanUtil;

import java.io.IOException;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.codehaus.jackson.JsonGenerationException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;

/**
 * 新建人员
 */
public class PersonCreateServlet extends HttpServlet {

	private static final long serialVersionUID = 3536418309817932516L;

	private static final Logger logger = Logger.getLogger(PersonCreateServlet.class);
	
	private IFaceAuthLocalService faceAuthLocalService;

	/**
	 * Destruction of the servlet. <br>
	 */
	public void destroy() {
		super.destroy();
	}

	/**
	 * The doGet method of the servlet. <br>
	 * 
	 * This method is called when a form has its tag value method equals to get.
	 * 
	 * @param request the request send by the client to the server
	 * @param response the response send by the server to the client
	 * @throws ServletException if an error occurred
	 * @throws IOException if an error occurred
	 */
	public void doGet(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException {

		// GET is handled exactly like POST, so the parameters may come from the query string or
		// the form body.
		doPost(request, response);
	}

	/**
	 * The doPost method of the servlet. <br>
	 * 
	 * This method is called when a form has its tag value method equals to
	 * post.
	 * 
	 * @param request the request send by the client to the server
	 * @param response the response send by the server to the client
	 * @throws ServletException if an error occurred
	 * @throws IOException if an error occurred
	 */
	public void doPost(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException {
		logger.debug("enter into PersonCreatServlet");
		String personName = request.getParameter("PersonName"); //人名
		String personID = request.getParameter("PersonID"); //id
		String idPhoto = request.getParameter("IdPhoto"); //人脸照片

		// Checks run in the order PersonName, PersonID, IdPhoto, and only the first missing or
		// empty one is reported, with code -90 and empty BizSN, name and ID.
		if (null == personName || "".equals(personName)) {
			writeResponse(response, AuthErrorCode.parameter_null, "参数为空 PersonName", "", "", "");
			return;
		}
		
		if (null == personID || "".equals(personID)) {
			writeResponse(response, AuthErrorCode.parameter_null, "参数为空 PersonID", "", "", "");
			return;
		}
		
		if (null == idPhoto || "".equals(idPhoto)) {
			writeResponse(response, AuthErrorCode.parameter_null, "参数为空 IdPhoto", "", "", "");
			return;
		}
		
		Person person = new Person();
		person.setPersonName(personName);
		person.setPersonID(personID);
		ResultVO resultVO = null;
		// The transaction code is created once, so the reply after the service call carries the
		// same BizSN whether it succeeds or fails.
		String bizSN = TransactionCodeGenerator.createTransactionCode("");
		
		try {
			// The service is fetched from the bean container on every request, which replaces any
			// value given through setFaceAuthLocalService.
			faceAuthLocalService = (IFaceAuthLocalService)ServiceBeanUtil.getBean("faceAuthLocalService");
			resultVO = faceAuthLocalService.createPerson(person, idPhoto, 1);
			// A null result is answered the same way as a ServiceException, with code -98.
			if (null == resultVO) {
				writeResponse(response, AuthErrorCode.system_error, "系统异常", bizSN, personName, personID);
				return;
			}
			
			writeResponse(response, resultVO.getResultCode(), resultVO.getResultDesc(), bizSN, personName, personID);
		} catch (ServiceException e) {
			e.printStackTrace();
			writeResponse(response, AuthErrorCode.system_error, "系统异常", bizSN, personName, personID);
		} 
		
	}
	
	/**
	 * Initialization of the servlet. <br>
	 * 
	 * @throws ServletException if an error occurs
	 */
	public void init(ServletConfig config) throws ServletException {
	}
	
	/**
	 * 返回人脸识别返回信息
	 * 
	 * @param response
	 * @param resultCode
	 * @param resultDesc
	 * @param bizSN
	 * @param personName
	 * @param personID
	 * @throws JsonGenerationException
	 * @throws JsonMappingException
	 * @throws IOException
	 */
	private void writeResponse(HttpServletResponse response, int resultCode, 
			String resultDesc, String bizSN, String personName, 
			String personID) throws JsonGenerationException, 
			JsonMappingException, IOException {
		
		logger.debug("{ Result: " + resultCode + ", Retrun: " + resultDesc + " }");
		
		String signAlg = "SHA1withRSA";
		String signPlainText = "BizSN="
				+ bizSN + "&PersonName=" + personName
				+ "&PersonID=" + personID;
		// The reply is serialised with Jackson and printed as is. Content type and character
		// encoding are whatever the response already has.
		AuthResponse faceResponse = new AuthResponse(resultCode, 
				resultDesc, bizSN, personName, personID, signAlg, "");
		
		ObjectMapper mapper = new ObjectMapper();
		String ret = mapper.writeValueAsString(faceResponse);

		logger.info("Response == " + ret);
		response.getWriter().print(ret);
	}

	public IFaceAuthLocalService getFaceAuthLocalService() {
		return faceAuthLocalService;
	}

	public void setFaceAuthLocalService(
			IFaceAuthLocalService faceAuthLocalService) {
		this.faceAuthLocalService = faceAuthLocalService;
	}

}
