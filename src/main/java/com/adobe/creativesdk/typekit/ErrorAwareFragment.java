/*
 * Base fragment that switches its content between a RecyclerView, an empty view and an error panel
 * found through ResourceIds, and tracks whether it has been destroyed. Subclasses must assign
 * recyclerView and emptyView before they call showErrorMessage or setEmptyState, because both use
 * these fields without null checks. The destroyed flag is set in onDestroy and cleared in
 * onResume, so code can check isDestroyed before it touches the UI.
 */
package com.adobe.creativesdk.typekit;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class ErrorAwareFragment extends Fragment implements Destroyable {
    /**
     * True from onDestroy until the next onResume.
     */
    protected boolean destroyed = false;

    protected View emptyView;
    protected RecyclerView recyclerView;

    public ErrorAwareFragment() {
        super();
    }

    protected void hideErrorMessage() {
        final View mainView = getView();

        // Does nothing while the fragment has no view, for example before onCreateView.
        if (mainView != null) {
            final View errorContainer = mainView.findViewById(ResourceIds.Id.error_message_container);

            errorContainer.setVisibility(View.GONE);
        }
    }

    /**
     * An imageResource of -1 hides the icon, and messageResource is a string resource id for the
     * message text.
     */
    protected void showErrorMessage(final int imageResource, final int messageResource) {
        final View mainView = getView();

        if (mainView != null) {
            // The list is hidden first, so it stays hidden even when the layout has no error
            // container.
            recyclerView.setVisibility(View.GONE);

            final View errorContainer = mainView.findViewById(ResourceIds.Id.error_message_container);

            if (errorContainer != null) {
                errorContainer.setVisibility(View.VISIBLE);

                final ImageView iconView = (ImageView) errorContainer.findViewById(ResourceIds.Id.error_message_icon);
                final TextView messageView = (TextView) errorContainer.findViewById(ResourceIds.Id.error_message);

                if(iconView != null) {
                    if(imageResource != -1) {
                        iconView.setImageResource(imageResource);
                        iconView.setVisibility(View.VISIBLE);
                    } else {
                        iconView.setVisibility(View.GONE);
                    }
                }

                if (messageView != null)
                    messageView.setText(messageResource);
            }
        }
    }

    /**
     * Clears any error panel first, then shows exactly one of the list and the empty view.
     */
    protected void setEmptyState(final boolean isEmpty) {
        hideErrorMessage();

        if (isEmpty) {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean isDestroyed() {
        return destroyed;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        destroyed = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        this.destroyed = false;
    }
}
