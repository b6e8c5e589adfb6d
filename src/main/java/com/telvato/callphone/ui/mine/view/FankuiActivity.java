/*
 * Feedback form screen where the user enters a contact and a suggestion, attaches pictures, and
 * opens their past feedback from the title bar. Each picked picture is decoded, shown in the slot
 * chosen by imgpos, saved as a compressed PNG in the cache directory and uploaded through the
 * presenter. Each URL the upload returns comes back through getSubPicSuccess and is appended to
 * the comma-separated img_url. The submit button sends img_url together with the text fields. On
 * every resume the screen also asks the server for the unread reply count and shows it as a badge.
 */
package com.telvato.callphone.ui.mine.view;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.callenix.library.base.BaseMvpActivity;
import com.callenix.library.utils.BitmapUtils;
import com.callenix.library.utils.L;
import com.telvato.callphone.R;
import com.telvato.callphone.ui.mine.contract.FanKuiContract;
import com.telvato.callphone.ui.mine.presenter.FankuiPresenter;
import com.telvato.callphone.utils.SPUtils;
import com.telvato.callphone.utils.SharedPreferencesUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.base.Request;
import com.umeng.analytics.MobclickAgent;
import com.yuyh.library.imgsel.ImageLoader;
import com.yuyh.library.imgsel.ImgSelActivity;
import com.yuyh.library.imgsel.ImgSelConfig;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 意见反馈界面
 */
public class FankuiActivity extends BaseMvpActivity<FankuiPresenter> implements View.OnClickListener, FanKuiContract.View {
    private EditText mFkphoneEt, mJianyiEt;
    private TextView mSubmitTv;
    private ImageView add_img1, add_img2, add_img3;

    /**
     * Request code handed to the picker in addImages and matched again in onActivityResult.
     */
    private int REQUEST_CODE_PICK_IMAGE = 0;
    // 用于保存图片的位图
    private Bitmap headBitmap;
    /**
     * Comma-separated URLs of the uploaded pictures, empty while none has come back; after uploads
     * returning a.png and then b.png it holds "a.png,b.png", and it is sent as img_url on submit.
     */
    private String img_url = "";

    /**
     * Thumbnail loader handed to the picker; it loads each path into its ImageView with Glide.
     */
    private ImageLoader loader = new ImageLoader() {
        @Override
        public void displayImage(Context context, String path, ImageView imageView) {
            Glide.with(context).load(path).into(imageView);
        }
    };
    private RelativeLayout rel_img1, rel_img2, rel_img3;
    /**
     * Picture slot (1 to 3) that the next picker result fills; the slot's click handler sets it
     * just before the picker opens.
     */
    private int imgpos = 1;
    private String uid;
    private TextView tv_msg_num;

    /**
     * Turns a file path into a media-store content URI by looking up the row whose DATA column
     * equals the path and appending its _ID. If there is no such row, it inserts one for the path.
     * The cursor is closed on both branches before returning.
     */
    public static Uri getImageContentUri(Context context, String imagePath) {
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID},
                MediaStore.Images.Media.DATA + "=? ",
                new String[]{imagePath}, null);

        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            cursor.close();
            Uri baseUri = Uri.parse("content://media/external/images/media");
            return Uri.withAppendedPath(baseUri, "" + id);
        } else {
            if (cursor != null) {
                cursor.close();
            }
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, imagePath);
            Uri uri = context.getContentResolver().insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            // A store that takes no entry by path answers null: the file itself is read then.
            return uri != null ? uri : Uri.fromFile(new File(imagePath));
        }
    }


    @Override
    public void initData() {
        setTitle("意见反馈");
        // The stored user id is read once here; both the submit parameters and the unread-count
        // request use it.
        uid = SPUtils.getInstance().getString("userId");
    }

    @Override
    public void initViews(Bundle mSavedInstanceState) {
        mFkphoneEt = (EditText) this.findViewById(R.id.et_fkphone);
        mJianyiEt = (EditText) this.findViewById(R.id.et_jianyi);
        mSubmitTv = (TextView) this.findViewById(R.id.tv_submit);
        add_img1 = findViewById(R.id.add_img1);
        add_img2 = findViewById(R.id.add_img2);
        add_img3 = findViewById(R.id.add_img3);

        rel_img1 = findViewById(R.id.rel_img1);
        rel_img2 = findViewById(R.id.rel_img2);
        rel_img3 = findViewById(R.id.rel_img3);
        tv_msg_num = findViewById(R.id.tv_msg_num);

        mSubmitTv.setOnClickListener(this);
        add_img1.setOnClickListener(this);
        add_img2.setOnClickListener(this);
        add_img3.setOnClickListener(this);

        // The right-hand title text opens the list of this user's earlier feedback.
        getTitleBar().setRightText("反馈记录", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, FkListActivity.class);
                startActivity(intent);
            }
        });
        getTitleBar().setRightTextColor(Color.rgb(255, 255, 255));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_submit://提交
                // Both inputs are trimmed, so whitespace alone counts as empty. The contact is
                // checked before the suggestion, so only the first missing field is toasted.
                String fkPhone = mFkphoneEt.getText().toString().trim();
                String jianyi = mJianyiEt.getText().toString().trim();
                if (TextUtils.isEmpty(fkPhone)) {
                    showToastMsg("请输入联系方式");
                } else if (TextUtils.isEmpty(jianyi)) {
                    showToastMsg("请输入反馈建议");
                } else {
                    HashMap<String, Object> params = new HashMap<>();
                    //tel	联系方式
                    //content	反馈内容
                    //nickname	用户昵称
                    //uid	用户id
                    //img_url	图片
                    params.put("tel", fkPhone);
                    params.put("content", jianyi);
                    // The nickname comes from the preferences file, with an empty string as the
                    // default.
                    params.put("nickname", SharedPreferencesUtils.getParam("spnameuser", "usernick", ""));
                    params.put("uid", uid);
                    params.put("img_url", img_url);
                    // The presenter posts the form; its success reply reaches getFankuiSuccess,
                    // which toasts and closes this screen.
                    getPresenter().doFankui(params, "http://server.example/api/user/addFeedback");
                }
                break;
            // Each add button records its slot before opening the picker, so onActivityResult
            // knows which ImageView to fill.
            case R.id.add_img1:
                imgpos = 1;
                addImages();
                break;
            case R.id.add_img2:
                imgpos = 2;
                addImages();
                break;
            case R.id.add_img3:
                imgpos = 3;
                addImages();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // The unread count is re-queried on every resume, so the badge updates after returning
        // from the feedback list.
        queryMsgNum();
    }

    private void queryMsgNum() {
        // Posts uid and reads the JSON reply. Only code 0 is acted on: a data value above 0 shows
        // that number in the badge, and 0 or less hides it. Any other code leaves the badge
        // unchanged, and parse errors are only printed.
        PostRequest postRequest = OkGo.<String>post("http://server.example/api/user/feedbackNoReadCount");
        postRequest.params("uid", uid);
        postRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String body = response.body();
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    int code = jsonObject.getInt("code");
                    if (code == 0) {
                        int num = jsonObject.getInt("data");
                        if (num > 0) {
                            tv_msg_num.setVisibility(View.VISIBLE);
                            tv_msg_num.setText("" + num);
                        } else {
                            tv_msg_num.setVisibility(View.GONE);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // These overrides only call super and add no behaviour.
            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
            }

            @Override
            public void onCacheSuccess(Response<String> response) {
                super.onCacheSuccess(response);
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected FankuiPresenter createPresenter() {
        return new FankuiPresenter(this);
    }

    @Override
    public void showProgress() {
        showLoading();
    }

    @Override
    public void hideProgress() {
        hideLoading();
    }

    /**
     * A successful submit toasts the server message and finishes, closing the form.
     */
    @Override
    public void getFankuiSuccess(String msg) {
        showToastMsg(msg);
        this.finish();
    }

    @Override
    public void loadFailMsg(Object msg) {
        showToastMsg(String.valueOf(msg));
    }

    @Override
    public void getSubPicSuccess(String imageUrl) {
        // A null URL is ignored. The first URL replaces the empty string, and later ones are
        // joined with a comma.
        if (imageUrl != null) {
            if (TextUtils.isEmpty(img_url)) {
                img_url = imageUrl;
            } else {
                img_url = img_url + "," + imageUrl;
            }
        }
    }


    /**
     * 打开图片选择器
     */
    private void addImages() {
        // 自由配置选项
        ImgSelConfig config = new ImgSelConfig.Builder(this, loader)
                // 是否多选
                .multiSelect(true)
                .rememberSelected(false)
                // 确定按钮背景色
                .btnBgColor(Color.WHITE)
                // 确定按钮文字颜色
                .btnTextColor(getResources().getColor(R.color.bg_equipment_live1))
                // 使用沉浸式状态栏
                .statusBarColor(getResources().getColor(R.color.bg_modular_color))
                // 返回图标ResId
                .backResId(R.drawable.backup_black)
                .title("图片")
                .titleColor(Color.WHITE)
                .titleBgColor(getResources().getColor(R.color.bg_modular_color))
                .needCrop(false)
                .needCamera(true)
                .maxNum(1)
                .build();

        // 跳转到图片选择器
        ImgSelActivity.startActivity(this, config, REQUEST_CODE_PICK_IMAGE);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The result is used only for this screen's request code, an OK result and a non-null
        // intent.
        if (requestCode == REQUEST_CODE_PICK_IMAGE && resultCode == Activity.RESULT_OK && data != null) {
            // The picker returns the chosen paths under "result"; with maxNum(1) the list is
            // expected to hold one path.
            List<String> pathList = data.getStringArrayListExtra("result");
            for (int i = 0; i < pathList.size(); i++) {
                String path = pathList.get(i);
                L.i("PIC", path.toString());
                // The bitmap is read through a content URI rather than the raw path.
                Uri imageUri = getImageContentUri(this, path);
                L.i("PIC", imageUri.toString());
                headBitmap = null;
                // If decoding fails, the path is skipped with continue, so that path is neither
                // shown nor uploaded.
                try {
                    headBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);
                } catch (IOException e) {
                    e.printStackTrace();
                    continue;
                }
                // Filling slot 1 reveals slot 2, and filling slot 2 reveals slot 3; slot 3 reveals
                // nothing further.
                if (imgpos == 1) {
                    add_img1.setImageBitmap(headBitmap);
                    rel_img2.setVisibility(View.VISIBLE);
                } else if (imgpos == 2) {
                    add_img2.setImageBitmap(headBitmap);
                    rel_img3.setVisibility(View.VISIBLE);
                } else if (imgpos == 3) {
                    add_img3.setImageBitmap(headBitmap);
                }
                // The cache file name is made unique from the current milliseconds, for example
                // avatar_1700000000000.png. The bitmap is written with quality 50.
                long mCurrentTime = new Date().getTime();
                String mPhotoPath = "avatar_" + mCurrentTime + ".png";
                BitmapUtils.saveBitmap(this, Uri.fromFile(new File(getCacheDir(), mPhotoPath)), headBitmap, 50);
                // This File points at the same cache path the bitmap was just saved to, so the
                // saved image is what gets uploaded.
                File f = new File(getCacheDir(), mPhotoPath);
                HashMap<String, Object> params = new HashMap<>();
                params.put("file", f);
                // Each picture is uploaded separately, and getSubPicSuccess is the view callback
                // that collects the returned URLs.
                getPresenter().subPic(params, "http://server.example/api/common/upload");
            }
        }
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_fankui;
    }

}
