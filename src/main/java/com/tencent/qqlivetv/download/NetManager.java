/*
 * Gives each request a serial id shared across the process and queues it on one WorkerPool of type
 * 2, whose workers start as soon as the manager is built.
 */
package com.tencent.qqlivetv.download;

import android.content.Context;

public class NetManager {
    private static int serialCounter = 0;
    private WorkerPool pool;
    private int defaultPoolType;
    private int maxRetries;
    private int threadCount;

    public NetManager(Context context, int orgThreadCount) {
        this.pool = null;
        this.defaultPoolType = 2;
        this.maxRetries = 5;
        this.threadCount = 3;
        // The caller's count replaces the default of 3; zero or a negative count becomes 1.
        this.threadCount = orgThreadCount;
        if (this.threadCount <= 0)
            this.threadCount = 1;
        this.pool = new WorkerPool(context, this.threadCount, this.defaultPoolType);
        this.pool.startWorkers();
    }

    public int submit(HttpRequest task) {
        // The counter is static, so locking on the class keeps ids unique across all NetManager
        // instances.
        synchronized (NetManager.class) {
            task.setTaskId(serialCounter++);
        }
        // Only requests whose pool type is 2 are queued; any other request still gets an id but is
        // not run here.
        if (task.getPoolType() == this.defaultPoolType)
            this.pool.addTask(task);
        return task.getTaskId();
    }
}
