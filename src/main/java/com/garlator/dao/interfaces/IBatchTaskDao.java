/*
 * Contract for batch tasks and their run logs: add, fetch, update and page tasks, append a log
 * entry, and read a per-task Integer from StaTimes.
 */
package com.garlator.dao.interfaces;

import com.garlator.common.exception.DAOException;
import com.garlator.vo.ResultVO;
import com.garlator.vo.infovo.BatchTaskLogVO;
import com.garlator.vo.infovo.BatchTaskVO;
import com.garlator.vo.qryvo.BatchTaskQryVO;

import java.util.Map;

public interface IBatchTaskDao {

    ResultVO add(BatchTaskVO batchTaskVO) throws DAOException;

    BatchTaskVO findById(int id) throws DAOException;

    ResultVO update(BatchTaskVO batchTaskVO) throws DAOException;

    ResultVO addTaskLog(BatchTaskLogVO batchTaskLogVO) throws DAOException;

    Map queryForPage(BatchTaskQryVO qryVO) throws DAOException;

    /**
     * The return is boxed, so it may be null.
     */
    Integer  StaTimes (int taskId) throws DAOException;
}
