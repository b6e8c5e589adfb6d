/*
 * Sends list and detail requests. doGetList and doGetDetail are identical: each hands url,
 * parameters and callback to DFHttp's post, so only the url tells them apart.
 */
package com.telvato.callphone.ui.mine.model;

import com.callenix.library.DFHttp;
import com.callenix.library.base.BaseModel;
import com.callenix.library.net.DFCallBack;

import java.util.HashMap;

public class FkListModel extends BaseModel{

    public void doGetList(String url, HashMap<String,Object> params, DFCallBack callBack){
        DFHttp.getInstance().post(url,this,params,callBack);
    }

    public void doGetDetail(String url, HashMap<String,Object> params, DFCallBack callBack){
        DFHttp.getInstance().post(url,this,params,callBack);
    }





}
