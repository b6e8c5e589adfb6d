/*
 * Sends a user-info request: doUserInfo hands the url, parameters and callback to the shared
 * DFHttp instance's post, passing this model along too.
 */
package com.telvato.callphone.ui.main.model;

import com.callenix.library.DFHttp;
import com.callenix.library.base.BaseModel;
import com.callenix.library.net.DFCallBack;

import java.util.HashMap;

public class GetUserModel  extends BaseModel{

    public void doUserInfo(String url, HashMap<String,Object> params, DFCallBack callBack){
        DFHttp.getInstance().post(url,this,params,callBack);
    }

}
