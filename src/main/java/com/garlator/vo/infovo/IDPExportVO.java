/*
 * Holds export data: a time label kept as text, a list of loosely typed maps, a String-to-Integer
 * map and a count. Setters keep the given collections themselves, so later changes through either
 * reference are seen by both.
 */
package com.garlator.vo.infovo;

import java.util.List;
import java.util.Map;

public class IDPExportVO {
    private String statisTime;
    private List<Map<String,Object>> idpReturnDescs;
    private Map<String,Integer> idpDescMap;
    /**
     * Boxed, so it may be null; check before unboxing.
     */
    private Integer count;

    public String getStatisTime() {
        return statisTime;
    }

    public void setStatisTime(String statisTime) {
        this.statisTime = statisTime;
    }

    public List<Map<String, Object>> getIdpReturnDescs() {
        return idpReturnDescs;
    }

    public void setIdpReturnDescs(List<Map<String, Object>> idpReturnDescs) {
        this.idpReturnDescs = idpReturnDescs;
    }

    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public Map<String, Integer> getIdpDescMap() {
        return idpDescMap;
    }


    public void setIdpDescMap(Map<String, Integer> idpDescMap) {
        this.idpDescMap = idpDescMap;
    }
}
