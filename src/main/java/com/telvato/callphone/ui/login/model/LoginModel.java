/*
 * Sends login requests as POSTs through the DFHttp instance, passing the URL, itself, the
 * parameter map and the callback.
 */
package com.telvato.callphone.ui.login.model;

import com.callenix.library.DFHttp;
import com.callenix.library.base.BaseModel;
import com.callenix.library.net.DFCallBack;

import java.util.HashMap;

public class LoginModel extends BaseModel {
    /**
     * All three methods make the same call; PhoneLoginPresenter also uses this one for the WeChat,
     * QQ and edition requests.
     */
    public void doLogin(String url, HashMap<String,Object> map, DFCallBack callBack){
        DFHttp.getInstance().post(url,this,map,callBack);
    }
    public void doGetCode(String url, HashMap<String,Object> map, DFCallBack callBack){
        DFHttp.getInstance().post(url,this,map,callBack);
    }
    public void doUserInfo(String url, HashMap<String,Object> map, DFCallBack callBack){
        DFHttp.getInstance().post(url,this,map,callBack);
    }
}
