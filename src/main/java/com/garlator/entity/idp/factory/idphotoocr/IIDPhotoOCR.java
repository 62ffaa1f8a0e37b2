/*
 * Contract for running OCR on raw ID-photo image bytes for one side type.
 */
package com.garlator.entity.idp.factory.idphotoocr;

public interface IIDPhotoOCR {

	IDPhotoOCRResponse recognitionOCR(byte[] imgData,  int sideType, String service);
}
