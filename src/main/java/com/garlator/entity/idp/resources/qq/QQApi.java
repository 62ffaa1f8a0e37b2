/*
 * Resolves a QQ access token into the user's OpenID and nickname with the QQ Connect SDK, and
 * reports the outcome in a QQResponse. qqAuth first asks the OpenID API for the ID. It then passes
 * the same token and that ID to the Qzone user-info API. Each response carries the idpType given
 * to the constructor.
 */
package com.garlator.entity.idp.resources.qq;

import com.garlator.common.constant.AuthErrorCode;
import com.qq.connect.QQConnectException;
import com.qq.connect.api.OpenID;
import com.qq.connect.api.qzone.UserInfo;
import com.qq.connect.javabeans.qzone.UserInfoBean;

import org.apache.log4j.Logger;

public class QQApi {
 
    private static final Logger logger = Logger.getLogger(QQApi.class);

    /**
     * Copied into each response that qqAuth builds; it is set by the constructor or by setIdpType.
     */
    public int idpType;
    public static  int TYPE_WEB=28;


    public  QQApi(Integer type){

        idpType=type;
    }

    /// <summary>
    /// qq 身份获取
    /// </summary>
    public QQResponse qqAuth(String accessToken, String tokenExpireIn) {
        // The result code starts as qq_error. Only the branch where the user-info call returns ret
        // 0 replaces it with success, so a null OpenID, a nonzero ret and a caught
        // QQConnectException all report qq_error.
        QQResponse response = new QQResponse();
        response.setIdpType(idpType);
        response.setRequestData(accessToken);
        response.setResultCode(AuthErrorCode.qq_error);

        try {


            OpenID openIDObj = new OpenID(accessToken);
            String openID = openIDObj.getUserOpenID();
            // Without an OpenID the user-info call is skipped, because that call needs the ID.
            if(openID==null){
                response.setResultDesc("接口调用失败");
                response.setResponseData("获取openID异常！");
            }
            else{

                    UserInfo qzoneUserInfo = new UserInfo(accessToken, openID);
                    UserInfoBean userInfoBean =qzoneUserInfo.getUserInfo();
                    if (userInfoBean.getRet() == 0) {
                        response.setResultDesc("获取登录成功，openId = " + openID + ",userName=" + userInfoBean.getNickname());
                        // The SDK message becomes the response data when it is non-empty;
                        // otherwise a text holding the nickname is built.
                        response.setResponseData(userInfoBean.getMsg()!=null&&!userInfoBean.getMsg().equals("")?userInfoBean.getMsg():"调用成功，用户昵称：" + userInfoBean.getNickname());
                        response.setResultCode(AuthErrorCode.success);
                        // The OpenID is what gets stored as the unionid.
                        response.setUnionid(openID);
                        response.setNickName(userInfoBean.getNickname());
                    } else {
                        response.setResultDesc("接口调用失败");
                        response.setResponseData(userInfoBean.getMsg());
                    }

            }


        }catch (QQConnectException e){
            e.printStackTrace();
            response.setResultDesc("接口调用失败");
            response.setResponseData("qq调用异常！"+e.getMessage());
        }



        return response;
    }

    public int getIdpType() {
        return idpType;
    }

    public void setIdpType(int idpType) {
        this.idpType = idpType;
    }
}
