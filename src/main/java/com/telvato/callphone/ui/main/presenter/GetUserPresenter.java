/*
 * Fetches user info for a view. dogetUser passes params and url to GetUserModel.doUserInfo with a
 * callback typed for BaseResponse<PhoneLoginBean>, and that callback drives the view. onStart
 * shows progress and onFinish hides it. In onSuccess a status of 0 hands the PhoneLoginBean to
 * getUserSuccess, and any other status calls loadFailMsg. onError sends the request error's text
 * to loadFailMsg.
 */
package com.telvato.callphone.ui.main.presenter;

import com.callenix.library.base.BasePresenter;
import com.callenix.library.net.BaseResponse;
import com.callenix.library.net.ErrorResponese;
import com.callenix.library.net.MyDFCallBack;
import com.telvato.callphone.bean.PhoneLoginBean;
import com.telvato.callphone.ui.main.contract.GetUserContract;
import com.telvato.callphone.ui.main.model.GetUserModel;
import com.lzy.okgo.request.base.Request;

import java.util.HashMap;

public class GetUserPresenter extends BasePresenter<GetUserModel, GetUserContract.View> implements GetUserContract.Presenter  {


    public GetUserPresenter(GetUserContract.View view) {
        super(view);
    }

    @Override
    protected GetUserModel createModel() {
        return new GetUserModel();
    }

    @Override
    public void dogetUser(HashMap<String,Object>params,String url) {
        getModel().doUserInfo(url, params, new MyDFCallBack<BaseResponse<PhoneLoginBean>>() {
            @Override
            public void onStart(Request request) {
                getView().showProgress();
            }

            @Override
            public void onFinish() {
                getView().hideProgress();
            }

            @Override
            public void onSuccess(BaseResponse<PhoneLoginBean> data) {
                // Only status 0 counts as success; a reply with status 1, for example, still
                // arrives in onSuccess but goes to loadFailMsg instead of getUserSuccess.
                if (data.getStatus()==0){
                    getView().getUserSuccess(data.getData());
                }else {
                    getView().loadFailMsg(data.getData());
                }
            }

            @Override
            public void onError(ErrorResponese responese) {
                getView().loadFailMsg(responese.toString());
            }
        });
    }

}
