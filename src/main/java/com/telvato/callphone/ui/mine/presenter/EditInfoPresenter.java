package com.telvato.callphone.ui.mine.presenter;

import com.callenix.library.base.BasePresenter;
import com.callenix.library.net.BaseResponse;
import com.callenix.library.net.ErrorResponese;
import com.callenix.library.net.MyDFCallBack;
import com.telvato.callphone.ui.mine.contract.EditInfoContract;
import com.telvato.callphone.ui.mine.model.EditInfoModel;
import com.lzy.okgo.request.base.Request;

import java.util.HashMap;

/**
 * Runs the two profile-edit requests. subPic and doEdit post through EditInfoModel's doSubPic and
 * doEditInfo, and each has a callback typed for BaseResponse<String>. Each shows progress in
 * onStart and hides it in onFinish. On status 0 each passes the data string to its own view
 * callback. On any other status the server's message goes to loadFailMsg, and on a request error
 * the error's text does.
 */
public class EditInfoPresenter extends BasePresenter<EditInfoModel, EditInfoContract.View> implements EditInfoContract.Presenter {

    public EditInfoPresenter(EditInfoContract.View view) {
        super(view);
    }

    @Override
    protected EditInfoModel createModel() {
        return new EditInfoModel();
    }


    @Override
    public void subPic(final HashMap<String, Object> params,String url) {
        // The url decides which endpoint receives the upload parameters; doSubPic posts them
        // unchanged.
        getModel().doSubPic(url, params, new MyDFCallBack<BaseResponse<String>>() {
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
                // Status 0 passes the returned string to getSubPicSuccess; any other status shows
                // getMessage() through loadFailMsg.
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

    @Override
    public void doEdit(final HashMap<String, Object> params,String url) {
        // Same callback shape as subPic; only the model method and the success callback,
        // getEditSuccess, differ.
        getModel().doEditInfo(url, params, new MyDFCallBack<BaseResponse<String>>() {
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
                    getView().getEditSuccess(data.getData());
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
