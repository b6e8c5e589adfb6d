/*
 * Lets the user pick images and/or videos from the device's media, or take a new photo, and
 * returns the chosen file paths to the caller. handleIntent reads and tightens a ChooserConfig
 * before initViews uses it to start a MediaLoader. Folders arrive through onData and fill the
 * shared medias list behind the grid, and the folder popup swaps the contents of that list. Grid
 * taps come back through onCheckedClick and onImageClick, which change selectMedias. result() or
 * the camera branch of onActivityResult then puts the paths under "chooser_result", with a "type"
 * extra of 1 for a single video and 0 otherwise, and finishes.
 */
package com.callenix.library.chooser.view;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.ListPopupWindow;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.callenix.library.DFPermission;
import com.callenix.library.R;
import com.callenix.library.base.BaseActivity;
import com.callenix.library.chooser.ChooserConfig;
import com.callenix.library.chooser.adapter.FolderAdapter;
import com.callenix.library.chooser.adapter.GridAdapter;
import com.callenix.library.chooser.adapter.SpacingDecoration;
import com.callenix.library.chooser.bean.Folder;
import com.callenix.library.chooser.bean.Media;
import com.callenix.library.chooser.comm.DataCallback;
import com.callenix.library.chooser.comm.MediaLoader;
import com.callenix.library.chooser.comm.OnItemClickListener;
import com.callenix.library.permission.PCallBack;
import com.callenix.library.utils.DensityUtils;
import com.callenix.library.utils.DeviceUtils;
import com.callenix.library.widget.TitleBar;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 在选择的时候需要注意，判断是否需要拍照，拍照一张表示只能选择一张，视频和图片只能选择其中
 * 一种，传过来的类型，表示图片或者视频的判断。
 */
public class ChooserActivity extends BaseActivity implements DataCallback, OnItemClickListener {

    private GridAdapter mGridAdapter;

    private RecyclerView mRecyclerview;

    /**
     * Backing list of the grid adapter; it is always cleared and refilled in place, never
     * reassigned, so the adapter keeps seeing the same list object.
     */
    private ArrayList<Media> medias = new ArrayList<>();

    /**
     * Folders from the latest load, null until onData first receives a non-empty list; index 0 is
     * the folder shown after every load.
     */
    private ArrayList<Folder> listAll;

    private FolderAdapter mFolderAdapter;

    /** 文件夹弹窗视图 */
    private ListPopupWindow mFolderPopupWindow;

    /**
     * Set in handleIntent, which falls back to a default ChooserConfig, so it is non-null by the
     * time initViews runs.
     */
    private ChooserConfig config;
    @Override
    public int getContentViewId() {
        return R.layout.activity_chooser;
    }

    /**
     * Camera mode and the video type each force the limit to one; for example, a video chooser
     * configured with a limit of 9 ends up with 1. With a limit of one, the preselected paths are
     * dropped so nothing starts checked.
     */
    @Override
    public void handleIntent(Intent intent) {
        super.handleIntent(intent);
        if(intent!=null)
            config = (ChooserConfig) intent.getSerializableExtra("config");
        if(config==null)
            config = new ChooserConfig();
        if(config.isNeedCamera())
            config.setMaxNum(1);
        // 选择类型 1 为视频，只能选一个
        if(config.getChooserType()==ChooserConfig.TYPE_VIDEO)
            config.setMaxNum(1);
        if(config.getMaxNum()==1)
            config.setListSelect(null);
    }

    /**
     * Indexed by the chooser type, so the types map by position to image, video, and both.
     */
    private String[] title = {"图片","视频","图片和视频"};

    private TitleBar titleBar;
    @Override
    public void initViews(Bundle savedInstanceState) {
        // The chooser type also serves as the loader id; the loader gets this activity as both
        // context and data callback, plus the title and the camera flag.
        getLoaderManager().initLoader(config.getChooserType(), null, new MediaLoader(this,this,title[config.getChooserType()],config.isNeedCamera()));
        titleBar = getTitleBar();
        if(titleBar!=null)
            titleBar.setTitle(title[config.getChooserType()]).setRightText(getRightTextStr(config.getListSelect()==null?0:config.getListSelect().size()),mListener);
        mRecyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        // Three columns, matching the span count of the 1dp spacing decoration.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        mRecyclerview.setLayoutManager(layoutManager);
        mRecyclerview.addItemDecoration(new SpacingDecoration(3, DensityUtils.dp2px(this, 1)));
        mRecyclerview.setHasFixedSize(true);
        mGridAdapter = new GridAdapter(this, medias);
        mGridAdapter.setOnItemClickListener(this);
        mRecyclerview.setAdapter(mGridAdapter);
        mImageView = (ImageView) findViewById(R.id.image);
        // Tapping the preview hides it with a slide-out animation, the same way the back key does.
        mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mImageView.setVisibility(View.GONE);
                mImageView.setAnimation(AnimationUtils.makeOutAnimation(mContext, true));
            }
        });
        mBtnAlbumSelected = (Button) findViewById(R.id.btnAlbumSelected);
        mBtnAlbumSelected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openFolder();
            }
        });

    }

    /**
     * Warns when there is nothing to show, including when only the first folder is empty, but
     * still displays that empty folder; it stops early only for a null or empty list.
     */
    @Override
    public void onData(ArrayList<Folder> list) {
        if (list == null ||  list.isEmpty() || list.get(0).medias.isEmpty()){
            showToastMsg("暂无资源");
        }
        if (list == null || list.isEmpty()) {
            return;
        }
            // The preselected paths count on the first load alone; a reload keeps the user's picks.
            config.setListSelect(null);
            listAll = list;
            mBtnAlbumSelected.setText(listAll.get(0).name);
            medias.clear();
            medias.addAll(listAll.get(0).medias);
            mGridAdapter.notifyDataSetChanged();
            // A reload shows the first folder again, so the folder list follows it.
            if (mFolderAdapter != null) {
                mFolderAdapter.setSelectIndex(0);
                mFolderAdapter.notifyDataSetChanged();
            }
    }

    /** 当前文件夹按钮，点击展开文件夹 */
    private Button mBtnAlbumSelected;

    /**
     * The popup and its adapter are built lazily on the first tap, using the folder list at that
     * moment; each later tap toggles between showing and dismissing it.
     */
    private void openFolder() {
        if (mFolderPopupWindow == null) {
            mFolderAdapter = new FolderAdapter(this, listAll);
            mFolderPopupWindow = new ListPopupWindow(this);
            mFolderPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
            // Spans the screen width, is 400dp tall, and is anchored to the folder view.
            mFolderPopupWindow.setWidth(DeviceUtils.getScreenSize(this).width);
            mFolderPopupWindow.setHeight(DensityUtils.dp2px(this, 400));
            mFolderPopupWindow.setAnchorView(findViewById(R.id.folder));
            mFolderPopupWindow.setModal(true);
            mFolderPopupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Choosing the folder already shown only closes the popup without reloading
                    // the grid.
                    if(mFolderAdapter.getLastSelected()!=position){
                        mFolderAdapter.setSelectIndex(position);
                        mBtnAlbumSelected.setText(listAll.get(position).name);
                        medias.clear();
                        medias.addAll(listAll.get(position).medias);
                        mGridAdapter.notifyDataSetChanged();
                    }
                    mFolderPopupWindow.dismiss();
                }
            });
            mFolderPopupWindow.setAdapter(mFolderAdapter);
        }
        if (!mFolderPopupWindow.isShowing()) {
            if (mFolderPopupWindow.getListView() != null) mFolderPopupWindow.getListView().setVerticalScrollBarEnabled(false);
            mFolderPopupWindow.show();
        } else {
            mFolderPopupWindow.dismiss();
        }
    }

    /** 已选的媒体 */
    private ArrayList<Media> selectMedias = new ArrayList<>();

    /**
     * Called through DataCallback for a media item; it adds the item to the selection when its
     * path matches a preselected path. The break ensures one call adds the item at most once.
     */
    @Override
    public void isSelectByConfig(Media media) {
         List<String> selectList  = config.getListSelect();
         if(selectList==null||selectList.size()==0)
             return;
        for(String path:selectList){
            if(path!=null&&path.equals(media.path)){
                selectMedias.add(media);
                break;
            }
        }
    }

    /**
     * remove() returning true means the item was already selected, so the tap unchecks it.
     * Otherwise it is added only below the limit; for example, with a limit of 3 and 3 chosen, the
     * tap shows the limit toast instead.
     */
    @Override
    public void onCheckedClick(Media img, ImageView iv) {
        if (selectMedias.remove(img)) {
            iv.setImageResource(R.drawable.ic_uncheck);
            setRightText(selectMedias.size());
        } else  if (selectMedias.size()<config.getMaxNum()) {
            iv.setImageResource(R.drawable.ic_checked);
            selectMedias.add(img);
            setRightText(selectMedias.size());
        }else{
            showToastMsg("已达到选择数量上限");
        }
    }

    /** 图片预览 */
    private ImageView mImageView;

    /**
     * A null item stands for the camera cell, which opens the camera only while the limit is not
     * yet reached. A video tap returns that video at once, but only when nothing is selected yet.
     * An image tap opens the full-size preview instead of selecting the image.
     */
    @Override
    public void onImageClick(Media img, ImageView iv) {
        if(img==null){
            if(selectMedias.size()<config.getMaxNum())openCamera();
            else  showToastMsg("已达到选择数量上限");
        }else{
            // 媒体类型 3 为视频
            if(img.mediaType== MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO){
                if(selectMedias.size()==0){
                    selectMedias.add(img);
                    result();
                }else {
                    showToastMsg("已选择有图片，不能再选视频");
                }
            }else{
                mImageView.setVisibility(View.VISIBLE);
                mImageView.setAnimation(AnimationUtils.makeInAnimation(this, true));
                // The raw path is turned into a file URI for Glide, with a default image shown if
                // loading fails.
                Uri uri = Uri.parse("file://" + img.path);
                Glide.with(this).load(uri).error(R.drawable.ic_default_image).into(mImageView);
            }
        }
    }

    /**
     * Matches by path, whereas onCheckedClick removes by Media equality.
     */
    @Override
    public boolean isSelect(Media media) {
        for(int i =0;i<selectMedias.size();i++){
            if(selectMedias.get(i).path.equals(media.path))return true;
        }
        return false;
    }

    private void setRightText(int size){
        if(titleBar!=null)
            titleBar.setRightText(getRightTextStr(size));
    }

    /**
     * Fills the confirm format with the label, the selected count and the limit, for example 2
     * selected out of 9.
     */
    private String getRightTextStr(int size){
       return String.format(getString(R.string.confirm_format),"确定",size,config.getMaxNum());
    }



    private static final int REQUEST_CAMERA = 6;

    private View.OnClickListener mListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            result();
        }
    };

    /**
     * Target file for the camera photo, kept from toCamera until onActivityResult.
     */
    private File tempFile;

    /**
     * Both onComplete and onGuarantee launch the camera; deny and cancel show different failure
     * toasts.
     */
    private void openCamera(){
        DFPermission.getInstance().checkSinglePermission(this, Manifest.permission.CAMERA, new PCallBack() {
            @Override
            public void onComplete() {
               toCamera();
            }

            @Override
            public void onDeny(String permission, int position) {
                showToastMsg("打开相机失败2");
            }

            @Override
            public void onGuarantee(String permission, int position) {
                toCamera();
            }

            @Override
            public void onCancel() {
                showToastMsg("打开相机失败1");
            }
        });
    }
    /**
     * The photo file is named by the current time in milliseconds under the configured directory,
     * and any file with that name is replaced with a fresh empty one. Any exception, such as an
     * IOException from createNewFile, ends in a failure toast.
     */
    private void toCamera(){
        try {
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            String fileName = config.getFilePath();
            tempFile = new File(fileName, System.currentTimeMillis() + ".jpg");
            if (tempFile.exists()) tempFile.delete();
            tempFile.createNewFile();
            // The FileProvider authority is the package name plus ".provider", so the manifest
            // must declare a matching provider.
            Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".provider", tempFile);
            List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(takePictureIntent, PackageManager.MATCH_DEFAULT_ONLY);
            // Grants read and write access on the URI to every app that can handle the capture
            // intent, so whichever camera app runs can write the photo.
            for (ResolveInfo resolveInfo : resInfoList) {
                grantUriPermission(resolveInfo.activityInfo.packageName, uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            // "output" is the extra key the capture intent reads as its target URI.
            takePictureIntent.putExtra("output", uri);
            startActivityForResult(takePictureIntent, REQUEST_CAMERA);
        }catch (Exception e){
            showToastMsg("打开相机失败3");
        }
    }

    /**
     * On success, the new photo's path alone is returned with type 0, whatever was selected in the
     * grid. On any other result, the empty placeholder file is deleted.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CAMERA) {
            if (resultCode == RESULT_OK) {
                if (null != tempFile) {
                    ArrayList<String> list = new ArrayList<>();
                    list.add(tempFile.getAbsolutePath());
                    Intent intent = new Intent();
                    intent.putExtra("type", 0);
                    intent.putStringArrayListExtra("chooser_result", list);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            } else {
                if (null != tempFile && tempFile.exists()) {
                    tempFile.delete();
                    tempFile = null;
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * While the preview is open, the back key closes the preview instead of leaving the activity.
     */
    @Override
    public void onBackPressed() {
        if(mImageView.getVisibility()==View.VISIBLE){
            mImageView.setVisibility(View.GONE);
            mImageView.setAnimation(AnimationUtils.makeOutAnimation(mContext, true));
        }else {
        super.onBackPressed();
        }
    }

    /**
     * Returns every selected path; type becomes 1 only when exactly one item is selected and it is
     * a video.
     */
    private void result(){
        if(selectMedias.isEmpty()){
            showToastMsg("最少选择一张图片");
        }else {
            ArrayList<String> list = new ArrayList<>();
            Intent intent = new Intent();
            intent.putExtra("type", 0);
            if(selectMedias.size()==1&&selectMedias.get(0).mediaType == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO){
                intent.putExtra("type", 1);
            }
            for (Media media:selectMedias){
                list.add(media.path);
            }
            intent.putStringArrayListExtra("chooser_result", list);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

}
