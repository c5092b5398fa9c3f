/*
 * A request to show a snackbar: message, duration and an optional action with its label.
 * Built with new DialogEvent.DialogEventBuilder(context) (also named DialogEvent.Builder).
 */
package com.aviary.android.feather.rx.events;

import android.content.Context;
import android.support.design.widget.Snackbar;
import android.view.View;

/**
 * Immutable once built; the constructor is package-private, so code elsewhere builds through
 * DialogEventBuilder or Builder.
 */
public final class DialogEvent {
    private final CharSequence message;
    private final int duration;
    private final CharSequence actionLabel;
    private final View.OnClickListener actionListener;

    DialogEvent(CharSequence message, int duration, CharSequence actionLabel, View.OnClickListener actionListener) {
        this.message = message;
        this.duration = duration;
        this.actionLabel = actionLabel;
        this.actionListener = actionListener;
    }

    public CharSequence getMessage() {
        return message;
    }

    public int getDuration() {
        return duration;
    }

    /**
     * An action counts as present when a listener is set, even if its label is null.
     */
    public boolean hasAction() {
        return actionListener != null;
    }

    public CharSequence getActionLabel() {
        return actionLabel;
    }

    public View.OnClickListener getActionListener() {
        return actionListener;
    }

    public static class DialogEventBuilder {
        private final Context context;
        private CharSequence message;
        /**
         * Stays Snackbar.LENGTH_LONG unless setDuration changes it.
         */
        private int duration = Snackbar.LENGTH_LONG;
        private CharSequence actionLabel;
        private View.OnClickListener actionListener;

        public DialogEventBuilder(Context context) {
            this.context = context;
        }

        /**
         * Resolves the resource at once with the builder's context, so the message is fixed text
         * from then on.
         */
        public DialogEventBuilder setMessage(int resId) {
            return setMessage(context.getString(resId));
        }

        public DialogEventBuilder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public DialogEventBuilder setDuration(int duration) {
            this.duration = duration;
            return this;
        }

        /**
         * The label is resolved from its resource now; label and listener are always set together
         * here.
         */
        public DialogEventBuilder setAction(int labelResId, View.OnClickListener listener) {
            this.actionLabel = context.getString(labelResId);
            this.actionListener = listener;
            return this;
        }

        /**
         * Each call makes a new event from the current values, so one builder can build several
         * events; a message never set stays null.
         */
        public DialogEvent build() {
            return new DialogEvent(message, duration, actionLabel, actionListener);
        }
    }

    /** the name streams/StreamFragment builds with */
    public static class Builder extends DialogEventBuilder {
        /**
         * Adds nothing to DialogEventBuilder: the same defaults, setters and build.
         */
        public Builder(Context context) {
            super(context);
        }
    }
}
