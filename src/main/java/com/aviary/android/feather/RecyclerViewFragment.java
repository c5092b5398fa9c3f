/*
 * Builds a list screen with a progress frame and a list frame, the list frame holding an
 * empty-text view and a RecyclerView, and switches between the two depending on whether an adapter
 * has arrived. onCreateView builds the views with fixed ids. onViewCreated then calls ensureList,
 * which finds those ids once and caches them in fields. It applies any adapter stored before the
 * view existed, or else shows the progress frame, and posts a focus request. setAdapter and
 * setListShown later switch the visible frame, and onDestroyView clears the cache so the next view
 * is looked up again.
 */
package com.aviary.android.feather;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.trello.rxlifecycle.components.support.RxFragment;

public class RecyclerViewFragment extends RxFragment {
    /**
     * Bound to the looper of the thread that constructs the fragment; used only to post and cancel
     * focusRunnable.
     */
    final private Handler handler = new Handler();

    /**
     * Posted at the end of ensureList so the request runs after the current pass; onDestroyView
     * removes it because recyclerView is null by then and run would throw.
     */
    final private Runnable focusRunnable = new Runnable() {
        @Override
        public void run() {
            recyclerView.focusableViewAvailable(recyclerView);
        }
    };

    /**
     * Returns early when already in the requested state, so repeated calls never restart a fade.
     * Throws when the progress frame is absent, for example when the root view is a bare
     * RecyclerView.
     */
    private void setListShownAnimated(boolean value, boolean animate) {
        ensureList();
        if (progressContainer == null) {
            throw new IllegalStateException("Can't be used with a custom content view");
        }

        if (listShown == value) {
            return;
        }

        listShown = value;
        if (value) {
            if (animate) {
                progressContainer.startAnimation(AnimationUtils.loadAnimation(
                    getActivity(), android.R.anim.fade_out));
                listContainer.startAnimation(AnimationUtils.loadAnimation(
                    getActivity(), android.R.anim.fade_in));
            } else {
                // Cancels any fade still running so the visibility switch below shows at once.
                progressContainer.clearAnimation();
                listContainer.clearAnimation();
            }
            progressContainer.setVisibility(View.GONE);
            listContainer.setVisibility(View.VISIBLE);
        } else {
            if (animate) {
                progressContainer.startAnimation(AnimationUtils.loadAnimation(
                    getActivity(), android.R.anim.fade_in));
                listContainer.startAnimation(AnimationUtils.loadAnimation(
                    getActivity(), android.R.anim.fade_out));
            } else {
                progressContainer.clearAnimation();
                listContainer.clearAnimation();
            }
            progressContainer.setVisibility(View.VISIBLE);
            listContainer.setVisibility(View.GONE);
        }
    }

    /**
     * The ids set here are the ones ensureList searches for; changing any of them breaks that
     * lookup.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        FragmentActivity context = getActivity();

        FrameLayout root = new FrameLayout(context);

        // Fixed ids of the internal views, looked up again in ensureList()
        LinearLayout pframe = new LinearLayout(context);
        pframe.setId(16711682);
        pframe.setOrientation(LinearLayout.VERTICAL);
        // Starts hidden; ensureList reveals it through setListShownAnimated(false, false) when no
        // adapter has been set yet.
        pframe.setVisibility(View.GONE);
        pframe.setGravity(Gravity.CENTER);

        ProgressBar progress = new ProgressBar(context, null, android.R.attr.progressBarStyleLarge);
        pframe.addView(progress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        root.addView(pframe, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        FrameLayout lframe = new FrameLayout(context);
        lframe.setId(16711683);

        // Sits under the RecyclerView in the same frame; ensureList hides it as soon as it finds
        // it.
        TextView tv = new TextView(getActivity());
        tv.setId(16711681);
        tv.setGravity(Gravity.CENTER);
        lframe.addView(tv, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        RecyclerView lv = new RecyclerView(getActivity());
        lv.setId(android.R.id.list);
        lframe.addView(lv, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        root.addView(lframe, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        root.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return root;
    }

    @Override
    public void onDestroyView() {
        // Cancel the pending focus request before recyclerView is nulled, then drop every cached
        // view so a new view is looked up afresh.
        handler.removeCallbacks(focusRunnable);
        recyclerView = null;
        listShown = false;
        emptyView = null;
        progressContainer = null;
        listContainer = null;
        emptyText = null;
        super.onDestroyView();
    }

    /**
     * May be set before the view exists; it is held here and handed to the RecyclerView by
     * ensureList.
     */
    RecyclerView.Adapter<?> adapter;
    RecyclerView recyclerView;
    TextView emptyText;
    View emptyView;
    View progressContainer;
    View listContainer;

    /**
     * True while the list frame is visible; compared against the requested state in
     * setListShownAnimated to skip redundant switches.
     */
    boolean listShown;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ensureList();
    }

    /**
     * Does nothing once recyclerView is cached. Throws if called before onCreateView has returned
     * a view. When the root is itself a RecyclerView, the progress, list and empty fields stay
     * null.
     */
    private void ensureList() {
        if (recyclerView != null) {
            return;
        }

        View root = getView();
        if (root == null) {
            throw new IllegalStateException("Content view not yet created");
        }

        if (root instanceof RecyclerView) {
            recyclerView = (RecyclerView) root;
        } else {

            emptyText = (TextView) root.findViewById(16711681);

            // The android.R.id.empty view is looked up only when the empty-text id is missing.
            if (emptyText == null) {
                emptyView = root.findViewById(android.R.id.empty);
            } else {
                emptyText.setVisibility(View.GONE);
            }

            progressContainer = root.findViewById(16711682);
            listContainer = root.findViewById(16711683);

            View rawListView = root.findViewById(android.R.id.list);
            if (!(rawListView instanceof RecyclerView)) {
                if (rawListView == null) {
                    throw new RuntimeException(
                        "Your content must have a RecyclerView whose id attribute is " +
                            "'android.R.id.list'");
                }
                throw new RuntimeException(
                    "Content has view with id attribute 'android.R.id.list' " +
                        "that is not a RecyclerView class");
            }
            recyclerView = (RecyclerView) rawListView;
        }

        // Set true before the switch below, so setListShownAnimated(false, false) does not return
        // early and really shows progress.
        listShown = true;

        if (adapter != null) {
            // The field is cleared first so setAdapter sees no previous adapter. Because listShown
            // is already true, visibility is left as built, with the list frame showing.
            RecyclerView.Adapter<?> temp = adapter;
            adapter = null;
            setAdapter(temp);
        } else {

            // Without a progress frame the list stays visible; otherwise progress shows with no
            // animation until an adapter arrives.
            if (progressContainer != null) {
                setListShownAnimated(false, false);
            }
        }
        handler.post(focusRunnable);
    }

    public RecyclerView getRecyclerView() {
        // Throws if the view is not created yet, because ensureList needs getView().
        ensureList();
        return recyclerView;
    }

    /**
     * Before the view exists the adapter is only stored. The list is revealed only for the first
     * adapter and only if it is hidden, with animation only when the view has a window token.
     * Replacing an existing adapter never changes visibility.
     */
    public void setAdapter(RecyclerView.Adapter<?> adapter) {
        boolean hadAdapter = this.adapter != null;
        this.adapter = adapter;
        if (recyclerView != null) {
            recyclerView.setAdapter(adapter);
            if (!listShown && !hadAdapter) {
                setListShownAnimated(true, getView().getWindowToken() != null);
            }
        }
    }

    public void setListShown(boolean shown) {
        // Always animates, and throws under the same conditions as setListShownAnimated.
        setListShownAnimated(shown, true);
    }

    /**
     * Null before the view is created, after it is destroyed, or when the content has no
     * empty-text id.
     */
    public View getEmptyText() {
        return emptyText;
    }
}
