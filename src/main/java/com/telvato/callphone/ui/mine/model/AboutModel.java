/*
 * Sends a request: doAboutUser hands url, parameters and callback to the shared DFHttp instance's
 * post, passing this model along.
 */
package com.telvato.callphone.ui.mine.model;

import com.callenix.library.DFHttp;
import com.callenix.library.base.BaseModel;
import com.callenix.library.net.DFCallBack;

import java.util.HashMap;

public class AboutModel extends BaseModel{

    public void doAboutUser(String url, HashMap<String,Object> params, DFCallBack callBack){
        DFHttp.getInstance().post(url,this,params,callBack);
    }



}
