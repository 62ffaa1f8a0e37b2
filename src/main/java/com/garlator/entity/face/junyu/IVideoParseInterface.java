/*
 * Declares two video-parsing operations, each returning a VideoParseResponse.
 */
package com.garlator.entity.face.junyu;

public interface IVideoParseInterface {

    public VideoParseResponse parseVideoCloud(String name,String id,String strVideo);

    public VideoParseResponse parseVideoComplete(String idPhoto,String videoStr);

}
