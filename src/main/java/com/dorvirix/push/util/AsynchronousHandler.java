/*
 * Runs callbacks either on the main looper or on a lazily started background HandlerThread, using
 * Android Handler messages. Each post pushes the callback onto a per-thread Vector and sends one
 * message. The handler pops the oldest callback for each message it receives and calls it with
 * that message's what, arg1, arg2 and obj, so callbacks pair with messages purely by order. All
 * state is static and shared by every caller.
 */
package com.dorvirix.push.util;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.util.Vector;

public class AsynchronousHandler {

	private static Handler mainHandler;
	private static Handler workerHandler;
	private static HandlerThread handlerThread;

	/**
	 * FIFO queues of pending callbacks, one for the main handler and one for the worker handler.
	 * Each is created on the first post to its thread, and one entry is removed for each message
	 * handled.
	 */
	private static Vector mainCallbacks;
	private static Vector workerCallbacks;

	private static Looper looper;

	public interface AsynchroCallback{
		void handle(int msgWhat,int arg1,int arg,Object obj);
	}

	public static void postToMain(AsynchronousHandler.AsynchroCallback callback, int what,Object obj){
		if(mainCallbacks == null){
			mainCallbacks = new Vector();
		}

		mainCallbacks.add(callback);
		// Message.obtain sets only what and obj here, so arg1 and arg2 reach the callback as 0.
		Message msg = Message.obtain(getMainHandler(),what,obj);
		msg.sendToTarget();
	}

	public static void postToWorker(AsynchronousHandler.AsynchroCallback callback, int what){
		if(workerCallbacks == null){
			workerCallbacks = new Vector();
		}

		workerCallbacks.add(callback);
		// Sends an empty message, so the callback receives a null obj and 0 for both args.
		getWorkerHandler().sendEmptyMessage(what);
	}
	public static void postToWorkerWithData(AsynchronousHandler.AsynchroCallback callback, int what, Object obj){
		if(workerCallbacks == null){
			workerCallbacks = new Vector();
		}

		workerCallbacks.add(callback);
		Message msg = Message.obtain(getWorkerHandler(),what,obj);
		msg.sendToTarget();
	}


	public static Handler getMainHandler(){
		if(mainHandler == null){
			mainHandler = new Handler(Looper.getMainLooper()){
				@Override
				public void handleMessage(android.os.Message msg) {
					// Callbacks are queued in posting order and consumed one per message
					if(mainCallbacks != null && mainCallbacks.size() > 0){
						AsynchronousHandler.AsynchroCallback callback = (AsynchronousHandler.AsynchroCallback) mainCallbacks.remove(0);
						if(callback != null){
							callback.handle(msg.what,msg.arg1,msg.arg2,msg.obj);
						}
					}
				}
			};
		}

		return mainHandler;
	}

	public static Handler getWorkerHandler(){

		// (Re)creates the worker thread when it is missing or no longer alive
		if(workerHandler == null || handlerThread == null || !handlerThread.isAlive()){
			handlerThread = new HandlerThread("yiGlobalThreadHandler");
			handlerThread.start();

			// getLooper waits until the started thread has created its looper, so the thread must
			// be started before this call.
			looper = handlerThread.getLooper();
			workerHandler = new Handler(looper) {
				@Override
				public void handleMessage(android.os.Message msg) {

						// An exception from a callback is caught and printed so the worker looper
						// keeps serving later messages. The callback has already been removed from
						// the queue by then.
						try {
							if (workerCallbacks != null && workerCallbacks.size() > 0) {
								AsynchronousHandler.AsynchroCallback callback = (AsynchronousHandler.AsynchroCallback) workerCallbacks.remove(0);
								if (callback != null) {
									callback.handle(msg.what, msg.arg1, msg.arg2, msg.obj);
								}
							}
						}catch (Exception e){
							e.printStackTrace();

					}

				}
			};
		}
		return workerHandler;
	}


	@Override
	protected void finalize() {
		try{
			super.finalize();
			looper.quit();

		}catch(Throwable e){
			e.printStackTrace();;
		}
	}
}
