/*
 * Sends two requests for a view, doFankui and subPic, and both go through AboutModel.doAboutUser
 * rather than a model of their own. Each callback is typed for BaseResponse<String>. Each shows
 * progress in onStart and hides it in onFinish. On status 0 each sends the data string to its own
 * view callback, getFankuiSuccess or getSubPicSuccess. Otherwise the server's message, or a
 * request error's text, goes to loadFailMsg.
 */
package com.telvato.callphone.ui.mine.presenter;

import com.callenix.library.base.BasePresenter;
import com.callenix.library.net.BaseResponse;
import com.callenix.library.net.ErrorResponese;
import com.callenix.library.net.MyDFCallBack;
import com.telvato.callphone.ui.mine.contract.FanKuiContract;
import com.telvato.callphone.ui.mine.model.AboutModel;
import com.lzy.okgo.request.base.Request;

import java.util.HashMap;

public class FankuiPresenter extends BasePresenter<AboutModel, FanKuiContract.View> implements FanKuiContract.Presenter {

    public FankuiPresenter(FanKuiContract.View view) {
        super(view);
    }

    /**
     * AboutModel serves here because its doAboutUser posts any url with the given params, so both
     * requests can share it.
     */
    @Override
    protected AboutModel createModel() {
        return new AboutModel();
    }


    @Override
    public void doFankui(final HashMap<String, Object> params,String url) {
        getModel().doAboutUser(url, params, new MyDFCallBack<BaseResponse<String>>() {
            @Override
            public void onStart(Request request) {
                getView().showProgress();
            }

            @Override
            public void onFinish() {
                getView().hideProgress();
            }

            @Override
            public void onSuccess(BaseResponse<String> data) {
                // A non-zero status sends getMessage() to loadFailMsg, as subPic below does.
                if (data.getStatus()==0){
                    getView().getFankuiSuccess(data.getData());
                }else {
                    getView().loadFailMsg(data.getMessage());
                }
            }

            @Override
            public void onError(ErrorResponese responese) {
                getView().loadFailMsg(responese.toString());
            }
        });
    }

    @Override
    public void subPic(final HashMap<String, Object> params, String url) {
        // Posts through the same doAboutUser as doFankui; only the url and the view's success
        // callback set the two apart.
        getModel().doAboutUser(url, params, new MyDFCallBack<BaseResponse<String>>() {
            @Override
            public void onStart(Request request) {
                getView().showProgress();
            }

            @Override
            public void onFinish() {
                getView().hideProgress();
            }

            @Override
            public void onSuccess(BaseResponse<String> data) {
                if (data.getStatus()==0){
                    getView().getSubPicSuccess(data.getData());
                }else {
                    getView().loadFailMsg(data.getMessage());
                }
            }

            @Override
            public void onError(ErrorResponese responese) {
                getView().loadFailMsg(responese.toString());
            }
        });
    }
}
