package com.garlator.entity.face.junyu;

import com.garlator.common.exception.FaceProxyException;

/**
 * 人脸识别代理接口
 *
 */
public interface IFaceProxyInterface
{

    /**
     * 人证一致接口
     *
     * @param request
     * @return
     */
    public FaceProxyResponse faceRecognitionEx(FaceProxyRequest request)
        throws FaceProxyException;

    /**
     * 获取人脸近照接口
     * @param request
     * @return
     * @throws FaceProxyException
     */
    public FaceProxyResponse getFacePhotos(FaceProxyRequest request)
        throws FaceProxyException;

    /**
     * 获取两张照片的匹配度
     * @param request
     * @return
     */
    public FaceProxyResponse compare2Photo(FaceProxyRequest request)
        throws FaceProxyException;



}
