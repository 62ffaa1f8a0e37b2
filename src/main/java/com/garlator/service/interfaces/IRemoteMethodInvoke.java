/*
 * Declares fetches of pictures as String arrays and of video as byte arrays, for an authentication
 * log, an audit record or a detail log, each able to throw IOException.
 */
package com.garlator.service.interfaces;

import com.garlator.vo.infovo.AuthAuditInfoVO;
import com.garlator.vo.infovo.AuthLogVO;
import com.garlator.vo.infovo.MulDetailAuthLogVO;

import java.io.IOException;

public interface IRemoteMethodInvoke {
    public String[] getWxYouTuPics(AuthLogVO authLog) throws IOException;

    public String[] getWxYouTuAuditPics(AuthAuditInfoVO authAuditInfo) throws IOException;

    public byte[] getWxYouTuVideo(AuthLogVO authLog) throws IOException;

    public byte[] getWxYouTuAuditVideo(AuthAuditInfoVO authAuditInfo) throws IOException;

    /**
     * Overloads the AuthLogVO variant; the argument's static type picks which method runs.
     */
    public String[] getWxYouTuPics(MulDetailAuthLogVO detailAuthLog) throws IOException;

    public byte[] getWxYouTuVideo(MulDetailAuthLogVO detailAuthLog) throws IOException;
}
