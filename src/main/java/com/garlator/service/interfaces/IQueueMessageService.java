/*
 * Declares handlers that each take one message string and return a ResultVO; two may throw any
 * Exception.
 */
package com.garlator.service.interfaces;

import com.garlator.vo.ResultVO;

public interface IQueueMessageService {

    public ResultVO notifyAppOfFailAuth(String message);

    public ResultVO pushCivilUser(String message);

    public ResultVO pushSmy(String message) throws Exception;

    public ResultVO pushLogToAudit(String message) throws Exception;

}
