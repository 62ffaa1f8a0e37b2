/*
 * Shows the detail of one identity-provider call log, found either by business serial number or by
 * id. execute loads the record, then pulls the two compared photos out of the stored request text
 * using a parsing format chosen by idpType, and then fills type names from dictionary lists in
 * application scope. mapStringToMap handles the format in which a request is stored as a map's
 * printed string form.
 */
package com.garlator.controller.mp.logmgr;

import com.garlator.common.constant.PrivilegeConstant;
import com.garlator.common.constant.DictionaryConstant;
import com.garlator.controller.mp.BaseAction;
import com.garlator.service.interfaces.IIDPLogInfoService;
import com.garlator.vo.infovo.DictInfoVO;
import com.garlator.vo.infovo.IDPLogInfoVO;
import com.garlator.vo.qryvo.IDPLogInfoQryVO;
import com.garlator.webutil.WebUtil;
import com.opensymphony.xwork2.ActionContext;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONObject;

import org.apache.log4j.Logger;

public class DetailIDPLogAction extends BaseAction {
	private Logger logger = Logger.getLogger(DetailIDPLogAction.class);
	private IIDPLogInfoService iDPLogInfoService;
	
	private Integer id;
	
	private IDPLogInfoVO idpLogInfoVO;
	
	private IDPLogInfoQryVO qryvo=new IDPLogInfoQryVO();
	
	private String ownBizSn;
	
	@Override
	public String execute(Map sessionMap) throws Exception {
		logger.debug("enter into DetailAuthLogAction");
		
		// Accepted ids are positive values or -1; -1 skips the id lookup, so it only loads a
		// record together with ownBizSn.
		if(id == null || (id <= 0 && id!=-1))
        {
            logger.info("查询参数错误");
            this.addActionMessage("查询参数错误");
            return ERROR;
        }
		// A non-empty ownBizSn takes priority over id: it runs a paged query and keeps the first
		// row of the "list" entry, if any.
		if(ownBizSn!=null&&!"".equals(ownBizSn)){
			qryvo.setOwnBizSn(ownBizSn);
			Map map=this.iDPLogInfoService.queryForPage(qryvo);
			if(map!=null){
				List<IDPLogInfoVO> idp=(List<IDPLogInfoVO>)map.get("list");
				if(idp!=null&&!idp.isEmpty()){
					idpLogInfoVO=idp.get(0);
				}
			}
		}else{
			if(id >0 )
				idpLogInfoVO = iDPLogInfoService.findById(id);
		}

        
        if(idpLogInfoVO == null)
        {
            logger.info("查询的认证日志信息不存在");
            this.addActionMessage("查询的认证日志信息不存在");
            return ERROR;
        }
        // A parse failure below is logged and skipped, leaving the photo fields as loaded, and the
        // page still renders.
        try {
        	//从请求参数中取image1和image2两张照片
        	if(DictionaryConstant.IDP_TYPE_YOUTU_COMPARE==idpLogInfoVO.getIdpType()){
        		String a =idpLogInfoVO.getRequest();
        		// The request is read as a query string; a pair containing image1 or image2
        		// supplies the text after that key's '=' as face photo or best frame, so
        		// a=1&image1=X&image2=Y sets X and Y.
        		String[] dataArr = a.split("&");
        		for(String str : dataArr){
        			if(str.indexOf("image1")>=0){
        				idpLogInfoVO.setFacePhoto(str.substring(str.indexOf("image1=")+"image1=".length()));
        			}else if(str.indexOf("image2")>=0){
        				idpLogInfoVO.setBestFrame(str.substring(str.indexOf("image2=")+"image2=".length()));
        			}
        		}
        	}else if(DictionaryConstant.IDP_TYPE_JUNYU_RECOGNITION==idpLogInfoVO.getIdpType()){
        		// mapStringToMap splits on commas only, so each key after the first keeps its
        		// leading space; both photos are set only when "Photo1" and " Photo2" are both
        		// present.
        		Map<String, String> map = mapStringToMap(idpLogInfoVO.getRequest());
        		JSONObject jsonObject = JSONObject.fromObject(map);
        		if(jsonObject.containsKey("Photo1")&&jsonObject.containsKey(" Photo2")){
        			idpLogInfoVO.setFacePhoto(jsonObject.getString("Photo1"));
        			idpLogInfoVO.setBestFrame(jsonObject.getString(" Photo2"));
        		}
        	}else if(DictionaryConstant.SHANGTANG_COMPARE_ONE_TO_ONE==idpLogInfoVO.getIdpType()){
        		// A missing imageOther or imageOne key throws and is caught below.
        		JSONObject json = JSONObject.fromObject(idpLogInfoVO.getRequest());
        		String image1 = json.getString("imageOther");
        		idpLogInfoVO.setFacePhoto(image1);
        		String image2 = json.getString("imageOne");
        		idpLogInfoVO.setBestFrame(image2);
        	}
		} catch (Exception e) {
			logger.error("从认证源响应中获取基准近照和高清照失败：",e);
		}
        
        // 设置字典值
        Map appMap = ActionContext.getContext().getApplication();
        List<DictInfoVO> resultList = (List<DictInfoVO>) appMap.get("IDP_TYPE");
        List<DictInfoVO> authList = (List<DictInfoVO>) appMap.get("AUTH_TYPE");

        idpLogInfoVO.setIdpTypeName(WebUtil.locateValueOfkey(resultList, idpLogInfoVO.getIdpType()));
        idpLogInfoVO.setAuthTypeName(WebUtil.locateValueOfkey(authList, idpLogInfoVO.getAuthType()));
        
		return SUCCESS;
	}
	/**
	 * Parses text like {Photo1=a, Photo2=b} by dropping the first and last characters, splitting
	 * on commas, then on '=', which yields keys "Photo1" and " Photo2". An entry with no '='
	 * throws ArrayIndexOutOfBoundsException, input shorter than two characters throws from
	 * substring, and a later duplicate key overwrites an earlier one.
	 */
	public static  Map<String,String> mapStringToMap(String str){
		str = str.substring(1,str.length()-1);
		String[] strs = str.split(",");
		Map<String,String> map =new HashMap<String, String>();
		for(String string:strs)
		{
			String  key = string.split("=")[0];
			String value = string.split("=")[1];
			map.put(key, value);
		}
		return map;
	}

	@Override
	public int getPrivilegeCode() {
		return PrivilegeConstant.LOG_AUTH_MGR;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public IIDPLogInfoService getiDPLogInfoService() {
		return iDPLogInfoService;
	}

	public void setiDPLogInfoService(IIDPLogInfoService iDPLogInfoService) {
		this.iDPLogInfoService = iDPLogInfoService;
	}

	public IDPLogInfoVO getIdpLogInfoVO() {
		return idpLogInfoVO;
	}

	public void setIdpLogInfoVO(IDPLogInfoVO idpLogInfoVO) {
		this.idpLogInfoVO = idpLogInfoVO;
	}

	public IDPLogInfoQryVO getQryvo() {
		return qryvo;
	}

	public void setQryvo(IDPLogInfoQryVO qryvo) {
		this.qryvo = qryvo;
	}

	public String getOwnBizSn() {
		return ownBizSn;
	}

	public void setOwnBizSn(String ownBizSn) {
		this.ownBizSn = ownBizSn;
	}
}
