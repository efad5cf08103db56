// Stand-in for the download library's manager (com.thin.downloadmanager.ThinDownloadManager), which
// is not served by any repository. add() queues a request: a background thread fetches the URI over
// HTTP (HttpURLConnection, redirects followed) into the destination file, and the listener hears
// progress, completion or failure on the main thread. HTTP status 400 and above, or any exception,
// is a failure (errorCode = the HTTP status, or -1 for an exception).
package com.thin.downloadmanager;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class ThinDownloadManager {

    private static final String TAG = "ThinDownloadManager";
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService executor = Executors.newFixedThreadPool(3, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "download");
            t.setDaemon(true);
            return t;
        }
    });

    public ThinDownloadManager() {
    }

    /**
     * Queues the request and returns its id.
     */
    public int add(final DownloadRequest request) {
        if (request == null) {
            throw new IllegalArgumentException("request is null");
        }
        final int id = NEXT_ID.getAndIncrement();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                download(id, request);
            }
        });
        return id;
    }

    private void download(final int id, DownloadRequest request) {
        final DownloadStatusListener listener = request.listener;
        HttpURLConnection connection = null;
        try {
            File target = destinationFile(request);
            connection = (HttpURLConnection) new URL(request.uri.toString()).openConnection();
            connection.setInstanceFollowRedirects(true);
            connection.setConnectTimeout(20000);
            connection.setReadTimeout(20000);
            int status = connection.getResponseCode();
            if (status >= 400) {
                failed(listener, id, status, "HTTP " + status + " " + connection.getResponseMessage());
                return;
            }
            final long total = connection.getContentLength();
            File parent = target.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            long done = 0;
            int lastProgress = -1;
            // The body goes to a side file first, so a broken download leaves the target as it was.
            File part = new File(target.getPath() + ".part");
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(part);
            boolean whole = false;
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    done += n;
                    int progress = total > 0 ? (int) (done * 100 / total) : 0;
                    if (total > 0 && progress != lastProgress) {
                        lastProgress = progress;
                        progress(listener, id, total, done, progress);
                    }
                }
                whole = true;
            } finally {
                out.close();
                in.close();
                if (!whole) {
                    part.delete();
                }
            }
            if (target.exists() && !target.delete()) {
                part.delete();
                throw new IOException("cannot replace " + target);
            }
            if (!part.renameTo(target)) {
                part.delete();
                throw new IOException("cannot write " + target);
            }
            progress(listener, id, total > 0 ? total : done, done, 100);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onDownloadComplete(id);
                    }
                }
            });
        } catch (Exception e) {
            Log.w(TAG, "download " + id + " failed", e);
            failed(listener, id, -1, String.valueOf(e.getMessage()));
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static File destinationFile(DownloadRequest request) throws IOException {
        Uri destination = request.destinationUri;
        if (destination == null) {
            throw new IOException("no destination set");
        }
        String scheme = destination.getScheme();
        String path = (scheme == null || "file".equals(scheme)) ? destination.getPath() : null;
        if (path == null || path.length() == 0) {
            throw new IOException("destination is not a file: " + destination);
        }
        return new File(path);
    }

    private void progress(final DownloadStatusListener listener, final int id, final long total,
            final long done, final int progress) {
        if (listener == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onProgress(id, total, done, progress);
            }
        });
    }

    private void failed(final DownloadStatusListener listener, final int id, final int code,
            final String message) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onDownloadFailed(id, code, message);
                }
            }
        });
    }
}
