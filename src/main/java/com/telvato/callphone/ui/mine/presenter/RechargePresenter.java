/*
 * Sends the recharge screen's network requests through RechargeModel and turns each reply into
 * calls on the bound view. Each public method passes the model a callback for one request. Most
 * callbacks show the view's progress indicator in onStart and hide it in onFinish. onSuccess
 * checks the reply's status code and hands either the data or a failure message to the view, and
 * onError reports the error's text. Price and VIP list requests go through doGetVipMonery. Order,
 * payment, log and user-info requests go through doGoRecharge, each with its own reply type.
 */
package com.telvato.callphone.ui.mine.presenter;

import com.callenix.library.base.BasePresenter;
import com.callenix.library.net.BaseResponse;
import com.callenix.library.net.ErrorResponese;
import com.callenix.library.net.MyDFCallBack;
import com.telvato.callphone.bean.AliPayBean;
import com.telvato.callphone.bean.GetVipBean;
import com.telvato.callphone.bean.PhoneLoginBean;
import com.telvato.callphone.bean.WxPayBean;
import com.telvato.callphone.ui.mine.contract.RechargeContract;
import com.telvato.callphone.ui.mine.model.RechargeModel;
import com.lzy.okgo.request.base.Request;

import java.util.HashMap;
import java.util.List;

/**
 * The base presenter takes the view in its constructor and gets the model from createModel. The
 * callbacks below reach both through getModel and getView.
 */
public class RechargePresenter extends BasePresenter<RechargeModel,RechargeContract.View> implements RechargeContract.Presenter {
    public RechargePresenter(RechargeContract.View view) {
        super(view);
    }

    @Override
    protected RechargeModel createModel() {
        return new RechargeModel();
    }

    @Override
    public void doVipMpnery(HashMap<String, Object> params, String path) {
        // Price request, whose reply data is a plain string passed on as received.
        getModel().doGetVipMonery(path,params,new MyDFCallBack<BaseResponse<String>>(){
            @Override
            public void onStart(Request<BaseResponse<String>, ? extends Request> request) {
                // The indicator shown here is hidden again in onFinish.
                getView().showProgress();
            }
            @Override
            public void onFinish() {
                getView().hideProgress();

            }

            @Override
            public void onSuccess(BaseResponse<String> response) {
                // Status 0 is success here. For example, status 0 sends the data string to
                // getVipMonery, while any other status, such as 1, shows the server's message
                // instead.
                if(response.getStatus()==0){
                    getView().getVipMonery(response.getData());
                }else{
                    getView().loadFailMsg(response.getMessage());
                }
            }

            @Override
            public void onError(ErrorResponese responese) {
                // Failures that reach onError show the error object's toString text, not a server
                // message.
                getView().loadFailMsg(responese.toString());
            }
        });
    }

    @Override
    public void doCreateOrder(HashMap<String, Object> params, String path) {
        // Order creation does not use the view's progress indicator. Its start and finish only
        // defer to the base callback.
        getModel().doGoRecharge(path,params,new MyDFCallBack<BaseResponse<String>>(){
            @Override
            public void onStart(Request<BaseResponse<String>, ? extends Request> request) {
                super.onStart(request);
            }
            @Override
            public void onFinish() {
                super.onFinish();

            }

            @Override
            public void onSuccess(BaseResponse<String> response) {
                // Status 0 means the order was created, and the data string goes to
                // getCreateOrder.
                if(response.getStatus()==0){
                    getView().getCreateOrder(response.getData());
                }else{
                    getView().loadFailMsg(response.getMessage());
                }
            }

            @Override
            public void onError(ErrorResponese responese) {
                getView().loadFailMsg(responese.toString());
            }
        });
    }

    @Override
    public void doALIRecharge(HashMap<String, Object> params, String path) {
        // Alipay request, with the reply data typed as AliPayBean.
        getModel().doGoRecharge(path,params,new MyDFCallBack<BaseResponse<AliPayBean>>(){
            @Override
            public void onStart(Request<BaseResponse<AliPayBean>, ? extends Request> request) {
                getView().showProgress();
            }
            @Override
            public void onFinish() {
                getView().hideProgress();

            }

            @Override
            public void onSuccess(BaseResponse<AliPayBean> response) {
                // This payment call treats status 1 as success, not the 0 used by the price,
                // order, user-info and VIP requests. Status 1 passes the Alipay data to
                // getAliRecharge.
                if(response.getStatus()==1){
                    getView().getAliRecharge(response.getData());
                }else{
                    getView().loadFailMsg(response.getData());
                }
            }

            @Override
            public void onError(ErrorResponese responese) {
                getView().loadFailMsg(responese.toString());
            }
        });
    }

    @Override
    public void doWXRecharge(HashMap<String, Object> params, String path) {
        // WeChat Pay request, following the same flow as doALIRecharge, with the data typed as
        // WxPayBean.
        getModel().doGoRecharge(path,params,new MyDFCallBack<BaseResponse<WxPayBean>>(){
            @Override
            public void onStart(Request<BaseResponse<WxPayBean>, ? extends Request> request) {
                getView().showProgress();
            }
            @Override
            public void onFinish() {
                getView().hideProgress();

            }

            @Override
            public void onSuccess(BaseResponse<WxPayBean> response) {
                // Status 1 is again the success code. Status 0 or any other value goes to
                // loadFailMsg.
                if(response.getStatus()==1){
                    getView().getWXRecharge(response.getData());
                }else{
                    getView().loadFailMsg(response.getData());
                }
            }

            @Override
            public void onError(ErrorResponese responese) {
                getView().loadFailMsg(responese.toString());
            }
        });
    }

    @Override
    public void addRechargeLog(HashMap<String, Object> params, String path) {
        // Sends the recharge log through the same model call. Nothing in this callback updates the
        // view.
        getModel().doGoRecharge(path,params,new MyDFCallBack<BaseResponse<String>>(){
            @Override
            public void onStart(Request<BaseResponse<String>, ? extends Request> request) {
                super.onStart(request);
            }
            @Override
            public void onFinish() {
                super.onFinish();

            }

            @Override
            public void onSuccess(BaseResponse<String> response) {

            }

            @Override
            public void onError(ErrorResponese responese) {

            }
        });
    }

    @Override
    public void doUserInfo(HashMap<String, Object> params, String path) {
        // User-info request through doGoRecharge, with the reply typed as PhoneLoginBean.
        getModel().doGoRecharge(path,params,new MyDFCallBack<BaseResponse<PhoneLoginBean>>(){
            @Override
            public void onStart(Request<BaseResponse<PhoneLoginBean>, ? extends Request> request) {
                getView().showProgress();
            }
            @Override
            public void onFinish() {
                getView().hideProgress();

            }

            @Override
            public void onSuccess(BaseResponse<PhoneLoginBean> response) {
                // Status 0 hands the user data to getUserInfo.
                if(response.getStatus()==0){
                    getView().getUserInfo(response.getData());
                }else{
                    getView().loadFailMsg(response.getData());
                }
            }

            @Override
            public void onError(ErrorResponese responese) {
                getView().loadFailMsg(responese.toString());
            }
        });
    }

    @Override
    public void dogetVip(HashMap<String, Object> params, String path) {
        // VIP list request through doGetVipMonery, whose reply data is a list of GetVipBean.
        getModel().doGetVipMonery(path,params,new MyDFCallBack<BaseResponse<List<GetVipBean>>>(){
            @Override
            public void onStart(Request<BaseResponse<List<GetVipBean>>, ? extends Request> request) {
                getView().showProgress();
            }
            @Override
            public void onFinish() {
                getView().hideProgress();

            }

            @Override
            public void onSuccess(BaseResponse<List<GetVipBean>> response) {
                if(response.getStatus()==0){
                    // Only the status is checked, so an empty list with status 0 still reaches
                    // getVipSuccess.
                    getView().getVipSuccess(response.getData());
                }else{
                    getView().loadFailMsg(response.getData());
                }
            }

            @Override
            public void onError(ErrorResponese responese) {
                getView().loadFailMsg(responese.toString());
            }
        });
    }
}
