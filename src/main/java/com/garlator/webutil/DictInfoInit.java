/*
 * Loads lookup lists into the servlet context when the servlet is initialized, so pages can read
 * them as application-scoped attributes. Each attribute is keyed by the same head id string that
 * is passed to the dictionary service's queryByHeadId. The exception is AUTH_TYPE, which is built
 * from authentication type records reshaped into dictionary entries. All work happens in init, in
 * a fixed order inside one try block: if any step throws, the attributes already set stay in
 * place, the later ones are never set, and the error is only logged.
 */
package com.garlator.webutil;

import com.garlator.common.constant.DictionaryConstant;
import com.garlator.service.interfaces.IAuthTypeInfoService;
import com.garlator.service.interfaces.ICertChainService;
import com.garlator.service.interfaces.IDictInfoService;
import com.garlator.vo.infovo.AuthTypeInfoVO;
import com.garlator.vo.infovo.DictInfoVO;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;

import org.apache.log4j.Logger;

public class DictInfoInit extends HttpServlet{
	
	private Logger logger = Logger.getLogger(DictInfoInit.class);
	private IDictInfoService dictInfoService;
	private ICertChainService certChainService;
	private IAuthTypeInfoService authTypeInfoService;

	@Override
	public void init() throws ServletException{
		super.init();
		logger.info("--------从数据库中读取字典数据-------");
		try
		{
			// The service comes from ServiceBeanUtil by bean name; if this lookup throws or yields
			// null, the first setAttribute call fails and no attribute is set at all.
			dictInfoService = (IDictInfoService)ServiceBeanUtil.getBean("dictInfoService");
			// The RESULT constant serves as both the head id and the attribute name, so the two
			// stay identical for this entry.
			getServletContext().setAttribute(DictionaryConstant.RESULT, dictInfoService.queryByHeadId(DictionaryConstant.RESULT));
			getServletContext().setAttribute("STATUS", dictInfoService.queryByHeadId("STATUS"));
			getServletContext().setAttribute("APPLY_STATUS", dictInfoService.queryByHeadId("APPLY_STATUS"));
			getServletContext().setAttribute("KEY_STATUS", dictInfoService.queryByHeadId("KEY_STATUS"));
			getServletContext().setAttribute("KEY_ALG", dictInfoService.queryByHeadId("KEY_ALG"));
			getServletContext().setAttribute("KEY_LENGTH_RSA", dictInfoService.queryByHeadId("KEY_LENGTH_RSA"));
			getServletContext().setAttribute("KEY_LENGTH_SM2", dictInfoService.queryByHeadId("KEY_LENGTH_SM2"));
			getServletContext().setAttribute("SIGN_ALG_RSA", dictInfoService.queryByHeadId("SIGN_ALG_RSA"));
			getServletContext().setAttribute("SIGN_ALG_SM2", dictInfoService.queryByHeadId("SIGN_ALG_SM2"));
			getServletContext().setAttribute("SWITCH_STATUS", dictInfoService.queryByHeadId("SWITCH_STATUS"));
			getServletContext().setAttribute("OP_TYPE", dictInfoService.queryByHeadId("OP_TYPE"));
			getServletContext().setAttribute("CARD_TYPE", dictInfoService.queryByHeadId("CARD_TYPE"));
			getServletContext().setAttribute("CONFIG_TYPE", dictInfoService.queryByHeadId("CONFIG_TYPE"));
			
			
			authTypeInfoService = (IAuthTypeInfoService) ServiceBeanUtil.getBean("authTypeInfoService");
			// A condition object with no fields set is passed to findAllByCondition.
			AuthTypeInfoVO vo = new AuthTypeInfoVO();
			List<AuthTypeInfoVO> atilist = authTypeInfoService.findAllByCondition(vo);
			List<DictInfoVO> atidictInfoList = new ArrayList<DictInfoVO>();
			// A null or empty result leaves the list empty, so AUTH_TYPE is still set, to an empty
			// list, rather than left unset.
			if(atilist != null && atilist.size() > 0){
				// Each auth type becomes a dictionary entry under head id AUTH_TYPE: name from the
				// auth name, value from the numeric id as text (id 3 gives "3"), and desc from
				// des, matching the shape of the other lists.
				for(AuthTypeInfoVO atiVO:atilist){
					DictInfoVO diVO = new DictInfoVO();
					diVO.setHeadId("AUTH_TYPE");
					diVO.setName(atiVO.getAuthName());
					diVO.setValue(String.valueOf(atiVO.getAuthTypeId()));
					diVO.setDesc(atiVO.getDes());
					atidictInfoList.add(diVO);
				}
			}
			getServletContext().setAttribute("AUTH_TYPE", atidictInfoList);
			
			
			// These lookups run after AUTH_TYPE is built, so a failure in the auth type query
			// leaves every one of them unset.
			getServletContext().setAttribute("AUDIT_STATUS", dictInfoService.queryByHeadId("AUDIT_STATUS"));
			getServletContext().setAttribute("FAKE_STATUS", dictInfoService.queryByHeadId("FAKE_STATUS"));
			getServletContext().setAttribute("FACE_SOURCE", dictInfoService.queryByHeadId("FACE_SOURCE"));
			getServletContext().setAttribute("RESULT_SOURCE", dictInfoService.queryByHeadId("RESULT_SOURCE"));
			getServletContext().setAttribute("DATA_SOURCE", dictInfoService.queryByHeadId("DATA_SOURCE"));
			getServletContext().setAttribute("SERVICE_TYPE", dictInfoService.queryByHeadId("SERVICE_TYPE"));
			getServletContext().setAttribute("IDP_TYPE", dictInfoService.queryByHeadId("IDP_TYPE"));
			getServletContext().setAttribute("SEX_TYPE", dictInfoService.queryByHeadId("SEX_TYPE"));
			getServletContext().setAttribute("USER_ATTR", dictInfoService.queryByHeadId("USER_ATTR"));
			getServletContext().setAttribute("YES_OR_NO", dictInfoService.queryByHeadId("YES_OR_NO"));
			getServletContext().setAttribute("IS_AUTH_PASS", dictInfoService.queryByHeadId("IS_AUTH_PASS"));
			getServletContext().setAttribute("OAUTH_SYSTEM_TYPE", dictInfoService.queryByHeadId("OAUTH_SYSTEM_TYPE"));
			getServletContext().setAttribute("AUTHORIZE_STATUS", dictInfoService.queryByHeadId("AUTHORIZE_STATUS"));
			getServletContext().setAttribute("DICT_INFO", dictInfoService.queryByHeadId("DICT_INFO"));
			
		}catch (Exception e)
			{
				// The exception is logged and not rethrown, so the container treats initialization
				// as successful even when some lists are missing.
				logger.error("从数据库读取数据错误", e);											   
				e.printStackTrace();
				logger.error("----初始化失败，检查数据库的连接------");
		}
	}
}
