package com.garlator.dao.interfaces;

import com.garlator.common.exception.DAOException;
import com.garlator.vo.ResultVO;
import com.garlator.vo.infovo.CustomizationFileVO;

import java.util.List;

/**
 * Customization file entries per app. del identifies a file by appCode and fileName.
 */
public interface ICustomizationFileDao {

    /**
     * 根据应用信息录入开发环境路径信息
     * @param cfVO 开发环境路径信息
     * @return
     * @throws DAOException
     */
    ResultVO add(CustomizationFileVO cfVO) throws DAOException;

    /**
     * Updates the entry described by the given VO.
     */
    ResultVO update(CustomizationFileVO cfVO) throws DAOException;

    /**
     * 根据条件查询自定义文件信息
     * @param cfVO 自定义文件待查询信息
     * @return List<CustomizationFileVO>
     * @throws DAOException
     */
    List<CustomizationFileVO> findByCondition(CustomizationFileVO cfVO) throws DAOException;

    /**
     * 根据条件删除自定义文件信息
     * @param appCode,fileName 自定义文件待查询信息
     * @return ResultVO
     * @throws DAOException
     */
    ResultVO del(String appCode,String fileName) throws DAOException;

}
