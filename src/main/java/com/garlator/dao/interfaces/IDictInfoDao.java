/*
 * Declares operations on dictionary entries grouped by a head id: lookup by head, a distinct head
 * listing, and add, update and delete.
 */
package com.garlator.dao.interfaces;

import com.garlator.common.exception.DAOException;
import com.garlator.vo.ResultVO;
import com.garlator.vo.infovo.DictInfoVO;
import com.garlator.vo.qryvo.DictInfoQryVO;

import java.util.List;
import java.util.Map;

public interface IDictInfoDao {

    public List<DictInfoVO> queryByHeadId(String dictcHeadId) throws DAOException;

    /**
     * Each element is a column-name-to-value map, so callers read fields by key rather than
     * through DictInfoVO.
     */
    public List<Map<String, Object>> queryHeadIdByDistinct() throws DAOException;

    public Map qryList(DictInfoQryVO qryVO)throws DAOException;
    public ResultVO add(DictInfoVO dictInfoVO)throws DAOException;
    /**
     * Takes both the head id and the value together as the delete arguments.
     */
    public ResultVO deleteDictByIDAndVal(String dictc_head_id,String dictc_value) throws DAOException;
    public ResultVO addDictInfoByJdbc(DictInfoVO dictInfo) throws DAOException;
    public ResultVO update(DictInfoVO dictInfoVO) throws DAOException;

}
