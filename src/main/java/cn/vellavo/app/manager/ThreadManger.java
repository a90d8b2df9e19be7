package cn.vellavo.app.manager;

import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadManger {

    public static volatile ThreadManger.ThreadPool threadPool;

    public static ThreadManger.ThreadPool getThreadPool() {
        if (threadPool == null) {
            // Lazy creation under the class lock, so only one pool object is built.
            synchronized (ThreadManger.class) {
                if (threadPool == null) {
                    Runtime.getRuntime().availableProcessors();
                    // Two core threads, two at most, with a keep-alive of 1 second.
                    threadPool = new ThreadManger.ThreadPool(2,2,1L);
                }
            }
        }
        return threadPool;
    }

    public static class ThreadPool {

        public int corePoolSize;//核心池的大小
        public int maximumPoolSize;//最大线程池的大小
        public long keepAliveTime;//空闲线程存活时间
        public ThreadPoolExecutor executor;

        public ThreadPool(int corePoolSize, int maximumPoolSize, long keepAliveTime) {

            this.corePoolSize = corePoolSize;
            this.maximumPoolSize = maximumPoolSize;
            this.keepAliveTime = keepAliveTime;
        }

        public synchronized void execute(Runnable r) {
            // The executor is built on the first call and shared by the later ones. The deque has
            // no bound, so tasks queue instead of adding threads past the core size. AbortPolicy
            // then rejects only after shutdown.
            if (executor == null) {
                executor = new ThreadPoolExecutor(corePoolSize, maximumPoolSize, keepAliveTime, TimeUnit.SECONDS, new LinkedBlockingDeque<Runnable>(),//队列
                Executors.defaultThreadFactory(),//创建线程的工厂-默认
                new ThreadPoolExecutor.AbortPolicy());//当任务数达到最大时的异常抛出
            }
            executor.execute(r);
        }

        //取消任务
        public void cancel(Runnable r){
        	if (executor == null) return;
	        // Removes the task only if it is still queued; a task that is already running keeps
	        // going.
	        executor.getQueue().remove(r);
        }

    }

}
