package com.lzy.okgo.cache;

/**
 * Part of the OkGo 3.0.x stand-in (see com.lzy.okgo.OkGo): the cache mode of a request. The
 * stand-in keeps no cache, so every request goes to the network.
 */
public enum CacheMode {
    NO_CACHE
}
