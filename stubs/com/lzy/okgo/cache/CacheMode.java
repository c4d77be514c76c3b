// Stand-in for OkGo 3's CacheMode (not served): the stand-in keeps no HTTP cache, so there is only
// the mode the app sets.
package com.lzy.okgo.cache;

public enum CacheMode {
    NO_CACHE
}
