// Stand-in for OkGo 2.x cache modes (com.lzy.okgo.cache.CacheMode); nothing is cached.
package com.lzy.okgo.cache;

public enum CacheMode {
    DEFAULT
}
