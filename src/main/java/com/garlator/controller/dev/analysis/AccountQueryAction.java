/*
 * Lists the accounts of every app the logged-in developer owns. It gathers the developer's app
 * codes and sends them in one AccountQuery call with a fresh UUID. It then reads
 * AccountQueryResponse, whose fields are parallel comma-separated strings; incision splits them,
 * and the loop zips entry i of each into one AccountInfoVO. No apps, or an empty or failed reply,
 * ends in SUCCESS with accountVOList left as it was.
 */
package com.garlator.controller.dev.analysis;

import com.garlator.controller.dev.BaseAction;
import com.garlator.controller.dev.analysis.accountutil.AccountQuery;
import com.garlator.service.interfaces.IDeveloperAppInfoService;
import com.garlator.vo.infovo.AccountInfoVO;
import com.garlator.vo.infovo.AppInfoVO;
import com.garlator.vo.infovo.DeveloperInfoVO;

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
 * 账户查询
 * */
public class AccountQueryAction extends BaseAction

{
	private Logger logger = Logger.getLogger(AccountQueryAction.class);
	
	/// service
	private IDeveloperAppInfoService developerAppInfoService;
	
	private List<AppInfoVO> appInfoList;
	
	private List<AccountInfoVO> accountVOList;
	
	private AccountQuery query;
	
	
	@Override
	public String execute(Map sessionMap) throws Exception
	{
		List<String> appCodeLsit = new ArrayList();
		//获得开发者信息
		DeveloperInfoVO vo = (DeveloperInfoVO) sessionMap.get("DEVELOPER_SESSION");
		//根据开发者ID获得所拥有的产品
		appInfoList= developerAppInfoService.findAppByDevId(vo.getDeveloperId());
		// Without apps, no remote query is made.
		if(appInfoList==null||appInfoList.size()<=0)
			return SUCCESS;
		
		for(AppInfoVO app :appInfoList)
		{
			appCodeLsit.add(app.getAppCode());
		}
		
		JSONObject jsonObject = account(appCodeLsit);
		if(jsonObject == null)
			return SUCCESS;
		JSONObject accountJson = jsonObject.getJSONObject("AccountQueryResponse");
		
		// e.g. AVAIL_AMOUNT "500,1200" with ACCOUNT_ID "11,12" gives two rows: account 11 with 500
		// and account 12 with 1200.
		List<String> availAmount = incision(accountJson.getString("AVAIL_AMOUNT"));
		List<String> afterCredit = incision(accountJson.getString("AFTER_CREDIT"));
		List<String> afterAmount = incision(accountJson.getString("AFTER_AMOUNT"));
		List<String> accountId = incision(accountJson.getString("ACCOUNT_ID"));
		List<String> accountName = incision(accountJson.getString("ACCOUNT_NAME"));
		AccountInfoVO accountVO =new AccountInfoVO();

		if(accountVOList == null)
			accountVOList = new ArrayList();
		
		// AVAIL_AMOUNT sets the row count; every other list needs at least that many entries, or
		// get throws.
		for(int i=0; i<availAmount.size(); i++)
		{
			accountVO = new AccountInfoVO();
			
			// Entries are parsed as int, so a non-numeric or out-of-range entry throws
			// NumberFormatException, which reaches BaseAction.
			accountVO.setAvailAmount(Integer.valueOf(availAmount.get(i)));
			accountVO.setAfterCredit(Integer.valueOf(afterCredit.get(i)));
			accountVO.setAfterAmount(Integer.valueOf(afterAmount.get(i)));
			accountVO.setAccountId(Integer.valueOf(accountId.get(i)));

			// Views are the amounts in hundredths divided by 100; e.g. an AFTER_CREDIT of 3050
			// shows as 30.5.
			if(accountVO.getAvailAmount()!= null )
				accountVO.setAvailAmountView(accountVO.getAvailAmount()/100.0);
			else
				accountVO.setAvailAmountView(0.0);
			
			if(accountVO.getAfterAmount() != null)
				accountVO.setAfterAmountView(accountVO.getAfterAmount()/100.0);
			else
				accountVO.setAfterAmountView(0.0);
			
			if(accountVO.getAfterCredit() != null)
			{
				accountVO.setAfterCreditView(accountVO.getAfterCredit()/100.0);
			}
			else
				accountVO.setAfterCreditView(0.0);
			
			accountVO.setAccountName(accountName.get(i));
		
			accountVOList.add(accountVO);
		}

		return SUCCESS;
	}
	
	/**
	 * Returns the parsed reply, or null for an empty reply or any caught exception, each logged
	 * with its stack trace; other runtime errors, such as a reply that is not JSON, propagate.
	 */
	public JSONObject account(List<String> appCode)
	{
		
		AccountQuery accountQuery = new AccountQuery() ;
		String resultString ;
		try 
		{	
			resultString = accountQuery.account(UUID.randomUUID().toString(),appCode);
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
	 * Splits on commas with StringTokenizer, which drops empty pieces, so "7,,8" gives two
	 * entries, not three.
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

	public List<AccountInfoVO> getAccountVOList()
	{
		return accountVOList;
	}

	public void setAccountVOList(List<AccountInfoVO> accountVOList)
	{
		this.accountVOList = accountVOList;
	}

	public AccountQuery getQuery()
	{
		return query;
	}

	public void setQuery(AccountQuery query)
	{
		this.query = query;
	}
	
	
	
}
