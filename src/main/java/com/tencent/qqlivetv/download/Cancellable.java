/*
 * Declares a single cancel operation for objects whose work can be stopped.
 */
package com.tencent.qqlivetv.download;

public interface Cancellable {

    public void cancel();

}
