package com.garlator.controller.sp.openapi.idp.civil.webservice;

import java.io.UnsupportedEncodingException;
import java.rmi.RemoteException;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebService;
import javax.xml.rpc.ServiceException;

import org.dom4j.DocumentException;

/**
 *
 * @ClassName: CivilSysService
 * @Description: WebService接口
 * 
 */
@WebService(targetNamespace = "http://203.0.113.10/sp/services/CivilSysService")
public interface CivilSysService {

    /**
     * 总服务入口
     */
     @WebMethod(action = "http://203.0.113.10/sp/services/CivilSysService/service")
     byte[] service(
             @WebParam(name = "flag", targetNamespace = "http://203.0.113.10/sp/services/CivilSysService") byte flag,
             @WebParam(name = "message", targetNamespace = "http://203.0.113.10/sp/services/CivilSysService") byte[] message
     ) throws ServiceException, RemoteException, DocumentException, UnsupportedEncodingException;

}
