/*
 * Loads a list and a single detail for a view through FkListModel. doFkList posts with doGetList
 * and a callback typed for a list of FkListBean. doFkDetail posts with doGetDetail and a callback
 * typed for one FkDetailBean. Both show progress in onStart and hide it in onFinish. Both send
 * status-0 data to their view callback and the server's message to loadFailMsg otherwise.
 */
package com.telvato.callphone.ui.mine.presenter;

import com.callenix.library.base.BasePresenter;
import com.callenix.library.net.BaseResponse;
import com.callenix.library.net.ErrorResponese;
import com.callenix.library.net.MyDFCallBack;
import com.telvato.callphone.bean.FkDetailBean;
import com.telvato.callphone.bean.FkListBean;
import com.telvato.callphone.ui.mine.contract.FKListContract;
import com.telvato.callphone.ui.mine.model.FkListModel;
import com.lzy.okgo.request.base.Request;

import java.util.HashMap;
import java.util.List;

public class FkListPresenter extends BasePresenter<FkListModel, FKListContract.View> implements FKListContract.Presenter {


    public FkListPresenter(FKListContract.View view) {
        super(view);
    }

    @Override
    protected FkListModel createModel() {
        return new FkListModel();
    }


    @Override
    public void doFkList(HashMap<String,Object>params,String url) {
        // The callback's type parameter makes onSuccess receive the response data as a
        // List<FkListBean>.
        getModel().doGetList(url, params, new MyDFCallBack<BaseResponse<List<FkListBean>>>() {
            @Override
            public void onStart(Request request) {
                getView().showProgress();
            }

            @Override
            public void onFinish() {
                getView().hideProgress();
            }

            @Override
            public void onSuccess(BaseResponse<List<FkListBean>> data) {
                // Status 0 delivers the list; otherwise the server's message goes to loadFailMsg.
                if (data.getStatus()==0){
                    getView().getListData(data.getData());
                }else {
                    getView().loadFailMsg(data.getMessage());
                }
            }

            @Override
            public void onError(ErrorResponese responese) {
                // String.valueOf keeps the error's text as is, and yields the text "null" if
                // toString returned null.
                getView().loadFailMsg(String.valueOf(responese.toString()));
            }
        });
    }

    @Override
    public void doFkDetail(HashMap<String,Object>params,String url) {
        // Posts through doGetDetail; its callback is typed for a single FkDetailBean, which
        // getFkDetail receives on status 0.
        getModel().doGetDetail(url, params, new MyDFCallBack<BaseResponse<FkDetailBean>>() {
            @Override
            public void onStart(Request request) {
                getView().showProgress();
            }

            @Override
            public void onFinish() {
                getView().hideProgress();
            }

            @Override
            public void onSuccess(BaseResponse<FkDetailBean> data) {
                // Same status check as doFkList; on failure the server's message goes to
                // loadFailMsg.
                if (data.getStatus()==0){
                    getView().getFkDetail(data.getData());
                }else {
                    getView().loadFailMsg(data.getMessage());
                }
            }

            @Override
            public void onError(ErrorResponese responese) {
                getView().loadFailMsg(String.valueOf(responese.toString()));
            }
        });
    }

}
