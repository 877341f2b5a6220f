/*
 * Provides two ways to reach the network. doRequest runs a plain GET on a new background thread
 * and hands either the joined body text or the caught exception to a CallbackListener.
 * getRequestQueue lazily builds one Volley RequestQueue that later calls share. The listener's
 * methods run on that worker thread, not on the caller's thread, so listener code that touches
 * views has to switch threads itself.
 */
package com.android.android_superscholar.util;

import android.content.Context;
import android.util.Log;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class HttpUtil {

    /**
     * Created by the first getRequestQueue call and then returned to every later call, whatever
     * Context those later calls pass.
     */
    private static RequestQueue mQueue;

    public static void doRequest(final String address,
                                 final CallbackListener listener) {
        new Thread() {
            // These are held as fields of the anonymous thread so the finally block can close
            // whatever was opened before a failure.
            InputStream is = null;
            BufferedReader reader = null;
            HttpURLConnection connection = null;

            @Override
            public void run() {
                try {
                    URL url = new URL(address);
                    connection = (HttpURLConnection) url.openConnection();
                    // Each wait is capped at 8000 ms. Running past either one throws a
                    // SocketTimeoutException, which is an IOException and so reaches onError.
                    connection.setConnectTimeout(8000);
                    connection.setReadTimeout(8000);
                    connection.setRequestMethod("GET");
                    Log.i("", "--connection is: " + connection);
                    is = connection.getInputStream();
                    Log.i("", "--inputstream is: " + is);
                    reader = new BufferedReader(new InputStreamReader(is));
                    String buf;
                    StringBuffer result = new StringBuffer();
                    // readLine drops line terminators, so a multi-line body arrives as one string
                    // with its lines run together; for example, "a\nb" becomes "ab".
                    while ((buf = reader.readLine()) != null) {
                        result.append(buf);
                    }
                    // A null listener is allowed; the body is then read and thrown away.
                    if (listener != null) {
                        Log.i("", "--\ufffd\ufffd\u02bc\u05b4\ufffd\u043b\u0635\ufffdFINISH\ufffd\ufffd\ufffd\ufffd result\ufffd\ufffd" + result.toString());
                        listener.onFinish(result.toString());
                    }

                } catch (MalformedURLException e) {
                    if (listener != null) {
                        listener.onError(e);
                    }
                } catch (IOException e) {
                    if (listener != null) {
                        listener.onError(e);
                    }
                } finally {
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    if (reader != null) {
                        try {
                            reader.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }.start();
    }


    public static RequestQueue getRequestQueue(Context context) {
        if (mQueue == null) {
            mQueue = Volley.newRequestQueue(context);
        }
        return mQueue;
    }

}
