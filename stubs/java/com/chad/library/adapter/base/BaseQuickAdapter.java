// Stand-in for BaseRecyclerViewAdapterHelper (BRVAH) 2.x com.chad.library.adapter.base.BaseQuickAdapter.
package com.chad.library.adapter.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * One row layout per adapter: each row inflates layoutResId and is filled by convert. The list is
 * kept by reference, so a caller may change its own list and then call notifyDataSetChanged. With
 * an empty view set and no data, the empty view is the single row.
 */
public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {
    public static final int EMPTY_VIEW = 0x00000555;

    protected Context mContext;
    protected int mLayoutResId;
    protected List<T> mData;
    private FrameLayout mEmptyLayout;
    private View mEmptyView;
    private OnItemClickListener mOnItemClickListener;

    public BaseQuickAdapter(@LayoutRes int layoutResId, List<T> data) {
        this.mData = data == null ? new ArrayList<T>() : data;
        this.mLayoutResId = layoutResId;
    }

    protected abstract void convert(K helper, T item);

    public T getItem(int position) {
        if (position >= 0 && position < mData.size())
            return mData.get(position);
        return null;
    }

    /**
     * Shown (as the only row, filling the list) while the data list is empty.
     */
    public void setEmptyView(View emptyView) {
        mEmptyView = emptyView;
        if (mEmptyLayout != null) {
            mEmptyLayout.removeAllViews();
            addEmptyView();
        }
        notifyDataSetChanged();
    }

    private boolean isEmptyState() {
        return mEmptyView != null && mData.isEmpty();
    }

    private void addEmptyView() {
        if (mEmptyView == null) return;
        if (mEmptyView.getParent() instanceof ViewGroup)
            ((ViewGroup) mEmptyView.getParent()).removeView(mEmptyView);
        ViewGroup.LayoutParams lp = mEmptyView.getLayoutParams();
        mEmptyLayout.addView(mEmptyView, lp != null ? new FrameLayout.LayoutParams(lp.width, lp.height)
                : new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public int getItemCount() {
        return isEmptyState() ? 1 : mData.size();
    }

    @Override
    public int getItemViewType(int position) {
        return isEmptyState() ? EMPTY_VIEW : 0;
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public K onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        if (viewType == EMPTY_VIEW) {
            mEmptyLayout = new FrameLayout(mContext);
            mEmptyLayout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            addEmptyView();
            return (K) new BaseViewHolder(mEmptyLayout);
        }
        View view = LayoutInflater.from(mContext).inflate(mLayoutResId, parent, false);
        final K holder = (K) new BaseViewHolder(view);
        // Set here, before convert runs, so a click listener that convert puts on itemView wins.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getLayoutPosition();
                if (mOnItemClickListener != null && position != RecyclerView.NO_POSITION)
                    mOnItemClickListener.onItemClick(BaseQuickAdapter.this, v, position);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        if (holder.getItemViewType() == EMPTY_VIEW) return;
        convert(holder, getItem(position));
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public interface OnItemClickListener {
        /**
         * @param view     the clicked row's item view
         * @param position the row's position in the data list
         */
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }
}
