package com.garlator.vo.qryvo;

/**
 * 审核推送信息查询条件
 */
public class AuditPushInfoQryVO extends BaseQryVO {

}
