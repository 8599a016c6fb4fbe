// Working replacement for the xUtils HTTP library's HttpRequest (no registry serves it): the request
// methods that HttpUtils.send takes.
package com.lidroid.xutils.http.client;

public class HttpRequest {

    public enum HttpMethod {
        POST
    }
}
