/*
 * Turns an XML message made of a head element and a body element into value objects by reflection.
 * AnaylysisXml parses the text, re-serializes head and body, and passes each to getObject(String),
 * which parses the fragment again and hands it to getObject(Document). That method calls a
 * set<Name>(String) setter for each child element. The results are gathered in an XmlTotalVO. All
 * parsing goes through parseText.
 */
package com.garlator.controller.sp.openapi.idp.civil.util;

import com.garlator.controller.sp.openapi.idp.civil.vo.BalanceBodyVO;
import com.garlator.controller.sp.openapi.idp.civil.vo.SysBodyVO;
import com.garlator.controller.sp.openapi.idp.civil.vo.VerificationBodyVO;
import com.garlator.controller.sp.openapi.idp.civil.vo.XmlHeadVO;
import com.garlator.controller.sp.openapi.idp.civil.vo.XmlTotalVO;

import java.io.StringReader;
import java.lang.reflect.Method;
import java.util.List;

import org.apache.log4j.Logger;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

public class  XmlUtil {

    public Logger logger = Logger.getLogger(XmlUtil.class);



    /**
     * Any exception, including one from a missing head or body element, is logged and turns into a
     * null return. A null clazz leaves every body field unset. A body class other than the three
     * checked below is parsed and then dropped.
     */
    @SuppressWarnings("unchecked")
    public <T> XmlTotalVO AnaylysisXml(String xml, Class<T> clazz) {
    	XmlTotalVO xmlTotalVO = new XmlTotalVO();
        try {
            Document document = parseText(xml);

            Element root = document.getRootElement();

            Element head = root.element("head");
            Element body = root.element("body");

            // The head is serialized and parsed again, so getObject sees head as its root and maps
            // head's children, not the message's.
            XmlHeadVO headVO = (XmlHeadVO)this.getObject(head.asXML(), XmlHeadVO.class);
            T t =null;
            if(clazz==null){
            	t= null;
            }else{
            	t = (T)this.getObject(body.asXML(), clazz);
            }
            
            xmlTotalVO.setHeadVO(headVO);
            // Only the runtime type of t picks the setter, so exactly one of the three body fields
            // can be filled.
            if(t!=null){
            	if(t instanceof BalanceBodyVO)
            		xmlTotalVO.setBalanceBodyVO((BalanceBodyVO)t);
            	if(t instanceof SysBodyVO)
            		xmlTotalVO.setSysBodyVO((SysBodyVO)t);
            	if(t instanceof VerificationBodyVO)
            		xmlTotalVO.setVerificationBodyVO((VerificationBodyVO)t);
            }
            
            return xmlTotalVO;

        } catch (Exception e) {
            logger.error("anaylysis xml failed", e);
            return null;
        }
    }




    /**
     * Needs a public no-argument constructor. Each direct child element becomes a setter call, so
     * suid with text 123 runs setSuid("123"). A missing setter or failing call is logged and the
     * loop goes on. A repeated element overwrites the earlier value. If the class cannot be
     * instantiated, null is returned.
     */
    @SuppressWarnings("unchecked")
    public Object getObject(Document document,Class<?> clazz) {
        Object obj = null;
        Element root = document.getRootElement();
        try {
            obj = clazz.newInstance();

            List<Element> properties = root.elements();

            for(Element pro : properties) {

                String propertyname = toUpperCaseFirstOne(pro.getName()) ;


                String propertyvalue = pro.getText();
                // element without own text but with nested content: pass its XML
                if(propertyvalue==null||propertyvalue.equals("")){
                    // An element with no own text but with text in its descendants passes its
                    // whole XML: a holding b with text x passes that markup to setA.
                    String stringValue = pro.getStringValue();
                    if (stringValue!=null&&!stringValue.equals("")){
                        String xml = pro.asXML();
                        propertyvalue=xml;
                    }

                }

                try {
                    Method m = obj.getClass().getMethod("set"+propertyname, String.class);
                    m.invoke(obj, propertyvalue);
                } catch(Exception e) {
                    logger.error("can not set value " + propertyname, e);
                }
            }
            return obj;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return obj;

    }

    /**
     * Changes only the first character, so residenceaddress becomes Residenceaddress. An empty
     * string throws at charAt(0).
     */
    public static String  toUpperCaseFirstOne(String s){
        if(Character.isUpperCase(s.charAt(0)))
            return s;
        else
            return  (new StringBuilder()).append(Character.toUpperCase(s.charAt(0))).append(s.substring(1)).toString();
    }

    public static void main(String[] args) {
        String name = "residenceaddress";
        System.out.println(toUpperCaseFirstOne(name));
    }

    /**
     * A parse failure is rethrown with the input text in its message, and the DocumentException
     * cause is not attached.
     */
    public  Object getObject(String xmlString,Class<?> clazz) throws Exception {
        Document document = null;
        try {
            document = parseText(xmlString);
        } catch (DocumentException e) {
            throw new Exception("获取Document异常"+xmlString);
        }
        return getObject(document, clazz);
    }

    // parses text with external entities and external DTDs disabled
    private static Document parseText(String text) throws DocumentException {
        SAXReader reader = new SAXReader();
        // The features are set before read. A parser that rejects one makes parseText fail rather
        // than parse with that feature on.
        try {
            reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
            reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        } catch (SAXException e) {
            throw new DocumentException(e);
        }
        return reader.read(new StringReader(text));
    }




}
