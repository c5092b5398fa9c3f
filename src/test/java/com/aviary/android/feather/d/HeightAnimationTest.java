/*
 * Checks HeightAnimation by calling applyTransformation directly with chosen interpolated times,
 * instead of running the animation, and reads the view's layout-params height after each step. A
 * short check of the expand-tools drawable's expanded flag follows.
 */
package com.aviary.android.feather.d;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Transformation;
import android.widget.FrameLayout;

import com.aviary.android.feather.graphics.StreamsExpandToolsDrawableA;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HeightAnimationTest {

    @Test
    public void toolsListGrowsFromZeroAndShrinksFromItsHeight() {
        View tools = new View(RuntimeEnvironment.getApplication());
        tools.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        parent.addView(tools);

        // Expanding toward 200 gives a height of time × 200: 0.5 yields 100 and 1 yields 200.
        HeightAnimation expand = new HeightAnimation(tools, 200, true);
        expand.applyTransformation(0.5f, new Transformation());
        assertEquals(100, tools.getLayoutParams().height);
        expand.applyTransformation(1f, new Transformation());
        assertEquals(200, tools.getLayoutParams().height);

        // The view is laid out 200 tall before the collapse is built; at time 0.25 the expected
        // height is 200 − 0.25 × 200 = 150, and at 1 it reaches 0.
        tools.layout(0, 0, 100, 200);
        HeightAnimation collapse = new HeightAnimation(tools, 200, false);
        collapse.applyTransformation(0.25f, new Transformation());
        assertEquals(150, tools.getLayoutParams().height);
        collapse.applyTransformation(1f, new Transformation());
        assertEquals(0, tools.getLayoutParams().height);

        StreamsExpandToolsDrawableA arrow = new StreamsExpandToolsDrawableA(RuntimeEnvironment.getApplication());
        // After setExpanded with true, the drawable must report expanded, and reset must return it
        // to not expanded.
        arrow.setExpanded(true, false);
        assertTrue(arrow.isExpanded());
        arrow.reset();
        assertFalse(arrow.isExpanded());
    }
}
