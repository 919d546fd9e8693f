/*
 * Shared thread pool for background tasks: 2 core threads, at most 5 threads, extra idle threads
 * ended after 30 seconds, and a queue of 100.
 */
package app.download;

import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskExecutor {
   private final ThreadPoolExecutor executor;

   public static TaskExecutor getInstance() {
      return TaskExecutor.TaskExecutorHolder.instance;
   }

   private TaskExecutor() {
      // Threads beyond 2 are started only once the queue is full, so a task arriving while 5
      // threads are busy and 100 tasks wait goes to onRejected.
      this.executor = new ThreadPoolExecutor(2, 5, 30L, TimeUnit.SECONDS, new LinkedBlockingQueue(100), Executors.defaultThreadFactory(), (runnable, rejectingExecutor) -> {
         onRejected(runnable, rejectingExecutor);
      });
   }

   public void execute(Runnable task) {
      this.executor.execute(task);
   }

   // Rejected tasks are dropped silently
   private static void onRejected(Runnable runnable, ThreadPoolExecutor executor) {
   }

   private abstract static class TaskExecutorHolder {
      private static final TaskExecutor instance = new TaskExecutor();
   }
}
