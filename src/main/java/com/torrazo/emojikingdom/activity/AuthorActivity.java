/*
 * Shows one author's profile: the name as the header title, an introduction that collapses to
 * three lines, a banner image and a list of the author's emoji groups. onCreate binds the views,
 * wires the list and listeners, and posts the first getNetData call. Later calls come from
 * pull-to-refresh. A successful reply refills emojiGroups and then calls renderAuthor. The intro
 * toggle state is shared between openIntro and renderAuthor through introExpanded, and tapping a
 * group opens EmojiDetailActivity.
 */
package com.torrazo.emojikingdom.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Layout;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.umeng.analytics.MobclickAgent;
import com.torrazo.emojikingdom.R;
import com.torrazo.emojikingdom.adapter.EmojiGroupListAdapter;
import com.torrazo.emojikingdom.entity.EmojiGroupEntity;
import com.torrazo.emojikingdom.network.ApiCallback;
import com.torrazo.emojikingdom.network.EmojiApiClient;
import com.torrazo.emojikingdom.util.ImageLoader;
import com.torrazo.emojikingdom.util.JsonUtil;
import com.torrazo.emojikingdom.util.LogUtil;
import com.torrazo.emojikingdom.util.ScreenUtils;
import com.torrazo.emojikingdom.util.ToastUtil;
import com.torrazo.emojikingdom.widget.layoutmanager.FullyLinearLayoutManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 作者页面
 */

public class AuthorActivity extends AppCompatActivity {

    @BindView(R.id.srlContent)SwipeRefreshLayout srlContent;
    @BindView(R.id.scrollview) ScrollView scrollview;
    @BindView(R.id.tv_headTitle)TextView tv_headTitle;
    @BindView(R.id.ivHeader)ImageView ivHeader;
    @BindView(R.id.tvIntro)TextView tvIntro;
    @BindView(R.id.tvIntroOpen)TextView tvIntroOpen;
    @BindView(R.id.rvList)RecyclerView rvList;

    /**
     * Intent extra key under which callers pass the author id that onCreate reads.
     */
    public static String AUTHOR_ID = "author_id";

    private String authorId;
    private String authorName,authorDescription,bannerUrl;
    private Drawable expandIcon,collapseIcon;
    private BaseQuickAdapter adapter;
    private List<EmojiGroupEntity> emojiGroups = new ArrayList<>();

    /**
     * True only while the intro shows all its lines. openIntro flips it, and renderAuthor resets
     * it to collapsed after each load that reaches rendering.
     */
    private boolean introExpanded = false;

    @OnClick(R.id.iv_headLeft)
    void goBack(){
        finish();
    }

    @OnClick({R.id.tvIntro,R.id.tvIntroOpen})
    void openIntro(){
        if (introExpanded){
            introExpanded = false;
            tvIntro.setMaxLines(3);
            tvIntroOpen.setText(R.string.extend);
            tvIntroOpen.setCompoundDrawables(null,null,expandIcon,null);
        } else {
            // In the collapsed state, text of three lines or fewer has nothing to expand, so the
            // toggle is hidden instead; a two-line intro, for example, only hides the label.
            if(tvIntro.getLineCount()<=3){
                tvIntroOpen.setVisibility(View.GONE);
            }else {
                introExpanded = true;
                // Expanding uses the current line count as the limit, so a seven-line intro shows
                // all seven lines.
                tvIntro.setMaxLines(tvIntro.getLineCount());
                tvIntroOpen.setText(R.string.close);
                tvIntroOpen.setCompoundDrawables(null,null,collapseIcon,null);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_author);
        ButterKnife.bind(this);

        // The id is null when the extra is absent; getNetData then makes no request.
        authorId = getIntent().getStringExtra(AUTHOR_ID);

        int height = ScreenUtils.getScaledHeight(this,800,400);
        // The banner height is set here in code. Because these are LinearLayout params, ivHeader's
        // parent is expected to be a LinearLayout.
        ivHeader.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,height));

        rvList.setLayoutManager(new FullyLinearLayoutManager(this));
        // The adapter gets the same emojiGroups list that getNetData refills and that item clicks
        // index into, so adapter positions and list positions line up.
        rvList.setAdapter(adapter = new EmojiGroupListAdapter(emojiGroups,2));
        srlContent.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getNetData();
            }
        });

        adapter.setOnRecyclerViewItemClickListener(new BaseQuickAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int i) {
                Intent intent = new Intent(AuthorActivity.this,EmojiDetailActivity.class);
                // The clicked position indexes emojiGroups directly, and the detail page is passed
                // false for is_show_author.
                intent.putExtra("emoji_id",emojiGroups.get(i).getEmojiId());
                intent.putExtra("is_show_author",false);
                startActivity(intent);
                MobclickAgent.onEvent(AuthorActivity.this,"emoji2_click_original");
            }
        });

        // Posting waits until the refresh layout has been attached and laid out, so the spinner is
        // visible while the first load runs.
        srlContent.post(new Runnable() {
            @Override
            public void run() {
                srlContent.setRefreshing(true);
                getNetData();
            }
        });

        expandIcon = getResources().getDrawable(R.drawable.btn_zhankai);
        // A compound drawable is drawn only within its bounds, so each icon gets bounds of its
        // minimum size once here, before openIntro or renderAuthor attaches it.
        expandIcon.setBounds(0, 0, expandIcon.getMinimumWidth(), expandIcon.getMinimumHeight());
        collapseIcon = getResources().getDrawable(R.drawable.btn_shouqi);
        collapseIcon.setBounds(0, 0, collapseIcon.getMinimumWidth(), collapseIcon.getMinimumHeight());


        //让简介文本中的ClickableSpan响应点击
        View.OnTouchListener touchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                TextView widget = (TextView) v;
                CharSequence text = widget.getText();
                if (text instanceof Spanned) {
                    Spanned buffer = (Spanned) text;
                    int action = event.getAction();
                    if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
                        int x = (int) event.getX();
                        int y = (int) event.getY();
                        // Touch coordinates are relative to the view, so padding is subtracted and
                        // scroll is added to reach layout coordinates before the line and offset
                        // are looked up.
                        x -= widget.getTotalPaddingLeft();
                        y -= widget.getTotalPaddingTop();
                        x += widget.getScrollX();
                        y += widget.getScrollY();
                        Layout layout = widget.getLayout();
                        int line = layout.getLineForVertical(y);
                        int off = layout.getOffsetForHorizontal(line, x);
                        ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);
                        //相应Span
                        if (link.length != 0) {
                            if (action == MotionEvent.ACTION_UP) {
                                link[0].onClick(widget);
                            }
                            // Consuming ACTION_DOWN on a link is what lets the view receive the
                            // matching ACTION_UP, where the span fires. Touches off a link return
                            // false and fall through to the normal click, which runs openIntro.
                            return true;
                        }
                    }
                }
                return false;
            }
        };
        tvIntro.setOnTouchListener(touchListener);

    }

    public void getNetData(){
        // TextUtils.isEmpty also treats null as empty, so a null or empty id sends no request.
        if (!TextUtils.isEmpty(authorId)){
            HashMap<String,String> params = new HashMap<String, String>();
            params.put("id",authorId);
            EmojiApiClient.requestApi("bqms/api/v2/getAuthor", params, new ApiCallback() {
                @Override
                public void onSuccess(String resultStr) {

                    LogUtil.log("authorDetail_____",resultStr);

                    // The spinner is stopped before parsing, so it also stops when the JSON is
                    // malformed or the status is not 200.
                    srlContent.setRefreshing(false);
                    try {
                        JSONObject resultObj = new JSONObject(resultStr);
                        int status = resultObj.getInt("status");
                        String message = resultObj.getString("message");
                        // Any status other than 200 shows the server's message as a toast and
                        // leaves the current content as it is.
                        if (status == 200){
                            JSONObject data = JsonUtil.optJSONObject(resultObj, "data");
                            authorName = JsonUtil.optString(data,"author_name");
                            authorDescription = JsonUtil.optString(data,"author_description");
                            bannerUrl = JsonUtil.optString(data,"banner_img");

                            JSONArray list = JsonUtil.optJSONArray(data,"faceList");
                            // Items are parsed into a separate list first, so a JSONException
                            // partway through leaves emojiGroups untouched. The shared list is
                            // then refilled in place rather than reassigned.
                            List<EmojiGroupEntity> newList = new ArrayList<EmojiGroupEntity>();

                            // An absent or empty faceList leaves the list, title, intro and banner
                            // unchanged, because renderAuthor is called only inside this branch.
                            if (list != null && list.length()>0){
                                int size = list.length();
                                for (int i=0;i<size;i++){
                                    JSONObject itemObj = list.getJSONObject(i);
                                    EmojiGroupEntity group = new EmojiGroupEntity();
                                    group.setEmojiId(JsonUtil.optString(itemObj,"id"));
                                    group.setName(JsonUtil.optString(itemObj,"name"));
                                    group.setIcon(JsonUtil.optString(itemObj,"icon"));
                                    group.setDescription(JsonUtil.optString(itemObj,"description"));
                                    group.setDownloadNum(JsonUtil.optInt(itemObj, "down_num"));
                                    group.setImageNum(JsonUtil.optInt(itemObj, "img_num"));
                                    newList.add(group);
                                }
                                emojiGroups.clear();
                                emojiGroups.addAll(newList);
                                adapter.notifyDataSetChanged();
                                renderAuthor();
                            }
                        } else {
                            ToastUtil.show(AuthorActivity.this, message);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    srlContent.setRefreshing(false);
                }
            });
        }
    }

    /**
     * Draws the values last parsed by getNetData and resets the intro to its collapsed state each
     * time.
     */
    private void renderAuthor(){
        introExpanded = false;
        tv_headTitle.setText(authorName);

        // The description is parsed as HTML only if it has both angle brackets and a closing-tag
        // marker. For example, "a <b>x</b>" becomes bold text, while "1 < 2 > 0" is shown
        // literally.
        if(authorDescription.contains("<") && authorDescription.contains(">") && (authorDescription.contains("</") || authorDescription.contains("/>")) ){
             tvIntro.setText(Html.fromHtml(authorDescription));
        }else {
            tvIntro.setText(authorDescription);
        }

        // getLineCount is meaningful only once the new text has been laid out, so the three-line
        // check waits for a post. The check then sets the same collapsed state that openIntro
        // uses.
        tvIntro.post(new Runnable() {
            @Override
            public void run() {
                if(tvIntro.getLineCount()<=3){
                    tvIntroOpen.setVisibility(View.GONE);
                    tvIntro.setMaxLines(tvIntro.getLineCount());
                }else {
                    tvIntroOpen.setVisibility(View.VISIBLE);
                    tvIntro.setMaxLines(3);
                    tvIntroOpen.setText(R.string.extend);
                    tvIntroOpen.setCompoundDrawables(null,null,expandIcon,null);
                }
            }
        });


        // With no banner URL, the image view is removed from the layout instead of being left
        // blank.
        if (TextUtils.isEmpty(bannerUrl)){
            ivHeader.setVisibility(View.GONE);
        } else {
            ivHeader.setVisibility(View.VISIBLE);
            ImageLoader.loadDefaultImage(this,ivHeader,bannerUrl);
        }

        scrollview.setVisibility(View.VISIBLE);
    }
}
