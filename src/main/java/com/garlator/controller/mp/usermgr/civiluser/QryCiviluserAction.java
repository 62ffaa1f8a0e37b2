/*
 * Serves the civil user management list and two push actions that put messages on named queues.
 * execute builds the paged, padded user list with dictionary display names and, for admins, the
 * organization choices, and it records the return URL in the session whether or not the query
 * succeeds. pushCivilInfo loads a user by civilUserId and passes it to sendSmy, which rewrites the
 * stored XML msg from civilparam and queues it with flag, bitZonel and the user id. pushCivilYwtb
 * collects the YWTB associate entries, picks the one matching associateIdcard and hands the user
 * to sendMsg, which queues a guardian and ward JSON. Both push actions report through resultVO and
 * mark failure only when an exception reaches their catch.
 */
package com.garlator.controller.mp.usermgr.civiluser;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garlator.common.constant.PrivilegeConstant;
import com.garlator.common.constant.Constant;
import com.garlator.common.constant.DictionaryConstant;
import com.garlator.controller.mp.BaseAction;
import com.garlator.dao.interfaces.ICivilUserInfoDao;
import com.garlator.entity.queue.ProducerService;
import com.garlator.service.interfaces.ICivilUserInfoService;
import com.garlator.service.interfaces.IOrganizationInfoService;
import com.garlator.vo.ResultVO;
import com.garlator.vo.infovo.CivilUserInfoVO;
import com.garlator.vo.infovo.DictInfoVO;
import com.garlator.vo.infovo.OrganizationInfoVO;
import com.garlator.vo.qryvo.CivilUserInfoQryVO;
import com.garlator.vo.qryvo.OrganizationInfoQryVO;
import com.garlator.webutil.PageUtil;
import com.garlator.webutil.ServiceBeanUtil;
import com.garlator.webutil.WebUtil;
import com.opensymphony.xwork2.ActionContext;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.apache.struts2.ServletActionContext;
import org.bouncycastle.util.encoders.Base64;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

/**
 *
 * @describe : 个人用户信息查询
 */
public class QryCiviluserAction  extends BaseAction {

    private Logger logger = Logger.getLogger(QryCiviluserAction.class);

    private ICivilUserInfoService civilUserInfoService;
    private IOrganizationInfoService organizationInfoService;
    private ICivilUserInfoDao civilUserInfoDao;
    private ProducerService producerService;

    private List<OrganizationInfoVO> organizationInfos;
    private List<CivilUserInfoVO> civilUserInfoVOS;

    /**
     * Created eagerly, so execute can always read paging values from it; it carries pageNo,
     * pageSize and totalNum in and the page bar out.
     */
    private CivilUserInfoQryVO qryvo=new CivilUserInfoQryVO();

    /**
     * A flag of "1" marks a first query, making execute take the total count from the service
     * result rather than from qryvo.
     */
    private String flag;

    private int civilUserId;

    /**
     * The ward id card that pushCivilYwtb uses to select which YWTB entry fills the associate
     * fields.
     */
    private String associateIdcard;

    private ResultVO resultVO;

    public String execute(Map sessionMap)  throws Exception {
        logger.debug("进入 QryPersonalAction");
        //设置查询状态下拉列表
        if(operatorInfoSession.getManagerType()==DictionaryConstant.MANAGER_TYPE_ADMIN){
            // Only admins get an organization list: active organizations queried unpaged with the
            // operator's organization id, with that organization itself inserted at index 0.
            OrganizationInfoQryVO qryVO = new OrganizationInfoQryVO();
            qryVO.setIsNeedPage(false);
            qryVO.setStatus(DictionaryConstant.STATUS_OK);
            qryVO.setOrganizationId(operatorInfoSession.getOrganizationInfoVO().getOrganizationId());
            Map map = organizationInfoService.qryForPage(qryVO);
            if(map!=null && map.size()>0){
                organizationInfos = (List) map.get("list");
                organizationInfos.add(0, operatorInfoSession.getOrganizationInfoVO());
            }
        }
        if (flag!=null && flag.equals("1")){
            qryvo.setIsFirst(true);
        }
        qryvo.setIsNeedPage(true);

        try {
            Map map = civilUserInfoService.qryList(qryvo);
            int totalNum =qryvo.getTotalNum();
            logger.debug("从页面上获取的总数为："+totalNum);
            if (map != null && map.size() > 0) {
                civilUserInfoVOS = (List) map.get("list");
                // On a first query the total comes from the map's totalNum and is stored back in
                // qryvo; later pages reuse the total that qryvo already holds.
                if (qryvo.getIsFirst()) {
                    totalNum = (Integer) map.get("totalNum");
                    qryvo.setTotalNum(totalNum);
                }
                if(civilUserInfoVOS!=null  && civilUserInfoVOS.size()>0) {
                    Map appMap = ActionContext.getContext().getApplication();
                    List<DictInfoVO> cardTypeList = (List)appMap.get("CARD_TYPE");
                    List<DictInfoVO> isPassList = (List)appMap.get("IS_AUTH_PASS");
                    for(CivilUserInfoVO civiluser:civilUserInfoVOS)
                    {
                        if(civiluser.getCertType()!=null){
                            civiluser.setCertTypeName(WebUtil.locateValueOfkey(cardTypeList, civiluser.getCertType()));
                        }
                        // An isAuthPass of zero or null gets no display name; the certificate type
                        // above only needs to be non-null.
                        if(civiluser.getIsAuthPass()!=null && civiluser.getIsAuthPass()>0){
                            civiluser.setIsAuthPassName(WebUtil.locateValueOfkey(isPassList, civiluser.getIsAuthPass()));
                        }
                    }
                }
                // The page bar is built from total, page size and page number, and only when the
                // service returned a non-empty map.
                PageUtil util=new PageUtil(qryvo.getTotalNum(), qryvo.getPageSize(), qryvo.getPageNo());
                qryvo.setPageUtil(util.getTxtPageBar());
            }
            //设置空table，保持页面显示一致
            if (civilUserInfoVOS==null) civilUserInfoVOS = new ArrayList<CivilUserInfoVO>();
            // Pads with blank rows so the table always shows pageSize rows: a pageSize of 10 with
            // 3 results adds 7 blanks, while more results than pageSize gives a negative count and
            // adds none.
            int leftrow= qryvo.getPageSize()-civilUserInfoVOS.size();
            CivilUserInfoVO tempvo  = null;
            for (int i = 0; i < leftrow; i++) {
                tempvo = new CivilUserInfoVO();
                civilUserInfoVOS.add(civilUserInfoVOS.size(), tempvo);
            }

            return "success";
        } catch (Exception e) {
            logger.error("分页查询出现异常：", e);
            throw e;
        }finally {
            // Runs on success and on failure, so the current URL is saved as returnURL and any
            // parentReturnUrl is cleared even when the query throws.
            String returnUrl = WebUtil.getUrl(null, ServletActionContext.getRequest());
            sessionMap.put("returnURL", returnUrl);
            sessionMap.remove("parentReturnUrl");
        }

    }

    public String pushCivilInfo(){
        resultVO = new ResultVO();
        resultVO.setResultCode(Constant.RESULT_SUCCESS);
        try {
            // Any exception in loading or sending marks resultVO as failed, and the action still
            // returns pushCivilInfo.
            CivilUserInfoVO civilUserInfoVO = civilUserInfoService.queryById(civilUserId);

                sendSmy(civilUserInfoVO);

        } catch (Exception e) {
            logger.error("pushCivilInfo:",e);
            resultVO.setResultCode(Constant.RESULT_FAILURE);
        }
        return "pushCivilInfo";
    }

    public void sendSmy(CivilUserInfoVO civilUserInfoVO){

        String msg="";
        // These defaults are what gets sent when the civilparam block below is skipped.
        byte flag=0;
        //解析个人实名认证信息，进行参数组装
        try{
            if(civilUserInfoVO!=null && !"".equals(civilUserInfoVO)){
                JSONObject object = JSONObject.parseObject(civilUserInfoVO.getCivilparam());
                // msg holds the XML to forward; flag is narrowed to a byte, so values over 127
                // wrap, e.g. 200 becomes -56.
                msg = object.getString("msg");
                // flag is stored as a decimal byte number (param.put("flag", flag)).
                flag = (byte)Integer.parseInt(object.getString("flag"));
            }
            String photo="";
            if(civilUserInfoVO.getPhoto()!=null){
                // The photo bytes are Base64-encoded into the text that replaces the photo
                // element's content.
                photo = new String(Base64.encode(civilUserInfoVO.getPhoto()));
            }

            SAXReader saxReader = new SAXReader();
            //禁止解析外部实体
            try {
                // If the parser rejects either feature, the error is logged and parsing proceeds
                // anyway.
                saxReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
                saxReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (SAXException e) {
                logger.error("sendSmy:",e);
            }
            // An empty or malformed msg throws DocumentException, which is caught below, and the
            // unmodified msg is still queued.
            Document document = saxReader.read(new StringReader(msg));
            Element root = document.getRootElement();

            try {
                //根据元素的名字获取该元素的节点
                Element removeElement1 = (root.element("body"));
                //根据元素的名字获取该元素的节点
                Element removeElementcode = (root.element("head")).element("code");
                //根据元素的名字获取该元素的节点
                Element removeElementphoto = (root.element("body")).element("photo");
                //根据元素的名字获取该元素的节点
                Element removeElementChilderName = (root.element("body")).element("associateName");
                Element removeElementChilderIdcard = (root.element("body")).element("associateIdcard");
                Element removeElementRemark = (root.element("body")).element("associateRemark");
                Element removeElementApplyDate = (root.element("body")).element("applyDate");
                Element removeElementNationality = (root.element("body")).element("nationality");

                // The message is left untouched only when none of the seven lookups found an
                // element. Otherwise the associate, remark, applyDate and nationality elements are
                // removed from body, photo gets the encoded image, head code becomes REPUSH, and
                // msg is replaced by the re-serialized document.
                if(removeElementphoto == null && removeElementApplyDate == null && removeElementNationality == null &&
                        removeElementRemark == null && removeElementcode == null && removeElementChilderName == null && removeElementChilderIdcard == null){
                    logger.info("未找到该节点");
                }else{
                    removeElement1.remove(removeElementChilderName);
                    removeElement1.remove(removeElementChilderIdcard);
                    removeElement1.remove(removeElementRemark);
                    removeElement1.remove(removeElementApplyDate);
                    removeElement1.remove(removeElementNationality);
                    removeElementphoto.setText(photo);
                    removeElementcode.setText("REPUSH");
                    msg =document.asXML();
                }

            } catch (Exception e) {
                // Any failure during the edit is logged, and msg keeps its original text, since it
                // is reassigned only after all edits have run.
                logger.error("Citizen cloud synchronization failed ",e);
            }
        }catch(DocumentException e){
            logger.error("sendSmy:",e);
        }

        JSONObject json=new JSONObject();
        json.put("msg", msg);
        json.put("flag", flag);
        json.put("bitZonel",civilUserInfoVO.getBitZonel());
        json.put("civilUserId",civilUserInfoVO.getCivilUserId());
        // producerService is looked up through ServiceBeanUtil on each call and stored in the
        // field, replacing any injected instance; sendMsg later uses the same field.
        producerService=(ProducerService)ServiceBeanUtil.getBean("producerService");
        producerService.sendMessgaeToQueue(json.toJSONString(),"civilshiminyunequeue");
    }

    public String pushCivilYwtb(){
        resultVO = new ResultVO();
        // associaInfo maps each YWTB entry's index as a string ("0", "1", ...) to the whole parsed
        // entry, and sendMsg includes it only when it is non-empty.
        Map associaInfo = new HashMap();
        resultVO.setResultCode(Constant.RESULT_SUCCESS);
        try {
            CivilUserInfoVO civilUserInfoVO = civilUserInfoService.queryById(civilUserId);
            String civilparam = "";
            civilparam = civilUserInfoVO.getCivilparam();
            // An empty civilparam skips parsing, and the associate fields then keep whatever
            // queryById returned.
            if (!"".equals(civilparam)) {
                JSONObject objectY = JSONObject.parseObject(civilparam);
                try {
                    if (objectY.containsKey("YWTB")) {
                        JSONArray ywtb = JSONObject.parseArray(objectY.getString("YWTB"));
                        for (int i = 0; i < ywtb.size(); i++) {
                            JSONObject associateJson = JSONObject.parseObject(ywtb.getString(i));
                            JSONObject associateJson1 = associateJson.getJSONObject("json");
                            associaInfo.put(String.valueOf(i),associateJson);
                            // Entries whose nested json is missing or whose wardIdcard differs are
                            // still recorded in associaInfo; a later matching entry overwrites an
                            // earlier one.
                            if (associateJson1 != null && associateIdcard != null && associateIdcard.equals(associateJson1.getString("wardIdcard"))){
                                civilUserInfoVO.setAssociateName(associateJson1.getString("wardName"));
                                civilUserInfoVO.setAssociateIdcard(associateJson1.getString("wardIdcard"));
                                civilUserInfoVO.setAssociateRemark(associateJson1.getString("relationship"));
                            }

                        }
                    }
                } catch (Exception e) {
                    // When YWTB is not an array it is read as a single object whose ward fields
                    // are used regardless of associateIdcard; associaInfo keeps the entries added
                    // before the failure.
                    logger.error("关联人信息兼容处理：");
                    JSONObject associateJson = JSONObject.parseObject(objectY.getString("YWTB"));
                    JSONObject associateJson1 = associateJson.getJSONObject("json");
                    civilUserInfoVO.setAssociateName(associateJson1.getString("wardName"));
                    civilUserInfoVO.setAssociateIdcard(associateJson1.getString("wardIdcard"));
                    civilUserInfoVO.setAssociateRemark(associateJson1.getString("relationship"));
                }
            }
           // sendMsg runs even when civilparam had no YWTB key, with the associate fields as
           // loaded.
           sendMsg(civilUserInfoVO,associaInfo);

        } catch (Exception e) {
            logger.error("pushCivilYwtb:",e);
            resultVO.setResultCode(Constant.RESULT_FAILURE);
        }
        return "pushCivilYwtb";
    }

    public void sendMsg(CivilUserInfoVO civilUserInfoVO,Map associaInfo){

        try{
            CivilUserInfoQryVO qryVO = new CivilUserInfoQryVO();
            //如果不存在civilUserId则按身份证号查询
            if(civilUserInfoVO.getCivilUserId()==null){
                qryVO.setIdcard(civilUserInfoVO.getIdcard());
                List<CivilUserInfoVO> civilUserInfoList =civilUserInfoService.qryByProperty(qryVO);
                if(civilUserInfoList!=null && civilUserInfoList.size()>0){
                    CivilUserInfoVO civilUser=  civilUserInfoList.get(0);
                    civilUserInfoVO.setCivilUserId(civilUser.getCivilUserId());
                }
            }
        }catch (Exception e){
            logger.error("系统错误：",e);
        }
        JSONObject json=new JSONObject();
        json.put("guardianName",civilUserInfoVO.getName());
        json.put("guardianIdCard",civilUserInfoVO.getIdcard());
        json.put("guardianMobile",civilUserInfoVO.getMobile());
        json.put("wardName",civilUserInfoVO.getAssociateName());
        json.put("wardIdcard",civilUserInfoVO.getAssociateIdcard());
        // wardMobile is always sent empty, and applyStatus and origin are fixed at 2.
        json.put("wardMobile","");
        json.put("applyStatus",2);
        json.put("relationship",civilUserInfoVO.getAssociateRemark());
        json.put("origin",2);
        json.put("civilUserId",civilUserInfoVO.getCivilUserId());
        json.put("civilParam",civilUserInfoVO.getCivilparam());
        if(associaInfo.size()!=0) json.put("associaInfo",associaInfo);
        // Uses the producerService field, which must already be set either through its setter or
        // by an earlier sendSmy.
        producerService.sendMessgaeToQueue(json.toJSONString(),"civilassociatequeue");
    }


    /**
     * 获取权限编码
     *
     * @return
     */
    public int getPrivilegeCode(){
        // Returns the management privilege code for the list and push actions, not the detail code
        // that PushYwtbAction returns.
        return PrivilegeConstant.CIVILUSER_MGR;
    }

    public ICivilUserInfoService getCivilUserInfoService() {
        return civilUserInfoService;
    }

    public void setCivilUserInfoService(ICivilUserInfoService civilUserInfoService) {
        this.civilUserInfoService = civilUserInfoService;
    }

    public List<CivilUserInfoVO> getCivilUserInfoVOS() {
        return civilUserInfoVOS;
    }

    public void setCivilUserInfoVOS(List<CivilUserInfoVO> civilUserInfoVOS) {
        this.civilUserInfoVOS = civilUserInfoVOS;
    }
    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }


    public IOrganizationInfoService getOrganizationInfoService() {
        return organizationInfoService;
    }

    public void setOrganizationInfoService(IOrganizationInfoService organizationInfoService) {
        this.organizationInfoService = organizationInfoService;
    }

    public List<OrganizationInfoVO> getOrganizationInfos() {
        return organizationInfos;
    }

    public void setOrganizationInfos(List<OrganizationInfoVO> organizationInfos) {
        this.organizationInfos = organizationInfos;
    }

    public CivilUserInfoQryVO getQryvo() {
        return qryvo;
    }

    public void setQryvo(CivilUserInfoQryVO qryvo) {
        this.qryvo = qryvo;
    }

    public int getCivilUserId() {
        return civilUserId;
    }

    public void setCivilUserId(int civilUserId) {
        this.civilUserId = civilUserId;
    }

    public ResultVO getResultVO() {
        return resultVO;
    }

    public void setResultVO(ResultVO resultVO) {
        this.resultVO = resultVO;
    }

    public ICivilUserInfoDao getCivilUserInfoDao() {
        return civilUserInfoDao;
    }

    public void setCivilUserInfoDao(ICivilUserInfoDao civilUserInfoDao) {
        this.civilUserInfoDao = civilUserInfoDao;
    }

    public String getAssociateIdcard() {
        return associateIdcard;
    }

    public void setAssociateIdcard(String associateIdcard) {
        this.associateIdcard = associateIdcard;
    }

    public ProducerService getProducerService() {
        return producerService;
    }

    public void setProducerService(ProducerService producerService) {
        this.producerService = producerService;
    }
}
