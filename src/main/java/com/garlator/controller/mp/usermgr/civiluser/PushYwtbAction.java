/*
 * Loads one civil user by id for a detail page and unpacks the associate entries stored under the
 * YWTB key of its civilparam JSON into list, one CivilUserInfoVO per entry. execute first checks
 * id and queries through civilUserInfoService, then parses the entries. It then fills the
 * certificate type and sex display names from dictionaries held in application scope.
 * haveOperatorPrivilege reads the operator from the session and grants access to admin managers
 * outright; otherwise it scans the operator's privilege list through checkPrivilege.
 */
package com.garlator.controller.mp.usermgr.civiluser;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garlator.common.constant.PrivilegeConstant;
import com.garlator.common.constant.DictionaryConstant;
import com.garlator.controller.mp.BaseAction;
import com.garlator.service.interfaces.ICivilUserInfoService;
import com.garlator.vo.infovo.CivilUserInfoVO;
import com.garlator.vo.infovo.DictInfoVO;
import com.garlator.vo.infovo.OperatorInfoVO;
import com.garlator.vo.infovo.PrivilegeInfoVO;
import com.garlator.webutil.WebUtil;
import com.opensymphony.xwork2.ActionContext;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class PushYwtbAction extends BaseAction {
    private Logger logger = Logger.getLogger(PushYwtbAction.class);
    private ICivilUserInfoService civilUserInfoService;
    private int id;

    private CivilUserInfoVO civilUserInfoVO;

    /**
     * Holds the associate rows built by execute; it starts empty for each action instance and is
     * only appended to.
     */
    private ArrayList<Object> list = new ArrayList<Object>();

    public String execute(Map sessionMap)  throws Exception{
        logger.debug("进入 PushYwtbAction");

        // Zero and negative ids are rejected before any query, returning ERROR with a page
        // message.
        if(id<=0){
            logger.info("查询参数错误");
            addActionMessage("查询参数错误");
            return ERROR;
        }

        civilUserInfoVO = civilUserInfoService.queryById(id);
        if(civilUserInfoVO==null){
            logger.info("查询的个人用户详情信息不存在");
            addActionMessage("查询的个人用户详情信息不存在");
            return ERROR;
        }
        String civilparam = civilUserInfoVO.getCivilparam();
        // A null or empty civilparam skips associate parsing and leaves list empty, but the
        // display names below are still filled.
        if (civilparam !=null && !"".equals(civilparam)){
            DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            JSONObject objectY =JSONObject.parseObject(civilparam);
            try{
                // YWTB normally holds a JSON array; each element carries code and an optional
                // pushTime at top level and the ward fields inside a nested json object.
                if(objectY.containsKey("YWTB")){
                    JSONArray ywtb =JSONObject.parseArray(objectY.getString("YWTB"));
                    for (int i = 0; i <ywtb.size() ; i++) {
                        // This local shadows the field, so the field keeps the queried user while
                        // each row gets its own object, tagged with the parent user id.
                        CivilUserInfoVO civilUserInfoVO = new CivilUserInfoVO();
                        JSONObject associateJson =JSONObject.parseObject(ywtb.getString(i));
                        JSONObject associateJson1 = associateJson.getJSONObject("json");
                        civilUserInfoVO.setAssociateName(associateJson1.getString("wardName"));
                        civilUserInfoVO.setAssociateIdcard(associateJson1.getString("wardIdcard"));
                        civilUserInfoVO.setAssociateRemark(associateJson1.getString("relationship"));
                        civilUserInfoVO.setCivilparam(associateJson.getString("code"));
                        if(associateJson.containsKey("pushTime")){
                            // pushTime must match yyyy-MM-dd HH:mm:ss, e.g. 2020-01-02 03:04:05; a
                            // parse failure drops into the catch below.
                            civilUserInfoVO.setUpdateTime(df.parse(associateJson.getString("pushTime")));
                        }
                        civilUserInfoVO.setCivilUserId(id);
                        list.add(civilUserInfoVO);
                    }
                }
            }catch (Exception e){
                logger.error("关联人信息兼容处理：");
                // When YWTB is not an array it is retried as a single object, producing one row.
                // Text starting with [ was an array that failed part way, so it is only logged,
                // and rows added before the failure stay in list.
                String ywtbText = objectY.getString("YWTB");
                if (ywtbText != null && ywtbText.trim().startsWith("[")) {
                    logger.error("关联人信息解析失败", e);
                } else {
                    CivilUserInfoVO civilUserInfoVO = new CivilUserInfoVO();
                    JSONObject associateJson =JSONObject.parseObject(ywtbText);
                    JSONObject associateJson1 = associateJson.getJSONObject("json");
                    civilUserInfoVO.setAssociateName(associateJson1.getString("wardName"));
                    civilUserInfoVO.setAssociateIdcard(associateJson1.getString("wardIdcard"));
                    civilUserInfoVO.setAssociateRemark(associateJson1.getString("relationship"));
                    civilUserInfoVO.setCivilparam(associateJson.getString("code"));
                    if(associateJson.containsKey("pushTime")){
                        civilUserInfoVO.setUpdateTime(df.parse(associateJson.getString("pushTime")));
                    }
                    civilUserInfoVO.setCivilUserId(id);
                    list.add(civilUserInfoVO);
                }
            }
        }

        //初始化，用户类别
        Map appMap = ActionContext.getContext().getApplication();
        List<DictInfoVO> cardTypeList = (List)appMap.get("CARD_TYPE");
        List<DictInfoVO> sexTypeList = (List)appMap.get("SEX_TYPE");

        // Display names come from the CARD_TYPE and SEX_TYPE dictionaries; a sex of zero or null
        // gets no name.
        if(civilUserInfoVO.getCertType()!=null && !"".equals(civilUserInfoVO.getCertType())){
            civilUserInfoVO.setCertTypeName(WebUtil.locateValueOfkey(cardTypeList,civilUserInfoVO.getCertType()));
        }
        if(civilUserInfoVO.getSex()!=null && civilUserInfoVO.getSex()>0){
            civilUserInfoVO.setSexName(WebUtil.locateValueOfkey(sexTypeList,civilUserInfoVO.getSex()));
        }
        return SUCCESS;
    }

    public boolean haveOperatorPrivilege(int privilegeID) {
        Map session = ActionContext.getContext().getSession();
        OperatorInfoVO session1 = (OperatorInfoVO) session.get("OPERATOR_SESSION");
        if(session1==null) return false;
        // Admin managers pass every privilege check without their privilege list being read.
        if (session1!=null  && session1.getManagerType()==DictionaryConstant.MANAGER_TYPE_ADMIN) return true;
        List privis = (List) session1.getPrivileges();
        return checkPrivilege(privis, privilegeID);
    }
    /**
     * Linear scan matching privilegeId; a null or empty list means no privilege.
     */
    private boolean checkPrivilege(List privilegeList,int privilegecode){
        if(privilegeList==null || privilegeList.size()<=0) return false;
        for (Iterator iterator = privilegeList.iterator(); iterator.hasNext(); ) {
            PrivilegeInfoVO privilege =(PrivilegeInfoVO) iterator.next();
            if (privilege.getPrivilegeId()==privilegecode)
                return true;
        }
        return false;
    }

    /**
     * 获取权限编码
     *
     * @return
     */
    public int getPrivilegeCode(){
        // The detail privilege code is checked here, unlike the management code returned by the
        // list action.
        return PrivilegeConstant.CIVILUSER_DETAIL;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public CivilUserInfoVO getCivilUserInfoVO() {
        return civilUserInfoVO;
    }

    public void setCivilUserInfoVO(CivilUserInfoVO civilUserInfoVO) {
        this.civilUserInfoVO = civilUserInfoVO;
    }

    public ICivilUserInfoService getCivilUserInfoService() {
        return civilUserInfoService;
    }

    public void setCivilUserInfoService(ICivilUserInfoService civilUserInfoService) {
        this.civilUserInfoService = civilUserInfoService;
    }

    public ArrayList<Object> getList() {
        return list;
    }

    public void setList(ArrayList<Object> list) {
        this.list = list;
    }


}
