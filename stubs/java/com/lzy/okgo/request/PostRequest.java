package com.lzy.okgo.request;

import com.lzy.okgo.request.base.BodyRequest;

/**
 * Part of the OkGo 3.0.x stand-in (see com.lzy.okgo.OkGo): a POST with a form or multipart body.
 */
public class PostRequest<T> extends BodyRequest<T, PostRequest<T>> {

    public PostRequest(String url) {
        super(url);
    }

    @Override
    protected okhttp3.Request generateRequest(okhttp3.Request.Builder builder) {
        return builder.url(url).post(generateRequestBody()).build();
    }
}
