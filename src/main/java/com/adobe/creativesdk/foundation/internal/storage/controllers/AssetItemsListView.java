/*
 * Builds a RecyclerView grid once, in initialize, from parts a subclass supplies: the main view,
 * the list inside it, its layout manager, decoration, adapter and an optional SwipeRefreshLayout.
 * Each child view gets click and long-click handlers while attached to the window, and each
 * handler turns the view back into an adapter position at the moment of the tap. Subclasses reach
 * the host through listenerRef.
 */
package com.adobe.creativesdk.foundation.internal.storage.controllers;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.lang.ref.WeakReference;

/**
 * A grid of items of the asset browser: its subclass makes the view, adapter, layout and spacing;
 * this joins them, reports taps to onItemClick, long presses to onItemMenuClick and
 * pull-to-refresh to refreshList.
 */
public abstract class AssetItemsListView {

    private final Context context;
    private View mainView;
    protected SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Starts as an empty reference, so get() returns null until setListener runs and again once
     * the host is collected; subclasses must check it before use.
     */
    protected WeakReference<AssetBrowserListener> listenerRef = new WeakReference<>(null);

    public AssetItemsListView(Context context) {
        this.context = context;
    }

    protected Context getContext() {
        return context;
    }

    /** Builds the views and joins the list to its adapter; the view is then getMainView(). */
    public void initialize(Context context) {
        mainView = createMainView(context);
        // createMainView has already run and mainView is set, so a subclass can find its
        // RecyclerView inside getMainView().
        final RecyclerView recyclerView = getRecyclerView(context);
        recyclerView.setLayoutManager(createLayoutManager(context));
        recyclerView.addItemDecoration(createItemDecoration(recyclerView, context));
        recyclerView.setAdapter(createAdapter(context, recyclerView));
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(final View view) {
                // Handlers are set per child as it enters the window, since rows are recycled, and
                // the position is asked for at tap time rather than captured, so it stays right
                // after items are inserted or moved.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = recyclerView.getChildAdapterPosition(v);
                        // A child that is being removed or is not bound to an adapter item reports
                        // NO_POSITION; such taps are dropped.
                        if (position != RecyclerView.NO_POSITION) {
                            onItemClick(v, position);
                        }
                    }
                });
                view.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        int position = recyclerView.getChildAdapterPosition(v);
                        if (position != RecyclerView.NO_POSITION) {
                            onItemMenuClick(position, v);
                        }
                        // True even for a dropped press, so the long press is always consumed and
                        // no ordinary click follows it.
                        return true;
                    }
                });
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                view.setOnClickListener(null);
                view.setOnLongClickListener(null);
            }
        });
        SwipeRefreshLayout refreshLayout = getSwipeRefreshLayout();
        // A null here means the grid has no pull-to-refresh; everything else still works.
        if (refreshLayout != null) {
            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    refreshList();
                    // The spinner is cleared as soon as refreshList returns.
                    getSwipeRefreshLayout().setRefreshing(false);
                }
            });
        }
    }

    public View getMainView() {
        return mainView;
    }

    public void setListener(AssetBrowserListener listener) {
        listenerRef = new WeakReference<>(listener);
    }

    public abstract void refreshList();

    /** The data source has new items. */
    public abstract void onDataChanged();

    protected abstract View createMainView(Context context);

    protected abstract RecyclerView.Adapter<RecyclerView.ViewHolder> createAdapter(Context context, RecyclerView recyclerView);

    protected abstract RecyclerView.ItemDecoration createItemDecoration(RecyclerView recyclerView, Context context);

    protected abstract RecyclerView.LayoutManager createLayoutManager(Context context);

    protected abstract SwipeRefreshLayout getSwipeRefreshLayout();

    protected abstract RecyclerView getRecyclerView(Context context);

    protected abstract void onItemClick(View v, int position);

    protected abstract void onItemMenuClick(int position, View v);
}
