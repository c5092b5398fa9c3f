package com.adobe.android.ui.widget;

import android.animation.Animator;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * A RecyclerView adapter that wraps another one and animates each item the first time it is bound
 * at a position past the last animated one. setDuration(duration) sets the animation length,
 * setFirstAnimatedPosition(position) the first position that animates; subclasses give the
 * animators with getAnimators(holder) and reset a holder's view with resetView(holder).
 */
public abstract class AnimationAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    private final RecyclerView.Adapter<VH> subject;
    private int duration = 300;
    private int lastPosition = -1;

    public AnimationAdapter(RecyclerView.Adapter<VH> subject) {
        this.subject = subject;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setFirstAnimatedPosition(int firstAnimatedPosition) {
        this.lastPosition = firstAnimatedPosition - 1;
    }

    protected abstract Animator[] getAnimators(VH holder);

    protected abstract void resetView(VH holder);

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return subject.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        subject.onBindViewHolder(holder, position);
        if (position > lastPosition) {
            for (Animator animator : getAnimators(holder)) {
                animator.setDuration(duration);
                animator.start();
            }
            lastPosition = position;
        } else {
            resetView(holder);
        }
    }

    @Override
    public int getItemCount() {
        return subject.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        return subject.getItemViewType(position);
    }

    @Override
    public long getItemId(int position) {
        return subject.getItemId(position);
    }

    @Override
    public void onViewRecycled(VH holder) {
        subject.onViewRecycled(holder);
    }

    @Override
    public void registerAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
        super.registerAdapterDataObserver(observer);
        subject.registerAdapterDataObserver(observer);
    }

    @Override
    public void unregisterAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
        super.unregisterAdapterDataObserver(observer);
        subject.unregisterAdapterDataObserver(observer);
    }
}
