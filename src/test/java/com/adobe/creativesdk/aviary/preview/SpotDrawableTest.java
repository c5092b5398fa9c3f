/*
 * Renders a spot drawable into 100x100 bitmaps and samples two pixels: one near the right edge for
 * the ring and one at the centre for the fill. When unselected it shows a white ring over a
 * transparent centre. Selecting it turns the ring blue and fills the centre, and clearing the tint
 * list must not lose that selected colour. NATIVE graphics mode makes Robolectric rasterise real
 * pixels, which the getPixel checks depend on.
 */
package com.adobe.creativesdk.aviary.preview;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SpotDrawableTest {

    @Test
    public void drawsTheStyledRingAndTheSelectedColoursWhenSelected() {
        SpotDrawable spot = new SpotDrawable(RuntimeEnvironment.getApplication());
        spot.setBounds(0, 0, 100, 100);

        Bitmap normal = draw(spot);
        // The mask drops alpha, so only the colour channels are compared.
        assertEquals(0xFFFFFF, normal.getPixel(95, 50) & 0xFFFFFF); // the white ring
        assertEquals(Color.TRANSPARENT, normal.getPixel(50, 50));

        // setState reports whether the new state changed the drawing; a checked state makes no
        // difference here, hence the false below.
        assertTrue(spot.setState(new int[]{android.R.attr.state_selected}));
        Bitmap selected = draw(spot);
        int ring = selected.getPixel(95, 50); // blue (0x2196F3, blended at its edge)
        assertTrue(Color.red(ring) < 0x30 && Color.blue(ring) > 0xE0);
        // Any non-zero alpha at the centre shows that the selected fill was drawn.
        assertTrue(Color.alpha(selected.getPixel(50, 50)) > 0);
        assertFalse(spot.setState(new int[]{android.R.attr.state_checked}));
    }

    @Test
    public void clearingTheTintKeepsTheSelectedColour() {
        SpotDrawable spot = new SpotDrawable(RuntimeEnvironment.getApplication());
        spot.setBounds(0, 0, 100, 100);
        // The tint is cleared before selecting, so the blue checked below must come without a tint
        // list.
        spot.setTintList(null);

        assertTrue(spot.setState(new int[]{android.R.attr.state_selected}));
        int ring = draw(spot).getPixel(95, 50);
        assertTrue(Color.red(ring) < 0x30 && Color.blue(ring) > 0xE0);
    }

    /**
     * A fresh, fully transparent ARGB bitmap for each call, so pixels from an earlier draw never
     * carry over.
     */
    private static Bitmap draw(SpotDrawable spot) {
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        spot.draw(new Canvas(bitmap));
        return bitmap;
    }
}
