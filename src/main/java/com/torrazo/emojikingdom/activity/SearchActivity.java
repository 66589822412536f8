/*
 * Runs the search entry screen: hot keywords from the server are laid out as rows of tappable
 * chips above a list of past searches read from SearchWordDao. Pressing enter, the search button,
 * a history row and a chip all end in searchClick, which opens SearchReasultActivity with the
 * trimmed keyword. initViews creates the lists, the DAO and the adapter, so it must run before
 * loadHotWords and onResume use them. History is read from the database again on every resume.
 */
package com.torrazo.emojikingdom.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torrazo.emojikingdom.MyApplication;
import com.torrazo.emojikingdom.R;
import com.torrazo.emojikingdom.adapter.SearchHistoryAdapter;
import com.torrazo.emojikingdom.base.BaseActivity;
import com.torrazo.emojikingdom.database.SearchWordDao;
import com.torrazo.emojikingdom.entity.SearchWord;
import com.torrazo.emojikingdom.network.ApiCallback;
import com.torrazo.emojikingdom.network.EmojiApiClient;
import com.torrazo.emojikingdom.util.DensityUtils;
import com.torrazo.emojikingdom.util.LogUtil;
import com.torrazo.emojikingdom.util.ToastUtil;
import com.torrazo.emojikingdom.widget.NoScrollListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchActivity extends BaseActivity {

    @BindView(R.id.edt_content)
    EditText edt_content;

    @BindView(R.id.ll_contain)
    LinearLayout ll_contain;

    @BindView(R.id.lv_searchHistory)
    NoScrollListView lv_searchHistory;

    @BindView(R.id.ll_delete)
    LinearLayout ll_delete;

    @BindView(R.id.ivChange)
    ImageView ivChange;

    @BindView(R.id.tv_change)
    TextView tv_change;

    private Animation refreshAnim;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        ButterKnife.bind(this);
        initViews();

        // Hot words load once here; later loads come only from the change button.
        loadHotWords();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The same list is cleared and refilled because the adapter holds a reference to it. The
        // delete row is hidden when the database returns no entries.
        historyWords.clear();
        historyWords.addAll(historyManager.queryAll());
        historyAdapter.notifyDataSetChanged();
        if (historyWords.size() <= 0) {
            ll_delete.setVisibility(View.GONE);
        } else {
            ll_delete.setVisibility(View.VISIBLE);
        }

    }

    private List<String> keywords;
    private List<SearchWord> historyWords;
    private SearchWordDao historyManager;
    private SearchHistoryAdapter historyAdapter;

    private void initViews() {
        // Created here in onCreate so they exist before onResume, which runs later and reads them.
        keywords = new ArrayList<>();
        historyWords = new ArrayList<>();
        historyManager = new SearchWordDao(this);

        refreshAnim = AnimationUtils.loadAnimation(this, R.anim.rotate_refresh);

        // The adapter shares historyWords, so changing that list and calling notifyDataSetChanged
        // updates what is shown.
        historyAdapter = new SearchHistoryAdapter(historyWords, this);
        lv_searchHistory.setAdapter(historyAdapter);
        lv_searchHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes historyWords directly. The cursor is moved to the end of the
                // word before the search starts.
                String word = historyWords.get(position).getWord();
                edt_content.setText(word);
                edt_content.setSelection(word.length());
                searchClick();
            }
        });

        edt_content.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // The key listener gets both the down and up events for one Enter press. Acting
                // only on key down searches once per press, and returning false lets the field
                // handle the key as well.
                if (KeyEvent.KEYCODE_ENTER == keyCode) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        searchClick();
                    }
                }
                return false;


            }
        });

    }

    @OnClick(R.id.iv_headLeft)
    void backClick() {
        finish();
    }

    @OnClick(R.id.tv_head_right)
    void searchClick() {
        String keyWord = edt_content.getText().toString().trim();
        // Blank or whitespace-only input only shows a toast; otherwise the trimmed keyword is
        // passed on.
        if (keyWord == null || keyWord.length() <= 0) {

            ToastUtil.show(this, "输入关键字");

        } else {
            Intent intent = new Intent(this, SearchReasultActivity.class);
            intent.putExtra("keyWord", keyWord);
            startActivity(intent);

        }
    }

    @OnClick(R.id.tv_change)
    void changeClick() {
        //切换热搜词
        ivChange.startAnimation(refreshAnim);
        loadHotWords();
    }

    @OnClick(R.id.ll_delete)
    void deleteClick() {
        // The database and the in-memory list are cleared together, so they agree without a new
        // query.
        historyManager.deleteAll();
        historyWords.clear();
        historyAdapter.notifyDataSetChanged();
        ll_delete.setVisibility(View.GONE);
    }

    private void searchKeyword(String keyword) {
        edt_content.setText(keyword);
        edt_content.setSelection(keyword.length());
        searchClick();
    }

    /**
     * Fills rows from left to right: each chip is measured and added to the current row while the
     * row's total width fits the screen width minus a margin that grows 10 dp per chip. Otherwise
     * the row is committed and the chip starts a new row.
     */
    private void layoutKeywords() {
        LayoutInflater inflater = LayoutInflater.from(this);
        ll_contain.removeAllViews();

        Animation animation = AnimationUtils.loadAnimation(this, R.anim.alpha_into);

        // pading is raised before each check, so a row's first chip is tested against a 20 dp
        // margin and its second against 30 dp. Example with 1080 px screen, 3 px per dp and 300 px
        // chips: 300≤1020, 600≤990, 900≤960, then 1200>930 starts a new row.
        int pading = 10;
        int lenght = 0;
        LinearLayout linearLayout = null;
        View view;
        for (int i = 0; i < keywords.size(); i++) {

            if (linearLayout == null) {
                linearLayout = new LinearLayout(this);
                linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                linearLayout.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
            }

            view = inflater.inflate(R.layout.layout_key_word, null);

            TextView tv_keyword = (TextView) view.findViewById(R.id.tv_keyword);
            tv_keyword.setText(keywords.get(i));

            // The tag holds the index, so the listener reads the current keyword when the chip is
            // clicked.
            view.setTag(i);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = (int) v.getTag();
                    searchKeyword(keywords.get(index));
                }
            });

            // Measuring with UNSPECIFIED gives the chip's natural width before it is attached to
            // any parent.
            view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            lenght += view.getMeasuredWidth();
            pading += 10;
            if ((lenght <= MyApplication.getInstance().getScreenWidth() - DensityUtils.dpToPx(this, pading))) {
                linearLayout.addView(view);
            } else {
                // On overflow the full row is added and fades in. lenght restarts at the new
                // chip's width and pading at 10, and that chip is added without a width check.
                ll_contain.addView(linearLayout);
                linearLayout.startAnimation(animation);

                lenght = view.getMeasuredWidth();
                linearLayout = new LinearLayout(this);
                linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                linearLayout.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
                pading = 10;

                linearLayout.addView(view);

            }

        }
        // The last row is added after the loop. The only caller passes a non-empty keyword list,
        // so this row exists.
        ll_contain.addView(linearLayout);
        linearLayout.startAnimation(animation);
    }

    /**
     * 加载热搜词
     */
    private void loadHotWords() {
        HashMap<String, String> params = new HashMap<>();
        // Asks for nine words. The change button stays disabled until either callback runs.
        params.put("wordSize", "9");

        tv_change.setEnabled(false);
        EmojiApiClient.requestApi("bqms/api/v2/getHotWord", params, new ApiCallback() {
            @Override
            public void onSuccess(String res) {
                tv_change.setEnabled(true);
                LogUtil.log("devlog", res);
                try {
                    JSONObject object = new JSONObject(res);
                    String message = object.getString("message");
                    int status = object.getInt("status");
                    if (status == 200) {
                        //成功
                        List<String> words = new ArrayList<>();
                        JSONArray array = object.getJSONArray("data");
                        int len = array.length();
                        for (int i = 0; i < len; i++) {
                            words.add(array.getJSONObject(i).getString("word"));
                        }

                        // An empty result keeps the keywords already on screen instead of clearing
                        // them.
                        if (words.size() > 0) {
                            keywords.clear();
                            keywords.addAll(words);
                            layoutKeywords();
                        }

                    } else {
                        // A non-200 status shows the server's message, and the old keywords stay.
                        ToastUtil.show(SearchActivity.this, message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Throwable ex) {
                tv_change.setEnabled(true);
            }
        });

    }

}
