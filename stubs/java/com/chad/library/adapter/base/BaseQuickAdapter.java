// Stand-in for the com.chad.library quick-adapter library's adapter (not served by any registry): one row layout bound by
// convert, an empty view while there is no data, item clicks, and a load-more footer.
package com.chad.library.adapter.base;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.chad.library.adapter.base.loadmore.LoadMoreView;

import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the library's adapter it has no header or footer views, no child-view clicks and one row
 * type, so getItemCount is the data size plus at most the load-more footer, or 1 while the empty
 * view shows.
 */
@SuppressWarnings("unchecked")
public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {
    private static final int TYPE_EMPTY = 1;
    private static final int TYPE_FOOTER = 2;
    private int layoutResId;
    private List<T> mData;
    private FrameLayout emptyLayout;
    private OnItemClickListener onItemClickListener;
    private LoadMoreView loadMoreView;
    private RequestLoadMoreListener loadMoreListener;
    private RecyclerView recyclerView;
    private boolean loading;
    private boolean loadEnd;

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        this.layoutResId = layoutResId;
        this.mData = data == null ? new ArrayList<T>() : data;
    }

    protected abstract void convert(K helper, T item);

    public List<T> getData() {
        return mData;
    }

    /**
     * The library reports the insert with notifyItemInserted; this stub redraws the whole list.
     */
    public void addData(T data) {
        mData.add(data);
        notifyDataSetChanged();
    }

    /**
     * Unlike the library, whose setNewData also resets load-more state, this stub keeps loading
     * and loadEnd, so after loadMoreEnd the footer keeps showing the end view.
     */
    public void setNewData(List<T> data) {
        mData = data == null ? new ArrayList<T>() : data;
        notifyDataSetChanged();
    }

    /**
     * The view is held in one container, so a later call replaces what an existing row shows.
     */
    public void setEmptyView(View emptyView) {
        if (emptyLayout == null) {
            emptyLayout = new FrameLayout(emptyView.getContext());
            emptyLayout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        emptyLayout.removeAllViews();
        emptyLayout.addView(emptyView);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void setLoadMoreView(LoadMoreView loadMoreView) {
        this.loadMoreView = loadMoreView;
    }

    public void setOnLoadMoreListener(RequestLoadMoreListener listener, RecyclerView recyclerView) {
        this.loadMoreListener = listener;
        this.recyclerView = recyclerView;
    }

    /**
     * The next time the footer is bound, more is asked for again.
     */
    public void loadMoreComplete() {
        loading = false;
    }

    public void loadMoreEnd() {
        loading = false;
        loadEnd = true;
        notifyDataSetChanged();
    }

    private boolean showEmpty() {
        return mData.isEmpty() && emptyLayout != null;
    }

    @Override
    public int getItemCount() {
        if (showEmpty()) {
            return 1;
        }
        boolean footer = loadMoreView != null && loadMoreListener != null && !mData.isEmpty();
        return mData.size() + (footer ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (showEmpty()) {
            return TYPE_EMPTY;
        }
        return position < mData.size() ? 0 : TYPE_FOOTER;
    }

    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_EMPTY) {
            return (K) new BaseViewHolder(emptyLayout);
        }
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_FOOTER) {
            return (K) new BaseViewHolder(inflater.inflate(loadMoreView.getLayoutId(), parent, false));
        }
        View view = inflater.inflate(layoutResId, parent, false);
        K holder;
        try {
            // K is the second type argument the subclass gives this adapter
            Class<?> holderClass = (Class<?>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[1];
            holder = (K) holderClass.getConstructor(View.class).newInstance(view);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        if (onItemClickListener != null) {
            view.setOnClickListener(v -> {
                int position = holder.getAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    onItemClickListener.onItemClick(this, v, position);
                }
            });
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        int viewType = getItemViewType(position);
        if (viewType == 0) {
            convert(holder, mData.get(position));
        } else if (viewType == TYPE_FOOTER) {
            View itemView = holder.itemView;
            itemView.findViewById(loadMoreView.getLoadingViewId()).setVisibility(loadEnd ? View.GONE : View.VISIBLE);
            itemView.findViewById(loadMoreView.getLoadEndViewId()).setVisibility(loadEnd ? View.VISIBLE : View.GONE);
            if (!loadEnd && !loading) {
                loading = true;
                // Posted so the listener is not called during layout
                recyclerView.post(() -> loadMoreListener.onLoadMoreRequested());
            }
        }
    }

    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }
}
