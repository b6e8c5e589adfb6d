/*
 * Drives the login screen: each request method hands the URL and parameters to a LoginModel
 * together with an anonymous callback that turns the network result into LoginContract.View calls.
 * Every callback shows the progress indicator in onStart and hides it in onFinish. A response with
 * status 0 goes to the matching success method, and any other status goes to a failure path.
 * Transport errors arrive in onError and reach the view as the error's string form, except for
 * doEdition, which reports failure without any message.
 */
package com.telvato.callphone.ui.login.presenter;

import com.callenix.library.base.BasePresenter;
import com.callenix.library.net.BaseResponse;
import com.callenix.library.net.ErrorResponese;
import com.callenix.library.net.MyDFCallBack;
import com.telvato.callphone.bean.EditionBean;
import com.telvato.callphone.bean.PhoneLoginBean;
import com.telvato.callphone.ui.login.contract.LoginContract;
import com.telvato.callphone.ui.login.model.LoginModel;
import com.lzy.okgo.request.base.Request;

import java.util.HashMap;

public class PhoneLoginPresenter extends BasePresenter<LoginModel,LoginContract.View> implements LoginContract.Presenter{
    public PhoneLoginPresenter(LoginContract.View view) {
        super(view);
    }

    /**
     * Each call builds a new LoginModel, so no state carries over from an earlier instance.
     */
    @Override
    protected LoginModel createModel() {
        return new LoginModel();
    }

    @Override
    public void doLogin(HashMap<String, Object> params, String url) {
        getModel().doLogin(url, params, new MyDFCallBack<BaseResponse<PhoneLoginBean>>() {
            @Override
            public void onStart(Request<BaseResponse<PhoneLoginBean>, ? extends Request> request) {
                // Paired with hideProgress in onFinish, so the view has to handle the progress
                // indicator being shown and hidden once per request.
                getView().showProgress();
            }

            @Override
            public void onFinish() {
                getView().hideProgress();
            }

            @Override
            public void onSuccess(BaseResponse<PhoneLoginBean> loginBean) {
                // Only status 0 counts as success; a response with status 1 takes the failure
                // branch even if it carries a bean in data.
                if(loginBean.getStatus() ==0){
                    getView().getLoginSuccess(loginBean.getData());
                } else{
                    getView().loadFailMsg(loginBean.getData());
                }
            }

            @Override
            public void onError(ErrorResponese errorResponese) {
                // The ErrorResponese is flattened with toString, so the view gets a String rather
                // than the error object.
                getView().loadFailMsg(errorResponese.toString());
            }

        });
    }

    @Override
    public void doWxLogin(HashMap<String, Object> params, String url) {
        getModel().doLogin(url, params, new MyDFCallBack<BaseResponse<PhoneLoginBean>>() {
            @Override
            public void onStart(Request<BaseResponse<PhoneLoginBean>, ? extends Request> request) {
                getView().showProgress();
            }

            @Override
            public void onFinish() {
                getView().hideProgress();
            }

            @Override
            public void onSuccess(BaseResponse<PhoneLoginBean> loginBean) {
               // The failure branch matches doLogin: the data field is passed to loadFailMsg.
               if(loginBean.getStatus() ==0){
                    getView().getWxLoginSuccess(loginBean.getData());
                }else{
                    getView().loadFailMsg(loginBean.getData());
                }

            }

            @Override
            public void onError(ErrorResponese errorResponese) {
                getView().loadFailMsg(errorResponese.toString());
            }

        });
    }
    @Override
    public void doQQLogin(HashMap<String, Object> params, String url) {
        getModel().doLogin(url, params, new MyDFCallBack<BaseResponse<PhoneLoginBean>>() {
            @Override
            public void onStart(Request<BaseResponse<PhoneLoginBean>, ? extends Request> request) {
                getView().showProgress();
            }

            @Override
            public void onFinish() {
                getView().hideProgress();
            }

            @Override
            public void onSuccess(BaseResponse<PhoneLoginBean> loginBean) {
                if(loginBean.getStatus() ==0){
                    getView().getQQLoginSuccess(loginBean.getData());
                }else{
                    getView().loadFailMsg(loginBean.getData());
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
        getModel().doGetCode(url, params, new MyDFCallBack<BaseResponse<String>>() {
            @Override
            public void onStart(Request<BaseResponse<String>, ? extends Request> request) {
                getView().showProgress();
            }

            @Override
            public void onFinish() {
                getView().hideProgress();
            }

            @Override
            public void onSuccess(BaseResponse<String> loginBean) {
                if(loginBean.getStatus() ==0){
                    getView().getSmCode(loginBean.getMessage());
                }else{
                    // On failure the data field is reported, even though success used the message
                    // field.
                    getView().loadFailMsg(loginBean.getData());
                }
            }

            @Override
            public void onError(ErrorResponese errorResponese) {
                getView().loadFailMsg(errorResponese.toString());
            }

        });
    }
    @Override
    public void doXieYi(HashMap<String, Object> params, String url) {
        getModel().doGetCode(url, params, new MyDFCallBack<BaseResponse<String>>() {
            @Override
            public void onStart(Request<BaseResponse<String>, ? extends Request> request) {
                getView().showProgress();
            }

            @Override
            public void onFinish() {
                getView().hideProgress();
            }

            @Override
            public void onSuccess(BaseResponse<String> loginBean) {
                if(loginBean.getStatus() ==0){
                    getView().getXieyiData(loginBean.getData());
                }else{
                    getView().loadFailMsg(loginBean.getData());
                }
            }
            @Override
            public void onError(ErrorResponese errorResponese) {
                getView().loadFailMsg(errorResponese.toString());
            }
        });
    }
    @Override
    public void doEdition(HashMap<String, Object> params, String url) {
        getModel().doLogin(url, params, new MyDFCallBack<BaseResponse<EditionBean>>() {
            @Override
            public void onStart(Request<BaseResponse<EditionBean>, ? extends Request> request) {
                getView().showProgress();
            }

            @Override
            public void onFinish() {
                getView().hideProgress();
            }

            @Override
            public void onSuccess(BaseResponse<EditionBean> loginBean) {
                if(loginBean.getStatus() ==0){
                    getView().getEdition(loginBean.getData());
                }else{
                    getView().loadEditionFail();
                }
            }

            @Override
            public void onError(ErrorResponese errorResponese) {
                // No error text reaches the view here, unlike the onError handlers of the other
                // requests.
                getView().loadEditionFail();
            }

        });
    }
    @Override
    public void doGetUser(HashMap<String, Object> params, String url) {
        getModel().doUserInfo(url, params, new MyDFCallBack<BaseResponse<PhoneLoginBean>>() {
            @Override
            public void onStart(Request<BaseResponse<PhoneLoginBean>, ? extends Request> request) {
                getView().showProgress();
            }

            @Override
            public void onFinish() {
                getView().hideProgress();
            }

            @Override
            public void onSuccess(BaseResponse<PhoneLoginBean> loginBean) {
                if(loginBean.getStatus() ==0){
                    getView().getUserInfo(loginBean.getData());
                }else{
                    // On any non-zero status the data field goes to loadFailMsg, as in the login
                    // requests.
                    getView().loadFailMsg(loginBean.getData());
                }
            }

            @Override
            public void onError(ErrorResponese errorResponese) {
                getView().loadFailMsg(errorResponese.toString());
            }

        });
    }

}
