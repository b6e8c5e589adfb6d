/*
 * Drives the registration screen with the same pattern as the login presenter. Each request posts
 * through a RegistModel, and its callback shows progress on start and hides it on finish. Status 0
 * results go to the success callback, while other statuses and transport errors go to loadFailMsg.
 */
package com.telvato.callphone.ui.login.presenter;

import com.callenix.library.base.BasePresenter;
import com.callenix.library.net.BaseResponse;
import com.callenix.library.net.ErrorResponese;
import com.callenix.library.net.MyDFCallBack;
import com.telvato.callphone.ui.login.contract.RegistContract;
import com.telvato.callphone.ui.login.model.RegistModel;
import com.lzy.okgo.request.base.Request;

import java.util.HashMap;

public class RegistPresenter extends BasePresenter<RegistModel,RegistContract.View> implements RegistContract.Presenter{
    public RegistPresenter(RegistContract.View view) {
        super(view);
    }

    @Override
    protected RegistModel createModel() {
        return new RegistModel();
    }

    @Override
    public void doRegist(HashMap<String, Object> params, String url) {
        getModel().doRegistPost(url, params, new MyDFCallBack<BaseResponse<String>>() {
            @Override
            public void onStart(Request<BaseResponse<String>, ? extends Request> request) {
                getView().showProgress();
            }

            @Override
            public void onFinish() {
                getView().hideProgress();
            }

            @Override
            public void onSuccess(BaseResponse<String> registBean) {
               if(registBean.getStatus() ==0){
                    getView().getRegistSuccess(registBean.getData());
                }else{
                    getView().loadFailMsg(registBean.getData());
                }
            }

            @Override
            public void onError(ErrorResponese errorResponese) {
                getView().loadFailMsg(errorResponese.toString());
            }
        });
    }

    @Override
    public void doSmCode(HashMap<String, Object> params, String url) {
        getModel().doGetCodePost(url, params, new MyDFCallBack<BaseResponse<String>>() {
            @Override
            public void onStart(Request<BaseResponse<String>, ? extends Request> request) {
                getView().showProgress();
            }

            @Override
            public void onFinish() {
                getView().hideProgress();
            }

            @Override
            public void onSuccess(BaseResponse<String> registBean) {
                if(registBean.getStatus() ==0){
                    getView().getSmCode(registBean.getData());
                }else{
                    getView().loadFailMsg(registBean.getData());
                }
            }

            @Override
            public void onError(ErrorResponese errorResponese) {
                // The error is converted to its string form before it reaches the view.
                getView().loadFailMsg(errorResponese.toString());
            }
        });
    }
}
