/*
 * Routes each row of a list to one of several registered row delegates, and lets one listener hear
 * clicks and long clicks on whole rows. getItemViewType picks the delegate, onCreateViewHolder
 * inflates that delegate's layout and wires the clicks, and onBindViewHolder hands the item back
 * to the same delegate. Delegates must be added before rows are shown, since a row that no
 * delegate accepts throws.
 */
package com.meltenex.basemodule.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter whose rows are drawn by {@link ItemDelegate}s: each row goes to the first delegate whose
 * isForItem accepts it, and the delegate's index is the view type. The list passed in is used as it is, so
 * changes the caller makes to it show after a notify call.
 */
public class MultiItemTypeAdapter<T> extends RecyclerView.Adapter<ViewHolder> {

    protected Context mContext;
    protected List<T> mDatas;
    protected OnItemClickListener onItemClickListener;
    private final List<ItemDelegate<T>> delegates = new ArrayList<>();

    public MultiItemTypeAdapter(Context context, List<T> datas) {
        this.mContext = context;
        this.mDatas = datas;
    }

    public MultiItemTypeAdapter<T> addItemDelegate(ItemDelegate<T> delegate) {
        delegates.add(delegate);
        return this;
    }

    @Override
    public int getItemViewType(int position) {
        T item = mDatas.get(position);
        // Delegates are asked in the order they were added, so a catch-all delegate added first
        // hides every later one. The returned index is the view type; a row taken by the second
        // delegate, for example, gets type 1.
        for (int i = 0; i < delegates.size(); i++) {
            if (delegates.get(i).isForItem(item, position)) {
                return i;
            }
        }
        throw new IllegalArgumentException("no ItemDelegate for position " + position);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final ViewHolder holder = ViewHolder.fromLayout(mContext, parent, delegates.get(viewType).getLayoutId());
        holder.getRootView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // The position is read when the row is clicked, not when it was bound, so it
                    // follows moves. It can be NO_POSITION (-1) while the row is being removed.
                    onItemClickListener.onItemClick(v, holder, holder.getAdapterPosition());
                }
            }
        });
        holder.getRootView().setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returns false when there is no listener, so the long press is not consumed.
                return onItemClickListener != null
                        && onItemClickListener.onItemLongClick(v, holder, holder.getAdapterPosition());
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Uses the view type stored on the holder as the delegate index instead of asking the
        // delegates again.
        delegates.get(holder.getItemViewType()).bindItem(holder, mDatas.get(position), position);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position, @NonNull List<Object> payloads) {
        // Empty payloads mean a full rebind.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            delegates.get(holder.getItemViewType()).bindItem(holder, mDatas.get(position), position, payloads);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no position is ever asked of it.
        return mDatas == null ? 0 : mDatas.size();
    }

    public List<T> getDatas() {
        return mDatas;
    }

    /** Replaces the backing list (the caller notifies). */
    public void setData(List<T> datas) {
        this.mDatas = datas;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, RecyclerView.ViewHolder holder, int position);

        boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position);
    }
}
