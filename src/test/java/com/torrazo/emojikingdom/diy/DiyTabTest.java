/*
 * Tests of the DIY tab of HomeActivity, opened through Diy.diyTab. The tests cover the template
 * grid fed by the server's templates, the entry row that starts each maker, and the category view
 * whose rows lead to a group screen. Each click is followed by AppHost.started or AppHost.next,
 * and the extras handed on are compared with the fixture data. The selfie entry is checked last
 * because it stops at a permission request.
 */
package com.torrazo.emojikingdom.diy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.torrazo.emojikingdom.AppHost;
import com.torrazo.emojikingdom.R;
import com.torrazo.emojikingdom.activity.CameraEmojiActivity;
import com.torrazo.emojikingdom.activity.DiyEmojiActivity;
import com.torrazo.emojikingdom.activity.DiyMakingActivity;
import com.torrazo.emojikingdom.activity.FunnyClassifyActivity;
import com.torrazo.emojikingdom.activity.HomeActivity;
import com.torrazo.emojikingdom.activity.QRCodeEmojiActivity;
import com.torrazo.emojikingdom.entity.ImageEntity;
import com.torrazo.emojikingdom.fragment.DiyGroupFragment;
import com.torrazo.emojikingdom.fragment.DiyHomeFragment;
import com.torrazo.emojikingdom.gif_maker.image_selector.MultiImageSelectorActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The DIY tab: the template grid with its entries, the categories, and a group's templates. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DiyTabTest {
    @Test
    public void templateGridOpensTheCaptionEditorForATemplate() throws Exception {
        HomeActivity home = Diy.diyTab();
        RecyclerView grid = home.findViewById(R.id.rvDiy);
        // Requesting row 3 before counting means the count below runs only once that row exists,
        // that is, after the templates have reached the adapter.
        AppHost.row(grid, 3);
        // The entry row, then the three templates of the server, nothing more to load.
        assertEquals(4, grid.getAdapter().getItemCount());
        ImageView template = AppHost.row(grid, 1).findViewById(R.id.ivEmoji);
        AppHost.waitFor(() -> template.getDrawable() != null);

        // Row 0 is the entry row, so row 1 is the first template, id 101 in group 901.
        AppHost.row(grid, 1).performClick();
        Intent caption = AppHost.started(DiyMakingActivity.class);
        assertEquals("101", caption.getStringExtra("emoji_id"));
        assertEquals("901", caption.getStringExtra("group_id"));
        assertEquals("熊猫头", caption.getStringExtra("group_name"));
        assertTrue(caption.getStringExtra("emoji_url").endsWith("files/diy_panda.png"));
        // The default false makes the assertion prove that the grid sets is_show_from itself.
        assertTrue(caption.getBooleanExtra("is_show_from", false));
    }

    @Test
    public void entryRowStartsEachMaker() throws Exception {
        HomeActivity home = Diy.diyTab();
        RecyclerView entries = home.findViewById(R.id.rvTop);

        // The entry row's positions map to makers: 0 opens the funny classes, 2 the white-text
        // caption, 3 the QR code, 4 the photo picker, and 1 the camera screen.
        AppHost.row(entries, 0).performClick();
        AppHost.started(FunnyClassifyActivity.class);
        AppHost.row(entries, 2).performClick();
        Intent text = AppHost.started(DiyMakingActivity.class);
        assertEquals(ImageEntity.TYPE_DIY_TEXT_WHITE, text.getIntExtra("diy_type", 0));
        AppHost.row(entries, 3).performClick();
        AppHost.started(QRCodeEmojiActivity.class);
        AppHost.row(entries, 4).performClick();
        Intent gif = AppHost.started(MultiImageSelectorActivity.class);
        // The picker is asked for up to 9 images in multi mode without the camera cell. The
        // defaults passed to getIntExtra and getBooleanExtra differ from the expected values, so a
        // missing extra fails.
        assertEquals(9, gif.getIntExtra(MultiImageSelectorActivity.EXTRA_SELECT_COUNT, 0));
        assertEquals(MultiImageSelectorActivity.MODE_MULTI, gif.getIntExtra(MultiImageSelectorActivity.EXTRA_SELECT_MODE, -1));
        assertEquals(false, gif.getBooleanExtra(MultiImageSelectorActivity.EXTRA_SHOW_CAMERA, true));

        // The selfie entry first asks for the camera; the screen opens once the user grants it.
        AppHost.row(entries, 1).performClick();
        assertEquals("[android.permission.CAMERA, android.permission.WRITE_EXTERNAL_STORAGE]", Diy.askedFor().toString());
        // Until the grant arrives, nothing has been started.
        assertNull(Diy.started());
        // Request code 88 and the permission order must match the home screen's request, or the
        // grant is ignored and no camera screen opens.
        Diy.answerPermission(home, 88, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppHost.started(CameraEmojiActivity.class);
    }

    @Test
    public void categoriesLeadToAGroupAndItsTemplates() throws Exception {
        HomeActivity home = Diy.diyTab();
        // rbDiyGroup switches the DIY home from the template grid to the category list.
        home.findViewById(R.id.rbDiyGroup).performClick();
        DiyHomeFragment diyHome = null;
        // The categories live in a DiyGroupFragment nested inside DiyHomeFragment's child manager,
        // so both managers are searched in turn; if more than one matches, the last match wins. A
        // missing fragment leaves a null here and fails with an exception on the next lookup.
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DiyHomeFragment) {
                diyHome = (DiyHomeFragment) fragment;
            }
        }
        DiyGroupFragment groups = null;
        for (Fragment fragment : diyHome.getChildFragmentManager().getFragments()) {
            if (fragment instanceof DiyGroupFragment) {
                groups = (DiyGroupFragment) fragment;
            }
        }
        RecyclerView categories = groups.getView().findViewById(R.id.rvContent);
        // Row 1 is requested first so both category rows are bound before their texts are read.
        AppHost.row(categories, 1);
        // Each category row lists its title and then the names of its template groups.
        assertEquals(AppHost.texts(AppHost.row(categories, 0)).toString(), "[热门模板, 熊猫头, 喵星人]");
        assertEquals(AppHost.texts(AppHost.row(categories, 1)).toString(), "[动图模板, 动起来]");

        RecyclerView models = AppHost.row(categories, 0).findViewById(R.id.rvEmoji);
        // Position 1 of the first category's inner list is the second group, so the group screen
        // opens with that group's title and templates.
        AppHost.row(models, 1).performClick();
        DiyEmojiActivity group = AppHost.next(DiyEmojiActivity.class);
        assertEquals("喵星人", AppHost.text(group, R.id.tv_headTitle));
        RecyclerView templates = group.findViewById(R.id.rvContent);
        AppHost.row(templates, 0).performClick();
        Intent caption = AppHost.started(DiyMakingActivity.class);
        assertEquals("102", caption.getStringExtra("emoji_id"));
        assertEquals("902", caption.getStringExtra("group_id"));
        assertEquals("喵星人", caption.getStringExtra("group_name"));
        assertTrue(caption.getStringExtra("emoji_url").endsWith("files/diy_cat.jpg"));
    }
}
