/*
 * Sends a request through HttpClientUtil to the BOSS service to fetch the list of TPA application
 * systems and turns the XML reply into a ResultVO. getTPAs sends to the configured base address
 * plus a fixed path, then hands the raw text to parseTPAResult, which checks ReturnCode, collects
 * every TPA element into AppInfoVO objects and stores that list as the payload.
 * parseProductsResult follows the same parse steps for a ProductList reply. Both parsers use
 * selectSingleNode for child lookups and report the outcome as result code 1 for success or 2 for
 * failure, with the reason in the description.
 */
package com.garlator.entity.sheca.boss;

import com.garlator.common.exception.CABossServiceException;
import com.garlator.common.util.HttpClientUtil;
import com.garlator.vo.ResultVO;
import com.garlator.vo.infovo.AppInfoVO;
import com.garlator.vo.infovo.ProductInfoVO;
import com.garlator.vo.qryvo.AppInfoQryVO;
import com.garlator.webutil.ConfigInfoUtil;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class CABossServiceImpl implements ICABossService {
	
	private Logger logger = Logger.getLogger(CABossServiceImpl.class);
	/**
	 * Read once per instance from configuration; tpaMethod is appended to it to form the request
	 * address.
	 */
	private String serviceUrl = ConfigInfoUtil.getInstance().getValueFromData(ConfigInfoUtil.SHECA_BOSS_SERVICE);
	private String tpaMethod = "/WebService/GetTPAs";
	
	@Override
	public ResultVO getTPAs(AppInfoQryVO qryvo) throws CABossServiceException {
		logger.debug("enter into getTPAs of CABossServiceImpl");
		Map<String, String> parms = new HashMap<String, String>();
		String result=null;
		ResultVO res = new ResultVO();
		// Preset to failure code 2 so that if sending fails the catch only has to add the reason;
		// on success the ResultVO built by parseTPAResult replaces this one.
		res.setResultCode(2);
		try {
			result = HttpClientUtil.send(serviceUrl+tpaMethod, parms);
			logger.debug("get appsystem:"+result);
			res = parseTPAResult(result);
		} catch (Exception e) {
			// In practice only the send reaches here, since parseTPAResult catches its own
			// exceptions and always returns a ResultVO.
			logger.error("Exception in getTPAs of CABossServiceImpl:",e);
			res.setResultDesc("BOSS系统接口调用异常【"+e.getMessage()+"】");
		}
		return res;
	}
	
	/**
	 * Parses a product reply: after the same ReturnCode check as parseTPAResult, each child
	 * element of ProductList becomes a ProductInfoVO and is grouped under its element name, so
	 * children A, A, B give a map where A holds two entries and B holds one.
	 */
	@SuppressWarnings("unchecked")
	private ResultVO parseProductsResult(String resultXML) {
		logger.info("enter into parseProductsResult of CABossServiceImpl");
		ResultVO result = new ResultVO();
		// -98 is only a starting value; every path below overwrites it with 1 or 2.
		result.setResultCode(-98);
		result.setResultDesc("系统异常");
		StringReader sr = null;
		try {
			// An empty reply is reported as a missing ReturnCode with code 2; a whitespace-only
			// reply passes this check, skips the substring step and then fails in parsing instead.
			if(resultXML == null||"".equals(resultXML)){
				logger.error("not find node: ReturnCode");
				result.setResultCode(2);
				result.setResultDesc("BOSS接口返回数据格式异常【无ReturnCode节点】");
				return result;
			}
			// Drops any text before the first '<' so leading text does not break parsing; if there
			// is no '<' at all, indexOf gives -1, substring throws, and the catch reports a parse
			// error.
			if(resultXML!=null&&!resultXML.trim().equals(""))
				resultXML = resultXML.substring(resultXML.indexOf("<"));
			logger.info("response is :"+resultXML);
		    sr=new StringReader(resultXML);
		    InputSource is=new InputSource(sr);
		    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		    // reject DOCTYPE declarations so the response cannot pull in external entities
		    factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
				DocumentBuilder builder = factory.newDocumentBuilder();
				Document doc = builder.parse(is);
				Element root = doc.getDocumentElement();
				Element returnCodeE = (Element)selectSingleNode("ReturnCode",root);
				// Success requires a ReturnCode child whose text is exactly "0"; in any other case
				// the text of ReturnMessage becomes the description.
				if(returnCodeE == null||!returnCodeE.getTextContent().equals("0")){
					Element returnMessageE = (Element)selectSingleNode("ReturnMessage",root);
					logger.error("result error:"+returnMessageE.getTextContent());
					result.setResultCode(2);
					result.setResultDesc(returnMessageE.getTextContent());
					return result;
				}
				Element productE = (Element)selectSingleNode("ProductList",root);
				if(productE == null){
					logger.error("not find node: ProductList");
					result.setResultCode(2);
					result.setResultDesc("BOSS接口返回数据格式异常【无ProductList节点】");
					return result;	
				}
				NodeList productNodes = productE.getChildNodes();
				 Map<String,List<ProductInfoVO>> map = new HashMap<String,List<ProductInfoVO>>();
				 ProductInfoVO vo = null;
				 Element productNode = null;
				 Element idNode = null;
				 Element nameNode = null;
				 List<ProductInfoVO> list = null;
				  for(int i=0;i<productNodes.getLength();i++){
					productNode = (Element)productNodes.item(i);
					 vo = new ProductInfoVO();
					 logger.info("node name:"+productNode.getNodeName());
					 idNode = (Element)selectSingleNode("OID",productNode); 
					 nameNode = (Element)selectSingleNode("Name",productNode); 
					 if(idNode != null){
					 vo.setPCode(idNode.getTextContent());
					 }
					 if(nameNode != null){
					 vo.setPName(nameNode.getTextContent());
					 }
					  // The element name is the grouping key, so each list keeps its products in
					  // document order.
					  if(map.containsKey(productNode.getNodeName())){
						  logger.debug("map containsKey:"+productNode.getNodeName()+"; code:"+vo.getPCode());
						  list = map.get(productNode.getNodeName());
						  list.add(vo);
					  }else{
						  logger.debug("map not containsKey:"+productNode.getNodeName()+"; code:"+vo.getPCode());
						  list = new ArrayList<ProductInfoVO>();
						  list.add(vo);
						  map.put(productNode.getNodeName(), list);
					  }
				  }
				logger.info("get product data success");
				result.setResultCode(1);
				result.setResultDesc("BOSS接口调用成功");
				// The payload is a Map from element name to a List of ProductInfoVO.
				result.setPk(map);
		} catch (Exception e) {
			logger.error("Exception in parseResult of CABossServiceImpl:",e);
			result.setResultCode(2);
			result.setResultDesc("数据解析异常【"+e.getMessage()+"】");
		}finally{
			if(sr != null){
				// Closes the reader on every path, including the early returns inside the try.
				sr.close();;
			}
		}
		return result;
		
	}
	
	/**
	 * Turns the TPA reply into a List of AppInfoVO as payload, with the same handling as
	 * parseProductsResult for empty input, leading text and ReturnCode.
	 */
	@SuppressWarnings("unchecked")
	private ResultVO parseTPAResult(String resultXML) {
		logger.info("enter into parseTPAResult of CABossServiceImpl");
		logger.info("resultXML:"+resultXML);
		ResultVO result = new ResultVO();
		result.setResultCode(-98);
		result.setResultDesc("系统异常");
		StringReader sr = null;
		try {
			if(resultXML == null||"".equals(resultXML)){
				logger.error("not find node: ReturnCode");
				result.setResultCode(2);
				result.setResultDesc("BOSS接口返回数据格式异常【无ReturnCode节点】");
				return result;
			}
			if(resultXML!=null&&!resultXML.trim().equals(""))
				resultXML = resultXML.substring(resultXML.indexOf("<"));
			logger.info("response is :"+resultXML);
		    sr=new StringReader(resultXML);
		    InputSource is=new InputSource(sr);
		    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		    // reject DOCTYPE declarations so the response cannot pull in external entities
		    factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document doc = builder.parse(is);
			Element root = doc.getDocumentElement();
			Element returnCodeE = (Element)selectSingleNode("ReturnCode",root);
			if(returnCodeE == null||!returnCodeE.getTextContent().equals("0")){
				Element returnMessageE = (Element)selectSingleNode("ReturnMessage",root);
				logger.error("result error:"+returnMessageE.getTextContent());
				result.setResultCode(2);
				result.setResultDesc(returnMessageE.getTextContent());
				return result;
			}
			
			// getElementsByTagName matches TPA elements at any depth below the root in document
			// order, not only direct children; finding none at all counts as a format error.
			NodeList tpas = root.getElementsByTagName("TPA");
			if(tpas == null || tpas.getLength() <=0){
				logger.error("not find node: TPA");
				result.setResultCode(2);
				result.setResultDesc("BOSS接口返回数据格式异常【无TPA节点】");
				return result;	
			}
			logger.debug("tpa.getLength():"+tpas.getLength());
			Element tpa_node = null;
			 AppInfoVO vo = null;
			 List<AppInfoVO> list = new ArrayList<AppInfoVO>();
			  Element idNode = null;
			  Element nameNode = null;
			  Element desNode = null;
			  // A missing UID, Name or Description child leaves that field unset and does not fail
			  // the entry; each TPA yields exactly one AppInfoVO.
			  for(int i=0;i<tpas.getLength();i++){
				  tpa_node = (Element)tpas.item(i);
				  vo = new AppInfoVO();
				  idNode = (Element)selectSingleNode("UID",tpa_node); 
				  nameNode = (Element)selectSingleNode("Name",tpa_node); 
				  desNode = (Element)selectSingleNode("Description",tpa_node);
				  if(idNode != null){
				  vo.setAppCode(idNode.getTextContent());
				  }
				  if(nameNode != null){
				  vo.setAppName(nameNode.getTextContent());
				  }
				  if(desNode != null){
				  vo.setAppDesc(desNode.getTextContent());
				  }
				  list.add(vo);
			  }
			logger.info("get tpas data success");
			result.setResultCode(1);
			result.setResultDesc("BOSS接口调用成功");
			result.setPk(list);
		} catch (Exception e) {
			logger.error("Exception in parseResult of parseTPAResult:",e);
			result.setResultCode(2);
			result.setResultDesc("数据解析异常【"+e.getMessage()+"】");
		}finally{
			if(sr != null){
				sr.close();;
			}
		}
		return result;
		
	}
	
	/**
	 * Evaluates express as XPath against source and returns the first matching node in document
	 * order, or null if none matches; a bare name such as "UID" selects the first child element
	 * with that name. A new XPath object is built on every call, and a bad expression is logged
	 * and rethrown.
	 */
	protected Node selectSingleNode(String express,Object source) throws XPathExpressionException{
		Node result=null;
		XPathFactory xpathFactory=XPathFactory.newInstance();
		XPath xpath=xpathFactory.newXPath();
		try {
			result=(Node)xpath.evaluate(express,source,XPathConstants.NODE);
		} catch (XPathExpressionException e) {
			e.printStackTrace();
			logger.error("XPathExpressionException:",e);
			throw e;
		}
		return result;
	}
}
