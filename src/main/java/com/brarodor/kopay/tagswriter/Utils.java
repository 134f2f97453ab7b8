package com.brarodor.kopay.tagswriter;

import android.app.Activity;
import android.util.DisplayMetrics;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Utils {

    /** Upper-case hex of the bytes, two digits each (a tag id as the server knows it). */
    public static String ByteArrayToHexString(byte[] inarray) {
        StringBuilder out = new StringBuilder();
        for (byte b : inarray) {
            out.append(String.format(Locale.US, "%02X", b & 0xff));
        }
        return out.toString();
    }

    public static String convertToHex(long value) {
        return Long.toHexString(value).toUpperCase();
    }

    public static int getScreenWidth(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    /**
     * Whether the store service's host (UIConstant.BASE_URL) takes a connection; the check runs
     * off the calling thread, as Android allows no network on the main thread.
     */
    public static boolean isInternetAvailable() {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        try {
            final URL url = new URL(UIConstant.BASE_URL);
            return executor.submit(new Callable<Boolean>() {
                @Override
                public Boolean call() throws Exception {
                    Socket socket = new Socket();
                    try {
                        socket.connect(new InetSocketAddress(url.getHost(), url.getPort()), 3000);
                        return true;
                    } finally {
                        socket.close();
                    }
                }
            }).get();
        } catch (Exception e) {
            return false;
        } finally {
            executor.shutdown();
        }
    }
}
