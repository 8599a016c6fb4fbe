// Working replacement for the xUtils HTTP library's ResponseInfo (no registry serves it): the result
// of a finished request (the response text, or the downloaded file).
package com.lidroid.xutils.http;

public class ResponseInfo<T> {

    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
