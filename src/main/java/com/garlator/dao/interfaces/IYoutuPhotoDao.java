/*
 * Declares adding a photo record and finding one by a YoutuPhotoQryVO, where find returns a single
 * record rather than a list.
 */
package com.garlator.dao.interfaces;

import com.garlator.common.exception.DAOException;
import com.garlator.vo.ResultVO;
import com.garlator.vo.infovo.YoutuPhotoVO;
import com.garlator.vo.qryvo.YoutuPhotoQryVO;

public interface IYoutuPhotoDao {

    public ResultVO add(YoutuPhotoVO youtuPhotoVO) throws DAOException;

    public YoutuPhotoVO find(YoutuPhotoQryVO qryVO) throws DAOException;

}
