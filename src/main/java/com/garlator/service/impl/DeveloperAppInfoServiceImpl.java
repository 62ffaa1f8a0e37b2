/*
 * Keeps the link between developers and apps, passing storage work to four DAOs that are injected
 * through setters and turning every DAOException into a logged ServiceException. Creating an app
 * runs in a fixed order: find an organization by a fixed name and attach it, insert the app, use
 * the returned primary key to insert the developer link, then insert a new OAuth client record.
 * The page query merges each developer's link status into the app rows it returns. None of the DAO
 * fields is created here, so each must be set before any method that uses it is called.
 */
package com.garlator.service.impl;

import com.garlator.common.exception.DAOException;
import com.garlator.common.exception.ParameterException;
import com.garlator.common.exception.ServiceException;
import com.garlator.dao.interfaces.IAppInfoDao;
import com.garlator.dao.interfaces.IDeveloperAppInfoDao;
import com.garlator.dao.interfaces.IOauthClientDetailsDao;
import com.garlator.dao.interfaces.IOrganizationInfoDao;
import com.garlator.service.interfaces.IDeveloperAppInfoService;
import com.garlator.vo.ResultVO;
import com.garlator.vo.infovo.AppInfoVO;
import com.garlator.vo.infovo.DeveloperAppInfoVO;
import com.garlator.vo.infovo.OauthClientDetailsVO;
import com.garlator.vo.infovo.OrganizationInfoVO;
import com.garlator.vo.qryvo.DeveloperAppInfoQryVO;
import com.garlator.vo.qryvo.OrganizationInfoQryVO;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.log4j.Logger;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import com.garlator.common.constant.Constant;
import com.garlator.common.constant.DictionaryConstant;

/**
 * REQUIRED joins the caller's transaction or starts one, and rollbackFor makes a thrown
 * ServiceException roll it back when the bean is called through Spring's transactional proxy, so
 * the inserts in add and addList are undone together.
 */
@Transactional(propagation=Propagation.REQUIRED,rollbackFor=ServiceException.class)
public class DeveloperAppInfoServiceImpl implements IDeveloperAppInfoService {


	private Logger logger=Logger.getLogger(DeveloperAppInfoServiceImpl.class);
	/**
	 * Used by every method except add's app and OAuth inserts and its organization lookup.
	 */
	private IDeveloperAppInfoDao developerAppInfoDao;
	private IAppInfoDao appInfoDao;
	private IOrganizationInfoDao organizationInfoDao;
	private IOauthClientDetailsDao oauthClientDetailsDao;

	/**
	 * Returns the ResultVO from the app insert, so its code and pk describe the app row rather
	 * than the link or the OAuth client.
	 */
	@Override
	public ResultVO add(AppInfoVO vo, Integer developerId)
			throws ServiceException {
		// A null app is rejected with ServiceException, not ParameterException, before any DAO is
		// touched.
		if (vo == null) {
			logger
					.error("parmeter is null in add of DeveloperAppInfoServiceImpl");
			throw new ServiceException(
					"parmeter is null in add of DeveloperAppInfoServiceImpl");
		}
		ResultVO res = null;
		try {
			// attach the central platform organization to the new app
			OrganizationInfoQryVO qryvo = new OrganizationInfoQryVO();
			qryvo.setOrganizationName("中心平台");
			// The page map carries the matching rows under the key "list"; only the first row is
			// used.
			Map map = organizationInfoDao.qryForPage(qryvo);
			List<OrganizationInfoVO> list = (List) map.get("list");
			// If no organization matches, the app is stored without one rather than failing.
			if (list != null && list.size() > 0) {
				OrganizationInfoVO org = list.get(0);
				org.getOrganizationId();
				vo.setOrganizationInfoVO(org);
			}
			// On success the DAO puts the new app's generated id in pk, and the link insert below
			// needs that id.
			res = appInfoDao.add(vo);
			DeveloperAppInfoVO developerAppInfoVO = new DeveloperAppInfoVO();
			developerAppInfoVO.setDeveloperId(developerId);
			developerAppInfoVO.setStatus(vo.getStatus());
			// The link row is written only when the app insert reports RESULT_SUCCESS; either way,
			// execution goes on to the OAuth insert.
			if (res != null && res.getResultCode() == Constant.RESULT_SUCCESS) {
				// pk must hold an Integer here, or the cast throws ClassCastException, which is
				// not caught.
				int appId = ((Integer) res.getPk()).intValue();
				developerAppInfoVO.setAppId(appId);
				developerAppInfoDao.add(developerAppInfoVO);
				res.setResultCode(Constant.RESULT_SUCCESS);
			}
			// register a new OAuth client
			OauthClientDetailsVO oauth = new OauthClientDetailsVO();
			Date createTime = new Date();
			SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			simpleDateFormat.format(createTime);
			
			// Every client created here gets the same resource id, scope and authority list; only
			// its id, secret and time differ.
			oauth.setResourceIds("unity-resource");
			// The id and the secret each come from their own random UUID. The 36-character form
			// loses its 4 dashes, leaving 32 hex digits, all of which are kept.
			oauth.setClientId(UUID.randomUUID().toString().replaceAll("-", ""));
			oauth.setClientSecret(UUID.randomUUID().toString().replaceAll("-", ""));
			oauth.setScope("read");
			oauth.setAuthorities("ROLE_USER,ROLE_UNITY,ROLE_MOBILE");
			oauth.setCreatTime(createTime);
			oauth.setTrusted(2);
			// A DAOException from this last insert is wrapped like the others, so under the class
			// rule the app and link inserts roll back with it.
			oauthClientDetailsDao.add(oauth);
		} catch (DAOException e) {
			logger
					.error(
							"ServiceException in qryForPage of DeveloperAppInfoServiceImpl：",
							e);
			throw new ServiceException(
					"ServiceException in qryForPage of DeveloperAppInfoServiceImpl：",
					e);
		}
		// Null only if appInfoDao.add itself returned null.
		return res;
	}

	@Override
	public AppInfoVO findById(int id) throws ServiceException {
		logger.debug("enter into findById of DeveloperAppInfoServiceImpl");
		// Zero and negative ids are refused before the DAO is called.
		if (id <= 0) {
			logger
					.error("parmeter is null in findById of DeveloperAppInfoServiceImpl");
			throw new ServiceException(
					"parmeter is null in findById of DeveloperAppInfoServiceImpl");
		}
		AppInfoVO res = null;
		try {
			// Goes through the developer-app DAO, not appInfoDao, and returns its result
			// unchanged.
			res = developerAppInfoDao.findById(id);
		} catch (DAOException e) {
			logger
					.error(
							"ServiceException in findById of DeveloperAppInfoServiceImpl：",
							e);
			throw new ServiceException(
					"ServiceException in findById of DeveloperAppInfoServiceImpl：",
					e);
		}
		return res;
	}

	@Override
	public ResultVO update(AppInfoVO vo) throws ServiceException {
		logger.debug("enter into update of DeveloperAppInfoServiceImpl");
		if (vo == null) {
			logger
					.error("parmeter is null in update of DeveloperAppInfoServiceImpl");
			throw new ServiceException(
					"parmeter is null in update of DeveloperAppInfoServiceImpl");
		}
		ResultVO res = null;
		try {
			// Passes the app VO straight to the link DAO's update; which columns change is up to
			// that DAO.
			res = developerAppInfoDao.update(vo);
		} catch (DAOException e) {
			logger
					.error(
							"ServiceException in update of DeveloperAppInfoServiceImpl：",
							e);
			throw new ServiceException(
					"ServiceException in update of DeveloperAppInfoServiceImpl：",
					e);
		}
		return res;
	}

	@Override
	public List<DeveloperAppInfoVO> findAllByCondition(
			DeveloperAppInfoQryVO vo) throws ServiceException {
		logger.debug("enter into update of DeveloperAppInfoServiceImpl");
		if (vo == null) {
			logger
					.error("parmeter is null in update of DeveloperAppInfoServiceImpl");
			throw new ServiceException(
					"parmeter is null in update of DeveloperAppInfoServiceImpl");
		}
		List<DeveloperAppInfoVO> res = null;
		try {
			// Returns the link rows that match the query, unfiltered and unchanged.
			res = developerAppInfoDao.findAllByCondition(vo);
		} catch (DAOException e) {
			logger
					.error(
							"ServiceException in update of DeveloperAppInfoServiceImpl：",
							e);
			throw new ServiceException(
					"ServiceException in update of DeveloperAppInfoServiceImpl：",
					e);
		}
		return res;
	}

	@Override
	public Map qryForPage(DeveloperAppInfoQryVO qryvo)
			throws ServiceException {
		logger.debug("enter into qryForPage of DeveloperAppInfoServiceImpl");
		if (qryvo == null) {
			logger
					.error("parmeter is null in qryForPage of DeveloperAppInfoServiceImpl");
			throw new ServiceException(
					"parmeter is null in qryForPage of DeveloperAppInfoServiceImpl");
		}
		Map map = null;
		try {
			// The same query object drives both calls: one returns the page of app rows, the other
			// returns every matching link row used to override their status.
			map = developerAppInfoDao.qryForPage(qryvo);
			List<DeveloperAppInfoVO> devList = developerAppInfoDao
					.findAllByCondition(qryvo);
			if (map != null) {
				List<AppInfoVO> list = (List) map.get("list");
				// An empty or missing list leaves the map as the DAO returned it.
				if (list != null && list.size() > 0) {
					List<AppInfoVO> obj = new ArrayList<AppInfoVO>();
					// For apps 5 and 7 with one link (app 7, status s), app 7 takes s and app 5
					// keeps its own status; the first matching link wins.
					for (AppInfoVO vo : list) {
						// take the status from the developer's own link to this app
						if (devList != null && devList.size() > 0) {
							for (DeveloperAppInfoVO daVO : devList) {
								// equals compares the boxed ids by value, so large ids still match
								// where == on boxes would not; a link with a null app id throws
								// NullPointerException.
								if (daVO.getAppId().equals(vo.getAppId())) {
									vo.setStatus(daVO.getStatus());
									break;
								}
							}
						}
						obj.add(vo);
					}
					// The new list holds the same VO objects, changed in place, in the same order.
					map.put("list", obj);

				}
			}

		} catch (DAOException e) {
			logger
					.error(
							"ServiceException in qryForPage of DeveloperAppInfoServiceImpl：",
							e);
			throw new ServiceException(
					"ServiceException in qryForPage of DeveloperAppInfoServiceImpl：",
					e);
		}
		return map;
	}

	@Override
	public List<AppInfoVO> findAllByJoin(AppInfoVO vo)
			throws ServiceException {
		logger.debug("enter into findAllByCondition of DeveloperAppInfoServiceImpl");
		if (vo == null) {
			logger
					.error("parmeter is null in findAllByCondition of DeveloperAppInfoServiceImpl");
			throw new ServiceException(
					"parmeter is null in findAllByCondition of DeveloperAppInfoServiceImpl");
		}
		List list = null;
		try {
			// The filter fields come from the app VO; the result is passed through unchanged.
			list = developerAppInfoDao.findAllByJoin(vo);
		} catch (DAOException e) {
			logger
					.error(
							"ServiceException in findAllByCondition of DeveloperAppInfoServiceImpl：",
							e);
			throw new ServiceException(
					"ServiceException in findAllByCondition of DeveloperAppInfoServiceImpl：",
					e);
		}
		return list;
	}

	public AppInfoVO findByProperty(String propertyName, Object value)
			throws ServiceException, ParameterException {
		// Unlike the other methods here, a null name or value throws ParameterException.
		if ((propertyName == null) || (value == null)) {
			this.logger
					.error("Parameter is null in findByProperty of DeveloperAppInfoServiceImpl");
			throw new ParameterException(
					"Parameter is null in findByProperty of DeveloperAppInfoServiceImpl");
		}
		AppInfoVO apvo = null;
		try {
			apvo = this.developerAppInfoDao.findByProperty(propertyName, value);
		} catch (DAOException e) {
			this.logger
					.error(
							"ServiceException in findByProperty of DeveloperAppInfoServiceImpl",
							e);
			throw new ServiceException(
					"ServiceException in findByProperty of DeveloperAppInfoServiceImpl",
					e);
		}
		return apvo;
	}
	
	public ResultVO changeStatus(AppInfoVO vo,Integer developerId) throws ServiceException {
		
		logger.debug("enter into changeStatus of DeveloperAppInfoServiceImpl");
		if (vo == null) {
			logger
					.error("parmeter is null in changeStatus of DeveloperAppInfoServiceImpl");
			throw new ServiceException(
					"parmeter is null in changeStatus of DeveloperAppInfoServiceImpl");
		}
		ResultVO res = null;
		try {
			// Only app id, status and developer id are set, so the link DAO's update must locate
			// the row from these fields.
			DeveloperAppInfoVO developerAppInfoVO=new DeveloperAppInfoVO();
			developerAppInfoVO.setAppId(vo.getAppId());
			developerAppInfoVO.setStatus(vo.getStatus());
			developerAppInfoVO.setDeveloperId(developerId);
			res =developerAppInfoDao.update(developerAppInfoVO);
			
		} catch (DAOException e) {
			logger
					.error(
							"ServiceException in changeStatus of DeveloperAppInfoServiceImpl：",
							e);
			throw new ServiceException(
					"ServiceException in changeStatus of DeveloperAppInfoServiceImpl：",
					e);
		}
		return res;
	
	}


	public List findAppByDevId(int id) throws ServiceException {
		logger.debug("enter into findAppByDevId of DeveloperAppInfoServiceImpl");
		// Zero and negative developer ids are refused before the DAO is called.
		if (id<=0) {
			logger
					.error("parmeter is null in findAppByDevId of DeveloperAppInfoServiceImpl");
			throw new ServiceException(
					"parmeter is null in findAppByDevId of DeveloperAppInfoServiceImpl");
		}
	
		List res = null;
		try {
			res =developerAppInfoDao.findAppByDevId(id);
			
		} catch (DAOException e) {
			logger
					.error(
							"ServiceException in findAppByDevId of DeveloperAppInfoServiceImpl：",
							e);
			throw new ServiceException(
					"ServiceException in findAppByDevId of DeveloperAppInfoServiceImpl：",
					e);
		}
		return res;
	
	
	}

	/**
	 * Spring wiring calls these four setters; the class holds no other way to obtain its DAOs.
	 */
	public void setDeveloperAppInfoDao(IDeveloperAppInfoDao developerAppInfoDao) {
		this.developerAppInfoDao = developerAppInfoDao;
	}

	public void setAppInfoDao(IAppInfoDao appInfoDao) {
		this.appInfoDao = appInfoDao;
	}

	public void setOrganizationInfoDao(IOrganizationInfoDao organizationInfoDao) {
		this.organizationInfoDao = organizationInfoDao;
	}

	public void setOauthClientDetailsDao(
			IOauthClientDetailsDao oauthClientDetailsDao) {
		this.oauthClientDetailsDao = oauthClientDetailsDao;
	}

	@Override
	public ResultVO addList(String[] idArray, Integer  developerId)
			throws ServiceException {
		// One VO is reused for the delete and for every insert, with its fields overwritten on
		// each pass.
		DeveloperAppInfoVO vo=new DeveloperAppInfoVO();
		try {
			// replace all of the developer's app links with the given ids
			vo.setDeveloperId(developerId);
			// All the developer's existing links are deleted first, so a null or empty array
			// leaves the developer with no links.
			developerAppInfoDao.delete(vo);
			if(idArray!=null&&idArray.length>0){
				for(String appId:idArray){
					vo.setDeveloperId(developerId);
					// A non-numeric id throws NumberFormatException, which is not caught here;
					// Spring rolls back on unchecked exceptions, so the delete is undone as well.
					vo.setAppId(Integer.valueOf(appId));
					// Every re-added link starts switched on, whatever status it had before.
					vo.setStatus(DictionaryConstant.STATUS_ON);
					developerAppInfoDao.add(vo);
				}
			}
		} catch (DAOException e) {
			logger
					.error(
							"ServiceException in addList of DeveloperAppInfoServiceImpl：",
							e);
			throw new ServiceException(
					"ServiceException in addList of DeveloperAppInfoServiceImpl：",
					e);
		}
		// The result is always null, even on success.
		return null;
	}

	@Override
	public List<AppInfoVO> findAllJoinAppInfo(AppInfoVO appInfoVO)
			throws ServiceException {
		try {
			// No null check: the app VO is handed to the DAO as given.
			return developerAppInfoDao.findAllJoinAppInfo(appInfoVO);
		} catch (DAOException e) {
			logger
					.error(
							"ServiceException in findAllJoinAppInfo of DeveloperAppInfoServiceImpl：",
							e);
			throw new ServiceException(
					"ServiceException in findAllJoinAppInfo of DeveloperAppInfoServiceImpl：",
					e);
		}
	}

}
