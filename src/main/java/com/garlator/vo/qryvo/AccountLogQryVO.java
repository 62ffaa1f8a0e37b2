package com.garlator.vo.qryvo;

/**
 * 账户日志查询条件
 */
public class AccountLogQryVO extends BaseQryVO {

}
