/*
 * Declares add, update and lookup by user id for face records, with add and update reporting
 * through ResultVO.
 */
package com.garlator.dao.interfaces;

import com.garlator.common.exception.DAOException;
import com.garlator.vo.ResultVO;
import com.garlator.vo.infovo.FaceInfoVO;

public interface IFaceInfoDao {

    public ResultVO addFaceInfoJdbc(FaceInfoVO faceInfo) throws DAOException;

    public ResultVO updateFaceInfoJdbc(FaceInfoVO faceInfo) throws DAOException;

    public FaceInfoVO findByUserIdJdbc(int userId) throws DAOException;
}
