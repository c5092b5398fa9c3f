/*
 * Stores the page count and current position from each PagerPosition event. It draws that many
 * dots spread evenly across its width, with the current one filled and the others outlined.
 */
package com.aviary.android.feather.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.adobe.android.ui.util.TintHelper;
import com.aviary.android.feather.R;
import com.aviary.android.feather.b.PagerPosition;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * One dot per page of a pager, the current page's dot filled. It follows the PagerPosition
 * events that the pager's screen posts on the event bus.
 */
public class ViewPagerIndicator extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int count;
    private int position;

    public ViewPagerIndicator(Context context) {
        this(context, null);
    }

    public ViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(TintHelper.getColorFromAttr(context, R.attr.colorAccent));
        paint.setStrokeWidth(getResources().getDisplayMetrics().density);
    }

    /**
     * Delivered on the main thread, where invalidate may be called.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PagerPosition event) {
        // A missing pager or adapter gives a count of 0, and onDraw then draws nothing.
        count = event.pager != null && event.pager.getAdapter() != null ? event.pager.getAdapter().getCount() : 0;
        position = event.position;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (count <= 0) {
            return;
        }
        float cell = getWidth() / (float) count;
        // Each dot gets an equal cell, and its radius is a quarter of the smaller of cell width
        // and view height: 5 pages across 200 x 40 px give 40 px cells and 10 px dots.
        float radius = Math.min(cell, getHeight()) / 4f;
        for (int i = 0; i < count; i++) {
            paint.setStyle(i == position ? Paint.Style.FILL : Paint.Style.STROKE);
            canvas.drawCircle(cell * (i + 0.5f), getHeight() / 2f, radius, paint);
        }
    }
}
