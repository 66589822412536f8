/*
 * Stand-in for BaseRecyclerViewAdapterHelper's BaseQuickAdapter, 1.x API (not served by any registry):
 * a RecyclerView adapter over the caller's own list, with header and footer views, an empty view,
 * load-more with a loading row, item clicks reported by data index, and an optional load animation.
 * Header, footer, loading and empty rows span the full width of a GridLayoutManager.
 */
package com.chad.library.adapter.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseQuickAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {

    private static final int ALPHAIN = 1;
    public static final int SCALEIN = 2;
    /** View type of the data rows; every other row (header, footer, loading, empty) gets its own negative type. */
    private static final int TYPE_DATA = 0;

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }

    protected Context mContext;
    protected List<T> mData;
    private final int layoutResId;
    private final List<View> headers = new ArrayList<>();
    private final List<View> footers = new ArrayList<>();
    private final SparseArray<View> typeViews = new SparseArray<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private View emptyView;
    private boolean footAndEmpty;
    private View loadingView;
    private int pageSize = -1;
    private boolean loadMoreEnabled;
    private boolean loading;
    private RequestLoadMoreListener loadMoreListener;
    private OnRecyclerViewItemClickListener clickListener;
    private int animation;
    private int lastAnimated = -1;

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        this.layoutResId = layoutResId;
        this.mData = data == null ? new ArrayList<T>() : data;
    }

    protected abstract void convert(BaseViewHolder helper, T item);

    public void setOnRecyclerViewItemClickListener(OnRecyclerViewItemClickListener listener) {
        clickListener = listener;
    }

    public void setOnLoadMoreListener(RequestLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    /** Asks for the next page once the end of the list shows, while at least pageSize items are listed. */
    public void openLoadMore(int pageSize, boolean enable) {
        this.pageSize = pageSize;
        openLoadMore(enable);
    }

    public void openLoadMore(boolean enable) {
        loadMoreEnabled = enable;
        loading = false;
        notifyDataSetChanged();
    }

    public void setLoadingView(View view) {
        loadingView = view;
    }

    /** Ends a load-more round; isNextLoad says whether another page may follow. */
    public void notifyDataChangedAfterLoadMore(boolean isNextLoad) {
        loading = false;
        loadMoreEnabled = isNextLoad;
        notifyDataSetChanged();
    }

    public void notifyDataChangedAfterLoadMore(List<T> data, boolean isNextLoad) {
        mData.addAll(data);
        notifyDataChangedAfterLoadMore(isNextLoad);
    }

    public void setNewData(List<T> data) {
        mData = data == null ? new ArrayList<T>() : data;
        loading = false;
        lastAnimated = -1;
        notifyDataSetChanged();
    }

    /** Removes the item at this data index. */
    public void remove(int position) {
        mData.remove(position);
        notifyDataSetChanged();
    }

    public void openLoadAnimation() {
        openLoadAnimation(ALPHAIN);
    }

    /** SCALEIN (2) grows each new row in; any other value fades it in. */
    public void openLoadAnimation(int animationType) {
        animation = animationType;
    }

    public void addHeaderView(View header) {
        headers.add(header);
        notifyDataSetChanged();
    }

    public void removeAllHeaderView() {
        headers.clear();
        notifyDataSetChanged();
    }

    public int getHeaderLayoutCount() {
        return headers.size();
    }

    public void addFooterView(View footer) {
        footers.add(footer);
        notifyDataSetChanged();
    }

    public void removeAllFooterView() {
        footers.clear();
        notifyDataSetChanged();
    }

    public int getFooterLayoutCount() {
        return footers.size();
    }

    /**
     * Shows the view in place of the rows while the list is empty; footAndEmpty keeps the footers
     * below it. Headers always stay: the callers' headers hold the page's own content (a post above
     * its comments), which an empty comment list must not hide.
     */
    public void setEmptyView(boolean headAndEmpty, boolean footAndEmpty, View emptyView) {
        // headAndEmpty is never read, so false keeps the headers as well, where the library drops
        // them while the empty view shows.
        this.footAndEmpty = footAndEmpty;
        this.emptyView = emptyView;
        notifyDataSetChanged();
    }

    private boolean showsEmpty() {
        return emptyView != null && mData.isEmpty();
    }

    private boolean showsLoading() {
        return loadMoreEnabled && loadMoreListener != null && pageSize > 0 && mData.size() >= pageSize;
    }

    @Override
    public int getItemCount() {
        if (showsEmpty()) {
            return headers.size() + 1 + (footAndEmpty ? footers.size() : 0);
        }
        return headers.size() + mData.size() + (showsLoading() ? 1 : 0) + footers.size();
    }

    /** The header, footer, loading or empty view at this position, or null for a data row. */
    private View extraViewAt(int position) {
        if (position < headers.size()) {
            return headers.get(position);
        }
        position -= headers.size();
        if (showsEmpty()) {
            return position == 0 ? emptyView : footers.get(position - 1);
        }
        if (position < mData.size()) {
            return null;
        }
        position -= mData.size();
        if (showsLoading()) {
            if (position == 0) {
                if (loadingView == null) {
                    loadingView = new ProgressBar(mContext);
                }
                return loadingView;
            }
            position--;
        }
        return footers.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        View view = extraViewAt(position);
        if (view == null) {
            return TYPE_DATA;
        }
        int index = typeViews.indexOfValue(view);
        if (index >= 0) {
            return typeViews.keyAt(index);
        }
        int type = -1 - typeViews.size();
        typeViews.put(type, view);
        return type;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        if (viewType != TYPE_DATA) {
            View view = typeViews.get(viewType);
            if (view.getLayoutParams() == null) {
                RecyclerView.LayoutManager manager = ((RecyclerView) parent).getLayoutManager();
                boolean horizontal = manager instanceof LinearLayoutManager
                        && ((LinearLayoutManager) manager).getOrientation() == LinearLayoutManager.HORIZONTAL;
                view.setLayoutParams(horizontal
                        ? new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
                        : new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            return new BaseViewHolder(view);
        }
        final BaseViewHolder holder = new BaseViewHolder(LayoutInflater.from(mContext).inflate(layoutResId, parent, false));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                if (clickListener != null && position != RecyclerView.NO_POSITION) {
                    clickListener.onItemClick(v, position - headers.size());
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        if (holder.getItemViewType() == TYPE_DATA) {
            convert(holder, mData.get(position - headers.size()));
        } else if (holder.itemView == loadingView && showsLoading() && !loading) {
            loading = true;
            // Posted, so a listener that refreshes the list at once does not do it mid-layout.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    loadMoreListener.onLoadMoreRequested();
                }
            });
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        mContext = recyclerView.getContext();
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) recyclerView.getLayoutManager();
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return getItemViewType(position) == TYPE_DATA ? 1 : grid.getSpanCount();
                }
            });
        }
    }

    @Override
    public void onViewAttachedToWindow(BaseViewHolder holder) {
        int position = holder.getLayoutPosition();
        if (animation == 0 || holder.getItemViewType() != TYPE_DATA || position <= lastAnimated) {
            return;
        }
        lastAnimated = position;
        View view = holder.itemView;
        if (animation == SCALEIN) {
            view.setScaleX(0.5f);
            view.setScaleY(0.5f);
            view.animate().scaleX(1f).scaleY(1f).setDuration(300).start();
        } else {
            view.setAlpha(0f);
            view.animate().alpha(1f).setDuration(300).start();
        }
    }
}
