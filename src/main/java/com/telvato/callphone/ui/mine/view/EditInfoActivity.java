/*
 * Shows and edits the user's profile. The cached nickname and avatar URL from shared preferences
 * fill the screen, the nickname row opens EditNickActivity, and the avatar row opens an image
 * picker. A picked image is loaded as a bitmap, shown at once, written to a PNG in the cache
 * directory and uploaded through EditInfoPresenter.subPic. When the upload returns a URL,
 * getSubPicSuccess sends it with the user id to the edit call, and getEditSuccess shows the
 * server's reply. initViews reads nickname and headurl, so it needs initData to have run first.
 */
package com.telvato.callphone.ui.mine.view;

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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.callenix.library.DFImage;
import com.callenix.library.base.BaseMvpActivity;
import com.callenix.library.utils.BitmapUtils;
import com.callenix.library.utils.L;
import com.telvato.callphone.R;
import com.telvato.callphone.ui.mine.contract.EditInfoContract;
import com.telvato.callphone.ui.mine.presenter.EditInfoPresenter;
import com.telvato.callphone.utils.SPUtils;
import com.telvato.callphone.utils.SharedPreferencesUtils;
import com.umeng.analytics.MobclickAgent;
import com.yuyh.library.imgsel.ImageLoader;
import com.yuyh.library.imgsel.ImgSelActivity;
import com.yuyh.library.imgsel.ImgSelConfig;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 个人资料
 */
public class EditInfoActivity extends BaseMvpActivity<EditInfoPresenter> implements View.OnClickListener ,EditInfoContract.View{

    private TextView mHeadtypeTv;
    private CircleImageView mHeadCircle;
    private LinearLayout mEditheadLl;
    private TextView mNicktypeTv;
    private LinearLayout mEditnickLl;
    /**
     * Avatar URL cached in preferences. When it is empty, the placeholder text is shown instead of
     * the image.
     */
    private String headurl;
    private String nickname;
    /**
     * User id read from SPUtils and sent along with the avatar edit.
     */
    private String uid;
    /**
     * The last bitmap read from a picked image, kept after it is shown and saved.
     */
    private Bitmap headBitmap;
    private TextView mQuitTv;
    /**
     * Request code given to the picker and checked in onActivityResult, so the two must stay
     * equal.
     */
    private int REQUEST_CODE_PICK_IMAGE=0;
    /**
     * Server URL of the uploaded avatar, empty until an upload reply arrives.
     */
    private String headEditUrl="";

    @Override
    public int getContentViewId() {
        return R.layout.activity_editinfo;
    }


    @Override
    public void initData() {
        setTitle("个人资料");
        nickname = (String) SharedPreferencesUtils.getParam("spnameuser", "usernick", "");
        headurl = (String) SharedPreferencesUtils.getParam("spnameuser", "userhead", "");
        uid = SPUtils.getInstance().getString("userId");

    }

    /**
     * Image loader handed to the picker, so its images load through Glide.
     */
    private ImageLoader loader = new ImageLoader() {

        @Override
        public void displayImage(Context context, String path, ImageView imageView) {
            Glide.with(context).load(path).into(imageView);
        }
    };
    @Override
    public void initViews(Bundle savedInstanceState) {

        mHeadtypeTv = (TextView) findViewById(R.id.tv_headtype);
        mHeadCircle = (CircleImageView) findViewById(R.id.circle_head);
        mEditheadLl = (LinearLayout) findViewById(R.id.ll_edithead);
        mEditheadLl.setOnClickListener(this);
        mNicktypeTv = (TextView) findViewById(R.id.tv_nicktype);
        mEditnickLl = (LinearLayout) findViewById(R.id.ll_editnick);
        mEditnickLl.setOnClickListener(this);


        // Placeholder text replaces an empty or null nickname.
        if(TextUtils.isEmpty(nickname)){
            mNicktypeTv.setText("暂无昵称");
        }else{
            mNicktypeTv.setText(nickname);
        }

        // With no avatar URL, the text label stands in for the round image. Otherwise the image is
        // shown and loaded from the URL.
        if(TextUtils.isEmpty(headurl)){
            mHeadtypeTv.setVisibility(View.VISIBLE);
            mHeadCircle.setVisibility(View.GONE);
        }else{
            mHeadtypeTv.setVisibility(View.GONE);
            mHeadCircle.setVisibility(View.VISIBLE);
            DFImage.getInstance().display(mHeadCircle,headurl);


        }


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_edithead:

                addImages();



                break;
            case R.id.ll_editnick:
                // finish removes this screen, so it is not on the back stack when the nickname
                // editor closes.
                startActivity(new Intent(EditInfoActivity.this,EditNickActivity.class));
                finish();
                break;
            default:
                break;
        }

    }
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    private void addImages() {
        // The picker is configured for one image, with the camera option and no cropping.
        ImgSelConfig config = new ImgSelConfig.Builder(EditInfoActivity.this, loader)
                // 是否多选
                .multiSelect(true)
                // 是否记住上次选中记录
                .rememberSelected(false)
                // "确定"按钮背景色
                .btnBgColor(Color.WHITE)
                // "确定"按钮文字颜色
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
                // 最大选择图片数量
                .maxNum(1)
                .build();

// 跳转到图片选择器
        ImgSelActivity.startActivity(EditInfoActivity.this, config, REQUEST_CODE_PICK_IMAGE);
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful pick that carries data for this request code is handled. A cancelled
        // pick returns RESULT_CANCELED and is ignored.
        if (requestCode == REQUEST_CODE_PICK_IMAGE &&resultCode == RESULT_OK && data != null) {
            // The picker hands back file paths in the result extra, and each one is handled in
            // turn below.
            List<String> pathList = data.getStringArrayListExtra("result");
            for(int i=0;i<pathList.size();i++){
                String path = pathList.get(i);
                L.i("PIC",path.toString());
                // The path is turned into a URI for the content resolver that getBitmap reads
                // from.
                Uri uri = getImageContentUri(EditInfoActivity.this,path);

                L.i("PIC",uri.toString());

                Bitmap bitmap = null;
                try {
                    bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                } catch (IOException e) {
                    e.printStackTrace();
                    // An image that cannot be read is skipped, so nothing is shown or uploaded for
                    // it.
                    continue;
                }
                headBitmap=bitmap;

                mHeadCircle.setImageBitmap(bitmap);
                mHeadtypeTv.setVisibility(View.GONE);
                mHeadCircle.setVisibility(View.VISIBLE);
                // The current time in milliseconds names the cache file, so a time of 123456 gives
                // avatar_123456.png and each pick writes a new file.
                Date date = new Date();
                long time = date.getTime();
                // Saved at quality 50 before upload. The File below must build the same name,
                // which is why the time is read once into a local.
                BitmapUtils.saveBitmap(EditInfoActivity.this,Uri.fromFile(new File(getCacheDir(), "avatar_"+time+".png")),bitmap,50);

                    File file =new File(getCacheDir(), "avatar_"+time+".png");

                    HashMap<String,Object> params=new HashMap<>();
                    params.put("file",file);
                    // Uploads the saved file, and the server's URL comes back in getSubPicSuccess.
                    getPresenter().subPic(params,"http://api.example/api/common/upload");



            }
        }


    }
    /**
     * Looks up the media store row for a file path and returns its content URI. If no row matches,
     * it inserts one for the path and returns the new URI.
     */
    public static Uri getImageContentUri(Context context, String filePath) {
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ", new String[]{filePath}, null);

        // moveToFirst is false for an empty result, which sends a path not yet in the media store
        // to the insert branch.
        if (cursor != null && cursor.moveToFirst()) {
            // The row id is appended to the media base URI. For example, id 42 becomes the base
            // URI with /42 added.
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            // The cursor is closed in both branches once it has been read.
            cursor.close();
            Uri baseUri = Uri.parse("content://media/external/images/media");
            return Uri.withAppendedPath(baseUri, "" + id);
        } else {
            if (cursor != null) {
                cursor.close();
            }
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, filePath);
            Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            // A store that takes no entry by path answers null: the file itself is read then.
            return uri != null ? uri : Uri.fromFile(new File(filePath));
        }
    }


    @Override
    protected EditInfoPresenter createPresenter() {
        return new EditInfoPresenter(this);
    }

    @Override
    public void showProgress() {
        showLoading();
    }

    @Override
    public void hideProgress() {
        hideLoading();

    }

    @Override
    public void getEditSuccess(String data) {
        // The server's reply text is shown as a toast, and the screen stays open.
        showToastMsg(data);


    }

    @Override
    public void getSubPicSuccess(String data) {
        // A null URL sends no edit. Otherwise the new avatar URL is saved to the user record along
        // with the user id.
        if(data!=null){
            headEditUrl = data;
            HashMap<String,Object>params = new HashMap<>();
            params.put("uid",uid);
            params.put("headimg",headEditUrl);
            getPresenter().doEdit(params,"http://api.example/api/user/editUser");
        }
    }

    @Override
    public void loadFailMsg(String data) {
        showToastMsg(data);
    }

}
