/*
 * Fetches the about text for a view. doAbout posts params to a url through AboutModel.doAboutUser
 * with a callback typed for BaseResponse<String>. onStart shows progress and onFinish hides it. A
 * status of 0 sends the data string to getAboutData. Otherwise the server's message, or a request
 * error's text, goes to loadFailMsg.
 */
package com.telvato.callphone.ui.mine.presenter;

import com.callenix.library.base.BasePresenter;
import com.callenix.library.net.BaseResponse;
import com.callenix.library.net.ErrorResponese;
import com.callenix.library.net.MyDFCallBack;
import com.telvato.callphone.ui.mine.contract.AboutContract;
import com.telvato.callphone.ui.mine.model.AboutModel;
import com.lzy.okgo.request.base.Request;

import java.util.HashMap;

public class AboutPresenter extends BasePresenter<AboutModel, AboutContract.View> implements AboutContract.Presenter {

    public AboutPresenter(AboutContract.View view) {
        super(view);
    }

    @Override
    protected AboutModel createModel() {
        return new AboutModel();
    }


    @Override
    public void doAbout(final HashMap<String, Object> params,String url) {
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
                // Status 0 means success; a reply with status 1, for example, still lands in
                // onSuccess but shows getMessage() through loadFailMsg.
                if (data.getStatus()==0){
                    getView().getAboutData(data.getData());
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
