// Stand-in for xUtils 2 HttpHandler: runs one request (or file download) on a worker thread and reports to its RequestCallBack on the main thread.
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.apache.http.HttpEntity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HttpHandler<T> implements Runnable {

    public enum State {
        WAITING, STARTED, LOADING, FAILURE, CANCELLED, SUCCESS
    }

    private static final Pattern CHARSET = Pattern.compile("charset=\"?([\\w-]+)", Pattern.CASE_INSENSITIVE);
    private static final Pattern FILENAME = Pattern.compile("filename=\"?([^\";]+)", Pattern.CASE_INSENSITIVE);

    private final Handler main = new Handler(Looper.getMainLooper());
    private final HttpRequest.HttpMethod method;
    private final String url;
    private final RequestParams params;
    private final File target;
    private final boolean autoResume;
    private final boolean autoRename;
    private final int connTimeout;
    private final int soTimeout;
    private volatile RequestCallBack<T> callBack;
    private volatile State state = State.WAITING;
    private volatile boolean cancelled;

    /** target == null: the response text is the result; else the response is saved to target and that file is the result. */
    public HttpHandler(HttpRequest.HttpMethod method, String url, RequestParams params, String target,
            boolean autoResume, boolean autoRename, RequestCallBack<T> callBack, int connTimeout, int soTimeout) {
        this.method = method;
        this.url = url;
        this.params = params;
        this.target = target == null ? null : new File(target);
        this.autoResume = autoResume;
        this.autoRename = autoRename;
        this.callBack = callBack;
        this.connTimeout = connTimeout;
        this.soTimeout = soTimeout;
    }

    public RequestCallBack<T> getRequestCallBack() {
        return callBack;
    }

    public void setRequestCallBack(RequestCallBack<T> callBack) {
        this.callBack = callBack;
    }

    public State getState() {
        return state;
    }

    public void cancel() {
        if (state == State.SUCCESS || state == State.FAILURE || cancelled) {
            return;
        }
        cancelled = true;
        state = State.CANCELLED;
        RequestCallBack<T> cb = callBack;
        if (cb != null) {
            cb.onCancelled();
        }
    }

    @Override
    public void run() {
        if (cancelled) {
            return;
        }
        state = State.STARTED;
        post(new Runnable() {
            public void run() {
                callBack.onStart();
            }
        });
        HttpURLConnection conn = null;
        try {
            String address = url;
            String query = params == null ? "" : params.getQueryString();
            if (query.length() > 0) {
                address += (address.contains("?") ? "&" : "?") + query;
            }
            conn = (HttpURLConnection) new URL(ascii(address)).openConnection();
            conn.setConnectTimeout(connTimeout);
            conn.setReadTimeout(soTimeout);
            conn.setRequestMethod(method.name());
            long start = 0;
            if (target != null && autoResume && target.exists()) {
                start = target.length();
                conn.setRequestProperty("Range", "bytes=" + start + "-");
            }
            if (method != HttpRequest.HttpMethod.GET) {
                HttpEntity entity = params == null ? null : params.getEntity();
                String type = params == null ? null : params.getContentType();
                if (type == null && entity != null && entity.getContentType() != null) {
                    type = entity.getContentType().getValue();
                }
                if (type != null) {
                    conn.setRequestProperty("Content-Type", type);
                }
                conn.setDoOutput(true);
                long length = entity == null ? 0 : entity.getContentLength();
                if (length >= 0) {
                    conn.setFixedLengthStreamingMode(length);
                }
                OutputStream out = conn.getOutputStream();
                if (entity != null) {
                    // The body is sent with no progress reports; xUtils also reports upload
                    // progress through onLoading with isUploading set to true.
                    entity.writeTo(out);
                }
                out.close();
            }
            int code = conn.getResponseCode();
            T result;
            // A 416 on a resumed download counts as success here, and the existing file is the
            // result; xUtils instead fails with an HttpException carrying status 416.
            if (target != null && code == 416 && start > 0) {
                result = (T) target; // the file is already complete
            } else if (code >= 300) {
                throw new HttpException(code, conn.getResponseMessage());
            } else {
                state = State.LOADING;
                if (target == null) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    read(conn.getInputStream(), out, 0, conn.getContentLength());
                    result = (T) new String(out.toByteArray(), charset(conn.getContentType()));
                } else {
                    if (code != 206) {
                        start = 0;
                    }
                    File parent = target.getAbsoluteFile().getParentFile();
                    if (parent != null) {
                        parent.mkdirs();
                    }
                    OutputStream out = new FileOutputStream(target, start > 0);
                    try {
                        read(conn.getInputStream(), out, start, conn.getContentLength());
                    } finally {
                        out.close();
                    }
                    result = (T) rename(conn.getHeaderField("Content-Disposition"));
                }
            }
            if (cancelled) {
                return;
            }
            state = State.SUCCESS;
            final ResponseInfo<T> info = new ResponseInfo<T>(result);
            post(new Runnable() {
                public void run() {
                    callBack.onSuccess(info);
                }
            });
        } catch (Exception e) {
            if (cancelled) {
                return;
            }
            state = State.FAILURE;
            final HttpException error = e instanceof HttpException ? (HttpException) e : new HttpException(e);
            post(new Runnable() {
                public void run() {
                    callBack.onFailure(error, error.getMessage());
                }
            });
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private void read(InputStream in, OutputStream out, long start, int length) throws IOException {
        final long total = length < 0 ? -1 : start + length;
        long current = start;
        long last = 0;
        byte[] buffer = new byte[8192];
        try {
            int n;
            while (!cancelled && (n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                current += n;
                long now = SystemClock.uptimeMillis();
                // Progress is reported at most every 200 ms, whatever the callback's rate; xUtils
                // throttles by the RequestCallBack rate, 1000 ms by default.
                if (now - last >= 200) {
                    last = now;
                    loading(total, current);
                }
            }
        } finally {
            in.close();
        }
        if (cancelled) {
            throw new IOException("cancelled");
        }
        loading(total < 0 ? current : total, current);
    }

    /** Non-ASCII characters and spaces of the address go out UTF-8 percent-encoded, as HttpClient's URI sends them. */
    private static String ascii(String address) {
        StringBuilder b = new StringBuilder();
        for (byte c : address.getBytes(java.nio.charset.StandardCharsets.UTF_8)) {
            b.append(c < 0 || c == ' ' ? String.format("%%%02X", c & 0xff) : String.valueOf((char) c));
        }
        return b.toString();
    }

    private void loading(final long total, final long current) {
        post(new Runnable() {
            public void run() {
                callBack.onLoading(total, current, false);
            }
        });
    }

    private File rename(String disposition) {
        if (autoRename && disposition != null) {
            Matcher m = FILENAME.matcher(disposition);
            if (m.find()) {
                File renamed = new File(target.getAbsoluteFile().getParentFile(), m.group(1).trim());
                if (!renamed.exists() && target.renameTo(renamed)) {
                    return renamed;
                }
            }
        }
        return target;
    }

    private String charset(String contentType) {
        if (contentType != null) {
            Matcher m = CHARSET.matcher(contentType);
            if (m.find()) {
                return m.group(1);
            }
        }
        return "UTF-8";
    }

    private void post(final Runnable r) {
        main.post(new Runnable() {
            public void run() {
                if (!cancelled && callBack != null) {
                    r.run();
                }
            }
        });
    }
}
