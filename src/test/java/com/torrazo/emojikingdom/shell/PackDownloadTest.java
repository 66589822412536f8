/*
 * Opens the detail page of a pack from the fake server's groups list and presses its download
 * button. It then waits while the app unzips the pack into a folder named after the group under
 * StoragePaths.ROOT_DIR, checking the button states, the toasts, the files and that no zip is left
 * behind. Next it changes a second group's id on the server after that page has loaded, so the
 * download fails. It expects the retry label, the failure toast and no folder; the finally block
 * restores the id.
 */
package com.torrazo.emojikingdom.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.TextView;

import com.torrazo.emojikingdom.AppHost;
import com.torrazo.emojikingdom.R;
import com.torrazo.emojikingdom.activity.EmojiDetailActivity;
import com.torrazo.emojikingdom.config.StoragePaths;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

/** An emoji pack downloaded from its detail page: unzipped into the app's folder, the zip deleted. */
@RunWith(RobolectricTestRunner.class)
public class PackDownloadTest {

    /**
     * Builds EmojiDetailActivity for the id and returns it only once the title text is filled in,
     * the sign that the page data has loaded.
     */
    private static EmojiDetailActivity detail(String id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EmojiDetailActivity.class).putExtra("emoji_id", id);
        EmojiDetailActivity detail = Robolectric.buildActivity(EmojiDetailActivity.class, intent).setup().get();
        TextView title = detail.findViewById(R.id.tv_headTitle);
        AppHost.waitFor(() -> title.getText().length() > 0);
        return detail;
    }

    @Test
    public void packIsUnzippedIntoItsFolderAndTheZipDeleted() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        JSONObject group = AppHost.server().list("groups").getJSONObject(1);
        String name = group.getString("name");
        EmojiDetailActivity detail = detail(group.getString("id"));
        TextView button = detail.findViewById(R.id.tvDownloadGroup);
        button.performClick();
        assertEquals("开始下载", ShadowToast.getTextOfLatestToast());
        assertEquals("下载中…", button.getText().toString());
        assertFalse(button.isEnabled());
        // The button stays disabled while the download runs; it becomes enabled again when the
        // download ends.
        AppHost.waitFor(() -> button.isEnabled());
        assertEquals("已下载", button.getText().toString());
        assertEquals("【" + name + "】表情包已下载到本地", ShadowToast.getTextOfLatestToast());
        File pack = new File(StoragePaths.ROOT_DIR, name);
        String[] files = pack.list();
        // Sorted so the first file can be matched against the tail of the first image's URL: a URL
        // ending in /a.gif must give a file whose name ends with a.gif.
        Arrays.sort(files);
        JSONArray images = group.getJSONArray("images");
        assertEquals(images.length(), files.length);
        String first = images.getJSONObject(0).getString("url");
        assertTrue(files[0].endsWith(first.substring(first.lastIndexOf('/') + 1)));
        assertTrue(new File(pack, files[0]).length() > 0);
        assertFalse(new File(StoragePaths.ROOT_DIR, name + ".zip").exists());

        // The pack gone from the server meanwhile: nothing kept, the button offers another try.
        JSONObject gone = AppHost.server().list("groups").getJSONObject(2);
        EmojiDetailActivity other = detail(gone.getString("id"));
        String id = gone.getString("id");
        // Changing the id after the page has loaded means the server no longer matches this pack
        // when the download asks for it.
        gone.put("id", id + "-withdrawn");
        try {
            TextView retry = other.findViewById(R.id.tvDownloadGroup);
            retry.performClick();
            AppHost.waitFor(() -> retry.isEnabled());
            assertEquals("重新下载", retry.getText().toString());
            assertEquals("解压失败", ShadowToast.getTextOfLatestToast());
            assertFalse(new File(StoragePaths.ROOT_DIR, gone.getString("name")).exists());
        } finally {
            gone.put("id", id);
        }
    }
}
