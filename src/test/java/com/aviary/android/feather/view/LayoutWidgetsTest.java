/*
 * Builds two custom view helpers directly, without an activity, and checks what each takes from
 * its input. The switcher reads its animations and its first-view flag from an attribute set. The
 * page transformer fades only the two pages whose ids it was given and hides every other page.
 */
package com.aviary.android.feather.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class LayoutWidgetsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void switcherTakesItsAnimationsFromTheLayout() {
        AttributeSet attrs = Robolectric.buildAttributeSet()
            .addAttribute(android.R.attr.inAnimation, "@android:anim/fade_in")
            .addAttribute(android.R.attr.animateFirstView, "false")
            .build();
        AlwaysAboveViewSwitcher switcher = new AlwaysAboveViewSwitcher(context, attrs);
        assertNotNull(switcher.getInAnimation());
        // The attribute set has no out animation, so none is set.
        assertNull(switcher.getOutAnimation());
        assertFalse(switcher.getAnimateFirstView());
    }

    @Test
    public void onlyTheTwoNamedPagesFadeTheOthersHide() {
        ExcludingPageTransformer transformer = new ExcludingPageTransformer();
        View first = new View(context);
        first.setId(1);
        View other = new View(context);
        other.setId(3);
        // A width of 100 makes the numbers easy to trace. At position 0.25 the alpha is 1 - 0.25 =
        // 0.75 and the translation is -0.25 × 100 = -25.
        first.layout(0, 0, 100, 100);
        other.layout(0, 0, 100, 100);

        // Before any page ids are set, the transformer leaves pages visible.
        transformer.transformPage(other, 0.5f);
        assertEquals(View.VISIBLE, other.getVisibility());

        transformer.setPageIds(1, 2);
        transformer.transformPage(first, 0.25f);
        assertEquals(0.75f, first.getAlpha(), 0.001f);
        assertEquals(-25f, first.getTranslationX(), 0.001f);
        transformer.transformPage(other, 0f);
        assertEquals(View.INVISIBLE, other.getVisibility());
        transformer.transformPage(first, 1f);
        assertEquals(View.INVISIBLE, first.getVisibility());
    }
}
