/*
 * Fixed-size thread pool for HttpRequest objects: the constructor creates PoolWorker threads named
 * after the pool type, and startWorkers launches them. addTask appends to pendingTasks and wakes
 * every waiting worker through idleMonitor. A worker then takes the request under queueLock,
 * tracks it in runningTasks under runningLock, and calls runTask, which executes it while holding
 * a partial wake lock. The three lock objects and two lists are package-private so PoolWorker can
 * use them directly.
 */
package com.tencent.qqlivetv.download;

import android.content.Context;
import android.os.PowerManager;

import java.util.ArrayList;
import java.util.Vector;

public class WorkerPool {
    /**
     * Workers wait on this when no task is pending; addTask notifies it.
     */
    Object idleMonitor;
    Object queueLock;
    Object runningLock;
    Vector<HttpRequest> pendingTasks;
    Vector<HttpRequest> runningTasks;
    private Context context;
    private ArrayList<PoolWorker> workers;
    private int poolType;
    private PowerManager powerManager;

    public WorkerPool(Context context, int size, int type) {
        idleMonitor = new Object();
        queueLock = new Object();
        runningLock = new Object();
        pendingTasks = new Vector();
        runningTasks = new Vector();
        workers = null;
        poolType = 0;
        powerManager = null;
        // A non-positive size falls back to two workers.
        if (size <= 0) {
            size = 2;
        }
        this.poolType = type;
        workers = new ArrayList();
        for (int i = 0; i < size; i++) {
            // Thread names join the type name and the index, so type 2 with index 0 gives
            // POOL_TYPE_DOWNLOAD_APK0.
            workers.add(new PoolWorker(this, poolTypeName(poolType) + i));
        }
        this.context = context;
    }

    private PowerManager getPowerManager() {
        if ((this.powerManager == null) && (this.context != null))
            this.powerManager = ((PowerManager) this.context.getSystemService("power"));
        return this.powerManager;
    }

    // Holds a partial wake lock so the CPU stays awake while the request runs.
    void runTask(HttpRequest task) {
        PowerManager.WakeLock wl = getPowerManager().newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "httpNet");
        wl.acquire();
        task.execute();
        wl.release();
    }

    public int addTask(HttpRequest task) {
        this.pendingTasks.add(task);
        synchronized (this.idleMonitor) {
            // notifyAll wakes every idle worker; those that lose the race find the list empty and
            // go back to waiting.
            this.idleMonitor.notifyAll();
        }
        return task.getTaskId();
    }

    public String poolTypeName(int type) {
        String name = "unkown";
        switch (type) {
            case 0:
                name = "POOL_TYPE_NORMAL";
                break;
            case 1:
                name = "POOL_TYPE_DOWNLOAD_ICON";
                break;
            case 2:
                name = "POOL_TYPE_DOWNLOAD_APK";
        }
        return name;
    }

    /**
     * Call once after construction; starting the same Thread a second time throws
     * IllegalThreadStateException.
     */
    public void startWorkers() {
        for (int i = 0; i < this.workers.size(); i++)
            this.workers.get(i).start();
    }
}
