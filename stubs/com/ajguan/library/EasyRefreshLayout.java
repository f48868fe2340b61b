// Stand-in for EasyRefreshLayout of a pull-to-refresh library, written from the app's callers:
// pulling down refreshes, and scrolling its list to the end asks for more, once until
// loadMoreComplete, and never while the load-more model is NONE.
package com.ajguan.library;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class EasyRefreshLayout extends SwipeRefreshLayout {

    public interface EasyEvent {
        void onRefreshing();

        void onLoadMore();
    }

    private LoadModel mLoadModel = LoadModel.COMMON_MODEL;
    private boolean mLoadingMore;

    public EasyRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The list whose end asks for more is this layout's RecyclerView child.
     */
    public void addEasyEvent(EasyEvent event) {
        setOnRefreshListener(event::onRefreshing);
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof RecyclerView) {
                ((RecyclerView) getChildAt(i)).addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(@NonNull RecyclerView list, int dx, int dy) {
                        if (dy > 0 && !list.canScrollVertically(1) && mLoadModel != LoadModel.NONE && !mLoadingMore) {
                            mLoadingMore = true;
                            event.onLoadMore();
                        }
                    }
                });
            }
        }
    }

    public void refreshComplete() {
        setRefreshing(false);
    }

    public void loadMoreComplete() {
        mLoadingMore = false;
    }

    public void setLoadMoreModel(LoadModel loadModel) {
        mLoadModel = loadModel;
    }
}
