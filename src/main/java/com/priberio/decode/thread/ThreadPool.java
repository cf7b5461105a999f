/*
 * Provides process-wide executors created once in a static block: a fixed pool sized from the
 * processor count and a single-thread executor. Both hand tasks straight to a thread through a
 * SynchronousQueue and silently drop any task that no thread can take at once. getInstance lazily
 * creates a shared instance, and getSingleExecutor replaces the single executor with an identical
 * one when it has been shut down.
 */
package com.priberio.decode.thread;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 线程池
 */
public class ThreadPool {
    private static ThreadPool instance;
    private static final int processorCount = Runtime.getRuntime().availableProcessors();
    /**
     * Processors minus one, clamped to the range 2 to 4: 8 cores give min(7,4)=4, 4 cores give 3,
     * and 2 cores give min(1,4)=1, raised to 2.
     */
    private static final int maxPoolSize = Math.max(2, Math.min(processorCount-1, 4));
    private static final int corePoolSize = maxPoolSize;
    /**
     * Only the fixed pool uses this factory; its threads are numbered from 1 in creation order,
     * while the single executor uses the default factory.
     */
    private static final ThreadFactory threadFactory = new ThreadFactory(){
        private final AtomicInteger threadNumber = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable runnable) {
            SecurityManager securityManager = System.getSecurityManager();
            // New threads join the security manager's thread group when one is installed,
            // otherwise the calling thread's group.
            ThreadGroup threadGroup = (securityManager != null) ? securityManager.getThreadGroup() : Thread.currentThread().getThreadGroup();
            return new Thread(threadGroup, runnable, "Thread count #"+threadNumber.getAndIncrement());
        }
    };

    /**
     * A SynchronousQueue stores no tasks, so once all pool threads are busy, a new task is
     * rejected and DiscardPolicy drops it without an exception.
     */
    private static final BlockingQueue syncQueue = new SynchronousQueue();
    /**
     * The single executor has its own queue, and replacements built in getSingleExecutor reuse
     * this same queue object.
     */
    private static final BlockingQueue singleSyncQueue = new SynchronousQueue();
    private static final RejectedExecutionHandler discardHandler = new ThreadPoolExecutor.DiscardPolicy();
    private static final ExecutorService executor;
    private static ExecutorService singleExecutor;
    static {
        // Core and maximum sizes are equal, and with a zero keep-alive and no core timeout,
        // threads stay alive once started.
        ThreadPoolExecutor pool = new ThreadPoolExecutor(corePoolSize,
                corePoolSize,
                //空闲线程存活时间
                0,
                //存活时间单位
                TimeUnit.MILLISECONDS,
                //同步事务队列
                syncQueue,
                //线程工厂，使用自定义的线程名字
                threadFactory,
                //拒绝策略：ThreadPoolExecutor.DiscardPolicy 丢弃无法处理的任务
                discardHandler);
        pool.allowCoreThreadTimeOut(false);
        executor = pool;
        // This local variable shadows the static field, so the field is assigned through the class
        // name below.
        ThreadPoolExecutor singleExecutor = new ThreadPoolExecutor(1,
                1,
                //空闲线程存活时间
                0,
                //存活时间单位
                TimeUnit.MILLISECONDS,
                //同步事务队列
                singleSyncQueue,
                //拒绝策略：ThreadPoolExecutor.DiscardPolicy 丢弃无法处理的任务
                discardHandler);
        singleExecutor.allowCoreThreadTimeOut(false);
        ThreadPool.singleExecutor = singleExecutor;
    }

    /**
     * Synchronized so concurrent first calls create one instance; the executors are static, so
     * every instance shares them.
     */
    public static synchronized ThreadPool getInstance() {
        if (instance == null) {
            instance = new ThreadPool();
        }
        return instance;
    }

    public ExecutorService getSingleExecutor() {
        // Rebuilds only after a shutdown, using the same one-thread settings, queue and discard
        // handler as the static block.
        if (singleExecutor.isShutdown()) {
            ThreadPoolExecutor executor = new ThreadPoolExecutor(1,
                    1,
                    //空闲线程存活时间
                    0,
                    //存活时间单位
                    TimeUnit.MILLISECONDS,
                    //同步事务队列
                    singleSyncQueue,
                    //拒绝策略：ThreadPoolExecutor.DiscardPolicy 丢弃无法处理的任务
                    discardHandler);
            executor.allowCoreThreadTimeOut(false);
            singleExecutor = executor;
        }
        return singleExecutor;
    }
}
