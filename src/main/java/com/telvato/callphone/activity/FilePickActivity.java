/*
 * Lets the user browse external storage from its root and pick one importable file. initViews
 * builds the list and then calls showDir on rootDir, so it relies on initData having set rootDir
 * first. showDir is the only method that changes currentDir, the path label and listdata, which
 * the adapter renders. A tap on a folder calls showDir on it, and a tap on a file finishes with
 * the result. onBackPressed walks up through parent folders until it reaches rootDir.
 */
package com.telvato.callphone.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.callenix.library.base.BaseActivity;
import com.telvato.callphone.R;
import com.telvato.callphone.adapter.FileListAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * 描述:选择导入文件
 * Lists the folders and the .txt/.xls/.xlsx files of external storage. A folder opens in place
 * (back goes up again); a file goes back with RESULT_OK and its absolute path as element 0 of the
 * ArrayList<String> extra "file".
 */
public class FilePickActivity extends BaseActivity {

    private RecyclerView mRecycleFile;
    private TextView mPathTv;
    private FileListAdapter adapter;
    /**
     * Passed to the adapter at construction; showDir clears and refills this same object and then
     * notifies the adapter, so the list is never replaced.
     */
    private List<File> listdata = new ArrayList<>();
    /**
     * The top of browsing: a back press while this folder is shown closes the screen instead of
     * going up.
     */
    private File rootDir;
    /**
     * The folder on screen; it is null until the first showDir call.
     */
    private File currentDir;

    @Override
    public int getContentViewId() {
        return R.layout.activity_file_pick;
    }

    @Override
    public void initData() {
        super.initData();
        setTitle("选择文件");
        rootDir = Environment.getExternalStorageDirectory();
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        mPathTv = (TextView) findViewById(R.id.tv_path);
        mRecycleFile = (RecyclerView) findViewById(R.id.recycle_file);
        mRecycleFile.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapter = new FileListAdapter(this, R.layout.item_file, listdata);
        mRecycleFile.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position indexes listdata, which showDir fills in the order the rows are
                // shown.
                File file = listdata.get(position);
                if (file.isDirectory()) {
                    showDir(file);
                } else {
                    ArrayList<String> paths = new ArrayList<>();
                    paths.add(file.getAbsolutePath());
                    Intent intent = new Intent();
                    intent.putStringArrayListExtra("file", paths);
                    setResult(RESULT_OK, intent);
                    // setResult comes before finish so that the caller gets RESULT_OK with this
                    // intent.
                    finish();
                }
            }
        });
        // The first listing is the storage root; this needs rootDir from initData.
        showDir(rootDir);
    }

    @Override
    public void onBackPressed() {
        // Goes up only while below the root and while a parent exists. For example, from root/a/b
        // a back press shows root/a, the next shows root, and the one after that leaves the
        // screen.
        if (currentDir != null && !currentDir.equals(rootDir) && currentDir.getParentFile() != null) {
            showDir(currentDir.getParentFile());
        } else {
            super.onBackPressed();
        }
    }

    /** Shows the folders and the importable files of dir, folders first, each by name. */
    private void showDir(File dir) {
        currentDir = dir;
        mPathTv.setText(dir.getAbsolutePath());
        List<File> files = new ArrayList<>();
        // listFiles gives null for a folder it cannot read; the null check leaves the list empty
        // instead of failing.
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                // Lowercasing with Locale.ROOT makes the extension checks match names such as
                // "A.TXT" or "b.Xlsx" whatever the device locale is.
                String name = child.getName().toLowerCase(Locale.ROOT);
                // Hidden entries are dropped, folders included.
                if (name.startsWith(".")) {
                    continue;
                }
                if (child.isDirectory() || name.endsWith(".txt") || name.endsWith(".xls") || name.endsWith(".xlsx")) {
                    files.add(child);
                }
            }
        }
        Collections.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                // Folders sort before files; within each group names compare ignoring case, so
                // "b.txt" comes before "C.xls".
                if (a.isDirectory() != b.isDirectory()) {
                    return a.isDirectory() ? -1 : 1;
                }
                return a.getName().compareToIgnoreCase(b.getName());
            }
        });
        // The list is cleared first, so entries of the previous folder never remain.
        listdata.clear();
        listdata.addAll(files);
        adapter.notifyDataSetChanged();
    }
}
