/*
 * Lists authentication sources one page at a time with optional filters. The request binds filter
 * and paging fields into qryVO, and execute trims the name filter and asks the service for a page,
 * taking the total count from the service only on a first load. It then fills in state and type
 * names from the application-scope STATUS and IDP_TYPE lists and builds the page bar from total,
 * page size and page number. It also pads the list with empty VOs to a full page. Whether it
 * succeeds or throws, the request URL is stored in the session as returnURL.
 */
package com.garlator.controller.mp.idp;

import com.garlator.common.constant.PrivilegeConstant;
import com.garlator.controller.mp.BaseAction;
import com.garlator.service.interfaces.IIDPInfoService;
import com.garlator.vo.infovo.DictInfoVO;
import com.garlator.vo.infovo.IDPInfoVO;
import com.garlator.vo.qryvo.IDPInfoQryVO;
import com.garlator.webutil.PageUtil;
import com.garlator.webutil.WebUtil;
import com.opensymphony.xwork2.ActionContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.apache.struts2.ServletActionContext;

/** 
 * 查看所有的认证源，并带有查询功能
 * 
 */
public class QryIdpInfoAction extends BaseAction {


	/**
	 * 日志记录
	 */
	private Logger logger=Logger.getLogger(QryIdpInfoAction.class);
	
	/**
	 * 是否第一次加载认证源列表信息
	 */
	private String flag;
	
	/**
	 * 用来承载页面上查询条件的vo对象
	 */
	private IDPInfoQryVO qryVO=new IDPInfoQryVO();
	
	/**
	 * 认证源信息相关的Service接口，进行数据库数据处理
	 */
	private IIDPInfoService iDPInfoService;
	
	/**
	 * 想要查询的认证源信息
	 */
	private List<IDPInfoVO> iDPInfos=new ArrayList<IDPInfoVO>();
	
	/**
	 * 认证源的分类信息
	 */
	private List<DictInfoVO> iDPTypes;
	
	
	/**
	 * 显示所有的认证源信息，以分页形式显示
	 */
	@Override
	public String execute(Map sessionMap) throws Exception {
		logger.debug("enter into QryIdpInfoAction");
		
		// Only the exact string "1" marks a first load; any other value, or none, leaves isFirst
		// as the bound qryVO has it.
		if(flag!=null && flag.equals("1")){
		//如果第一次加载，就需要对设置查询条件为第一次加载，分页设置为第一次加载
			qryVO.setIsFirst(true);
		}	
		if(qryVO.getIdpName()!=null){
			// Surrounding spaces in the name filter are removed before the query is run.
			qryVO.setIdpName(qryVO.getIdpName().trim());
		}
		
		// 设置认证源分类信息到页面
		Map appMap = ActionContext.getContext().getApplication();
		iDPTypes = (List<DictInfoVO>) appMap.get("IDP_TYPE");
		
		qryVO.setIsNeedPage(true);
		
		try {
			
			Map map = iDPInfoService.queryForPage(qryVO);
			
			// On later pages the total is not recounted: it is the value posted back in qryVO, and
			// only a first load replaces it with the service's count.
			int totalNum=qryVO.getTotalNum();
			logger.debug("从页面上获取的总数为："+totalNum);
			
			// A null or empty map skips the list, the names and the page bar, so iDPInfos stays as
			// it was bound or initialised.
			if(map!=null && map.size()>0){
				
				iDPInfos=( List<IDPInfoVO>) map.get("list");
				
				//如果是第一次加载，设置总记录数
				if(qryVO.getIsFirst()){
					// The entry is cast to Integer and unboxed, so the service map must hold
					// totalNum whenever isFirst is true.
					totalNum=(Integer) map.get("totalNum");
					qryVO.setTotalNum(totalNum);
				}
				
				// 将认证源的状态和分类名称设置进vo中
				if(iDPInfos!=null && iDPInfos.size()>0){
					
					List<DictInfoVO> statusList = (List<DictInfoVO>) appMap.get("STATUS");
					List<DictInfoVO> typeList = (List<DictInfoVO>) appMap.get("IDP_TYPE");
					
					for (IDPInfoVO vo : iDPInfos) {
						if(vo.getState()!=null){
							vo.setStateName(WebUtil.locateValueOfkey(statusList, vo.getState().intValue()));
						}
						if(vo.getIdpType()!=null){
							vo.setIdpTypeName(WebUtil.locateValueOfkey(typeList, vo.getIdpType().intValue()));
						}
					}
				}
				// 处理分页显示
				PageUtil util =new PageUtil(qryVO.getTotalNum(),qryVO.getPageSize(),qryVO.getPageNo());
				qryVO.setPageUtil(util.getTxtPageBar());
			}
			
			if(iDPInfos==null){
				iDPInfos=new ArrayList<IDPInfoVO>();
			}
			
			// 用空记录补足一页
			int leftrow=qryVO.getPageSize()-iDPInfos.size();
			IDPInfoVO tempvo=null;
			for(int i=0;i<leftrow;i++){
				tempvo=new IDPInfoVO();
				iDPInfos.add(iDPInfos.size(), tempvo);
			}
		} catch (Exception e) {
			logger.error("Exception in QryAppInfoAction:",e);
			// The exception is logged and rethrown, so the caller still sees the failure after the
			// finally block has stored the return URL.
			throw e;
		}finally{
			//添加回退按钮
			String returnUrl = WebUtil.getUrl(null,ServletActionContext.getRequest());
			sessionMap.put("returnURL", returnUrl);
		}
		return "success";
	}

	
	
	
	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public IDPInfoQryVO getQryVO() {
		return qryVO;
	}

	public void setQryVO(IDPInfoQryVO qryVO) {
		this.qryVO = qryVO;
	}

	public IIDPInfoService getiDPInfoService() {
		return iDPInfoService;
	}

	public void setiDPInfoService(IIDPInfoService iDPInfoService) {
		this.iDPInfoService = iDPInfoService;
	}

	public List<IDPInfoVO> getiDPInfos() {
		return iDPInfos;
	}

	public void setiDPInfos(List<IDPInfoVO> iDPInfos) {
		this.iDPInfos = iDPInfos;
	}

	public List<DictInfoVO> getiDPTypes() {
		return iDPTypes;
	}

	public void setiDPTypes(List<DictInfoVO> iDPTypes) {
		this.iDPTypes = iDPTypes;
	}
	
	/*
	 * 获取权限编号
	 * @see com.garlator.controller.mp.BaseAction#getPrivilegeCode()
	 */
	@Override
	public int getPrivilegeCode() {
		return PrivilegeConstant.IDP_MGR;
	}
	
}
