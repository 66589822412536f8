/*
 * Records usage events locally and uploads them in batches. At class load it asks the server which
 * event types are enabled and keeps the answer in countTypes; recordStatistic stores an event in
 * the local StatisticsDao table only when its type is enabled. checkUploadInterval starts a timer
 * on its first call and triggers uploadStatistics once more than 30 minutes have passed.
 * uploadStatistics sends all stored rows from a background thread and clears the table when the
 * request succeeds.
 */
package com.torrazo.emojikingdom.util;

import android.os.Build;
import android.text.TextUtils;

import com.torrazo.emojikingdom.MyApplication;
import com.torrazo.emojikingdom.config.AppPrefs;
import com.torrazo.emojikingdom.database.StatisticsDao;
import com.torrazo.emojikingdom.entity.StatisticsEntity;
import com.torrazo.emojikingdom.network.ApiCallback;
import com.torrazo.emojikingdom.network.EmojiApiClient;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StatisticsUtil {

    /**
     * Maps each event type to its server status and is filled only by fetchCountTypes. Until that
     * request succeeds the map is empty, and recordStatistic drops every event.
     */
    public static Map<String, Integer> countTypes = new HashMap<>();
    static {
        fetchCountTypes();
    }

    public static void recordStatistic(String type, String countId) {
        if(TextUtils.isEmpty(type) || TextUtils.isEmpty(countId)) {
            return;
        }
        // Only types the server returned with status exactly 1 are stored; unknown types and any
        // other status are ignored.
        if(!countTypes.containsKey(type) || countTypes.get(type) != 1) {
            return;
        }
        StatisticsEntity statistics = new StatisticsEntity();
        statistics.setType(type);
        statistics.setCountId(countId);
        // Times are written as yyyy-MM-dd HH:mm:ss in GMT+8, whatever the device's zone; for
        // example, 12:00 UTC is stored as 20:00.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        statistics.setTime(simpleDateFormat.format(new Date()));
        new StatisticsDao(MyApplication.getInstance()).add(statistics);
    }

    public static void fetchCountTypes() {
        EmojiApiClient.requestApi("bqms/api/v2/getCountType", null, new ApiCallback() {
            @Override
            public void onSuccess(String result) {
                LogUtil.d("_StatisticsType___________", result);
                Map<String, Integer> temp = new HashMap<>();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int status= jsonObject.getInt("status");
                    // The message value is unused, but getString throws JSONException when the key
                    // is missing, which skips the whole update.
                    jsonObject.getString("message");
                    if(status == 200) {
                        JSONArray jArray= JsonUtil.optJSONArray(jsonObject, "data");
                        // The map is replaced only when status is 200 and data holds at least one
                        // item. An error status or an empty list keeps the previous types, and
                        // onError ignores network failures.
                        if(jArray != null && jArray.length() > 0) {
                            int len = jArray.length();
                            for(int i = 0; i < len; i++) {
                                JSONObject itemObj = jArray.getJSONObject(i);
                                String type = JsonUtil.optString(itemObj, "type");
                                int sta = JsonUtil.optInt(itemObj, "status");
                                temp.put(type, sta);
                            }
                            // Clearing before putAll drops types the server no longer lists, so
                            // they stop being recorded. If the response repeats a type, its last
                            // status wins.
                            countTypes.clear();
                            countTypes.putAll(temp);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable t) {
            }
        });
    }

    public static void checkUploadInterval(){
        // A stored time of 0 means the timer has not started, so the first call only starts it and
        // uploads nothing.
        if(AppPrefs.getStatisticalTime() == 0) {
            AppPrefs.setStatisticalTime(System.currentTimeMillis());
        }else {
            // 1800000 ms is 30 minutes; calls made within that window do nothing.
            if(System.currentTimeMillis() - AppPrefs.getStatisticalTime() > 1800000) {
                uploadStatistics();
            }
        }
    }

    public static void uploadStatistics() {
        // The timer restarts before the upload runs, so after a failed upload the next attempt
        // waits a full interval. The rows stay stored, because only onSuccess deletes them.
        AppPrefs.setStatisticalTime(System.currentTimeMillis());
        new Thread(){
            @Override
            public void run() {
                // The database read, JSON building and request start all run on this new thread,
                // not on the caller's.
                List<StatisticsEntity> list = new StatisticsDao(MyApplication.getInstance()).queryAll();
                if(list != null && list.size() > 0) {
                    try {
                        JSONArray jsonArray = new JSONArray();
                        for(StatisticsEntity sta : list) {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("type", sta.getType());
                            jsonObject.put("count_id", sta.getCountId());
                            jsonObject.put("time", sta.getTime());
                            jsonArray.put(jsonObject);
                        }
                        if(jsonArray.length() > 0) {
                            HashMap<String, String> params = new HashMap<>();
                            params.put("mobile_name", Build.MODEL);
                            params.put("mobile_mac", AppUtils.getMacAddress());
                            params.put("record", jsonArray.toString());
                            EmojiApiClient.requestApi("bqms/api/v2/addCountDetail", params, new ApiCallback() {
                                @Override
                                public void onSuccess(String result) {
                                    LogUtil.d("_StatisticsUtil___________", result);
                                    // Clears every stored row once the request reports success
                                    // through onSuccess; the response body is only logged.
                                    new StatisticsDao(MyApplication.getInstance()).deleteAll();
                                }

                                @Override
                                public void onError(Throwable e) {
                                }
                            });
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }.start();
    }
}
