/*
 * Starts an asynchronous OkGo GET that downloads a file, with progress and the result reported
 * through the given FileCallback.
 */
package com.callenix.library.net;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.request.GetRequest;

/**
 * <p>
 * 文件下载
 */
public class FileDownUtils {

    /**
     * 文件下载
     */
    public static void fileDown(String url, Object tag, FileCallback callback) {
        GetRequest getRequest = OkGo.get(url);
        // The tag groups this download with other requests so they can be cancelled by tag through
        // OkGo.
        getRequest.tag(tag);
        getRequest.execute(callback);
    }

}
