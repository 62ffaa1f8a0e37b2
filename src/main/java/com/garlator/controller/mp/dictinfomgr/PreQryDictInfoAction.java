/*
 * Opens the dictionary management page and answers a lookup of audit status options. execute only
 * returns success, while findDictInfo queries the AUDIT_STATUS entries, turns each one into an
 * object with id and name, and writes the JSON array straight to the response. The privilege code
 * ties both entry points to dictionary management.
 */
package com.garlator.controller.mp.dictinfomgr;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garlator.common.constant.PrivilegeConstant;
import com.garlator.controller.mp.BaseAction;
import com.garlator.service.interfaces.IConfigInfoService;
import com.garlator.service.interfaces.IDictInfoService;
import com.garlator.vo.infovo.ConfigInfoVO;
import com.garlator.vo.infovo.DictInfoVO;
import com.garlator.vo.qryvo.ConfigInfoQryVO;
import com.garlator.webutil.WebUtil;

import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class PreQryDictInfoAction extends BaseAction {
    private Logger logger = Logger.getLogger(PreQryDictInfoAction.class);
	private IConfigInfoService configInfoService;
	private IDictInfoService dictInfoService;
	/**
	 * Created when the object is built, so getQryvo returns a usable object even when no request
	 * parameters were bound to it.
	 */
	private ConfigInfoQryVO qryvo = new ConfigInfoQryVO();
	private List<ConfigInfoVO> configInfos;
	private List<DictInfoVO> dictInfoVOS;
	private String flag;

    @Override
    public String execute(Map sessionMap) throws Exception {
        logger.debug("enter into PreQryPersonalAction");
        return "success";
    }

	/**
	 * 查询审核状态(AUDIT_STATUS)字典项，以JSON数组输出字典值和字典名称
	 * @return
	 * @throws Exception
	 */
	public String findDictInfo() throws Exception{

		logger.info("find findDictInfo");

		try {
			JSONArray array1 = new JSONArray();
			JSONObject obj = null;
			// The list is also kept in dictInfoVOS, so it stays readable through its getter after
			// the call.
			dictInfoVOS = dictInfoService.queryByHeadId("AUDIT_STATUS");
			// A null or empty result produces the empty array [] instead of an error.
			if(dictInfoVOS != null && dictInfoVOS.size() >0){
				for(int i = 0; i <dictInfoVOS.size(); i++){
					obj = new JSONObject();
					// An entry with value 1 and name A becomes an object whose id is 1 and whose
					// name is A.
					obj.put("id", dictInfoVOS.get(i).getValue());
					obj.put("name", dictInfoVOS.get(i).getName());
					array1.add(obj);
				}
			}
			String res = array1.toString();
			logger.debug("应用系统查询结果："+res);
			// The output is written directly to the response, so the method returns null and
			// Struts renders no result view.
			WebUtil.printOut(res, "text/html", "UTF-8");
		} catch (Exception e) {
			// Errors are logged and rethrown so that the framework's exception handling still sees
			// them.
			logger.error("Exception in findDictInfo of PreQryDictInfoAction:",e);
			throw e;
		}
		return null;
	}

	@Override
	public int getPrivilegeCode(){
		return PrivilegeConstant.DICT_INFO_MGR;
	}

	public ConfigInfoQryVO getQryvo() {
		return qryvo;
	}

	public void setQryvo(ConfigInfoQryVO qryvo) {
		this.qryvo = qryvo;
	}

	public List getConfigInfos() {
		return configInfos;
	}

	public void setConfigInfos(List<ConfigInfoVO> configInfos) {
		this.configInfos = configInfos;
	}


	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public IConfigInfoService getConfigInfoService() {
		return configInfoService;
	}

	public void setConfigInfoService(IConfigInfoService configInfoService) {
		this.configInfoService = configInfoService;
	}

	public List<DictInfoVO> getDictInfoVOS() {
		return dictInfoVOS;
	}

	public void setDictInfoVOS(List<DictInfoVO> dictInfoVOS) {
		this.dictInfoVOS = dictInfoVOS;
	}

	public IDictInfoService getDictInfoService() {
		return dictInfoService;
	}

	public void setDictInfoService(IDictInfoService dictInfoService) {
		this.dictInfoService = dictInfoService;
	}
}
