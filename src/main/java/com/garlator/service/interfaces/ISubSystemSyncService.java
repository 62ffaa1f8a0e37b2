/*
 * Declares syncing an app, given by id, or a list of authentication logs to a subsystem.
 */
package com.garlator.service.interfaces;

import com.garlator.vo.ResultVO;
import com.garlator.vo.infovo.AuthLogVO;

import java.util.List;

public interface ISubSystemSyncService {
    ResultVO syncAppToSubSystem(String appId);
    ResultVO syncAuthLogToSubSystem(List<AuthLogVO> authLog);
}
