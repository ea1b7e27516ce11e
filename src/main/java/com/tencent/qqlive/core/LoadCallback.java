/*
 * Receives each result with its fromLocal flag, or a failure code.
 */
package com.tencent.qqlive.core;

public abstract class LoadCallback {

    public abstract void onSuccess(Object data, boolean fromLocal);

    public abstract void onError(int code);
}
