/*
 * Drives one font card's swipe-to-delete button and its confirmation dialog, keeping per-card
 * flags and sharing list-wide state with a PersistentState host. bindView attaches the card view
 * first, then installTouchListener gives the content and delete containers to a
 * SwipeRevealTouchListener with this controller as its PanelController. Through reset, setFlags
 * and show the controller tells the host which card is being touched and which one is expanded.
 * The host's setRetryListener calls refresh on the previously expanded controller to collapse it.
 * Tapping the delete area opens a dialog whose confirm path dims and disables the card and has the
 * host deactivate the font.
 */
package com.adobe.creativesdk.typekit;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;

class SwipeDeleteController implements PanelController, Refreshable {

    /**
     * True while the delete button is expanded; isActive returns it.
     */
    protected boolean expanded = false;
    protected PersistentState host;
    protected View cardView;
    protected View deleteContainer;
    /**
     * Set by reset when another card was expanded, cleared by setFlags and show; while true, taps
     * on the delete area are ignored and isVisible returns true.
     */
    private boolean deleting = false;
    /**
     * Adapter position of the bound card; -1 after resetPosition until bindCard sets it again.
     */
    private int position;
    /**
     * Cleared by a confirmed delete, so the card stays dimmed and its delete area stops opening
     * the dialog until the next bind.
     */
    private boolean enabled = true;
    private Context context;
    private View contentContainer;


    public SwipeDeleteController(Context context) {
        this.context = context;
    }

    private void showCard() {
        cardView.setAlpha(1.0f);
    }

    private void dimCard() {
        cardView.setAlpha(0.4f);
    }

    /**
     * Scales 54 by the host context's display density and rounds it, e.g. density 2.0 gives 108
     * and 2.625 gives 141.75, rounded to 142. The host must be set before this runs.
     */
    private float getPivotDp() {
        // 54dp converted to pixels
        float pivotDp;
        function:
        {
            if (0.0f != 0.0f) {
                pivotDp = Math.round(0 * 72);
                break function;
            }

            pivotDp = Math.round(54 * host.getContext().getResources().getDisplayMetrics().density);
        }
        return pivotDp;
    }

    private void bindViews() {
        contentContainer = cardView.findViewById(ResourceIds.Id.typekit_font_content_container);
        deleteContainer = cardView.findViewById(ResourceIds.Id.typekit_font_delete_container);
        // A tap opens the dialog only when no reset is pending (deleting false) and the card is
        // enabled.
        deleteContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!deleting && enabled) {
                    showDeleteDialog();
                }
            }
        });

        // The ScaleX animations in expand, collapse and refresh scale the delete container around
        // this x offset.
        deleteContainer.setPivotX(getPivotDp());
    }


    public void setPosition(int position) {
        this.position = position;
    }

    protected void attachView(View view) {
        this.cardView = view;
        bindViews();
    }

    public void setHost(PersistentState host) {
        this.host = host;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        if (!this.enabled) {
            dimCard();
        } else {
            showCard();
        }
    }

    @Override
    public void setFlags(boolean expanded, boolean deleteDone) {
        this.deleting = false;
        this.expanded = expanded;
        if (expanded) {
            host.setCompletionListener(this);
            host.setPageCount(getPosition());
        } else {
            if (deleteDone) {
                host.setPageCount(-1);
            }
        }
    }

    @Override
    public boolean isEnabled() {
        boolean enableCard = false;

        // True when the card is enabled and no card is marked in the host, or when the marked
        // position equals this card's, whatever enabled holds; e.g. last updated 3 and position 3
        // gives true. A true result also makes the delete container visible.
        if ((enabled && host.getLastUpdated() == -1) || (host.getLastUpdated() == getPosition())) {
            deleteContainer.clearAnimation();
            deleteContainer.setVisibility(View.VISIBLE);
            enableCard = true;
        }

        return enableCard;
    }

    @Override
    public void reset() {
        if (host != null) {
            host.setRetryListener(this);

            if (host.getPageCount() != -1) {
                deleting = true;
                host.setPageCount(-1);
            }
            host.setLastUpdated(getPosition());
        }
    }


    protected void bindView(View view) {
        attachView(view);
        bindViews();

    }

    @Override
    public void show() {
        deleting = false;
        host.setLastUpdated(-1);
    }

    @Override
    public boolean isVisible() {
        return deleting;
    }

    @Override
    public boolean isActive() {
        return expanded;
    }

    @Override
    public void refresh() {
        // Collapses over 50 ms instead of instantly; when the animation ends, the listener hides
        // the container and makes it unclickable.
        expanded = false;

        if (contentContainer != null) {
            ObjectAnimator anim = ObjectAnimator.ofFloat(deleteContainer, "ScaleX", 0f);
            anim.setDuration(50);
            anim.start();
            anim.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    deleteContainer.clearAnimation();
                    deleteContainer.setVisibility(View.GONE);
                    deleteContainer.setClickable(false);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }

    }


    protected void installTouchListener() {
        if (contentContainer != null) {
            // Without a content container, no listener is installed and the card cannot be swiped.
            SwipeRevealTouchListener touchListener = new SwipeRevealTouchListener(contentContainer, deleteContainer, this, (int) getPivotDp());
            contentContainer.setOnTouchListener(touchListener);
        }
    }

    protected void resetPosition() {
        // -1 matches no host delete token, so only bindCard's later setPosition ties the card to a
        // list position.
        this.position = -1;
        collapseDeleteButton();
    }

    public int getPosition() {
        return position;
    }

    /**
     * The context must be an Activity, because the title's inflater is taken from it by a cast.
     */
    public void showDeleteDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this.context, ResourceIds.Style.TypekitAlertDialog);
        final AlertDialog dialog = builder.create();

        LayoutInflater inflater = ((Activity) this.context).getLayoutInflater();
        View dialogTitle = inflater.inflate(ResourceIds.LayoutIds.synced_font_delete_dialog_title, null);
        builder.setCustomTitle(dialogTitle);
        builder.setMessage(ResourceIds.StringIds.remove_synced_font_dialog_msg);
        builder.setCancelable(false);

        builder.setNegativeButton(ResourceIds.StringIds.remove_synced_font_dialog_negative, new DialogInterface.OnClickListener() {
            // Cancel only clears the host's dialog flag; the delete button stays expanded and the
            // token stays set.
            public void onClick(DialogInterface dialogInterface, int id) {
                host.setLoading(false);
                dialogInterface.cancel();
                dialog.dismiss();
            }
        });

        builder.setPositiveButton(ResourceIds.StringIds.remove_synced_font_dialog_positive, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int id) {
                // Confirm disables and dims the card, clears the dialog flag and delete token, has
                // the adapter deactivate the font at this position, then collapses the button.
                dimCard();
                enabled = false;
                if (host != null) {
                    host.setLoading(false);
                    host.setPageCount(-1);
                    host.setScrollPosition(getPosition());
                    collapseDeleteButton();
                }
                dialog.dismiss();
            }
        });


        // Set before showing, so a saveState while the dialog is open stores DELETE_DIALOG_ACTIVE
        // and bindCard can reopen it.
        host.setLoading(true);
        builder.show();

    }


    public void expandDeleteButton() {
        expanded = true;
        if (deleteContainer != null) {
            ObjectAnimator anim = ObjectAnimator.ofFloat(deleteContainer, "ScaleX", 1f);
            // A zero duration still fires onAnimationEnd, which makes the container visible and
            // clickable; the listener is attached before start so that callback is received.
            anim.setDuration(0);
            anim.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    deleteContainer.clearAnimation();
                    deleteContainer.setVisibility(View.VISIBLE);
                    deleteContainer.setClickable(true);

                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            anim.start();
        }
    }

    public void collapseDeleteButton() {
        expanded = false;
        if (deleteContainer != null) {

            ObjectAnimator anim = ObjectAnimator.ofFloat(deleteContainer, "ScaleX", 0f);
            // Runs instantly, as in expand; the end callback hides the container and makes it
            // unclickable.
            anim.setDuration(0);
            anim.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    deleteContainer.clearAnimation();
                    deleteContainer.setVisibility(View.GONE);
                    deleteContainer.setClickable(false);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            anim.start();
        }
    }
}
