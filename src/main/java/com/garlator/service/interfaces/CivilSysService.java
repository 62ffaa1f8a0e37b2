/*
 * Declares a SOAP service contract with one operation, which takes a one-byte flag and a raw byte
 * message and returns raw bytes.
 */
package com.garlator.service.interfaces;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebService;

@WebService(targetNamespace = "http://203.0.113.10/sp/services/CivilSysService")
public interface CivilSysService {

	/**
	 * The SOAP action and both parameter names sit in the service namespace, so renaming any of
	 * them changes the wire contract that callers depend on.
	 */
	@WebMethod(action = "http://203.0.113.10/sp/services/CivilSysService/service")
	public byte[] service(@WebParam(name = "flag", targetNamespace = "http://203.0.113.10/sp/services/CivilSysService")
	byte flag, @WebParam(name = "message", targetNamespace = "http://203.0.113.10/sp/services/CivilSysService")
	byte[] message);
}
