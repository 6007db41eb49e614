package com.norvomex.module.themestore.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

public class Http {

    private static final AsyncHttpClient client = new AsyncHttpClient();

    /**
     * An asynchronous GET: the handler hears back on the thread that made it.
     */
    public static void getResponseResult(String url, AsyncHttpResponseHandler handler) {
        client.get(url, handler);
    }

    public static boolean haveNetworkConnection(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * photo and photo_mark are comma-separated lists in step: gives the photo whose mark is kind,
     * or null when none is.
     */
    public static String getPrev(String photo, String photoMark, String kind) {
        String[] photos = photo.split(",");
        String[] marks = photoMark.split(",");
        for (int i = 0; i < marks.length && i < photos.length; i++) {
            if (marks[i].trim().equals(kind)) {
                return photos[i].trim();
            }
        }
        return null;
    }
}
