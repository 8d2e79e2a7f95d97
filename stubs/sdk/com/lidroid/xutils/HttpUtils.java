// Stand-in for xUtils 2's HttpUtils: a real multipart/form-data request over HttpURLConnection, callbacks on the main looper.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class HttpUtils {

    private static final String BOUNDARY = "----xutils-stand-in-boundary";

    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * This returns nothing, unlike xUtils, whose send gives an HttpHandler that can cancel the
     * request; onLoading is never called here.
     */
    public <T> void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
                         final RequestCallBack<T> callBack) {
        callBack.onStart();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final int code;
                    final String body;
                    HttpURLConnection conn = (HttpURLConnection) new URL(withQuery(url, params)).openConnection();
                    conn.setRequestMethod(method.name());
                    conn.setDoOutput(true);
                    // Every request is multipart here, even without files; xUtils sends text
                    // parameters URL-encoded and uses multipart only when there are file parts.
                    conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
                    OutputStream out = conn.getOutputStream();
                    writeParts(out, params);
                    out.close();
                    code = conn.getResponseCode();
                    body = code < 300 ? read(conn.getInputStream()) : null;
                    conn.disconnect();
                    handler.post(new Runnable() {
                        @SuppressWarnings("unchecked")
                        @Override
                        public void run() {
                            if (body != null) {
                                callBack.onSuccess(new ResponseInfo<T>(code, (T) body));
                            } else {
                                callBack.onFailure(new HttpException("HTTP " + code), "HTTP " + code);
                            }
                        }
                    });
                } catch (final IOException e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onFailure(new HttpException(e.toString()), e.toString());
                        }
                    });
                }
            }
        }).start();
    }

    private static String withQuery(String url, RequestParams params) throws IOException {
        StringBuilder sb = new StringBuilder(url);
        for (Map.Entry<String, String> entry : params.getQueryStringParams().entrySet()) {
            sb.append(sb.indexOf("?") < 0 ? '?' : '&').append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                    .append('=').append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }
        return sb.toString();
    }

    private static void writeParts(OutputStream out, RequestParams params) throws IOException {
        for (Map.Entry<String, String> entry : params.getBodyParams().entrySet()) {
            out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey() + "\"\r\n\r\n"
                    + entry.getValue() + "\r\n").getBytes("UTF-8"));
        }
        for (Map.Entry<String, File> entry : params.getFileParams().entrySet()) {
            File file = entry.getValue();
            out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
                    + "\"; filename=\"" + file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n")
                    .getBytes("UTF-8"));
            InputStream in = new FileInputStream(file);
            copy(in, out);
            in.close();
            out.write("\r\n".getBytes("UTF-8"));
        }
        out.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        copy(in, bytes);
        in.close();
        return bytes.toString("UTF-8");
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
    }
}
