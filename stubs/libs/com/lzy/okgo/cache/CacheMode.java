// Stand-in for OkGo 2.x (com.lzy.okgo.cache): only the members this app calls.
package com.lzy.okgo.cache;

public enum CacheMode {
    /** Every request goes to the network and nothing is cached. */
    NO_CACHE
}
