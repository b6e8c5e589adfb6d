/*
 * Scans the device media store through a LoaderManager cursor and sorts the results into folders.
 * The first folder is always an all-media root, optionally starting with a null placeholder for
 * the camera cell; each later folder holds the media of one parent directory in cursor order,
 * which is newest first. Each accepted media goes to DataCallback.isSelectByConfig as it is read,
 * and the same folders list instance goes to onData when the scan ends, so later loads refill that
 * list in place.
 */
package com.callenix.library.chooser.comm;

import android.app.LoaderManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.callenix.library.chooser.ChooserConfig;
import com.callenix.library.chooser.bean.Folder;
import com.callenix.library.chooser.bean.Media;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

public class MediaLoader implements LoaderManager.LoaderCallbacks<Cursor> {
    private Context mContext;
    private DataCallback mCallback;
    /**
     * Order matters: the code reads index 0 as the path, 1 as the name and 2 as the date added,
     * which also sorts the query.
     */
    private String[] MEDIA_PROJECTION = {
            MediaStore.Files.FileColumns.DATA,//图片路径
            MediaStore.Files.FileColumns.DISPLAY_NAME,//图片名字
            MediaStore.Files.FileColumns.DATE_ADDED,//图片被添加的时间，long型  时间戳
            MediaStore.Files.FileColumns.MEDIA_TYPE,//文件类型，int型
            MediaStore.Files.FileColumns.SIZE,//图片大小，long型
            MediaStore.Files.FileColumns._ID
    };
    private ArrayList<Folder> folders = new ArrayList<>();
    private Folder rootFolder;

    /**
     * The root folder has to be added first, since onLoadFinished keeps index 0 and hasDir skips
     * it.
     */
    public MediaLoader(Context mContext, DataCallback callback,String name,boolean isShowCamera) {
        this.mContext = mContext;
        this.mCallback = callback;
        rootFolder = new Folder("所有"+name);
        if(isShowCamera){
            rootFolder.medias.add(null);
        }
        folders.add(rootFolder);
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        // The loader id doubles as the media type filter built by selection.
        String selection = selection(id);
        Uri FILE_URI = MediaStore.Files.getContentUri("external");
        return new CursorLoader(mContext, FILE_URI, MEDIA_PROJECTION, selection, null, MEDIA_PROJECTION[2] + " DESC");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // Each result lists the whole store again, so it replaces the last one; the camera's null
        // placeholder stays first. The loader owns the cursor and may deliver it again, so it is
        // read from the start and left open.
        folders.subList(1, folders.size()).clear();
        rootFolder.medias.retainAll(Collections.singleton(null));
        cursor.moveToPosition(-1);
        while (cursor.moveToNext()) {
            String path = cursor.getString(cursor.getColumnIndexOrThrow(MEDIA_PROJECTION[0]));
            String name = cursor.getString(cursor.getColumnIndexOrThrow(MEDIA_PROJECTION[1]));
            long dateTime = cursor.getLong(cursor.getColumnIndexOrThrow(MEDIA_PROJECTION[2]));
            int mediaType = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.MEDIA_TYPE));
            long size = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.SIZE));

            // Rows are skipped when empty, without a path, not ending in one of the listed
            // extensions after lowercasing (so IMG_1.JPG passes), or no longer on disk.
            if(size<1) continue;
            if(path==null) continue;
            String lowerPath = path.toLowerCase(Locale.ROOT);
            if(!lowerPath.endsWith("jpg")&&!lowerPath.endsWith("jpeg")&&!lowerPath.endsWith("png")&&!lowerPath.endsWith("mp4")&&!lowerPath.endsWith("gif")) continue;

            File file = new File(path);
            if(!file.exists()) continue;
            Media media = new Media(path, name,dateTime, mediaType);
            rootFolder.medias.add(media);

            String folderPath = file.getParent();
            // Linear search over folders, so each row costs a scan of the directories found so
            // far.
            int index = hasDir(folderPath);

            if(index!=-1){
                folders.get(index).medias.add(media);
            }else{
                Folder folder = new Folder(new File(folderPath).getName());
                folder.path = folderPath;
                folder.medias.add(media);
                folders.add(folder);
            }
            if (mCallback != null) {
                mCallback.isSelectByConfig(media);
            }
        }
        if (mCallback != null) {
            mCallback.onData(folders);
        }
        mContext = null;
    }

    public int hasDir(String path){
        // Starts at 1 because the root folder has no path and is never a directory match.
        for (int i = 1; i < folders.size(); i++) {
            if(folders.get(i).equals(path)){
                return i;
            }
        }
        return -1;
    }

    @Override
    public void onLoaderReset(Loader loader) {

    }

    public String selection(int id) {
        // Any id other than the image or video type selects both.
        if(id==ChooserConfig.TYPE_IMAGE){
            return "media_type=" + MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE;
        }else if(id==ChooserConfig.TYPE_VIDEO){
            return  "media_type=" + MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO;
        }
        return "media_type=" + MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE +
                " OR " +
                "media_type=" + MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO;
    }
}
