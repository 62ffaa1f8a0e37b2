/*
 * Service layer for stored photo records. add forwards a YoutuPhotoVO to the injected
 * IYoutuPhotoDao, and find passes a query object through and returns the single VO the DAO gives
 * back. Both methods wrap DAOException in ServiceException without logging, and the class-level
 * transaction rolls back on that exception.
 */
package com.garlator.service.impl;

import com.garlator.common.exception.DAOException;
import com.garlator.common.exception.ServiceException;
import com.garlator.dao.interfaces.IYoutuPhotoDao;
import com.garlator.service.interfaces.IYoutuPhotoService;
import com.garlator.vo.ResultVO;
import com.garlator.vo.infovo.YoutuPhotoVO;
import com.garlator.vo.qryvo.YoutuPhotoQryVO;

import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Transactional(propagation= Propagation.REQUIRED,rollbackFor=ServiceException.class)
public class YoutuPhotoServiceImpl implements IYoutuPhotoService{

	private IYoutuPhotoDao youtuPhotoDao;

	@Override
	public ResultVO add(YoutuPhotoVO vo) throws ServiceException {
		try {
			return youtuPhotoDao.add(vo);
		} catch (DAOException e) {
			throw new ServiceException("add ERROR", e);
		}
	}

	@Override
	public YoutuPhotoVO find(YoutuPhotoQryVO qryVO) throws ServiceException {
		try {
			return youtuPhotoDao.find(qryVO);
		} catch (DAOException e) {
			throw new ServiceException("find ERROR", e);
		}
	}

	/**
	 * Must be called before add or find, since both dereference the field.
	 */
	public void setYoutuPhotoDao(IYoutuPhotoDao youtuPhotoDao) {
		this.youtuPhotoDao = youtuPhotoDao;
	}

}
