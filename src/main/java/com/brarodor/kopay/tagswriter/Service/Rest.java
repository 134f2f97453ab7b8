/*
 * Static client for a REST backend covering store areas, POS devices, store tables, platforms and
 * areas. Each call builds a params array, starts HttpAsyncTask on the thread pool, and then blocks
 * on get(). The callbacks therefore fire on the caller's thread before the method returns. Results
 * are JSON objects with a resultCode field; "OK" means success, and lists or objects are read from
 * named keys and mapped with the shared Gson. On every path, a null listener receives no callback.
 */
package com.brarodor.kopay.tagswriter.Service;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import com.brarodor.kopay.tagswriter.HttpAsyncTask;
import com.brarodor.kopay.tagswriter.Model.Area;
import com.brarodor.kopay.tagswriter.Model.Platform;
import com.brarodor.kopay.tagswriter.Model.Pos;
import com.brarodor.kopay.tagswriter.Model.Response;
import com.brarodor.kopay.tagswriter.Model.StoreArea;
import com.brarodor.kopay.tagswriter.MyLog;
import com.brarodor.kopay.tagswriter.R;
import com.brarodor.kopay.tagswriter.TagModel;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Rest {

    /**
     * Shared by every method. Gson instances are thread-safe, so one static instance serves them
     * all.
     */
    private static Gson gson = new Gson();

    /**
     * Delivers either a result or a failure message. The message may be null when the exception
     * that caused it had no message.
     */
    public interface Callback<M> {
        void onResult(M m);

        void onFailure(String e);
    }

    /**
     * params is {url, keys, values}. Nulls here mean no request fields are sent.
     */
    public static void getChildStore(Activity act, Callback<ArrayList<StoreArea>> listener) {
        ArrayList<StoreArea> stores = new ArrayList<>();
        JSONObject result;
        String url [] = {"https://tags.example:7443/dashboard/store/childstore-area"};
        String [][] params = {url, null, null};
        HttpAsyncTask httpAsyncTask = new HttpAsyncTask(false);
        httpAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
        try {
            // get() blocks the calling thread until the task finishes. A non-JSONObject result
            // would throw ClassCastException, which the catch below reports.
            result = (JSONObject) httpAsyncTask.get();
            // On OK, each element of the "result" array is mapped to a StoreArea.
            if(result != null && result.getString("resultCode").equals("OK")) {
                MyLog.d("getChildStore(): " + result);
                //Store Info
                JSONArray storesArray = result.getJSONArray("result");
                for(int i=0;i<storesArray.length();i++){
                    JSONObject obj = (JSONObject) storesArray.get(i);
                    StoreArea store = gson.fromJson(obj.toString(), StoreArea.class);
                    stores.add(store);
                }
            } else if(result == null && listener != null) {
                listener.onFailure(act.getString(R.string.error_noconnection));
                return;
            }
            if(listener!=null)
            listener.onResult(stores);
        }catch (Exception e){
            // JSON errors, such as a missing key, and task errors end up here as onFailure with
            // the exception message.
            if(listener!=null)
            listener.onFailure(e.getMessage());
        }
    }

    /**
     * Works the same way as getChildStore but reads the parent-store area list.
     */
    public static void getParentStore(Activity act, Callback<ArrayList<StoreArea>> listener) {
        ArrayList<StoreArea> stores = new ArrayList<>();
        JSONObject result;
        String url [] = {"https://tags.example:7443/dashboard/store/parentstore-area"};
        String [][] params = {url, null, null};
        HttpAsyncTask httpAsyncTask = new HttpAsyncTask(false);
        httpAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
        try {
            result = (JSONObject) httpAsyncTask.get();
            if(result != null && result.getString("resultCode").equals("OK")) {
                //Store Info
                JSONArray storesArray = result.getJSONArray("result");
                MyLog.d("getParentStore(): " + result);
                for(int i=0;i<storesArray.length();i++){
                    JSONObject obj = (JSONObject) storesArray.get(i);
                    StoreArea store = gson.fromJson(obj.toString(), StoreArea.class);
                    stores.add(store);
                }
            } else if(result == null && listener != null) {
                listener.onFailure(act.getString(R.string.error_noconnection));
                return;
            }
            if(listener!=null)
            listener.onResult(stores);
        }catch (Exception e){
            if(listener!=null)
            listener.onFailure(e.getMessage());
        }
    }

    /**
     * Sends pos_id as the only request field and returns the Pos parsed from the "pos" object.
     */
    public static void getPosDetail(String pos_id, Callback<Pos> listener) {
        JSONObject result;
        String urlArr[]= {"https://tags.example:7443/posdevice/detail"};
        String key_body[] = {"pos_id"};
        String value_body[] = {pos_id};
        String params[][] = {urlArr, key_body, value_body};
        HttpAsyncTask httpAsyncTask = new HttpAsyncTask(false);
        httpAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
        try {
            result = (JSONObject) httpAsyncTask.get();
            Pos pos = new Pos();
            // A null result or a non-OK code still calls onResult, passing an empty new Pos. Only
            // exceptions reach onFailure.
            if(result!= null) {
                MyLog.d("getPosDetail: " + result.toString());
                if (result.getString("resultCode").equals("OK"))
                    pos = gson.fromJson(result.getJSONObject("pos").toString(), Pos.class);
            }
            if(listener!=null)
            listener.onResult(pos);
        }catch (Exception mess){
            if(listener!=null)
            listener.onFailure(mess.getMessage());
        }
    }

    /**
     * Sends the Gson JSON of pos as the single value in a two-element params array, with the task
     * built with true.
     */
    public static void insertPos(Pos pos, Activity act, Callback<Response> listener){
        JSONObject result;
        String url [] = {"https://tags.example:7443/posdevice/insert"};
        String value [] = {gson.toJson(pos)};
        String[][] params = {url, value};
        MyLog.d("insertPos.value: "+value[0]);
        HttpAsyncTask httpAsyncTask = new HttpAsyncTask(true);
        httpAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
        Response response = new Response();
        try {
            result = (JSONObject) httpAsyncTask.get();
            // A null result calls onResult with an empty new Response.
            if(result != null) {
                response = gson.fromJson(result.toString(), Response.class);
                // On OK, the error message field is overwritten with the "done" string before
                // onResult is called.
                if(response.getResultCode().equals("OK"))
                    response.setErrorMsg(act.getString(R.string.done));
                else if(listener != null) {
                    listener.onFailure(act.getString(R.string.cant_insert_pos));
                    return;
                }
            }
            if(listener!=null)
                listener.onResult(response);
        }catch (Exception mess){
            if(listener!=null)
                listener.onFailure(mess.getMessage());
        }
    }

    /**
     * Deletes by pos_id. Success and failure messages are fixed English strings, not resources.
     */
    public static void deletePos(String pos_id, Activity act, Callback<Response> listener) {
        JSONObject result;
        String url [] = {"https://tags.example:7443/posdevice/delete"};
        String key [] = {"pos_id"};
        String value [] = {pos_id};
        String [][] params = {url, key, value};
        HttpAsyncTask httpAsyncTask = new HttpAsyncTask(false);
        httpAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
        try {
            result = (JSONObject) httpAsyncTask.get();
            Response res = new Response();
            if(result!=null) {
                res = gson.fromJson(result.toString(), Response.class);
                MyLog.d("deletePos Result: "+result);
                // A non-OK code reports failure and returns without calling onResult.
                if(!res.getResultCode().equals("OK")){
                    listener.onFailure("Delete POS Failure!");
                    return;
                }
                res.setErrorMsg("Delete POS Success!");
            } else if(listener != null) {
                listener.onFailure("Delete POS Failure!");
                return;
            }
            if(listener!=null)
            listener.onResult(res);
        }catch (Exception e){
            if(listener!=null)
            listener.onFailure(e.getMessage());
        }
    }

    /**
     * Works the same way as deletePos but sends pos as JSON, as insertPos does, and uses update
     * messages.
     */
    public static void updatePos(Pos pos, Activity act, Callback<Response> listener) {
        JSONObject result;
        String url [] = {"https://tags.example:7443/posdevice/update"};
        String value [] = {gson.toJson(pos)};
        String [][] params = {url, value};
        HttpAsyncTask httpAsyncTask = new HttpAsyncTask(true);
        httpAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
        try {
            result = (JSONObject) httpAsyncTask.get();
            Response res = new Response();
            if(result!=null) {
                res = gson.fromJson(result.toString(), Response.class);
                MyLog.d("updatePos Result: "+result);
                if(!res.getResultCode().equals("OK")){
                    listener.onFailure("Update POS Failure!");
                    return;
                }
                res.setErrorMsg("Update POS Success!");
            } else if(listener != null) {
                listener.onFailure("Update POS Failure!");
                return;
            }
            if(listener!=null)
                listener.onResult(res);
        }catch (Exception e){
            if(listener!=null)
                listener.onFailure(e.getMessage());
        }
    }

    /**
     * Lists the POS devices for store_id from the "poses" array.
     */
    public static void getPoses (String store_id, Activity act, Callback<ArrayList<Pos>> listener){
        ArrayList<Pos> poses = new ArrayList<>();
        JSONObject result;
        String[] url = {"https://tags.example:7443/posdevice/allpos"};
        String[] key = {"store_id"};
        String[] value = {store_id};
        String [][] params = {url, key, value};
        HttpAsyncTask httpAsyncTask = new HttpAsyncTask(false);
        httpAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
        try {
            result = (JSONObject) httpAsyncTask.get();
            // A null result reports "Load POS Failure!". A non-null result with a non-OK code
            // still calls onResult with an empty list.
            if (result != null) {
                if (result.getString("resultCode").equals("OK")) {
                    JSONArray posArray = result.getJSONArray("poses");
                    MyLog.d("poses: " + posArray.toString());
                    for (int index = 0; index < posArray.length(); index++) {
                        JSONObject obj = (JSONObject) posArray.get(index);
                        Pos pos = gson.fromJson(obj.toString(), Pos.class);
                        poses.add(pos);
                    }
                }
                if(listener!=null)
                    listener.onResult(poses);

            } else if(listener != null)
                listener.onFailure("Load POS Failure!");
        } catch (Exception e){
            if(listener!=null)
                listener.onFailure(e.getMessage());
        }
    }

    /**
     * Synchronous variant: it returns the list instead of using a callback, and it never throws.
     */
    public static List<TagModel> getTablesByStoreId(String store_id) {
        List<TagModel> lst_Tag = new ArrayList<>();
        try {
            HttpAsyncTask httpAsyncTask = new HttpAsyncTask(false);
            JSONObject result;
            String[] url = {"https://tags.example:7443/store/getStoreTableListWithStoreId"};
            String [][] params = {url, {"store_id"}, {store_id}};
            httpAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
            try {
                result = (JSONObject) httpAsyncTask.get();
                // A null result throws NullPointerException here. It is caught and logged, and the
                // list returned is empty.
                JSONArray jarr = result.getJSONArray("tables");
                for (int i = 0; i < jarr.length(); i++) {
                    JSONObject obj = (JSONObject) jarr.get(i);
                    // Every table needs id, tableName and storeId. A missing key stops the loop,
                    // and the tables added so far are still returned.
                    TagModel tmp = new TagModel(obj.getInt("id"), obj.getString("tableName"), obj.getString("storeId"));
                    lst_Tag.add(tmp);
                }
            } catch (Exception e) {
                Log.e("Loi me roi", e.getMessage(), e);
            }
        } catch (Exception e) {
            Log.e("Loi me roi", e.getMessage(), e);
        }
        return lst_Tag;
    }

    /**
     * Loads all platforms into a list.
     */
    public static void getPlatforms(Callback<ArrayList<Platform>>listener){
        ArrayList<Platform> services = new ArrayList<>();
        Platform platform;
        JSONObject result;
        String[] url = {"https://tags.example:7443/platform/all"};
        String [][] params = {url, null, null};
        HttpAsyncTask httpAsyncTask = new HttpAsyncTask(false);
        httpAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
        try {
            result = (JSONObject) httpAsyncTask.get();
            // A null result produces no callback at all, so the caller never hears back.
            if (result != null) {
                if (result.getString("resultCode").equals("OK")) {
                    // The array key is "plaforms", and it must match the server's key exactly. A
                    // missing key throws JSONException and is reported as a failure.
                    JSONArray platforms = result.getJSONArray("plaforms");
                    MyLog.d("platforms: " + platforms.toString());
                    for (int index = 0; index < platforms.length(); index++) {
                        JSONObject obj = (JSONObject) platforms.get(index);
                        platform = gson.fromJson(obj.toString(), Platform.class);
                        services.add(platform);
                    }
                }
                if(listener!=null)
                    listener.onResult(services);
            }
        }catch (Exception e){
            if(listener!=null)
                listener.onFailure(e.getMessage());
        }
    }

    /**
     * Loads all areas from the "areas" array.
     */
    public static void getAreas(Callback<ArrayList<Area>> listener) {
        ArrayList<Area> areas = new ArrayList<>();
        Area area;
        JSONObject result;
        String[] url = {"https://tags.example:7443/dashboard/area/allareas"};
        String[][] params = {url, null, null};
        HttpAsyncTask httpAsyncTask = new HttpAsyncTask(false);
        httpAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
        try {
            result = (JSONObject) httpAsyncTask.get();
            // As in getPlatforms, a null result produces no callback, and a non-OK code reports an
            // empty list.
            if (result != null) {
                if (result.getString("resultCode").equals("OK")) {
                    JSONArray areasArray = result.getJSONArray("areas");
                    MyLog.d("areasArray: " + areasArray.toString());
                    for (int index = 0; index < areasArray.length(); index++) {
                        JSONObject obj = (JSONObject) areasArray.get(index);
                        area = gson.fromJson(obj.toString(), Area.class);
                        areas.add(area);
                    }
                }
                if(listener!=null)
                    listener.onResult(areas);

            }
        } catch (Exception e){
            if(listener!=null)
                listener.onFailure(e.getMessage());
        }
    }
}
