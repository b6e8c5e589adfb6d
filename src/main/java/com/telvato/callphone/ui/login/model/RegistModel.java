/*
 * Sends registration and verification-code requests as POSTs through the DFHttp instance; both
 * methods make the same call and differ only in name.
 */
package com.telvato.callphone.ui.login.model;

import com.callenix.library.DFHttp;
import com.callenix.library.base.BaseModel;
import com.callenix.library.net.DFCallBack;

import java.util.HashMap;

public class RegistModel extends BaseModel {
    public void doRegistPost(String url, HashMap<String,Object> map, DFCallBack callBack){
        DFHttp.getInstance().post(url,this,map,callBack);
    }

    public void doGetCodePost(String url, HashMap<String,Object> map,  DFCallBack callBack){
        DFHttp.getInstance().post(url,this,map,callBack);
    }
}
