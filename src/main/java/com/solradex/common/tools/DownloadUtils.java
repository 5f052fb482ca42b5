/*
 * Downloads a URL with OkHttp into a file under external storage and reports success or failure on
 * the main thread. downloadFile enqueues the request. The OkHttp callback runs on a background
 * thread, writes the body to disk and hands a single boolean to deliver. deliver posts it to a
 * Handler bound to the main looper. Every request, from any instance, shares one static client.
 */
package com.solradex.common.tools;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okio.BufferedSink;
import okio.Okio;

/**
 * 下载文件到 外部存储 + subDir + fileName, 结果在主线程回调.
 */
public class DownloadUtils {
    private static final OkHttpClient client = new OkHttpClient();
    /**
     * Bound to the main looper in the constructor, so the result callbacks can touch views.
     */
    private final Handler handler;

    public DownloadUtils(Context context) {
        handler = new Handler(context.getMainLooper());
    }

    /**
     * title、description 为下载任务的说明, 这里不显示通知
     */
    public void downloadFile(String url, String title, String description, String subDir, String fileName,
                             final DownloadResult result) {
        // subDir is appended to the storage path as a plain string, so it needs its own leading
        // separator, for example /app/apk.
        final File dir = new File(Environment.getExternalStorageDirectory() + subDir);
        final File file = new File(dir, fileName);
        client.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Network errors, including a cancelled call, report failure.
                deliver(result, false);
            }

            @Override
            public void onResponse(Call call, Response response) {
                boolean ok = false;
                try {
                    // A non-2xx status skips writing and reports failure.
                    if (response.isSuccessful()) {
                        dir.mkdirs();
                        BufferedSink sink = Okio.buffer(Okio.sink(file));
                        sink.writeAll(response.body().source());
                        sink.close();
                        ok = true;
                    }
                } catch (IOException e) {
                    // A failed write removes the partial file so it is not mistaken for a finished
                    // download.
                    file.delete();
                } finally {
                    // Closed on every path to release the connection.
                    response.close();
                }
                deliver(result, ok);
            }
        });
    }

    private void deliver(final DownloadResult result, final boolean ok) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (ok) {
                    result.onSuccess();
                } else {
                    result.onFail();
                }
            }
        });
    }

    public interface DownloadResult {
        void onSuccess();

        void onFail();
    }
}
