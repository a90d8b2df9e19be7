// Stand-in for xUtils 2: a failed request.
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
    public HttpException(String detailMessage) {
        super(detailMessage);
    }

    public HttpException(Throwable throwable) {
        super(throwable);
    }
}
