/*
 * Handles dictionary management requests: it lists distinct head IDs, pages the entries of one
 * head ID, and adds, deletes or updates entries given as a JSON string. Each method sets resultVO
 * to failure first, calls IDictInfoService, then either sets success or copies the service's code,
 * and returns a fixed result name. Exceptions are logged and reported through resultVO's
 * description instead of being thrown, except in updateDictInfo outside its parse block. Head ID
 * display names come from the application-scope DICT_INFO list through WebUtil.locateValueOfkey.
 */
package com.garlator.controller.mp.dictinfomgr;

import com.garlator.common.constant.Constant;
import com.alibaba.fastjson.JSONObject;
import com.garlator.service.interfaces.IDictInfoService;
import com.garlator.vo.ResultVO;
import com.garlator.vo.infovo.DictInfoVO;
import com.garlator.vo.qryvo.DictInfoQryVO;
import com.garlator.webutil.WebUtil;
import com.opensymphony.xwork2.ActionContext;
import com.opensymphony.xwork2.ActionSupport;

import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class DictInfoAction extends ActionSupport {
    private Logger logger = Logger.getLogger(DictInfoAction.class);

    private IDictInfoService dictInfoService;
    /**
     * Each request method builds a new one, and the result reads it through getResultVO.
     */
    private ResultVO resultVO;
    private String headId;
    /**
     * Only the value "1" has an effect, and only together with page 1 in qryDictInfoByHeadID.
     */
    private String flag;
    //页大小
    private int limit = 0;
    //页号
    private int page = 0;

    //字典对象,新增字典对象，删除字典对象，更新字典对象
    private String dictInfo;


    /**
     * Each row from queryHeadIdByDistinct is a map keyed HEAD_ID, and the loop adds HEAD_ID_NAME
     * to it in place, so the same list becomes the result's pk.
     */
    public String qryheadId(){
        try {
            resultVO = new ResultVO();
            resultVO.setResultCode(Constant.RESULT_FAILURE);
            // The application-scope DICT_INFO list holds the entries used to turn head ID codes
            // into display names.
            Map appMap = ActionContext.getContext().getApplication();
            List<DictInfoVO> headIdDicts = (List<DictInfoVO>) appMap.get("DICT_INFO");
            List<Map<String,Object>> headIds = dictInfoService.queryHeadIdByDistinct();
            if( null != headIds && headIds.size() > 0) {
                for (Map<String,Object> headId:headIds) {
                    // Rows whose HEAD_ID is null get no name but stay in the returned list.
                    if(null !=  headId && null != headId.get("HEAD_ID") ){
                        // The DICT_INFO head ID gets a fixed label instead of a lookup.
                        if (!"DICT_INFO".equals(headId.get("HEAD_ID"))){
                            headId.put("HEAD_ID_NAME",WebUtil.locateValueOfkey(headIdDicts,(String)headId.get("HEAD_ID")));
                        }else{//字典类型特殊处理
                            headId.put("HEAD_ID_NAME","字典类型");
                        }
                    }
                }
                resultVO.setPk(headIds);
                resultVO.setResultCode(Constant.RESULT_SUCCESS);
                // Success and failure return the same result name, so callers tell them apart by
                // the result code.
                return "qryheadId";
            }else {
                resultVO.setResultDesc("未查询到符合条件的字典类型数据");
            }
        } catch (Exception e) {
            resultVO.setResultDesc("查询字典类型异常");
            logger.error("qryheadId",e);
        }
        return "qryheadId";
    }

    public String qryDictInfoByHeadID(){
        try{
            resultVO = new ResultVO(Constant.RESULT_FAILURE);
            DictInfoQryVO qryVO = new DictInfoQryVO();
            qryVO.setIsFirst(false);
            // isFirst is true only when flag is "1" and page is 1; flag "1" with page 2 leaves it
            // false. page and limit both default to 0 when not bound.
            if(flag != null && flag.equals("1") && page == 1){
                qryVO.setIsFirst(true);
            }
            qryVO.setIsNeedPage(true);
            qryVO.setPageNo(page);
            qryVO.setPageSize(limit);
            qryVO.setHeadId(headId);
            Map dictInfoMap = dictInfoService.qryList(qryVO);
            // A null map or a missing list ends with failure and returns the result name
            // qryUserAuthInfo, not this method's usual name.
            if(dictInfoMap == null || dictInfoMap.get("list") == null){
                resultVO.setResultDesc("未查到指定字典信息");
                return "qryUserAuthInfo";
            }
            Map appMap = ActionContext.getContext().getApplication();
            List<DictInfoVO> dictInfoVOList = (List<DictInfoVO>) appMap.get("DICT_INFO");
            if(dictInfoMap.get("list") != null){
                // Each entry's head ID name is filled from DICT_INFO, and then the whole map is
                // returned as pk, not only the list.
                List<DictInfoVO> dictInfos = (List<DictInfoVO>) dictInfoMap.get("list");
                for (DictInfoVO info:
                dictInfos) {
                    info.setHeadIdName(WebUtil.locateValueOfkey(dictInfoVOList,info.getHeadId()));
                }
            }else{
                resultVO.setResultDesc("分页查询数据为空");
            }
            // Success is set even for an empty list, since only a null list counts as not found.
            resultVO.setResultCode(Constant.RESULT_SUCCESS);
            resultVO.setPk(dictInfoMap);
        } catch (Exception e) {
            resultVO.setResultDesc("查询字典数据异常");
            logger.error("qryDictInfoByHeadID",e);
        }
        return "qryDictInfoByHeadID";
    }

    public String addNewDictInfo(){
        try{
            resultVO = new ResultVO(Constant.RESULT_FAILURE);
            // A null or empty dictInfo skips all work and returns failure with no description.
            if(dictInfo != null && !"".equals(dictInfo)){
                // The inner catch takes both parse and service failures, so their description is
                // the conversion message even when the insert itself failed.
                try {
                    DictInfoVO dictInfoVO = new DictInfoVO();
                    // Expects an object with keys headId, value, name and status, and reads status
                    // as an integer.
                    JSONObject jsonObject = JSONObject.parseObject(dictInfo);
                    dictInfoVO.setHeadId(jsonObject.getString("headId"));
                    dictInfoVO.setValue(jsonObject.getString("value"));
                    dictInfoVO.setName(jsonObject.getString("name"));
                    dictInfoVO.setStatus(jsonObject.getInteger("status"));
                    ResultVO addVO = dictInfoService.addDictInfoByJdbc(dictInfoVO);
                    // The service's own result code is passed through, so a rejected insert stays
                    // a failure.
                    resultVO.setResultCode(addVO.getResultCode());
                } catch (Exception e) {
                    resultVO.setResultDesc("转换DictInfo对象失败");
                    logger.error("转换DictInfo对象失败:",e);
                }
            }
        } catch (Exception e) {
            resultVO.setResultDesc("添加字典信息异常");
            logger.error("addNewDictInfo",e);
        }
        return "addNewDictInfo";
    }

    public String delDictInfo(){
        try{
            resultVO = new ResultVO(Constant.RESULT_FAILURE);
            if(dictInfo != null && !"".equals(dictInfo)){
                JSONObject jsonObject = JSONObject.parseObject(dictInfo);
                // An entry is identified by its head ID and value pair, and any other keys in the
                // JSON are ignored.
                String headId = jsonObject.getString("headId");
                String value = jsonObject.getString("value");
                ResultVO delVO = dictInfoService.deleteDictByIDAndVal(headId,value);
                resultVO.setResultCode(delVO.getResultCode());
            }
        } catch (Exception e) {
            resultVO.setResultDesc("删除字典数据异常");
            logger.error("delDictInfo",e);
        }
        return "delDictInfo";
    }

    /**
     * 更新字典信息
     * @return
     */
    public String updateDictInfo(){
        // There is no outer try here, unlike the add method, so only failures inside the parse
        // block are caught, and all of them get the update failure message.
        resultVO = new ResultVO(Constant.RESULT_FAILURE);
        if(dictInfo != null && !"".equals(dictInfo)){
            try {
                DictInfoVO dictInfoVO = new DictInfoVO();
                JSONObject jsonObject = JSONObject.parseObject(dictInfo);
                dictInfoVO.setHeadId(jsonObject.getString("headId"));
                dictInfoVO.setValue(jsonObject.getString("value"));
                dictInfoVO.setName(jsonObject.getString("name"));
                dictInfoVO.setStatus(jsonObject.getInteger("status"));
                ResultVO addVO = dictInfoService.update(dictInfoVO);
                resultVO.setResultCode(addVO.getResultCode());
            } catch (Exception e) {
                resultVO.setResultDesc("更新字典信息失败");
                logger.error("更新字典信息DictInfo对象失败:",e);
            }
        }
        return "updateDictInfo";
    }



    public IDictInfoService getDictInfoService() {
        return dictInfoService;
    }

    public void setDictInfoService(IDictInfoService dictInfoService) {
        this.dictInfoService = dictInfoService;
    }

    public ResultVO getResultVO() {
        return resultVO;
    }

    public void setResultVO(ResultVO resultVO) {
        this.resultVO = resultVO;
    }

    public String getHeadId() {
        return headId;
    }

    public void setHeadId(String headId) {
        this.headId = headId;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public String getDictInfo() {
        return dictInfo;
    }

    public void setDictInfo(String dictInfo) {
        this.dictInfo = dictInfo;
    }
}
