// Stand-in for the BaseQuickAdapter of a RecyclerView adapter helper library, written from the
// app's callers: one layout per row (or one per row kind), a list of items, item and child
// clicks, an empty view and a fade-in load animation.
package com.chad.library.adapter.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.Constructor;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {

    /** Load animation: each row fades in the first time it is shown. */
    public static final int ALPHAIN = 0x00000001;

    private static final int EMPTY_VIEW = 0x00000555;
    private static final long ANIMATION_DURATION = 300;

    protected Context mContext;
    protected List<T> mData;

    private final int mLayoutResId;
    private View mEmptyView;
    private boolean mAnimationEnabled;
    private int mLastAnimatedPosition = -1;
    private OnItemClickListener mOnItemClickListener;
    private OnItemChildClickListener mOnItemChildClickListener;
    private RecyclerView mRecyclerView;
    private boolean mLoadMoreEnable;
    private boolean mRefreshEnable;

    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface OnItemChildClickListener {
        void onItemChildClick(BaseQuickAdapter adapter, View view, int position);
    }

    /**
     * The list is used as it is, not copied; null starts with an empty list.
     */
    public BaseQuickAdapter(@LayoutRes int layoutResId, @Nullable List<T> data) {
        mLayoutResId = layoutResId;
        mData = data == null ? new ArrayList<T>() : data;
    }

    /** Binds one item to its row. */
    protected abstract void convert(K helper, T item);

    @NonNull
    public List<T> getData() {
        return mData;
    }

    /** Null when the position is outside the list. */
    @Nullable
    public T getItem(int position) {
        return position >= 0 && position < mData.size() ? mData.get(position) : null;
    }

    /** Replaces the whole list (null means empty) and redraws every row. */
    public void setNewData(@Nullable List<T> data) {
        mData = data == null ? new ArrayList<T>() : data;
        mLastAnimatedPosition = -1;
        notifyDataSetChanged();
    }

    public void setData(int index, @NonNull T data) {
        mData.set(index, data);
        notifyItemChanged(index);
    }

    public void add(int position, @NonNull T data) {
        mData.add(position, data);
        if (mEmptyView != null && mData.size() == 1) {
            notifyDataSetChanged();
        } else {
            notifyItemInserted(position);
        }
    }

    /** Appends one item at the end. */
    public void addData(@NonNull T data) {
        add(mData.size(), data);
    }

    public void remove(int position) {
        mData.remove(position);
        if (mEmptyView != null && mData.isEmpty()) {
            notifyDataSetChanged();
        } else {
            notifyItemRemoved(position);
        }
    }

    /** Shown as the only row while the list is empty. */
    public void setEmptyView(View emptyView) {
        mEmptyView = emptyView;
        notifyDataSetChanged();
    }

    /** Only ALPHAIN is known; any other value turns the animation off. */
    public void openLoadAnimation(int animationType) {
        mAnimationEnabled = animationType == ALPHAIN;
    }

    public void closeLoadAnimation() {
        mAnimationEnabled = false;
    }

    /** Kept as a flag: no load-more row is drawn here. */
    public void setEnableLoadMore(boolean enable) {
        mLoadMoreEnable = enable;
    }

    /** Kept as a flag: no pull-down row is drawn here. */
    public void setEnableRefresh(boolean enable) {
        mRefreshEnable = enable;
    }

    /** The list this adapter is shown in; it does not set itself as the list's adapter. */
    public void setRecyclerView(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    public void setOnItemClickListener(@Nullable OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setOnItemChildClickListener(@Nullable OnItemChildClickListener listener) {
        mOnItemChildClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return isShowingEmptyView() ? 1 : mData.size();
    }

    @Override
    public int getItemViewType(int position) {
        return isShowingEmptyView() ? EMPTY_VIEW : getDefItemViewType(position);
    }

    /** The row kind at this position: one kind unless a subclass has several. */
    protected int getDefItemViewType(int position) {
        return 0;
    }

    /** The layout of a row kind: the adapter's one layout unless a subclass has several. */
    protected int getItemLayoutId(int viewType) {
        return mLayoutResId;
    }

    @NonNull
    @Override
    public K onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        View view;
        if (viewType == EMPTY_VIEW) {
            ViewGroup oldParent = (ViewGroup) mEmptyView.getParent();
            if (oldParent != null) {
                oldParent.removeView(mEmptyView);
            }
            FrameLayout box = new FrameLayout(mContext);
            box.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            box.addView(mEmptyView);
            view = box;
        } else {
            view = LayoutInflater.from(mContext).inflate(getItemLayoutId(viewType), parent, false);
        }
        K holder = createHolder(view);
        holder.mAdapter = this;
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull K holder, int position) {
        if (holder.getItemViewType() == EMPTY_VIEW) {
            return;
        }
        // Set before convert, so a listener convert puts on the row itself wins.
        if (mOnItemClickListener != null) {
            holder.itemView.setOnClickListener(v -> {
                int current = holder.getAdapterPosition();
                if (mOnItemClickListener != null && current != RecyclerView.NO_POSITION) {
                    mOnItemClickListener.onItemClick(this, v, current);
                }
            });
        }
        convert(holder, mData.get(position));
    }

    @Override
    public void onViewAttachedToWindow(@NonNull K holder) {
        super.onViewAttachedToWindow(holder);
        int position = holder.getLayoutPosition();
        if (mAnimationEnabled && holder.getItemViewType() != EMPTY_VIEW && position > mLastAnimatedPosition) {
            holder.itemView.setAlpha(0f);
            holder.itemView.animate().alpha(1f).setDuration(ANIMATION_DURATION).start();
            mLastAnimatedPosition = position;
        }
    }

    /** Called by BaseViewHolder for children registered with addOnClickListener. */
    void dispatchItemChildClick(View view, int position) {
        if (mOnItemChildClickListener != null) {
            mOnItemChildClickListener.onItemChildClick(this, view, position);
        }
    }

    private boolean isShowingEmptyView() {
        return mEmptyView != null && mData.isEmpty();
    }

    /**
     * Makes the holder class named as K in the subclass declaration: a class with a (View)
     * constructor, or an inner class of this adapter with one. BaseViewHolder when none is named.
     */
    @SuppressWarnings("unchecked")
    private K createHolder(View view) {
        Class<?> holderClass = findHolderClass();
        if (holderClass == null || holderClass == BaseViewHolder.class) {
            return (K) new BaseViewHolder(view);
        }
        try {
            if (holderClass.isMemberClass() && !Modifier.isStatic(holderClass.getModifiers())) {
                Class<?> outer = holderClass.getEnclosingClass();
                Constructor<?> constructor = holderClass.getDeclaredConstructor(outer, View.class);
                constructor.setAccessible(true);
                return (K) constructor.newInstance(this, view);
            }
            Constructor<?> constructor = holderClass.getDeclaredConstructor(View.class);
            constructor.setAccessible(true);
            return (K) constructor.newInstance(view);
        } catch (ReflectiveOperationException | IllegalArgumentException e) {
            throw new IllegalStateException("Cannot create " + holderClass.getName() + " for this adapter", e);
        }
    }

    /** Walks up from the concrete class to the first type argument that is a holder class. */
    private Class<?> findHolderClass() {
        Class<?> type = getClass();
        while (type != null && type != BaseQuickAdapter.class) {
            Type superType = type.getGenericSuperclass();
            if (superType instanceof ParameterizedType) {
                for (Type argument : ((ParameterizedType) superType).getActualTypeArguments()) {
                    Type raw = argument instanceof ParameterizedType
                            ? ((ParameterizedType) argument).getRawType() : argument;
                    if (raw instanceof Class && BaseViewHolder.class.isAssignableFrom((Class<?>) raw)) {
                        return (Class<?>) raw;
                    }
                }
            }
            type = type.getSuperclass();
        }
        return null;
    }
}
