/*
 * Lists batch tasks one page at a time. execute sends the BatchTaskQryVO to the batch task
 * service. It fills each returned task's total from its JSON parameters and its completed count
 * from the service, then pads the list with blank tasks up to the page size. The current URL is
 * recorded in the session as returnURL.
 */
package com.garlator.controller.mp.batchuserauth;

import com.garlator.common.constant.PrivilegeConstant;
import com.garlator.controller.mp.BaseAction;
import com.garlator.service.interfaces.IBatchTaskService;
import com.garlator.vo.infovo.BatchTaskVO;
import com.garlator.vo.qryvo.BatchTaskQryVO;
import com.garlator.webutil.PageUtil;
import com.garlator.webutil.WebUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONObject;

import org.apache.log4j.Logger;
import org.apache.struts2.ServletActionContext;

/**
 * 批量任务分页查询
 */
public class QryBatchTaskAction extends BaseAction{

    /**
     * 日志记录
     */
    private Logger logger = Logger.getLogger(QryBatchTaskAction.class);

    /**
     * Supplied through the constructor rather than a setter.
     */
    private IBatchTaskService batchTaskService;

    private List<BatchTaskVO> taskList;

    /**
     * Query state; after execute it also carries the total and the text page bar.
     */
    private BatchTaskQryVO qryvo = new BatchTaskQryVO();
//查询类型
    private String flag;


    @Override
    public String execute(Map sessionMap) throws Exception {
        logger.debug("enter into QryBatchTaskAction");

        // "1" marks a first query, whose total is then taken from the service result instead of
        // qryvo.
        if (flag != null && flag.equals("1")) {
            qryvo.setIsFirst(true);
        }

        qryvo.getTaskId();


        qryvo.setIsNeedPage(true);

        try {
            Map map = batchTaskService.queryForPage(qryvo);
            int totalNum = qryvo.getTotalNum();

            logger.debug("从页面上获取的总数为：" + totalNum);

            // tasksize is taken before padding, so the loop below touches only real tasks, never
            // the blank rows.
            int tasksize = 0;
            if(map != null && map.size() > 0){
                taskList = (List<BatchTaskVO>)map.get("list");
                tasksize = taskList.size();
                if(qryvo.getIsFirst()){
                    totalNum = ((Integer)map.get("totalNum")).intValue();
                    qryvo.setTotalNum(totalNum);
                }
                PageUtil util = new PageUtil(qryvo.getTotalNum(), qryvo.getPageSize(), qryvo.getPageNo());
                qryvo.setPageUtil(util.getTxtPageBar());
            }
            if (taskList==null) {
                taskList = new ArrayList<BatchTaskVO>();
            }
            BatchTaskVO zyvo = null;
            for(int j=0;j<tasksize;j++){
                zyvo = new BatchTaskVO();
                // Each task gets completeNumber from StaTimes for its id and totalNumber from the
                // "total" key of its taskParam JSON. Invalid JSON or a missing key throws, which
                // is logged and rethrown below.
                zyvo = taskList.get(j);
                //统计一下执行次数
                Integer completeNumber = batchTaskService.StaTimes(zyvo.getTaskId());
                JSONObject object = JSONObject.fromObject(zyvo.getTaskParam());
                zyvo.setTotalNumber(object.getInt("total"));
                zyvo.setCompleteNumber(completeNumber);
            }

            // With a page size of 10 and 4 tasks, 6 empty BatchTaskVO rows are appended.
            int leftrow = qryvo.getPageSize()-taskList.size();
            BatchTaskVO tempvo = null;
            for(int i = 0;i < leftrow;i++){
                tempvo = new BatchTaskVO();
                taskList.add(taskList.size(), tempvo);
            }
            return SUCCESS;
        } catch (Exception e) {
            e.printStackTrace();
            logger.error("分页查询出现异常：", e);
            throw e;
        } finally {
            // Runs whether or not the query fails, saving this request's URL.
            String returnUrl = WebUtil.getUrl(null,
                    ServletActionContext.getRequest());
            sessionMap.put("returnURL", returnUrl);
        }


    }

    @Override
    public int getPrivilegeCode() {
        return PrivilegeConstant.BATCH_IDCARD;
    }

    public QryBatchTaskAction(IBatchTaskService batchTaskService) {
        this.batchTaskService = batchTaskService;
    }

    public List<BatchTaskVO> getTaskList() {
        return taskList;
    }

    public void setTaskList(List<BatchTaskVO> taskList) {
        this.taskList = taskList;
    }

    public BatchTaskQryVO getQryvo() {
        return qryvo;
    }

    public void setQryvo(BatchTaskQryVO qryvo) {
        this.qryvo = qryvo;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }
}
