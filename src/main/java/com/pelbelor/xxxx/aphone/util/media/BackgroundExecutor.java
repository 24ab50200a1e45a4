/*
 * Runs background work on one lazily built, process-wide ThreadPoolExecutor. Every static submit
 * or execute call first goes through getExecutor, which creates the pool on first use and returns
 * the same instance afterwards. The pool keeps no core threads, lets idle threads end after sixty
 * seconds, and queues tasks in an unbounded deque.
 */
package com.pelbelor.xxxx.aphone.util.media;

import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class BackgroundExecutor {
    private static ThreadPoolExecutor executor;
    private static int corePoolSize = 0;
    private static int maximumPoolSize = 10;
    private static long keepAliveTime = 60;
    private static TimeUnit keepAliveUnit = TimeUnit.SECONDS;
    /**
     * Checks for null outside the class lock and again inside it, so only one caller builds the
     * pool when several arrive at once.
     */
    private static ThreadPoolExecutor getExecutor(){
        if(executor==null){
            synchronized (BackgroundExecutor.class){
                if(executor==null){
                    executor = new ThreadPoolExecutor(corePoolSize, maximumPoolSize, keepAliveTime, keepAliveUnit, new LinkedBlockingDeque<Runnable>(), Executors.defaultThreadFactory(), new ThreadPoolExecutor.AbortPolicy());
                }
            }
        }
        return executor;
    }

    public static Future<?> submit(Runnable task) {
        return getExecutor().submit(task);
    }
    public static <T> Future<T> submit(Callable<T> task){
        return getExecutor().submit(task);
    }
    public static <T> Future<T> submit(Runnable task, T result) {
        return getExecutor().submit(task, result);
    }

    public static void execute(Runnable command) {
        getExecutor().execute(command);
    }
}
