/*
 * Links one batch task to one log entry by two Integer ids; either may be null, since nothing sets
 * a default.
 */
package com.garlator.vo.infovo;

/*批量任务日志关联VO*/
public class BatchTaskLogVO {

    private Integer taskId;//批量任务ID
    private Integer logId;//认证日志ID

    public Integer getTaskId() {
        return taskId;
    }

    public void setTaskId(Integer taskId) {
        this.taskId = taskId;
    }

    public Integer getLogId() {
        return logId;
    }

    public void setLogId(Integer logId) {
        this.logId = logId;
    }
}
