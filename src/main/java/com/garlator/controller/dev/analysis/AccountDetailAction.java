/*
 * Lists one page of ledger entries for an account after confirming that the account belongs to the
 * logged-in developer. ownsAccount asks AccountQuery for the accounts of all the developer's app
 * codes and checks that the requested id is among them. account then calls AccountDetail with a
 * fresh UUID and parses the reply as JSON. AccountDetailResponse carries parallel comma-separated
 * strings; incision splits them, and the loop zips them by index into AccountLogVO rows, padded
 * with blank rows up to the page size. A failed ownership check, an empty reply or a Result of
 * "-99" ends in SUCCESS with accountLogVOList null.
 */
package com.garlator.controller.dev.analysis;

import com.garlator.controller.dev.BaseAction;
import com.garlator.controller.dev.analysis.accountutil.AccountDetail;
import com.garlator.controller.dev.analysis.accountutil.AccountQuery;
import com.garlator.service.interfaces.IDeveloperAppInfoService;
import com.garlator.vo.infovo.AccountLogVO;
import com.garlator.vo.infovo.AppInfoVO;
import com.garlator.vo.infovo.DeveloperInfoVO;
import com.garlator.vo.qryvo.AccountLogQryVO;
import com.garlator.webutil.PageUtil;

import java.io.IOException;
import java.security.SignatureException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.UUID;

import net.sf.json.JSONObject;

import org.apache.commons.httpclient.HttpException;
import org.apache.log4j.Logger;
import org.codehaus.jackson.JsonGenerationException;
import org.codehaus.jackson.map.JsonMappingException;

/**
 * 账户流水
 * */
public class AccountDetailAction extends BaseAction

{
	private Logger logger = Logger.getLogger(AccountDetailAction.class);

	
	/// service
	private IDeveloperAppInfoService developerAppInfoService;
	
	private List<AppInfoVO> appInfoList;
	
	private List<AccountLogVO> accountLogVOList;
	
	private AccountLogQryVO qryvo;
	//账户ID 
	private String id;
	//查询类型
	private String flag;

	
	public String execute(Map sessionMap) throws Exception
	{
		
		if(qryvo== null)
			qryvo = new AccountLogQryVO();
	
		// Without a flag from the request, the query type defaults to "2" and isFirst is cleared.
		if(flag == null)
		{
			flag = "2";
			qryvo.setIsFirst(false);
		}
		
	    // Fixed page size that overrides any bound value; it is sent to the service and also sets
	    // how many rows the padding below fills.
	    qryvo.setPageSize(2);
	    
		//只允许查询当前开发者所拥有的账户
		DeveloperInfoVO developer = (DeveloperInfoVO) sessionMap.get("DEVELOPER_SESSION");
		if(!ownsAccount(developer, id))
		{
			accountLogVOList = null;
			logger.info("account " + id + " does not belong to the current developer");
			return SUCCESS;
		}
	    
		JSONObject jsonObject = account(id, flag , qryvo.getPageSize(), qryvo.getPageNo());
		if(jsonObject == null)
		{
			accountLogVOList = null;
			return SUCCESS;
		}
		JSONObject accountJson = jsonObject.getJSONObject("AccountDetailResponse");
		//Result为“-99”时不返回流水列表
		if("-99".equals(jsonObject.get("Result").toString()))
		{
			accountLogVOList = null;
			logger.info(jsonObject.get("Return"));
			return SUCCESS;
		}
		
		
		// Each field is one comma-joined string with one entry per row, so entry i of every list
		// belongs to row i; e.g. type "a,b" with LOG_DESC "x,y" gives two rows.
		List<String> type = incision(accountJson.getString("type"));
		List<String> availAmountChange = incision(accountJson.getString("AVAIL_AMOUNT_CHANGE"));
		List<String> afterAmountChange = incision(accountJson.getString("AFTER_AMOUNT_CHANGE"));
		List<String> logDesc = incision(accountJson.getString("LOG_DESC"));
		
		AccountLogVO accountVO = new AccountLogVO();

		if(accountLogVOList == null)
			accountLogVOList = new ArrayList();
		
		// The row count comes from the type list; the other lists need at least as many entries,
		// or get throws.
		for(int i=0; i<type.size(); i++)
		{
			accountVO = new AccountLogVO();
			
			accountVO.setTypeName(type.get(i));
			// Amounts arrive as integers in hundredths and are shown divided by 100; e.g. 1250
			// becomes 12.5.
			accountVO.setAmount(Integer.valueOf(availAmountChange.get(i)));
			accountVO.setAfterAmount(Integer.valueOf(afterAmountChange.get(i)));
			accountVO.setLogDesc(logDesc.get(i));

			if(accountVO.getAmount()!= null )
				accountVO.setAmountView(accountVO.getAmount()/100.0);
			else
				accountVO.setAvailBalanceView(0.0);
			
			if(accountVO.getAfterAmount() != null)
				accountVO.setAfterAmountView(accountVO.getAfterAmount()/100.0);
			else
				accountVO.setAfterAmountView(0.0);
	
			accountLogVOList.add(accountVO);
		}

		if("1".equals(flag))
		{
			String totalNum = jsonObject.getString("totalNum");
			qryvo.setTotalNum(Integer.valueOf(totalNum));
		}
		
		// Only flag "1" refreshes totalNum from the reply; with any other flag, the total is
		// whatever qryvo already held.
		PageUtil util = new PageUtil(qryvo.getTotalNum(), qryvo.getPageSize(), qryvo.getPageNo());
		qryvo.setPageUtil(util.getTxtPageBar());
		
		//列表不足一页时补足空行
		int leftrow = qryvo.getPageSize() - accountLogVOList.size();
		AccountLogVO tempvo = null;
		for(int i=0; i<leftrow; i++)
		{
			tempvo = new AccountLogVO();
			accountLogVOList.add(accountLogVOList.size(), tempvo);
		}

		return SUCCESS;
	}
	
	/**
	 * Each call sends a new random UUID with the query; a null or empty reply and each caught
	 * exception become null, which the caller treats as no data.
	 */
	public JSONObject account(String accountId, String flag, int pageSize,int pageNo)
	{
		
		AccountDetail accountDetail = new AccountDetail() ;
		String resultString ;
		try 
		{	
			resultString = accountDetail.account(UUID.randomUUID().toString(),accountId,flag,pageSize,pageNo);
			if(resultString ==null || resultString.equals(""))
				return null;
			
			JSONObject obj = JSONObject.fromObject(resultString);
			
			return obj;			
		} 
		catch (JsonGenerationException e)
		{
			logger.error("JsonGenerationException in runBillAuth of AccountQueryAction：",e);

			return null;
		}
		catch (JsonMappingException e)
		{
			logger.error("JsonMappingException in runBillAuth of AccountQueryAction：",e);

			return null;
		}
		catch (SignatureException e)
		{
			logger.error("SignatureException in runBillAuth of AccountQueryAction：",e);

			return null;
		}
		catch (HttpException e) 
		{
			logger.error("HttpException in runBillAuth of AccountQueryAction：",e);

			return null;
		}
		catch (IOException e)
		{
			logger.error("IOException in runBillAuth of AccountQueryAction：",e);

			return null;
		}
	}
	
	/**
	 * Compares the trimmed id with the ACCOUNT_ID entries, so " 1001" matches "1001"; exceptions
	 * from the service or from parsing are not caught here and reach BaseAction.execute.
	 */
	private boolean ownsAccount(DeveloperInfoVO developer, String accountId) throws Exception
	{
		if(developer == null || accountId == null)
			return false;
		List<AppInfoVO> apps = developerAppInfoService.findAppByDevId(developer.getDeveloperId());
		if(apps == null || apps.size() <= 0)
			return false;
		List<String> appCodes = new ArrayList<String>();
		for(AppInfoVO app : apps)
			appCodes.add(app.getAppCode());
		String result = new AccountQuery().account(UUID.randomUUID().toString(), appCodes);
		if(result == null || result.equals(""))
			return false;
		JSONObject accountJson = JSONObject.fromObject(result).getJSONObject("AccountQueryResponse");
		return incision(accountJson.getString("ACCOUNT_ID")).contains(accountId.trim());
	}
	
	/**
	 * Splits on commas with StringTokenizer, which drops empty pieces: "a,,b" gives [a, b], and ""
	 * gives an empty list.
	 */
	public List<String> incision (String cut)
	{
		
		List<String> list = new ArrayList();
		StringTokenizer st = new StringTokenizer(cut, ",");
		while(st.hasMoreElements())
		{
			String value = st.nextToken();
			list.add(value);
		}
		
		return list;
	}
	public static void main(String[] args)
	{
		
	}

	
	public IDeveloperAppInfoService getDeveloperAppInfoService()
	{
		return developerAppInfoService;
	}

	public void setDeveloperAppInfoService(
			IDeveloperAppInfoService developerAppInfoService)
	{
		this.developerAppInfoService = developerAppInfoService;
	}

	
	public List<AppInfoVO> getAppInfoList()
	{
		return appInfoList;
	}

	public void setAppInfoList(List<AppInfoVO> appInfoList)
	{
		this.appInfoList = appInfoList;
	}

	public List<AccountLogVO> getAccountLogVOList() 
	{
		return accountLogVOList;
	}

	public void setAccountLogVOList(List<AccountLogVO> accountLogVOList) 
	{
		this.accountLogVOList = accountLogVOList;
	}

	public AccountLogQryVO getQryvo()
	{
		return qryvo;
	}

	public void setQryvo(AccountLogQryVO qryvo)
	{
		this.qryvo = qryvo;
	}

	public String getFlag()
	{
		return flag;
	}

	public void setFlag(String flag)
	{
		this.flag = flag;
	}

	public String getId()
	{
		return id;
	}

	public void setId(String id)
	{
		this.id = id;
	}
	
	
}
