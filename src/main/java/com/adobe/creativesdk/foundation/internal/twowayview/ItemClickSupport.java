/*
 * Routes taps on a RecyclerView's item views to item-level listeners. The constructor registers an
 * attach listener that puts one shared click handler and one shared long-click handler on each
 * child view as it is attached, including recycled views. Those handlers look up the child's
 * holder and report its adapter position and item id. The listeners can be set or replaced at any
 * time after addTo, because the handlers read the fields on each event.
 */
package com.adobe.creativesdk.foundation.internal.twowayview;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Item clicks and long clicks for a RecyclerView: addTo attaches it, a(listener) sets the click or
 * the long-click listener.
 */
public class ItemClickSupport {

    public interface OnItemClickListener {
        void onItemClick(RecyclerView parent, View view, int position, long id);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(RecyclerView parent, View view, int position, long id);
    }

    private final RecyclerView recyclerView;
    private OnItemClickListener clickListener;
    private OnItemLongClickListener longClickListener;

    private final View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(view);
            // Ignores taps on items whose adapter position is unknown, such as items being
            // removed, so the listener never receives NO_POSITION.
            if (clickListener != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                clickListener.onItemClick(recyclerView, view, holder.getAdapterPosition(), holder.getItemId());
            }
        }
    };

    private final View.OnLongClickListener onLongClick = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {
            RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(view);
            // Returns false when there is no listener or no position, so the long click is left
            // unconsumed.
            return longClickListener != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION
                    && longClickListener.onItemLongClick(recyclerView, view, holder.getAdapterPosition(), holder.getItemId());
        }
    };

    private ItemClickSupport(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                view.setOnClickListener(onClick);
                view.setOnLongClickListener(onLongClick);
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
            }
        });
    }

    public static ItemClickSupport addTo(RecyclerView recyclerView) {
        return new ItemClickSupport(recyclerView);
    }

    public void a(OnItemClickListener listener) {
        clickListener = listener;
    }

    public void a(OnItemLongClickListener listener) {
        longClickListener = listener;
    }
}
