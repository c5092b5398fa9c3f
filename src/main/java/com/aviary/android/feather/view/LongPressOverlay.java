package com.aviary.android.feather.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A highlight laid over a view while it is held down; it fades away when the touch ends or is
 * cancelled.
 */
public class LongPressOverlay extends View {
    private static final long FADE_DURATION = 200;

    public LongPressOverlay(Context context) {
        super(context);
    }

    public LongPressOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onTouchUp() {
        fadeOut();
    }

    public void onTouchCancel() {
        fadeOut();
    }

    private void fadeOut() {
        if (getVisibility() != View.VISIBLE) {
            return;
        }
        animate().alpha(0f).setDuration(FADE_DURATION).withEndAction(() -> {
            setVisibility(View.INVISIBLE);
            setAlpha(1f);
        });
    }
}
