/*
 * Robolectric tests for the collection sync that follows a login. The first test seeds a user, an
 * image group and two posts on the server, and stores guest collections locally with the
 * far-future GUEST_TIME. It then logs in through LoginActivity and runs the
 * AsyncEmojiCollectService the login starts. Finally it checks the favourites on the server, the
 * times written back to local rows and which posts remain. The second test makes the server's
 * addFavorites endpoint throw, checks that a locally collected post survives, and restores the
 * endpoint afterwards.
 */
package com.torrazo.emojikingdom.collect;

import static com.torrazo.emojikingdom.collect.Collecting.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.EditText;

import com.torrazo.emojikingdom.AppHost;
import com.torrazo.emojikingdom.R;
import com.torrazo.emojikingdom.activity.AsyncEmojiCollectService;
import com.torrazo.emojikingdom.activity.LoginActivity;
import com.torrazo.emojikingdom.database.CollectArticleDao;
import com.torrazo.emojikingdom.database.CollectClipDao;
import com.torrazo.emojikingdom.database.CollectGroupDao;
import com.torrazo.emojikingdom.entity.ArticleEntity;
import com.torrazo.emojikingdom.entity.CollectArticleEntity;
import com.torrazo.emojikingdom.entity.CollectClipEntity;
import com.torrazo.emojikingdom.entity.EmojiGroupEntity;
import com.torrazo.emojikingdom.entity.ImageEntity;
import com.torrazo.emojikingdom.util.PasswordEncoder;

import apiserver.ApiServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicInteger;

/** After a login the guest's collections go up to the server and the collected posts come down. */
@RunWith(RobolectricTestRunner.class)
public class SyncAfterLoginTest {
    /**
     * No real favourite carries this time, so once queryByCreateTime on it returns nothing, every
     * guest row has been given a server time.
     */
    private static final String GUEST_TIME = "3000-01-01 00:00:00";

    @Test
    public void loginSyncsTheGuestsCollections() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The random part spans 10000000 to 99999998 and always has eight digits, so the number is
        // always 11 digits starting with 139.
        String phone = "139" + (10000000 + (int) (Math.random() * 89999999));
        // The stored password is the md5 hex of secret1, which the login below types.
        AppHost.server().list("users").put(new JSONObject().put("userName", phone).put("nickName", "同步")
                .put("password", PasswordEncoder.md5Hex("secret1")));
        JSONObject group = seedGroup(2, 0);
        JSONArray images = group.getJSONArray("images");
        JSONObject collectedBefore = post(phone);
        JSONObject onServer = post(phone);
        // Only onServer is a type 3 favourite on the server; collectedBefore exists only as a
        // post.
        favorite(phone, "3", onServer.getString("id"));

        // As a guest: two images and a group collected; one post left from an earlier sync; one
        // post whose favourite the server no longer has.
        CollectClipDao clips = new CollectClipDao(app);
        for (int i = 0; i < 2; i++) {
            ImageEntity image = new ImageEntity();
            image.setId(images.getJSONObject(i).getString("id"));
            image.setImgUrl(images.getJSONObject(i).getString("url"));
            clips.addClip(image, GUEST_TIME);
        }
        EmojiGroupEntity emojiGroup = new EmojiGroupEntity();
        emojiGroup.setEmojiId(group.getString("id"));
        emojiGroup.setName(group.getString("name"));
        new CollectGroupDao(app).addGroup(emojiGroup, GUEST_TIME);
        CollectArticleDao articles = new CollectArticleDao(app);
        CollectArticleEntity earlier = new CollectArticleEntity();
        earlier.setArticleId(collectedBefore.getString("id"));
        // earlier is stored with no create time of its own, unlike stale, which is added with a
        // past time and has no favourite on the server.
        articles.addAll(new ArrayList<>(Collections.singletonList(earlier)));
        ArticleEntity stale = new ArticleEntity();
        stale.setArticleId(unique("p"));
        stale.setEmojis(new ArrayList<>());
        articles.addArticle(stale, "2024-01-01 00:00:00");
        // stale is checked here so that its absence after the sync shows the sync removed it.
        assertTrue(articles.exists(stale.getArticleId()));

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edtMobile)).setText(phone);
        ((EditText) login.findViewById(R.id.edtPwd)).setText("secret1");
        AppHost.click(login.findViewById(R.id.tvLogin));
        AppHost.waitFor(login::isFinishing);

        // The service is reached through its action, as the manifest declares it.
        Intent sync = shadowOf(app).getNextStartedService();
        ResolveInfo target = app.getPackageManager().resolveService(sync, 0);
        assertEquals(AsyncEmojiCollectService.class.getName(), target.serviceInfo.name);
        Robolectric.buildService(AsyncEmojiCollectService.class, sync).create().startCommand(0, 1);

        // The test continues once the app has broadcast the collected-article update.
        AppHost.waitFor(() -> shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(b -> "intent_action_update_collect_artical".equals(b.getAction())));
        CollectGroupDao groups = new CollectGroupDao(app);
        AppHost.waitFor(() -> clips.queryByCreateTime(GUEST_TIME).isEmpty() && groups.queryByCreateTime(GUEST_TIME).isEmpty());
        // After the upload there are two type 2 favourites for the images and one type 1 for the
        // group. There are also two type 3 favourites for the posts: onServer plus the uploaded
        // collectedBefore.
        assertEquals(2, CollectClipTest.favorites(phone, "2"));
        assertEquals(1, CollectClipTest.favorites(phone, "1"));
        assertEquals(2, CollectClipTest.favorites(phone, "3"));
        // Each local row now carries the time the server gave its favourite.
        for (CollectClipEntity clip : clips.queryPage(0, 24)) {
            // serverTime returns null when no favourite matches, so a missing upload also fails
            // here.
            assertEquals(serverTime(phone, clip.getImg_id()), clip.getCreate_time());
        }
        assertEquals(serverTime(phone, group.getString("id")), groups.queryPage(0, 12).get(0).getCreate_time());
        assertTrue(articles.exists(onServer.getString("id")));
        // onServer came down from the server, while stale, which the server has no favourite for,
        // is gone.
        assertFalse(articles.exists(stale.getArticleId()));
    }

    @Test
    public void aFailedUploadKeepsTheCollectedPosts() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppHost.login(false);
        CollectArticleDao articles = new CollectArticleDao(app);
        CollectArticleEntity kept = new CollectArticleEntity();
        kept.setArticleId(unique("p"));
        articles.addAll(new ArrayList<>(Collections.singletonList(kept)));
        AtomicInteger uploads = new AtomicInteger();
        // on hands back the endpoint it replaces, which the finally block puts back for later
        // tests.
        ApiServer.Endpoint serves = AppHost.server().on("addFavorites", form -> {
            uploads.incrementAndGet();
            // Every upload fails on the server side, and the counter shows the service did try.
            throw new IllegalStateException("server down");
        });
        try {
            Robolectric.buildService(AsyncEmojiCollectService.class,
                    new Intent("com.torrazo.emojikingdom.asyncEmojiCollect")).create().startCommand(0, 1);
            AppHost.waitFor(() -> uploads.get() == 1);
            // A short pass after the attempt gives the service time to handle the failure before
            // the post is checked.
            AppHost.pass(java.time.Duration.ofMillis(200));
            assertTrue(articles.exists(kept.getArticleId()));
        } finally {
            AppHost.server().on("addFavorites", serves);
        }
    }

    static String serverTime(String user, String id) throws Exception {
        JSONArray all = AppHost.server().list("favorites");
        for (int i = 0; i < all.length(); i++) {
            // The first favourite matching both the user name and the face id wins.
            if (all.getJSONObject(i).getString("userName").equals(user) && all.getJSONObject(i).getString("faceId").equals(id)) {
                return all.getJSONObject(i).getString("create_time");
            }
        }
        return null;
    }
}
