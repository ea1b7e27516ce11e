/*
 * Worker thread that repeatedly takes the oldest pending request from its WorkerPool, records it
 * in the pool's running list, executes it through the pool, then removes it again. When nothing is
 * pending the thread waits on the pool's idle monitor until addTask notifies it, then rechecks
 * from the top. The loop ends when running is false, which is checked before waiting and before
 * taking a task.
 */
package com.tencent.qqlivetv.download;

class PoolWorker extends Thread {
    final WorkerPool pool;
    private boolean running = true;
    private boolean busy = false;
    private String currentTaskName = "";

    public PoolWorker(WorkerPool pool, String name) {
        super(name);
        this.pool = pool;
    }

    @Override
    public void run() {
        while (true) {
            if (!this.running)
                return;
            if (!this.running)
                break;
            HttpRequest httpTask = null;
            // This unlocked size check only decides whether to sleep; the actual take happens
            // under queueLock below.
            if (this.pool.pendingTasks.size() <= 0) {
                synchronized (this.pool.idleMonitor) {
                    try {
                        this.pool.idleMonitor.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                continue;
            }

            if (!this.running)
                break;
            synchronized (this.pool.queueLock) {
                // Size is rechecked under the lock because another worker may have emptied the
                // list since the earlier check; then httpTask stays null and the loop starts over.
                if (this.pool.pendingTasks.size() > 0) {
                    httpTask = this.pool.pendingTasks.get(0);
                    this.pool.pendingTasks.remove(httpTask);
                }
            }
            if (httpTask == null)
                continue;
            synchronized (this.pool.runningLock) {
                this.pool.runningTasks.add(httpTask);
            }
            this.busy = true;
            this.currentTaskName = httpTask.taskName;
            // Runs synchronously on this thread, so busy and currentTaskName describe the request
            // in flight until it returns.
            this.pool.runTask(httpTask);
            this.busy = false;
            this.currentTaskName = "";
            synchronized (this.pool.runningLock) {
                this.pool.runningTasks.remove(httpTask);
            }
        }
    }
}
