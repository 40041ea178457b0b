/*
 * Runs the exchange on a shared thread pool and reports back through a main-looper Handler.
 * execute() pushes the task onto APM_STACK_TASK before queuing it. The main-thread runnable
 * removes it before telling the callback, so a task stays on the stack until its result is
 * delivered. run() writes any body and reads the reply, then errorOf() decides between success and
 * failure.
 */
package com.evrara.apmservices.net;

import android.os.Handler;
import android.os.Looper;

import com.evrara.apmservices.configuration.APMServicesConfigPrivate;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One HTTP exchange of the SDK, run off the main thread. While it runs it sits on
 * APMServicesConfigPrivate.APM_STACK_TASK; its callback is told on the main thread. A reply is a
 * success when the status is APM_HTTP_OK and the body carries no non-zero "errorCode"; otherwise
 * the failure gets the server's errorCode and errorMsg (or the HTTP status).
 */
public class NetTask implements Runnable {

    /**
     * A cached pool gives each queued task an idle or new thread, so requests run in parallel.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    /**
     * Posting through this Handler puts every callback on the main thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    final String method;
    final String url;
    /**
     * putAll copies the caller's entries, so later changes to that map do not affect this request.
     */
    final Map<String, String> headers = new LinkedHashMap<>();
    final byte[] body;
    final boolean rawBytes;
    private final APMResponseCallback callback;

    public NetTask(String method, String url, Map<String, String> headers, byte[] body, boolean rawBytes, APMResponseCallback callback) {
        this.method = method;
        this.url = url;
        if (headers != null) {
            this.headers.putAll(headers);
        }
        this.body = body;
        this.rawBytes = rawBytes;
        this.callback = callback;
    }

    public void execute() {
        APMServicesConfigPrivate.APM_STACK_TASK.push(this);
        EXECUTOR.execute(this);
    }

    @Override
    public void run() {
        APMResponse response = null;
        APMException error = null;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(method);
            // Connect and read each time out after 30 seconds, and a timeout ends in the catch
            // below.
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            for (Map.Entry<String, String> header : headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            if (body != null) {
                // setDoOutput must come before getOutputStream for the body to be sent.
                connection.setDoOutput(true);
                OutputStream out = connection.getOutputStream();
                out.write(body);
                out.close();
            }
            int status = connection.getResponseCode();
            // For statuses of 400 and up the body is on the error stream, and getInputStream would
            // throw instead of giving the server's error JSON.
            InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            byte[] bytes = readAll(in);
            // rawBytes keeps the bytes as they are, for media; otherwise the bytes are decoded as
            // UTF-8 and parsed.
            response = new APMResponse(status, rawBytes ? bytes : parse(new String(bytes, "UTF-8")));
            error = errorOf(response);
        } catch (Exception e) {
            // Any exception, such as a malformed URL or a timeout, gives code -1 and no response.
            error = new APMException(-1, APMServicesConfigPrivate.APM_ERROR_MESSAGE_NO_INTERNET);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        final APMResponse finalResponse = response;
        final APMException finalError = error;
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                // The task is removed even when there is no callback, so a finished task does not
                // stay on the stack.
                APMServicesConfigPrivate.APM_STACK_TASK.remove(NetTask.this);
                if (callback == null) {
                    return;
                }
                if (finalError == null) {
                    callback.success(finalResponse);
                } else {
                    callback.failure(finalResponse, finalError);
                }
            }
        });
    }

    /**
     * The body's error code comes before the HTTP status. Status 200 with errorCode 12 fails with
     * 12; status 500 with no code fails with 500. The server's message is used in both cases when
     * it is present.
     */
    static APMException errorOf(APMResponse response) {
        int errorCode = 0;
        String message = null;
        if (response.data instanceof JSONObject) {
            JSONObject json = (JSONObject) response.data;
            errorCode = json.optInt(APMServicesConfigPrivate.APM_K_ERROR_CODE, 0);
            message = json.optString(APMServicesConfigPrivate.APM_K_ERROR_MESSAGE, null);
        }
        if (errorCode != 0) {
            return new APMException(errorCode, message != null ? message : APMServicesConfigPrivate.APM_ERROR_MESSAGE_UNKNOWN);
        }
        if (response.statusCode != APMServicesConfigPrivate.APM_HTTP_OK) {
            return new APMException(response.statusCode, message != null ? message : APMServicesConfigPrivate.APM_ERROR_MESSAGE_UNKNOWN);
        }
        return null;
    }

    static Object parse(String text) {
        try {
            // nextValue reads only the first value, so a bare number or quoted string falls back
            // to the raw text, and text after a leading object is ignored.
            Object value = new JSONTokener(text).nextValue();
            if (value instanceof JSONObject || value instanceof JSONArray) {
                return value;
            }
        } catch (Exception e) {
            // not JSON: the raw text is the data
        }
        return text;
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // getErrorStream can return null when there is no body, and that reads as zero bytes.
        if (in == null) {
            return out.toByteArray();
        }
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        in.close();
        return out.toByteArray();
    }
}
