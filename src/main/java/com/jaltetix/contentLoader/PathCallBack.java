package com.jaltetix.contentLoader;

/**
 * Answer of a path request: the local file of the resource, or why there is none.
 */
public interface PathCallBack {

    void onResult(String path, Object transferObject);

    void onFailure(Exception e);
}
