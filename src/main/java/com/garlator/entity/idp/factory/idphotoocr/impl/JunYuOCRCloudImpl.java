/*
 * Implements the ID-photo OCR contract by handing each call to a freshly created JunyuOcrCloudApi,
 * passing the image bytes, side type and service through unchanged.
 */
package com.garlator.entity.idp.factory.idphotoocr.impl;

import com.garlator.entity.idp.factory.idphotoocr.IDPhotoOCRResponse;
import com.garlator.entity.idp.factory.idphotoocr.IIDPhotoOCR;
import com.garlator.entity.idp.resources.junyu.JunyuOcrCloudApi;

public class JunYuOCRCloudImpl implements IIDPhotoOCR {

    @Override
    public IDPhotoOCRResponse recognitionOCR(byte[] imgData, int sideType, String service ) {
        IDPhotoOCRResponse idPhotoOCRResponse = new IDPhotoOCRResponse();
        JunyuOcrCloudApi junyuOcrCloudApi = new JunyuOcrCloudApi();

        // The API's response object is returned as is, with no mapping or checks.
        idPhotoOCRResponse = junyuOcrCloudApi.recognitionOCR(imgData,sideType,service);
        return idPhotoOCRResponse;
    }
}
