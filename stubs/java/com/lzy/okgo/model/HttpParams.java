// Stand-in for OkGo 2.x form parameters (com.lzy.okgo.model.HttpParams).
package com.lzy.okgo.model;

import java.util.LinkedHashMap;

/**
 * Stores one String per key, where OkGo keeps a list per key.
 */
public class HttpParams {
    public final LinkedHashMap<String, String> urlParamsMap = new LinkedHashMap<>();

    public HttpParams() {
    }

    public void put(String key, String value) {
        if (key != null) urlParamsMap.put(key, value);
    }
}
