package com.garlator.entity.idp.resources.rkk;

/**
 * Contract for querying a person's ID photo through the population database front end.
 */
public interface IRkkProxyInterface {

    /**
     * 自然人查询服务前置接口，查询照片
     * @param personName 姓名
     * @param personID 证件号
     * @param sourceWay 接口来源
     * @param sourceApp 客户端
     * @param sourceInterface 接口类型
     */
    public RkkProxyResponse queryZrrPhoto(String personName, String personID, Integer sourceWay, Integer sourceApp, Integer sourceInterface);

}
