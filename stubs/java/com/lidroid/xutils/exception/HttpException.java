// Working replacement for the xUtils HTTP library's HttpException (no registry serves it): why a
// request failed (an error status of the server, or the I/O error met on the way).
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

    public HttpException(String message) {
        super(message);
    }

    public HttpException(Throwable cause) {
        super(cause);
    }
}
