/*
 * Subclasses must handle success and failure; the progress and finish hooks default to no-ops.
 */
package cn.vellavo.app.http;

public abstract class HttpCallback<T> {
    public abstract void onSuccess(T t);

    public abstract void onFail(Exception e);

    public void onProgress(float progress, long total) {
    }

    public void onFinish() {
    }
}
