package com.telvato.callphone.utils;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.callenix.library.base.ibase.ILoading;
import com.telvato.callphone.appinit.DialogClickListener;
import com.telvato.callphone.appinit.DialogConfig;
import com.telvato.callphone.appinit.DialogViewHolder;

public class DialogUtil {

    /**
     * 创建一个Dialog
     *
     * @param context 上下文，必需是Activity
     * @param config 配置Dialog的数据
     * @return 返回创建的Dialog
     */
    private static Dialog createDialog(Context context, DialogConfig config){
        DialogViewHolder holder=new DialogViewHolder(context);
        AlertDialog.Builder builder= new  AlertDialog.Builder(context);
        AlertDialog dialog=builder.setView(holder.getView()).create();
        holder.setDialog(dialog);
        holder.setData(config);
        // The back key and touches outside don't close these dialogs.
        dialog.setCancelable(false);
        return dialog;
    }

    public static ILoading loadingDialog(Context context){
        return new LoadingDialog(context);
    }
    /**
     * 创建一个提示消息的Dialog
     *
     * @param context 上下文，必需是Activity
     * @param title 提示框标题，默认“提示”
     * @param msg 提示消息
     * @return 如果参数不合规返回null
     */
    public static Dialog promptDialog(Context context, String title, String msg) {
        if (context == null) {
            return null;
        }

        // A null context or a null or empty message gives null, and the show variants then display
        // nothing.
        if (TextUtils.isEmpty(msg)) {
            return null;
        }

        // Only a null title falls back to "提示"; an empty title is kept.
        title = title == null ? "提示" : title;
        DialogConfig config = new DialogConfig(title, msg, "确定");
        return createDialog(context, config);
    }

    /**
     * 创建一个提示消息的Dialog
     * @param context 上下文，必需是Activity
     * @param msg 提示消息
     * @return 如果参数不合规返回null
     */
    public static Dialog promptDialog(Context context, String msg, DialogClickListener dialogClickListener){
        if(context==null){
            return null;
        }

        if(TextUtils.isEmpty(msg)){
            return null;
        }

        // The title is empty here, so the "提示" default does not apply.
        DialogConfig config=new DialogConfig("", msg,"确定", dialogClickListener);
        return createDialog(context, config);
    }

    /**
     * 弹出提示消息的Dialog，参数不合规时不弹出
     * @param context 上下文，必需是Activity
     * @param title 提示框标题，默认“提示”
     * @param msg 提示消息
     */
    public static void showPromptDialog(Context context, String title, String msg) {
        Dialog dialog = promptDialog(context, title, msg);
        if (dialog != null) {
            dialog.show();
        }
    }

    /**
     * 弹出提示消息的Dialog，参数不合规时不弹出
     *
     * @param context 上下文，必需是Activity
     * @param msg 提示消息
     */
    public static void showPromptDialog(Context context, String msg, DialogClickListener dialogClickListener) {
        Dialog dialog = promptDialog(context, msg, dialogClickListener);
        if (dialog != null) {
            dialog.show();
        }
    }

    /**
     * 创建一个选择提示
     * @param context 上下文，必需是Activity
     * @param msg 提示消息
     */
    public static Dialog selectDialog(Context context, String msg, DialogClickListener dialogClickListener) {
        return selectDialog(context, null, msg, dialogClickListener);
    }

    /**
     * 创建一个选择提示
     * @param context 上下文，必需是Activity
     * @param title 提示框标题
     * @param msg 提示消息
     */
    public static Dialog selectDialog(Context context, String title, String msg, DialogClickListener dialogClickListener) {
        // Unlike promptDialog, nothing is checked here, so bad arguments are not turned into a
        // null return.
        DialogConfig config=new DialogConfig(title, msg, "取消", null, "确定", dialogClickListener);
        return createDialog(context, config);
    }

    /**
     * 创建一个选择提示
     * @param context 上下文，必需是Activity
     * @param title 提示框标题
     * @param msg 提示消息
     */
    public static Dialog selectDialog(Context context, String title,int addclose, String msg,DialogClickListener dialogClickListener,DialogClickListener dialogClickListener2 ) {
        // addclose is passed to the config as an int alongside the two listeners.
        DialogConfig config=new DialogConfig(title, msg, "取消", "确定", addclose,null,dialogClickListener, dialogClickListener2);
        return createDialog(context, config);
    }

    /**
     * 创建一个选择提示
     *
     * @param context 上下文，必需是Activity
     * @param title 提示框标题
     * @param msg 提示消息
     */
    public static Dialog selectDialog(Context context, String title, String msg, DialogClickListener dialogClickListener1, DialogClickListener dialogClickListener2) {
        // The buttons read "卡1" and "卡2". The config receives the listeners in the order 2, 1, 2,
        // and DialogConfig decides which slot each fills.
        DialogConfig config=new DialogConfig(title, msg, "卡1", "卡2", 0, dialogClickListener2, dialogClickListener1,dialogClickListener2);
        return createDialog(context, config);

    }

    /**
     * The button texts come from the caller instead of "取消"/"确定".
     */
    public static Dialog selectDialog(Context context, String title, String msg,String cancelmsg ,String confirmmsg,DialogClickListener dialogClickListener){
        DialogConfig config=new DialogConfig(title, msg, cancelmsg, null, confirmmsg, dialogClickListener);
        return createDialog(context, config);
    }

    /**
     * 创建一个选择提示
     *
     * @param context 上下文，必需是Activity
     */
    public static Dialog selectDialog(Context context, DialogConfig config) {
        return createDialog(context, config);
    }

}
