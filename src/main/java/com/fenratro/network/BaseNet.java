/*
 * Subclasses supply the path, the form params and the reply parsing, and run does the rest. run
 * blocks on a RequestFuture, so it belongs on a worker thread such as the pool behind
 * CommonTools.ThreadPool. It sends the request through one static Volley queue shared by every
 * call. Each run ends in exactly one main-thread callback: onInterfaceActionComplete after the
 * status, msg and parse steps succeed, or onInterfaceErrorComplete for network, timeout, interrupt
 * or parse failures.
 */
package com.fenratro.network;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.fenratro.baseclass.BaseApplication;
import com.fenratro.config.Config;
import com.fenratro.utils.SharedUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * One API call. run() (on a worker thread) posts the form params, with the stored token, to
 * Config.getApiUrl() + getPath(), waits for the reply, reads {"status","msg",...} into this object
 * and hands it to the callback on the main thread with the class's cmdType.
 */
public abstract class BaseNet implements Runnable {

    public interface InterfaceCallback {
        void onInterfaceActionComplete(int cmdType, BaseNet net);

        void onInterfaceErrorComplete(VolleyError error);
    }

    /**
     * This is Volley's socket timeout. future.get waits 5000 ms longer (20000 ms in all), so
     * Volley's own timeout normally fires first and arrives as an ExecutionException.
     */
    private static final int TIMEOUT_MS = 15000;
    /**
     * Shared by all calls and guarded by the lock on getQueue.
     */
    private static RequestQueue queue;
    private static BaseApplication queueOwner;

    private final int cmdType;
    private final InterfaceCallback callback;
    /**
     * These stay null until a reply is read. They are written on the worker thread and read by the
     * callback after the Handler post.
     */
    protected String status;
    protected String msg;

    protected BaseNet(int cmdType, InterfaceCallback callback) {
        this.cmdType = cmdType;
        this.callback = callback;
    }

    /** The path after the API root, e.g. "/user/login". */
    protected abstract String getPath();

    /** Puts this call's form params; null values are left out. */
    protected void putParams(Map<String, String> params) {
    }

    /** Reads this call's data keys from the reply. */
    protected void parse(JSONObject json) {
    }

    public String getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    /** The one request queue of the running application (made again if the application is a new one). */
    private static synchronized RequestQueue getQueue() {
        BaseApplication app = BaseApplication.getInstance();
        // The method is synchronized because run may call it from several pool threads at once,
        // and without the lock two queues could be built.
        if (queue == null || queueOwner != app) {
            if (queue != null) {
                queue.stop();
            }
            queue = Volley.newRequestQueue(app);
            queueOwner = app;
        }
        return queue;
    }

    @Override
    public void run() {
        final Map<String, String> params = new HashMap<String, String>();
        // The token goes in before putParams, so a subclass key named "token" would replace it.
        String token = SharedUtils.getInstance().readString("token");
        if (!TextUtils.isEmpty(token)) {
            params.put("token", token);
        }
        putParams(params);
        // Entries are removed through the iterator because removing through the map during
        // iteration throws ConcurrentModificationException. For example, ChangeUserInfoNet with
        // only username set ends up sending just the token and username.
        Iterator<Map.Entry<String, String>> it = params.entrySet().iterator();
        while (it.hasNext()) {
            if (it.next().getValue() == null) {
                it.remove();
            }
        }

        RequestFuture<String> future = RequestFuture.newFuture();
        // The future serves as both the success and the error listener, which lets get() below
        // return the body or throw.
        StringRequest request = new StringRequest(Request.Method.POST, Config.getApiUrl() + getPath(), future, future) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return params;
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                try {
                    // The body is decoded with the charset named in the response headers, and with
                    // UTF-8 when they name none.
                    String text = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
                    return Response.success(text, HttpHeaderParser.parseCacheHeaders(response));
                } catch (UnsupportedEncodingException e) {
                    return Response.error(new ParseError(e));
                }
            }
        };
        request.setShouldCache(false);
        // No retry: a repeated POST could save a record twice.
        request.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_MS, 0, 1f));
        // This links the future to the request, so cancelling the future also cancels the request.
        future.setRequest(request);
        getQueue().add(request);

        try {
            // The calling thread blocks here until the reply, an error or the 20000 ms limit.
            String reply = future.get(TIMEOUT_MS + 5000, TimeUnit.MILLISECONDS);
            JSONObject json = JSON.parseObject(reply);
            // An empty body parses to null, and the RuntimeException branch below turns it into a
            // ParseError.
            if (json == null) {
                throw new IllegalStateException("empty reply");
            }
            status = json.getString("status");
            msg = json.getString("msg");
            // parse runs whatever the status, so a subclass reading a missing key keeps null or
            // its own default.
            parse(json);
        } catch (ExecutionException e) {
            // A Volley failure arrives wrapped, and it is unwrapped so the callback sees its own
            // type, such as a TimeoutError. Any other cause is wrapped in a VolleyError.
            Throwable cause = e.getCause();
            postError(cause instanceof VolleyError ? (VolleyError) cause : new VolleyError(cause));
            return;
        } catch (TimeoutException e) {
            // The request is cancelled so a reply that arrives late is not delivered into the
            // abandoned future.
            request.cancel();
            postError(new TimeoutError());
            return;
        } catch (InterruptedException e) {
            // The interrupt flag is restored for the pool thread, since the exception itself
            // clears it.
            Thread.currentThread().interrupt();
            request.cancel();
            postError(new VolleyError(e));
            return;
        } catch (RuntimeException e) {
            // Not a JSON object, or a data key of the wrong shape.
            postError(new ParseError(e));
            return;
        }
        // This point is reached only when no catch branch returned. With a null callback, nothing
        // is delivered.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onInterfaceActionComplete(cmdType, BaseNet.this);
                }
            }
        });
    }

    private void postError(final VolleyError error) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onInterfaceErrorComplete(error);
                }
            }
        });
    }

    /** The list under key, each element read as clazz; empty when the key is missing. */
    protected static <T> List<T> parseList(JSONObject json, String key, Class<T> clazz) {
        // This never returns null. A missing key or a null conversion gives a new empty list, and
        // {"list":[]} gives an empty list too.
        JSONArray array = json.getJSONArray(key);
        if (array == null) {
            return new ArrayList<T>();
        }
        List<T> list = array.toJavaList(clazz);
        return list == null ? new ArrayList<T>() : list;
    }

    /** The object under key read as clazz; null when the key is missing. */
    protected static <T> T parseObject(JSONObject json, String key, Class<T> clazz) {
        // The object under the key is converted with toJavaObject, which fails with a
        // RuntimeException if the value is not an object; run reports that as a ParseError.
        JSONObject object = json.getJSONObject(key);
        return object == null ? null : object.toJavaObject(clazz);
    }
}
