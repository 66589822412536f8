/*
 * Shows paged emoji search results for a keyword passed in the launching intent, or related emoji
 * when the server reports no result. initViews fills the search box and sets up the result
 * RecyclerView with pull-to-refresh, load-more and item clicks. It then sets up the related list
 * and asks for the first page. Every search, refresh and load-more ends in requestSearchResults,
 * which shares pageNumber, keyWord and both lists with its callbacks: page 1 replaces the results,
 * and each full page of 12 moves pageNumber on by one.
 */
package com.torrazo.emojikingdom.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.torrazo.emojikingdom.R;
import com.torrazo.emojikingdom.adapter.EmojiGroupAdapter;
import com.torrazo.emojikingdom.adapter.EmojiGroupListAdapter;
import com.torrazo.emojikingdom.base.BaseActivity;
import com.torrazo.emojikingdom.config.AppPrefs;
import com.torrazo.emojikingdom.database.SearchWordDao;
import com.torrazo.emojikingdom.entity.EmojiGroupEntity;
import com.torrazo.emojikingdom.entity.SearchWord;
import com.torrazo.emojikingdom.network.ApiCallback;
import com.torrazo.emojikingdom.network.EmojiApiClient;
import com.torrazo.emojikingdom.util.ToastUtil;
import com.torrazo.emojikingdom.widget.NoScrollListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索结果
 */

public class SearchReasultActivity extends BaseActivity {

	@BindView(R.id.tv_head_right)
	TextView tv_head_right;
	@BindView(R.id.edt_content)
	EditText edt_content;
	@BindView(R.id.lv_relatedSearch)
	NoScrollListView lv_relatedSearch;
	@BindView(R.id.sv_noResult)
	ScrollView sv_noResult;
	@BindView(R.id.recyclerView)
	RecyclerView recyclerView;
	@BindView(R.id.swipeLayout)
	SwipeRefreshLayout swipeLayout;

	/**
	 * Backing list of the result adapter; the adapter is handed this same list, and responses
	 * change it in place before notifying.
	 */
	private List<EmojiGroupEntity> resultList;
	private List<EmojiGroupEntity> relatedList;
	private EmojiGroupListAdapter resultAdapter;
	private EmojiGroupAdapter relatedAdapter;
	/**
	 * 1-based page sent with the next request; a new search or refresh resets it to 1, and it
	 * rises only after a full page arrives.
	 */
	private int pageNumber = 1;
	private String keyWord;

	private SearchWordDao searchHistory;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_reasult);
		ButterKnife.bind(this);
		initViews();
	}

	private void initViews() {
		// The keyword comes from the intent extra "keyWord"; its length is used just below to put
		// the cursor at the end of the text.
		keyWord = getIntent().getStringExtra("keyWord");
		searchHistory = new SearchWordDao(this);

		edt_content.setText(keyWord);
		edt_content.setSelection(keyWord.length());
		//初始化数据源
		resultList = new ArrayList<>();
		relatedList = new ArrayList<>();

		//初始化表情搜索结果列表
		resultAdapter = new EmojiGroupListAdapter(resultList, 4);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		recyclerView.setAdapter(resultAdapter);
		//下拉刷新
		swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// The reload starts 500 ms after the pull, on the main thread. Resetting
				// pageNumber to 1 makes onSuccess clear the old results before adding the new
				// page.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						pageNumber = 1;
						resultAdapter.setNewData(resultList);
						// Load-more is switched back on with a page size of 12, since a short last
						// page turns it off.
						resultAdapter.openLoadMore(12, true);
						requestSearchResults();
					}
				}, 500);
			}
		});
		//加载更多
		resultAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
			@Override
			public void onLoadMoreRequested() {
				// Posting through the swipe layout and then waiting 500 ms defers the request
				// until after the adapter's load-more callback has returned.
				swipeLayout.post(new Runnable() {
					@Override
					public void run() {
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								requestSearchResults();
							}
						}, 500);
					}
				});
			}
		});
		resultAdapter.openLoadMore(12, true);
		//缩略图列表动画
		if (AppPrefs.isLoadAnimation()) {
			resultAdapter.openLoadAnimation(BaseQuickAdapter.SCALEIN);
		}
		//单击事件
		resultAdapter.setOnRecyclerViewItemClickListener(new BaseQuickAdapter.OnRecyclerViewItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				Intent detailIntent = new Intent(SearchReasultActivity.this, EmojiDetailActivity.class);
				detailIntent.putExtra("emoji_id", resultList.get(position).getEmojiId());
				startActivity(detailIntent);
			}
		});

		//相关搜索列表
		relatedAdapter = new EmojiGroupAdapter(this, relatedList);
		lv_relatedSearch.setAdapter(relatedAdapter);
		lv_relatedSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
				Intent detailIntent = new Intent(SearchReasultActivity.this, EmojiDetailActivity.class);
				detailIntent.putExtra("emoji_id", relatedList.get(position).getEmojiId());
				startActivity(detailIntent);
			}
		});
		//键盘搜索点击事件
		edt_content.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only the key-down half of Enter searches, so one press does not search twice.
				// Returning false lets the EditText still handle the key.
				if (KeyEvent.KEYCODE_ENTER == keyCode && event.getAction() == KeyEvent.ACTION_DOWN) {
					searchClick();
				}
				return false;
			}
		});

		requestSearchResults();
	}

	@OnClick(R.id.iv_headLeft)
	void backClick() {
		finish();
	}

	@OnClick(R.id.tv_head_right)
	void searchClick() {
		// The trimmed box text becomes the new keyword, so input of only spaces counts as empty
		// and just shows a toast.
		keyWord = edt_content.getText().toString().trim();
		if (null == keyWord || keyWord.length() <= 0) {
			ToastUtil.show(this, "输入关键字");
		} else {
			pageNumber = 1;
			resultAdapter.setNewData(resultList);
			resultAdapter.openLoadMore(12, true);
			requestSearchResults();
		}
	}

	private void requestSearchResults() {
		// The keyword is saved to history on every request, load-more pages included.
		searchHistory.save(new SearchWord(keyWord));
		Map<String, String> params = new HashMap<>();
		params.put("word", keyWord);
		params.put("page", pageNumber + "");
		params.put("pagesize", "12");
		// The button stays disabled until a callback re-enables it, so a second search cannot
		// start while this page is pending.
		tv_head_right.setEnabled(false);
		EmojiApiClient.requestApi("bqms/api/v2/getFaceByWord", params, new ApiCallback() {
			@Override
			public void onSuccess(String responseResult) {
				// Page 1 means a new search or refresh, so earlier results are dropped before the
				// response is read.
				if (pageNumber == 1) {
					resultList.clear();
				}
				tv_head_right.setEnabled(true);
				if (swipeLayout.isRefreshing()) {
					swipeLayout.setRefreshing(false);
				}
				try {
					JSONObject responseObj = new JSONObject(responseResult);
					String message = responseObj.getString("message");
					int status = responseObj.getInt("status");
					if (status == 200) {
						int visitStatus = responseObj.getJSONObject("data").getInt("status");
						JSONArray dataList = responseObj.getJSONObject("data").getJSONArray("faceList");
						// A data status of 1 hides the result list and shows the returned faceList
						// as related emoji in the scroll view instead.
						if (visitStatus == 1) { //无搜索结果
							swipeLayout.setVisibility(View.GONE);
							sv_noResult.setVisibility(View.VISIBLE);
							relatedList.clear();
							for (int i = 0; i < dataList.length(); i++) {
								JSONObject itemObj = dataList.getJSONObject(i);
								EmojiGroupEntity entity = EmojiGroupEntity.getEmojiEntityObj(itemObj);
								relatedList.add(entity);
							}
							relatedAdapter.notifyDataSetChanged();
						} else { //有搜索结果
							List<EmojiGroupEntity> thumbList = new ArrayList<EmojiGroupEntity>();
							swipeLayout.setVisibility(View.VISIBLE);
							sv_noResult.setVisibility(View.GONE);
							for (int i = 0; i < dataList.length(); i++) {
								JSONObject itemObj = dataList.getJSONObject(i);
								EmojiGroupEntity entity = EmojiGroupEntity.getEmojiEntityObj(itemObj);
								thumbList.add(entity);
							}
							resultList.addAll(thumbList);
							resultAdapter.notifyDataChangedAfterLoadMore(true);
							// A full page of 12 moves to the next page. For example, 12 items on
							// page 2 set pageNumber to 3, while 7 items leave it unchanged and
							// switch load-more off.
							if (thumbList.size() >= 12) {
								pageNumber++;
							} else {
								resultAdapter.notifyDataChangedAfterLoadMore(false);
							}
							thumbList.clear();
						}
					} else {
						// Any other top-level status shows the server message and adds nothing to
						// either list, after page 1 results were already cleared above.
						ToastUtil.show(SearchReasultActivity.this, message);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(Throwable throwable) {
				// On failure the button is re-enabled, the refresh spinner stops and load-more can
				// run again; the page number is left unchanged.
				tv_head_right.setEnabled(true);
				swipeLayout.setRefreshing(false);
				resultAdapter.notifyDataChangedAfterLoadMore(true);
			}
		});
	}


}
