// Stand-in for OkHttp's call, under the name the app calls: posts its body on a worker thread
// with the platform's HttpURLConnection and answers on the main looper, with the body for a
// 2xx answer, else with the error (the response is null where none came).
package okhttp3;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.o00QO0O.o00QO0O;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class Qo0oOO0 {
    private static final int TIMEOUT_MILLIS = 10000;
    private final String url;
    private final String body;
    private final Oo0O0QQ mediaType;

    public Qo0oOO0(String url, String body, Oo0O0QQ mediaType) {
        this.url = url;
        this.body = body;
        this.mediaType = mediaType;
    }

    /** Runs the call; the callback hears on the main looper. */
    public void o00QO0O(o00QO0O callback) {
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            ooOoOOO response = null;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(TIMEOUT_MILLIS);
                connection.setReadTimeout(TIMEOUT_MILLIS);
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", String.valueOf(mediaType));
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
                int code = connection.getResponseCode();
                InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
                String text = in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
                response = new ooOoOOO(code, text);
                if (code / 100 != 2) {
                    throw new IOException("HTTP " + code);
                }
                main.post(() -> callback.oQoOQOo(text, 0));
            } catch (IOException e) {
                ooOoOOO failed = response;
                main.post(() -> callback.oQoOQOo(this, failed, e, 0));
            }
        }).start();
    }
}
