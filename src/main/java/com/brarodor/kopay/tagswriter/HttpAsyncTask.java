/*
 * Performs one blocking HTTP request on the AsyncTask background thread and parses the reply as
 * JSON. The first String[] holds the URL. For POST the second array holds the JSON body; for GET
 * the second and third hold parallel query keys and values. The result is a JSONObject, a
 * JSONArray, or null when any step throws.
 */
package com.brarodor.kopay.tagswriter;

import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpAsyncTask extends AsyncTask<String[], Void, Object> {
    final static String TAG = "HttpAsyncTask";
    URL url;
    private boolean isPost = false;

    public HttpAsyncTask(boolean isPost) {
        this.isPost = isPost;
    }

    @Override
    protected Object doInBackground(String[]... params) {
        // Only uri[0] is used, and isPost decides how the remaining arrays are read.
        String[] uri = params[0];
        String new_url = null;
        String postJson = null;
        if (isPost) {
            new_url = uri[0];
            postJson = params[1][0];
        } else {
            // Each pair appends key=value&, so the URL keeps a trailing '&', or a bare '?' when
            // there are no pairs. Only values are URL-encoded. If val is shorter than keys, the
            // exception path returns null.
            new_url = uri[0] + "?";
            String[] keys = params[1];
            String[] val = params[2];
            if (keys != null && val != null) {
                for (int i = 0; i < keys.length; i++) {
                    String key = keys[i];
                    String value = val[i];
                    new_url += key + "=" + Uri.encode(value) + "&";
                }
            }
        }
        MyLog.d("Http url: " + new_url);
        JSONArray jsonArray = null;
        JSONObject jsonObject = null;
        try {
            url = new URL(new_url);
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            // Read timeout is 10 s and connect timeout is 15 s; exceeding either ends in the outer
            // catch.
            urlConnection.setReadTimeout(10000);
            urlConnection.setConnectTimeout(15000);
            urlConnection.setRequestProperty("Content-Type", "application/json");
            urlConnection.setRequestProperty("Accept", "application/json");
            if (isPost) {
                urlConnection.setRequestMethod("POST");
                urlConnection.setDoOutput(true);
                urlConnection.setDoInput(true);
                MyLog.d("postJson: " + postJson + "\n" + url.toString());
                OutputStream os = urlConnection.getOutputStream();
                // getBytes uses the platform default charset.
                os.write(postJson.getBytes());
                os.close();
            } else {
                urlConnection.setRequestMethod("GET");
                urlConnection.connect();
            }
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
            String line;
            StringBuilder stringBuilder = new StringBuilder();
            while ((line = bufferedReader.readLine()) != null) {
                // Lines are joined again with '\n' so the parsers see the whole body.
                stringBuilder.append(line + '\n');
            }
            bufferedReader.close();
            urlConnection.disconnect();
            // The response may be either a JSON object or a JSON array
            try {
                // An object is tried first. A body that is not an object is parsed as an array,
                // and a body that is neither makes JSONArray throw into the outer catch, where
                // jsonArray is still null.
                jsonObject = new JSONObject(stringBuilder.toString());
                return jsonObject;
            } catch (JSONException jsone) {
                jsonArray = new JSONArray(stringBuilder.toString());
            }
            Log.e(TAG, "catch JSONException url: " + url.toString());
            return jsonArray;
        } catch (Exception e) {
            Log.e(TAG, "url: " + new_url);
            return jsonArray;
        }
    }

    @Override
    protected void onProgressUpdate(Void... values) {
        super.onProgressUpdate(values);
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
    }
}
