/*
 * Pushes locally saved favourites to the server, then refreshes the local article favourites from
 * it, running on the IntentService worker thread. For the one recognised action, clip, group and
 * article rows are each loaded from their DAO with the same create-time argument. Every non-empty
 * list is sent to addFavorites as comma-joined ids with a type code, and on a 200 status those
 * rows are stamped with the server's create_time. Articles go further: after a confirmed upload,
 * or at once when none are pending, the local table is emptied, findFavorites is queried, the
 * returned ids are stored, and a broadcast tells listeners to reload. Request errors are ignored.
 */
package com.torrazo.emojikingdom.activity;

import android.app.IntentService;
import android.content.Intent;

import com.torrazo.emojikingdom.database.CollectArticleDao;
import com.torrazo.emojikingdom.database.CollectClipDao;
import com.torrazo.emojikingdom.database.CollectGroupDao;
import com.torrazo.emojikingdom.entity.CollectArticleEntity;
import com.torrazo.emojikingdom.entity.CollectClipEntity;
import com.torrazo.emojikingdom.entity.CollectGroupEntity;
import com.torrazo.emojikingdom.network.ApiCallback;
import com.torrazo.emojikingdom.network.EmojiApiClient;
import com.torrazo.emojikingdom.util.AppPrefs;
import com.torrazo.emojikingdom.util.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:同步本地收藏的表情、剪切板及资讯到服务端
 */

public class AsyncEmojiCollectService extends IntentService {



    public AsyncEmojiCollectService() {
        super("AsyncEmojiCollectService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String action = intent.getAction();
        // Intents with any other action do nothing.
        if (action.equals("com.torrazo.emojikingdom.asyncEmojiCollect")) {

            //表情收藏同步
            CollectClipDao clipDao = new CollectClipDao(getApplicationContext());
            // The same fixed create-time argument is used for all three tables.
            List<CollectClipEntity> clips = clipDao.queryByCreateTime("3000-01-01 00:00:00");
            // Empty lists are skipped, which matters because the upload methods remove a trailing
            // comma that an empty list would not have.
            if (clips != null && clips.size() > 0) {
                uploadClipFavorites(clips);
            }

            CollectGroupDao groupDao = new CollectGroupDao(getApplicationContext());
            List<CollectGroupEntity> groups = groupDao.queryByCreateTime("3000-01-01 00:00:00");
            if (groups != null && groups.size() > 0) {
                uploadGroupFavorites(groups);
            }

            //业界资讯同步

            CollectArticleDao articleDao = new CollectArticleDao(getApplicationContext());
            List<CollectArticleEntity> articles = articleDao.queryByCreateTime("3000-01-01 00:00:00");
            // Local articles are cleared only after the server confirms the upload, so rows that
            // were not accepted stay for the next run.
            if (articles != null && articles.size() > 0) {
                uploadArticleFavorites(articles);
            } else {
                // With nothing pending locally, the article table is wiped and then rebuilt from
                // the server copy.
                articleDao.deleteAll();

                //同步服务端业界资讯到本地
                fetchArticleFavorites();
            }


        }
    }

    /**
     * Uploads clip favourites as type 2, sending each clip's img_id; the same list is captured by
     * the callback so exactly these rows get the server timestamp.
     */
    private void uploadClipFavorites(final List<CollectClipEntity> clips) {
        HashMap<String, String> params = new HashMap<>();

        params.put("userName", AppPrefs.getUserInfo().getUserName());


        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < clips.size(); i++) {
            sb.append(clips.get(i).getImg_id() + ",");
        }
        // Removes the trailing comma: ids 5 and 9 build "5,9," which becomes "5,9". An empty list
        // would make lastIndexOf return -1 and deleteCharAt throw, so callers pass only non-empty
        // lists.
        sb.deleteCharAt(sb.lastIndexOf(","));

        params.put("type", "2");
        params.put("faceId", sb.toString());


        // The reply is handled in the callback; one endpoint serves all three upload kinds, told
        // apart by the type parameter.
        EmojiApiClient.requestApi("bqms/api/v2/addFavorites", params, new ApiCallback() {
            @Override
            public void onSuccess(String msg) {
                try {
                    JSONObject jsonObject = new JSONObject(msg);
                    int status = jsonObject.getInt("status");
                    // Any other status, or a reply missing status, data or create_time, leaves the
                    // rows unstamped, and JSON errors are only printed.
                    if (status == 200) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        String create_time = data.getString("create_time");
                        CollectClipDao dao = new CollectClipDao(getApplicationContext());
                        // Every row that was sent gets the single create_time the server returned.
                        dao.updateCreateTimeAll(clips, create_time);


                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Network failures are ignored, so the rows stay as they were.
            @Override
            public void onError(Throwable throwable) {

            }
        });
    }

    /**
     * Same flow as the clip upload, but sends each group's face_id with type 1.
     */
    private void uploadGroupFavorites(final List<CollectGroupEntity> groups) {
        HashMap<String, String> params = new HashMap<>();

        params.put("userName", AppPrefs.getUserInfo().getUserName());


        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < groups.size(); i++) {
            sb.append(groups.get(i).getFace_id() + ",");
        }
        // Same trailing-comma removal as for clips, relying on the caller's non-empty check.
        sb.deleteCharAt(sb.lastIndexOf(","));

        params.put("type", "1");
        params.put("faceId", sb.toString());


        EmojiApiClient.requestApi("bqms/api/v2/addFavorites", params, new ApiCallback() {
            @Override
            public void onSuccess(String msg) {
                try {
                    JSONObject jsonObject = new JSONObject(msg);
                    int status = jsonObject.getInt("status");
                    if (status == 200) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        String create_time = data.getString("create_time");
                        CollectGroupDao dao = new CollectGroupDao(getApplicationContext());
                        dao.updateCreateTimeAll(groups, create_time);


                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable) {

            }
        });
    }

    /**
     * Same flow as clips, using article ids, sent with type "3" under the faceId key.
     */
    private void uploadArticleFavorites(final List<CollectArticleEntity> articles) {
        HashMap<String, String> params = new HashMap<>();

        params.put("userName", AppPrefs.getUserInfo().getUserName());


        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < articles.size(); i++) {
            sb.append(articles.get(i).getArticleId() + ",");
        }
        sb.deleteCharAt(sb.lastIndexOf(","));

        params.put("type", "3");
        params.put("faceId", sb.toString());


        EmojiApiClient.requestApi("bqms/api/v2/addFavorites", params, new ApiCallback() {
            @Override
            public void onSuccess(String msg) {
                try {
                    JSONObject jsonObject = new JSONObject(msg);
                    int status = jsonObject.getInt("status");
                    if (status == 200) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        String create_time = data.getString("create_time");
                        CollectArticleDao dao = new CollectArticleDao(getApplicationContext());
                        dao.updateCreateTimeAll(articles, create_time);
                        // After stamping, all local article rows are deleted so the fetch below
                        // can refill the table with the server's list.
                        dao.deleteAll();
                        fetchArticleFavorites();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable) {

            }
        });
    }

    /**
     * Queries the server for type 3 favourites, stores each returned article_id as a new local
     * row, then broadcasts so receivers of that action can reload.
     */
    private void fetchArticleFavorites() {
        HashMap<String, String> params = new HashMap<>();
        params.put("userName", AppPrefs.getUserInfo().getUserName());

        params.put("type", "3");

        EmojiApiClient.requestApi("bqms/api/v2/findFavorites", params, new ApiCallback() {
            @Override
            public void onSuccess(String result) {
                List<CollectArticleEntity> articleEntities = new ArrayList<CollectArticleEntity>();
                try {
                    JSONObject object = new JSONObject(result);
                    int status = object.getInt("status");
                    // getString throws if message is absent, which skips both the storing and the
                    // broadcast.
                    String message = object.getString("message");
                    if (status == 200) {
                        JSONArray dataArr = object.getJSONArray("data");
                        // A 200 reply with an empty data array stores nothing but still reaches
                        // the broadcast.
                        if(dataArr!=null && dataArr.length() > 0) {
                            for (int j = 0, size = dataArr.length(); j < size; j++) {
                                JSONObject article = dataArr.getJSONObject(j);
                                CollectArticleEntity entity = new CollectArticleEntity();
                                entity.setArticleId(JsonUtil.optString(article, "article_id"));
                                articleEntities.add(entity);

                                CollectArticleDao squareArticleEntityDao = new CollectArticleDao(getApplicationContext());
                                squareArticleEntityDao.addAll(articleEntities);
                            }
                        }
                    }
                    // The broadcast goes out whenever the reply parses, even for a non-200 status.
                    Intent intent = new Intent("intent_action_update_collect_artical");
                    sendBroadcast(intent);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // A failed request sends no broadcast.
            @Override
            public void onError(Throwable e) {
            }
        });
    }

}
