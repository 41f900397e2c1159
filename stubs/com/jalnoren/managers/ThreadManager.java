/*
 * Stand-in for the host's ThreadManager: one worker thread that runs tasks in order.
 */
package com.jalnoren.managers;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ThreadManager {
    private static final ThreadManager INSTANCE = new ThreadManager();
    private final ExecutorService worker = Executors.newSingleThreadExecutor();

    public static ThreadManager getInstance() {
        return INSTANCE;
    }

    public void run(Runnable task) {
        worker.execute(task);
    }
}
