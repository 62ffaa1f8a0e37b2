/*
 * Lists auth types one page at a time. execute marks a first query when flag is "1" and otherwise
 * sets the query's authType to 0. It loads the full auth type list into authTypes and then runs
 * the paged query into authTypeInfos. On a first query the total count comes from the service
 * result. A page bar is built, the page is padded with blank rows up to the page size, and the
 * request URL is saved in the session under returnURL on every exit.
 */
package com.garlator.controller.mp.authtypeinfo;

import com.garlator.common.constant.PrivilegeConstant;
import com.garlator.controller.mp.BaseAction;
import com.garlator.service.interfaces.IAuthTypeInfoService;
import com.garlator.vo.infovo.AuthTypeInfoVO;
import com.garlator.vo.qryvo.AuthTypeInfoQryVO;
import com.garlator.webutil.PageUtil;
import com.garlator.webutil.WebUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.apache.struts2.ServletActionContext;

public class QryAuthTypeInfoAction extends BaseAction
{
    private Logger                 logger = Logger.getLogger(QryAuthTypeInfoAction.class);
    
    private String                 flag;
    
    /**
     * Starts non-null, so execute works even when the request binds no query fields.
     */
    private AuthTypeInfoQryVO      qryVO = new AuthTypeInfoQryVO();
    
    private IAuthTypeInfoService authTypeInfoService;
  
    private List<AuthTypeInfoVO> authTypes = new ArrayList<AuthTypeInfoVO>();
    private List<AuthTypeInfoVO> authTypeInfos = new ArrayList<AuthTypeInfoVO>();

    @Override
    public String execute(Map sessionMap) throws Exception
    {
        logger.debug("enter into QryAuthTypeInfoAction");
        // The else branch changes qryVO before any query, so only non-first requests carry
        // authType 0.
        if (flag != null && flag.equals("1")){
            qryVO.setIsFirst(true);
        }else{
            qryVO.setAuthType(0);
        }
        qryVO.setIsNeedPage(true);
        
        try{
            // The condition VO has no fields set, and its result goes into authTypes, apart from
            // the paged list.
            AuthTypeInfoVO vo = new AuthTypeInfoVO();
            authTypes = authTypeInfoService.findAllByCondition(vo);

            Map map = authTypeInfoService.queryForPage(qryVO);
            // Starts as the count sent with the request and is replaced only on a first query.
            int totalNum = qryVO.getTotalNum();
            logger.debug("从页面上获取的总数为：" + totalNum);
            if (map != null && map.size() > 0){
                authTypeInfos = (List<AuthTypeInfoVO>)map.get("list");
                if (qryVO.getIsFirst()){
                    // On a first query the service map must hold "totalNum" as an Integer, because
                    // it is unboxed directly.
                    totalNum = (Integer)map.get("totalNum");
                    qryVO.setTotalNum(totalNum);
                }
                
                // Skipped when the map is null or empty, which leaves the page bar unset.
                PageUtil util = new PageUtil(qryVO.getTotalNum(), qryVO.getPageSize(), qryVO.getPageNo());
                qryVO.setPageUtil(util.getTxtPageBar());
            }
            
            if (authTypeInfos == null){
                authTypeInfos = new ArrayList<AuthTypeInfoVO>();
            }
            
            // Example: page size 10 with 4 rows appends 6 blank VOs; a negative leftrow adds none.
            int leftrow = qryVO.getPageSize() - authTypeInfos.size();
            AuthTypeInfoVO tempvo = null;
            for (int i = 0; i < leftrow; i++){
                tempvo = new AuthTypeInfoVO();
                authTypeInfos.add(authTypeInfos.size(), tempvo);
            }
            
            return SUCCESS;
        }catch(Exception e){
            logger.error("Exception in QryAuthTypeInfoAction:", e);
            throw e;
        }finally{
            // Runs after both a normal return and a rethrown exception, so returnURL always names
            // this request.
            String returnUrl = WebUtil.getUrl(null, ServletActionContext.getRequest());
            sessionMap.put("returnURL", returnUrl);
        }
    }

    public String getFlag()
    {
        return flag;
    }

    public void setFlag(String flag)
    {
        this.flag = flag;
    }

    public AuthTypeInfoQryVO getQryVO()
    {
        return qryVO;
    }

    public void setQryVO(AuthTypeInfoQryVO qryVO)
    {
        this.qryVO = qryVO;
    }

    public IAuthTypeInfoService getAuthTypeInfoService()
    {
        return authTypeInfoService;
    }

    public void setAuthTypeInfoService(IAuthTypeInfoService authTypeInfoService)
    {
        this.authTypeInfoService = authTypeInfoService;
    }

    public List<AuthTypeInfoVO> getAuthTypes()
    {
        return authTypes;
    }

    public void setAuthTypes(List<AuthTypeInfoVO> authTypes)
    {
        this.authTypes = authTypes;
    }

    public List<AuthTypeInfoVO> getAuthTypeInfos() {
        return authTypeInfos;
    }

    public void setAuthTypeInfos(List<AuthTypeInfoVO> authTypeInfos) {
        this.authTypeInfos = authTypeInfos;
    }

    @Override
    public int getPrivilegeCode()
    {
        return PrivilegeConstant.AUTH_TYPE;
    }

}
