/*
 * Runs resumable HTTP downloads with OkHttp, with one call per URL, and reports init, progress,
 * success and failure to a listener registered for that URL. download() sends a Range request
 * starting at the temporary file's length. The callback, on OkHttp's thread, appends to or
 * rewrites the temporary file, then moves it to the final file. Every event is posted through
 * MessageDispatcher and handled in onMessage, using codes 0 init, 1 failure, 2 success and 3
 * progress; onMessage also drops the map entries once a download ends. The single instance is
 * created by a holder class on the first getInstance call.
 */
package app.download;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class DownloadManager implements MessageDispatcher.Receiver {
   private final OkHttpClient client;
   /**
    * Maps each URL to the latest listener passed to download(); the entry is removed on success or
    * failure.
    */
   private final HashMap taskListeners;
   /**
    * Maps each URL to its in-flight Call; while an entry exists, download() does not start a
    * second call for that URL.
    */
   private final HashMap activeCalls;

   public static DownloadManager getInstance() {
      return DownloadManager.DownloadManagerHolder.instance;
   }

   private void sendFailure(String url, String message) {
      DownloadManager.DownloadMessage msg = new DownloadManager.DownloadMessage();
      msg.url = url;
      msg.message = message;
      MessageDispatcher.postMessage(this, 1, msg);
   }

   /**
    * Init and progress carry total and progress as the int arguments and the URL as the object,
    * while failure and success wrap their data in a DownloadMessage.
    */
   private void sendInit(String url, int total, int progress) {
      MessageDispatcher.postMessageWithArgs(this, 0, total, progress, url);
   }

   private void sendProgress(String url, int total, int progress) {
      MessageDispatcher.postMessageWithArgs(this, 3, total, progress, url);
   }

   private void sendSuccess(String url, File file) {
      DownloadManager.DownloadMessage msg = new DownloadManager.DownloadMessage();
      msg.url = url;
      msg.file = file;
      MessageDispatcher.postMessage(this, 2, msg);
   }

   @Override
   public void onMessage(int msg, int arg1, int arg2, Object obj) {
      // For init and progress, a URL with no listener has both map entries dropped and the event
      // discarded; the call itself is not cancelled here.
      if (msg == 0) {
         String url = (String)obj;
         DownloadManager.DownloadListener listener = (DownloadManager.DownloadListener)this.taskListeners.get(url);
         if (listener == null) {
            this.activeCalls.remove(url);
            this.taskListeners.remove(url);
         } else {
            listener.onInit(url, arg1, arg2);
         }
      } else if (3 == msg) {
         String url = (String)obj;
         DownloadManager.DownloadListener listener = (DownloadManager.DownloadListener)this.taskListeners.get(url);
         if (listener == null) {
            this.activeCalls.remove(url);
            this.taskListeners.remove(url);
         } else {
            listener.onProgress(url, arg1, arg2);
         }
      } else if (1 == msg) {
         // The active call and the listener are removed before notifying, so each registered
         // listener gets at most one end event.
         if (obj instanceof DownloadManager.DownloadMessage) {
            DownloadManager.DownloadMessage downloadMessage = (DownloadManager.DownloadMessage)obj;
            this.activeCalls.remove(downloadMessage.url);
            DownloadManager.DownloadListener listener = (DownloadManager.DownloadListener)this.taskListeners.remove(downloadMessage.url);
            if (listener != null) {
               listener.onFail(downloadMessage.url, downloadMessage.message);
            }
         }
      } else if (2 == msg && obj instanceof DownloadManager.DownloadMessage) {
         DownloadManager.DownloadMessage downloadMessage = (DownloadManager.DownloadMessage)obj;
         // activeCalls is cleared before onSuccess, so a download() of this URL made inside
         // onSuccess starts a new call.
         this.activeCalls.remove(downloadMessage.url);
         DownloadManager.DownloadListener listener = (DownloadManager.DownloadListener)this.taskListeners.remove(downloadMessage.url);
         if (listener != null) {
            listener.onSuccess(downloadMessage.url, downloadMessage.file);
         }
      }

   }

   /**
    * The listener is stored before the in-flight check, so a second download() for a running URL
    * replaces the listener, and the running call then reports to the new one.
    */
   public void download(String url, File tmpFile, File finalFile, DownloadManager.DownloadListener listener) {
      // A missing temporary file gives length 0, so the request asks for the whole file; a
      // 4096-byte file gives the header bytes=4096-.
      long downloadLen = tmpFile.exists() ? tmpFile.length() : 0L;

      // Resume from the bytes already in the temporary file
      Request request = (new Request.Builder()).url(url).header("RANGE", "bytes=" + downloadLen + "-").build();
      // newBuilder().build() gives a client with the same settings as the base client.
      Call call = this.client.newBuilder().build().newCall(request);
      this.taskListeners.put(url, listener);
      // If a call for this URL is already in flight, the request built above is never sent.
      if (!this.activeCalls.containsKey(url)) {
         this.activeCalls.put(url, call);
         call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
               String errorMsg = e == null ? "Unknow" : e.getMessage();
               // Failures of a call cancelled through cancel2 are not reported.
               if (!call.isCanceled()) {
                  DownloadManager.this.sendFailure(url, errorMsg);
               }
            }

            @Override
            public void onResponse(Call call, Response response) {
               ResponseBody responseBody = response.body();
               // The total assumes a partial response: the bytes already on disk plus the
               // remaining body, so 4096 on disk and 6000 in the body give 10096. An unknown
               // length of -1 gives 4095.
               int total = (int)(responseBody.contentLength() + downloadLen);
               int progress = (int)downloadLen;
               int responseCode = response.code();
               FileOutputStream fos = null;
               InputStream is = null;

               try {
                  FileOutputStream output;
                  // 206 means the server honoured the range, so the body is appended to the
                  // temporary file.
                  if (responseCode == 206) {
                     output = new FileOutputStream(tmpFile, true);
                  } else if (responseCode == 200) {
                     total = (int)responseBody.contentLength();
                     output = new FileOutputStream(tmpFile);
                     progress = 0;
                  } else {
                     responseBody.close();
                     // 416: the requested range starts past the end, the temporary file is treated as complete
                     if (responseCode == 416) {
                        File file;
                        // moveFile is tried first. If it fails, the temporary file is renamed in
                        // place, with ".tmp" replaced by the URL's suffix. If that also fails, the
                        // temporary file itself is reported.
                        if (FileUtils.moveFile(tmpFile.getAbsolutePath(), finalFile.getAbsolutePath(), true, true, false)) {
                           file = finalFile;
                        } else {
                           file = new File(tmpFile.getAbsolutePath().replace(".tmp", DownloadManager.this.getFileSuffix(url)));
                           if (!tmpFile.renameTo(file)) {
                              file = tmpFile;
                           }
                        }

                        // The temporary file is complete, so only success is posted.
                        DownloadManager.this.sendSuccess(url, file);
                        return;
                     }

                     // Any other status reports the server's reason phrase as the failure message.
                     DownloadManager.this.sendFailure(url, response.message());
                     return;
                  }

                  fos = output;
                  DownloadManager.this.sendInit(url, total, progress);
                  is = responseBody.byteStream();
                  byte[] buffer = new byte[10240];
                  long prevTime = 0L;

                  int len;
                  while((len = is.read(buffer)) != -1) {
                     fos.write(buffer, 0, len);
                     progress += len;
                     long currTime = System.currentTimeMillis();
                     // Progress is posted at most once per 300 ms, and the first chunk always
                     // posts because prevTime starts at 0. The last chunks may go unreported;
                     // success follows instead.
                     if (currTime - prevTime > 300L) {
                        DownloadManager.this.sendProgress(url, total, progress);
                        prevTime = currTime;
                     }
                  }

                  // The output is closed before the move, so the file is no longer held open when
                  // moveFile runs.
                  fos.close();

                  File file;
                  if (FileUtils.moveFile(tmpFile.getAbsolutePath(), finalFile.getAbsolutePath(), true, true, false)) {
                     file = finalFile;
                  } else {
                     file = new File(tmpFile.getAbsolutePath().replace(".tmp", DownloadManager.this.getFileSuffix(url)));
                     if (!tmpFile.renameTo(file)) {
                        file = tmpFile;
                     }
                  }

                  DownloadManager.this.sendSuccess(url, file);
               } catch (Exception e) {
                  try {
                     if (!call.isCanceled()) {
                        DownloadManager.this.sendFailure(url, e.getMessage());
                     }
                  } catch (Throwable t) {
                     try {
                        if (fos != null) {
                           fos.close();
                        }

                        if (is != null) {
                           is.close();
                        }
                     } catch (IOException closeError) {
                        closeError.printStackTrace();
                     }

                     throw t;
                  }

                  if (fos != null) {
                     try {
                        fos.close();
                     } catch (IOException closeError) {
                        closeError.printStackTrace();
                        return;
                     }
                  }

                  if (is == null) {
                     return;
                  }

                  try {
                     is.close();
                  } catch (IOException closeError) {
                     closeError.printStackTrace();
                  }

                  return;
               } catch (Throwable t) {
                  try {
                     if (fos != null) {
                        fos.close();
                     }

                     if (is != null) {
                        is.close();
                     }
                  } catch (IOException closeError) {
                     closeError.printStackTrace();
                  }

                  throw t;
               }

               // On success fos is already closed, so closing it again has no effect; closing is
               // releases the response body stream.
               if (fos != null) {
                  try {
                     fos.close();
                  } catch (IOException closeError) {
                     closeError.printStackTrace();
                  }
               }

               if (is != null) {
                  try {
                     is.close();
                  } catch (IOException closeError) {
                     closeError.printStackTrace();
                  }
               }

            }
         });
      }
   }

   /**
    * Cancels and forgets the call but keeps the listener entry; no failure is posted, because both
    * failure paths skip cancelled calls.
    */
   public void cancel2(String url) {
      if (this.activeCalls.containsKey(url)) {
         Call call = (Call)this.activeCalls.remove(url);
         call.cancel();
      }

   }

   /**
    * Returns the extension of the last path segment, dot included, ignoring the query:
    * "/d/file.apk?x=1" gives ".apk", while "/a.b/file" gives "" because the last dot comes before
    * the last slash. A null URL gives "".
    */
   public String getFileSuffix(String url) {
      if (url != null) {
         int n = url.indexOf("?");
         String path = n == -1 ? url : url.substring(0, n);
         int index = path.lastIndexOf(".");
         if (index != -1 && index > path.lastIndexOf("/")) {
            return path.substring(index);
         }
      }

      return "";
   }

   private DownloadManager() {
      // Read and write timeouts are 6000 seconds each; the connect timeout is left at the library
      // default.
      this.client = (new OkHttpClient.Builder()).readTimeout(6000L, TimeUnit.SECONDS).writeTimeout(6000L, TimeUnit.SECONDS).build();
      this.taskListeners = new HashMap();
      this.activeCalls = new HashMap();
   }

   /**
    * Callbacks come from onMessage. Total and progress are byte counts, and progress starts at the
    * resumed length.
    */
   public interface DownloadListener {
      void onInit(String url, int total, int progress);

      void onProgress(String url, int total, int progress);

      void onSuccess(String url, File file);

      void onFail(String url, String message);
   }

   private abstract static class DownloadManagerHolder {
      private static final DownloadManager instance = new DownloadManager();
   }

   /**
    * Carries the URL plus either message for a failure or file for a success.
    */
   private static class DownloadMessage {
      String url;
      String message;
      File file;
   }
}
