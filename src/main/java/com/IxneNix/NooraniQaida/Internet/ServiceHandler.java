/*
 * Offers two helpers that share only the Context. isOnline asks ConnectivityManager about the
 * active network. makeServiceCall encodes the parameters as a form, sends them over
 * HttpURLConnection and reads the whole reply as UTF-8 text. makeServiceCall blocks until the
 * reply has been read, and Android refuses network calls on the main thread, so callers must run
 * it on another thread.
 */
package com.IxneNix.NooraniQaida.Internet;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.apache.http.NameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

/**
 * Checks the connection and sends form requests to the app-maker server.
 */
public class ServiceHandler {

    /**
     * The only method value with meaning: any other int, such as 1, sends the form in the query
     * string with the default GET.
     */
    public static final int POST = 2;

    private final Context context;

    public ServiceHandler(Context context) {
        this.context = context;
    }

    public boolean isOnline() {
        // The Context is used only to look up this system service.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo gives null when there is no default network, which counts as
        // offline.
        return info != null && info.isConnected();
    }

    /**
     * Sends params form-encoded, in the body for POST and in the query otherwise, and returns the
     * response body as text, or null when the request fails.
     */
    public String makeServiceCall(String url, int method, List<NameValuePair> params) {
        try {
            StringBuilder form = new StringBuilder();
            // params must not be null. An empty list gives an empty form: no "?" is added, and a
            // POST sends an empty body.
            for (NameValuePair p : params) {
                if (form.length() > 0) {
                    form.append('&');
                }
                // URLEncoder turns a space into '+' and '&' into %26, so the value "a b&c" is sent
                // as a+b%26c. A null name or value throws a NullPointerException, which the
                // IOException catch below does not handle.
                form.append(URLEncoder.encode(p.getName(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(p.getValue(), "UTF-8"));
            }
            if (method != POST && form.length() > 0) {
                url = url + "?" + form;
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            if (method == POST) {
                // Must be set before getOutputStream is called, because the connection cannot take
                // a body once the request has been sent.
                connection.setDoOutput(true);
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                // Closing the stream completes the body before the response is read below.
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(form.toString().getBytes("UTF-8"));
                }
            }
            // HttpURLConnection throws an IOException here for an error status such as 404, so the
            // caller gets null, not the error page.
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    body.write(buffer, 0, read);
                }
                // Decodes as UTF-8 whatever charset the server declares.
                return body.toString("UTF-8");
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
