/*
 * Lists trusted certificate chains one page at a time for a table view. execute passes the query
 * object to the service and takes the rows from the returned map's "list" entry. On a first query
 * it also takes the map's "totalNum" entry; later pages reuse the total posted back with the form.
 * It then builds a text page bar and pads the rows with blank value objects up to the page size.
 * In every outcome it records the request URL in the session as "returnURL".
 */
package com.garlator.controller.mp.certchain;

import com.garlator.common.constant.PrivilegeConstant;
import com.garlator.controller.mp.BaseAction;
import com.garlator.service.interfaces.ICertChainService;
import com.garlator.vo.infovo.TrustCertChainVO;
import com.garlator.vo.qryvo.CertChainQryVO;
import com.garlator.webutil.PageUtil;
import com.garlator.webutil.WebUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.apache.struts2.ServletActionContext;

/**
 * 类QryCertChainAction.java的实现描述：查询信任证书链Action
 */
public class QryCertChainAction extends BaseAction {
    
    private Logger logger = Logger.getLogger(QryCertChainAction.class);
    
    private ICertChainService certChainService;
    
    /**
     * Created eagerly so request parameters can be bound into it; it carries the page number, page
     * size and running total between requests.
     */
    private CertChainQryVO certChainQryVO = new CertChainQryVO();
    
    private List<TrustCertChainVO> certChains;
    
    private String flag;
    
    @Override
    public String execute(Map sessionMap) throws Exception {
        // flag "1" marks a fresh search, so the total count is taken from the service rather than
        // from the submitted form.
        if(flag!=null&&flag.equals("1")){
            certChainQryVO.setIsFirst(true);
        }
        certChainQryVO.setIsNeedPage(true);
        try {
            Map map = certChainService.qryCertChainForPage(certChainQryVO);
            //添加分页功能
            int totalNum = certChainQryVO.getTotalNum();
            logger.debug("从页面上获取的总数为：" + totalNum);
            // A null or empty map leaves certChains and the page bar untouched.
            if (map != null && map.size() > 0) {
                certChains = (List) map.get("list");
                if (certChainQryVO.getIsFirst()) {
                    totalNum = ((Integer) map.get("totalNum")).intValue();
                    certChainQryVO.setTotalNum(totalNum);
                }
                if(certChains!=null)
                        {
                        certChains.size();
                        }
                    
                PageUtil util = new PageUtil(certChainQryVO.getTotalNum(), certChainQryVO.getPageSize(), certChainQryVO.getPageNo());
                certChainQryVO.setPageUtil(util.getTxtPageBar());
            }

            if(certChains == null){
                certChains = new ArrayList<TrustCertChainVO>();
            }
            // Padding keeps the table at a fixed height: with page size 10 and 3 rows, 7 empty
            // objects are appended. Once the rows reach the page size the count is zero or
            // negative and nothing is added.
            int leftrow = certChainQryVO.getPageSize() - certChains.size();
            TrustCertChainVO tempvo = null;
            for (int i = 0; i < leftrow; i++) {
                tempvo = new  TrustCertChainVO();
                certChains.add(certChains.size(), tempvo);
            }
                
            return "success";  
        } catch (Exception e) {
            e.printStackTrace();
            addActionMessage("查询证书链信息失败: " + e.getMessage());
            return "error";
        }finally {
            //获取发起请求的菜单
            String returnUrl = WebUtil.getUrl(null, ServletActionContext
                    .getRequest());
            sessionMap.put("returnURL", returnUrl);
        }
    }

	@Override
	public int getPrivilegeCode(){
		return PrivilegeConstant.CERTCHAIN_MGR;
	}
	
    /**
     * @return Returns the certChainService.
     */
    public ICertChainService getCertChainService() {
        return certChainService;
    }
    
    /**
     * @param certChainService The certChainService to set.
     */
    public void setCertChainService(ICertChainService certChainService) {
        this.certChainService = certChainService;
    }
    
    /**
     * @return Returns the certChainQryVO.
     */
    public CertChainQryVO getCertChainQryVO() {
        return certChainQryVO;
    }
    
    /**
     * @param certChainQryVO The certChainQryVO to set.
     */
    public void setCertChainQryVO(CertChainQryVO certChainQryVO) {
        this.certChainQryVO = certChainQryVO;
    }


    /**
     * @return Returns the certChains.
     */
    public List<TrustCertChainVO> getCertChains() {
        return certChains;
    }
    
    /**
     * @param certChains The certChains to set.
     */
    public void setCertChains(List<TrustCertChainVO> certChains) {
        this.certChains = certChains;
    }


	public String getFlag() {
		return flag;
	}


	public void setFlag(String flag) {
		this.flag = flag;
	}
}
