package com.torrazo.emojikingdom.browse;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.torrazo.emojikingdom.AppHost;

import org.json.JSONArray;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** What the browsing tests share: started detail screens, list rows as a user sees them. */
final class Browse {
    /**
     * Holds only static helpers, so it is never constructed.
     */
    private Browse() {
    }

    /** The id of the group a started detail screen shows. */
    static String detailOf(Class<? extends Activity> detail) {
        // Null when the started screen was given no "emoji_id" extra.
        return AppHost.started(detail).getStringExtra("emoji_id");
    }

    /** Waits until the list holds count data rows. */
    static void rows(RecyclerView list, int count) {
        AppHost.waitFor(() -> AppHost.dataRows(list) == count);
    }

    /** Whether a row follows the data rows: the loading row that asks for the next page. */
    static boolean loadsMore(RecyclerView list) {
        // A row after the headers and data rows counts as the loading row; e.g. 1 header, 12 data
        // rows and 14 items gives true.
        return list.getAdapter().getItemCount() > headers(list) + AppHost.dataRows(list);
    }

    /** The text of view id in data row position, bound as the list binds it when the row scrolls in. */
    @SuppressWarnings("unchecked")
    static String rowText(RecyclerView list, int position, int id) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        // Data positions skip the leading header rows: with one header, data position 0 binds
        // adapter row 1.
        int at = headers(list) + position;
        // A fresh holder is bound each time, so rows not yet laid out on screen still give their
        // text.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(at));
        adapter.bindViewHolder(holder, at);
        return ((TextView) holder.itemView.findViewById(id)).getText().toString();
    }

    static List<String> rowTexts(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < AppHost.dataRows(list); i++) {
            texts.add(rowText(list, i, id));
        }
        return texts;
    }

    /**
     * Counts the leading rows whose view type is not 0, since data rows are of type 0. An adapter
     * holding only headers gives its whole count.
     */
    private static int headers(RecyclerView list) {
        int n = 0;
        while (n < list.getAdapter().getItemCount() && list.getAdapter().getItemViewType(n) != 0) {
            n++;
        }
        return n;
    }

    /** Taps data row position as a user does once it is on screen. */
    static void clickRow(RecyclerView list, int position) {
        AppHost.click(AppHost.row(list, headers(list) + position));
    }

    /** Scrolls to the end of the list, as a user does to see the next page, and waits for count rows. */
    static void scrollToEnd(RecyclerView list, int count) {
        // Goes to the last adapter row, which is the loading row when there is one; the pause
        // gives the scroll and the page load time to run.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        AppHost.pass(Duration.ofMillis(600));
        rows(list, count);
        AppHost.pass(Duration.ofMillis(50));
    }

    /** The names of a server collection's items whose field is value. */
    static List<String> names(String collection, String field, String value) throws Exception {
        List<String> names = new ArrayList<>();
        JSONArray items = AppHost.server().list(collection);
        for (int i = 0; i < items.length(); i++) {
            // Items without the field read as "", so they never match a non-empty value; value
            // itself must not be null.
            if (value.equals(items.getJSONObject(i).optString(field))) {
                names.add(items.getJSONObject(i).getString("name"));
            }
        }
        return names;
    }
}
