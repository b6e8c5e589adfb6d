package com.lzy.okgo.cache;

/**
 * Part of the OkGo 3.0.x stand-in (see com.lzy.okgo.OkGo): a cached response handed to a cache
 * policy. The stand-in keeps no cache, so policies get null.
 */
public class CacheEntity<T> {
}
