package com.meltenex.basemodule.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.List;

/**
 * Wraps a list adapter and, once {@link #setLoadMoreView(int)} has given a footer layout, adds that footer
 * after the last row. Each time the footer is bound (scrolled into view, or the list is refreshed while it
 * shows) the listener is asked for more, with the footer's holder so it can switch its loading/loaded views.
 * Without a footer layout the wrapper shows the inner rows only.
 */
public class LoadMoreWrapper<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** View type of the footer, outside the range the inner adapters use. */
    public static final int ITEM_TYPE_LOAD_MORE = Integer.MAX_VALUE - 2;

    private final RecyclerView.Adapter innerAdapter;
    private int loadMoreLayoutId;
    private OnLoadMoreListener onLoadMoreListener;

    public LoadMoreWrapper(RecyclerView.Adapter adapter) {
        this.innerAdapter = adapter;
    }

    private boolean isLoadMorePosition(int position) {
        return loadMoreLayoutId != 0 && position >= innerAdapter.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        return isLoadMorePosition(position) ? ITEM_TYPE_LOAD_MORE : innerAdapter.getItemViewType(position);
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == ITEM_TYPE_LOAD_MORE) {
            return ViewHolder.fromLayout(parent.getContext(), parent, loadMoreLayoutId);
        }
        return innerAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (isLoadMorePosition(position)) {
            if (onLoadMoreListener != null) {
                onLoadMoreListener.onLoadMoreRequested((ViewHolder) holder);
            }
            return;
        }
        innerAdapter.onBindViewHolder(holder, position);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        if (isLoadMorePosition(position)) {
            onBindViewHolder(holder, position);
            return;
        }
        innerAdapter.onBindViewHolder(holder, position, payloads);
    }

    @Override
    public int getItemCount() {
        return innerAdapter.getItemCount() + (loadMoreLayoutId != 0 ? 1 : 0);
    }

    public LoadMoreWrapper<T> setLoadMoreView(int layoutId) {
        this.loadMoreLayoutId = layoutId;
        return this;
    }

    public LoadMoreWrapper<T> setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.onLoadMoreListener = listener;
        return this;
    }

    public interface OnLoadMoreListener {
        void onLoadMoreRequested(ViewHolder holder);
    }
}
