/*
 * A thread that calls the owner's clean method once when started.
 */
package com.tencent.qqlive.util;

class CleanupThread extends Thread {

    final FileCleaner owner;

    CleanupThread(final FileCleaner owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.clean();
    }

}
