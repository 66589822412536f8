/*
 * Opens the author screen for a given author id and checks what the server's data brings: the
 * title, the group rows, a banner, and an intro that collapses to three lines and toggles on tap.
 * It also checks a short intro without a banner, and an unknown id that ends in a toast and an
 * empty list.
 */
package com.torrazo.emojikingdom.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.torrazo.emojikingdom.AppHost;
import com.torrazo.emojikingdom.R;
import com.torrazo.emojikingdom.activity.AuthorActivity;
import com.torrazo.emojikingdom.activity.EmojiDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** An original author's page. */
@RunWith(RobolectricTestRunner.class)
public class AuthorTest {

    /**
     * The id goes in as an extra, and setup() takes the activity through to resumed, so loading
     * starts at once.
     */
    private static AuthorActivity open(String id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AuthorActivity.class).putExtra(AuthorActivity.AUTHOR_ID, id);
        return Robolectric.buildActivity(AuthorActivity.class, intent).setup().get();
    }

    @Test
    public void authorIntroExpandsAndGroupsOpenWithoutTheAuthorRow() throws Exception {
        AuthorActivity author = open("1");
        RecyclerView groups = author.findViewById(R.id.rvList);
        // Waits until three data rows are in, then lets pending posts run before checking.
        Browse.rows(groups, 3);
        AppHost.pass(Duration.ofMillis(100));
        assertEquals("萌萌哒工作室", AppHost.text(author, R.id.tv_headTitle));
        // Names the server holds for author "1", in server order, must match the rows as bound.
        assertEquals(Browse.names("groups", "author_id", "1"), Browse.rowTexts(groups, R.id.tv_name));
        assertEquals(View.VISIBLE, author.findViewById(R.id.ivHeader).getVisibility());

        // Five lines of intro: three shown, the rest on "展开".
        TextView intro = author.findViewById(R.id.tvIntro);
        // The intro measures five lines but shows three until expanded.
        assertEquals(5, intro.getLineCount());
        assertEquals(3, intro.getMaxLines());
        assertEquals("展开", AppHost.text(author, R.id.tvIntroOpen));
        AppHost.click(author.findViewById(R.id.tvIntroOpen));
        assertEquals(5, intro.getMaxLines());
        assertEquals("收起", AppHost.text(author, R.id.tvIntroOpen));
        // Tapping the intro text itself collapses it again.
        AppHost.click(intro);
        assertEquals(3, intro.getMaxLines());

        // Position 1 is the second data row, after any header rows.
        Browse.clickRow(groups, 1);
        Intent detail = AppHost.started(EmojiDetailActivity.class);
        assertEquals("36", detail.getStringExtra("emoji_id"));
        // The default is true, so the check passes only when the screen sends false.
        assertFalse(detail.getBooleanExtra("is_show_author", true));
    }

    @Test
    public void shortIntroNoBannerAndUnknownAuthor() {
        AuthorActivity author = open("2");
        Browse.rows((RecyclerView) author.findViewById(R.id.rvList), 1);
        AppHost.pass(Duration.ofMillis(100));
        assertEquals(View.GONE, author.findViewById(R.id.ivHeader).getVisibility());
        assertEquals(View.GONE, author.findViewById(R.id.tvIntroOpen).getVisibility());
        assertEquals("一个人画的上班族表情。", AppHost.text(author, R.id.tvIntro));

        // An id the server does not know.
        AuthorActivity nobody = open("99");
        AppHost.waitFor(() -> "作者不存在".equals(ShadowToast.getTextOfLatestToast()));
        // No rows at all, not even a loading row.
        assertEquals(0, ((RecyclerView) nobody.findViewById(R.id.rvList)).getAdapter().getItemCount());
    }
}
