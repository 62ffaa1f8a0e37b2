/*
 * Loads the applications linked to the logged-in developer so that the statistics page can offer
 * them as a filter. execute reads the developer id from the inherited developerInfoSession and
 * passes it inside an otherwise empty AppInfoVO to findAllByJoin.
 */
package com.garlator.controller.dev.statistics.user;

import com.garlator.controller.dev.BaseAction;
import com.garlator.service.interfaces.IAppInfoService;
import com.garlator.service.interfaces.IDeveloperAppInfoService;
import com.garlator.vo.infovo.AppInfoVO;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PreUserAuthAction extends BaseAction{
    
    private IAppInfoService appInfoService;
    
    
    /**
     * 开发者的应用列表
     */
    private List<AppInfoVO> listappName;
    
    //开发者应用Service
    private IDeveloperAppInfoService developerAppInfoService;

    @Override
    public String execute(Map sessionMap) throws Exception {
        //查询开发者拥有的应用列表
        listappName = new ArrayList<AppInfoVO>();
        AppInfoVO vo=new AppInfoVO();
        // developerInfoSession is inherited and is not null-checked here, so it must already be
        // populated before execute runs.
        Integer developerID=developerInfoSession.getDeveloperId();
        vo.setDeveloperId(developerID);
        // The service result replaces the empty list made just above, so listappName holds
        // whatever findAllByJoin returns.
        listappName = developerAppInfoService.findAllByJoin(vo);
        return "success";
    }

    public IAppInfoService getAppInfoService()
    {
        return appInfoService;
    }
    public void setAppInfoService(IAppInfoService appInfoService)
    {
        this.appInfoService = appInfoService;
    }
    public List<AppInfoVO> getListappName()
    {
        return listappName;
    }
    public void setListappName(List<AppInfoVO> listappName)
    {
        this.listappName = listappName;
    }
    public IDeveloperAppInfoService getDeveloperAppInfoService()
    {
        return developerAppInfoService;
    }
    public void setDeveloperAppInfoService(IDeveloperAppInfoService developerAppInfoService)
    {
        this.developerAppInfoService = developerAppInfoService;
    }
}
