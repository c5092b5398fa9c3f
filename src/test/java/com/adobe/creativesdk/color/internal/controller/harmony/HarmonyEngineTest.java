/*
 * Exercises the colour harmony engine on small colour sets and a synthetic image. Each set has
 * five HSV colours with the base at index 2. The engine is attached with createController, seeded
 * with resetBaseColor and applied with updateFromHarmony, in that order, before any result is
 * read. The tests check the colour each rule puts next to the base, how editing a non-base colour
 * rotates the whole harmony while keeping the edit, and which colours the static extractor picks
 * from an RGBA pixel buffer.
 */
package com.adobe.creativesdk.color.internal.controller.harmony;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.ByteBuffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// Robolectric like the colour screens' tests: a JVM loads the native library into one class
// loader only, and these tests share the screens' sandbox.
@RunWith(RobolectricTestRunner.class)
public class HarmonyEngineTest {

    /**
     * Sets all five colours to black, then puts hue 90, saturation 60, value 60 at the base index
     * 2, so any colour the rule leaves untouched stays black.
     */
    private static HarmonyColorSet harmonize(HarmonyEngine.Rule rule) {
        HarmonyColorSet set = new HarmonyColorSet();
        set.setRule(rule);
        set.setBaseIndex(2);
        for (int i = 0; i < 5; i++) {
            set.getColor(i).setHsv(0, 0, 0);
        }
        set.getColor(2).setHsv(90, 60, 60);
        HarmonyEngine engine = new HarmonyEngine();
        engine.createController(set);
        engine.resetBaseColor();
        engine.updateFromHarmony();
        return set;
    }

    @Test
    public void eachRuleComputesTheColoursFromTheBase() {
        // Rows are indexed by Rule.ordinal(), so reordering the enum or adding an eighth rule
        // breaks the lookup.
        double[][] expectedNext = {
                { 110, 60, 60 },  // analogous: +20 degrees
                { 90, 50, 75 },   // monochromatic: less saturated, brighter
                { 210, 60, 60 },  // triad: +120 degrees
                { 270, 60, 60 },  // complementary: opposite hue
                { 120, 60, 60 },  // compound: +30 degrees
                { 90, 60, 78 },   // shades: brighter
                { 0, 0, 0 },      // custom: left as set
        };
        for (HarmonyEngine.Rule rule : HarmonyEngine.Rule.values()) {
            // Index 3 is the slot right after the base, e.g. triad gives 90 + 120 = 210 there.
            HsvColor next = harmonize(rule).getColor(3);
            double[] expected = expectedNext[rule.ordinal()];
            assertEquals(rule.name(), expected[0], next.getHue(), 0.01);
            assertEquals(rule.name(), expected[1], next.getSaturation(), 0.01);
            assertEquals(rule.name(), expected[2], next.getValue(), 0.01);
        }
    }

    @Test
    public void editingAColourMovesTheHarmonyAndKeepsTheEdit() {
        HarmonyColorSet set = new HarmonyColorSet();
        set.setRule(HarmonyEngine.Rule.TRIAD);
        set.setBaseIndex(2);
        set.getColor(2).setHsv(0, 50, 50);
        HarmonyEngine engine = new HarmonyEngine();
        engine.createController(set);
        engine.resetBaseColor();
        engine.updateFromHarmony();

        // After the triad from hue 0 the ring holds 0 at the base and 120 at index 3; moving index
        // 3 by +30 degrees is expected to rotate the whole set by 30.
        set.getColor(3).setHsv(150, 50, 50); // was 120
        // Tells the engine which slot was edited so that the edit is kept and the rest follows it.
        engine.updateRegion(3);

        assertEquals(150, set.getColor(3).getHue(), 0.01);
        // The base goes from 0 to 0 + 30, and index 1 ends at 270, i.e. 240 + 30.
        assertEquals(30, set.getColor(2).getHue(), 0.01);
        assertEquals(270, set.getColor(1).getHue(), 0.01);
    }

    @Test
    public void extractsTheColoursOfAnImage() {
        int width = 20, height = 10;
        // Four bytes per pixel in R, G, B, A order; a direct buffer, whose memory native code can
        // address.
        ByteBuffer pixels = ByteBuffer.allocateDirect(width * height * 4);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Columns 0 to 11 are red (220, 20, 20) and columns 12 to 19 are blue (20, 20,
                // 200), so 120 of the 200 pixels are red and 80 are blue.
                boolean red = x < 12;
                pixels.put((byte) (red ? 220 : 20)).put((byte) 20).put((byte) (red ? 20 : 200)).put((byte) 255);
            }
        }
        HarmonyResult result = new HarmonyResult();
        HarmonyEngine.ExtractColorFromImage(pixels, width, height, result, 0);

        // 220, 20, 20 packed as opaque ARGB is 0xFFDC1414 and 20, 20, 200 is 0xFF1414C8; the more
        // common red is expected first.
        assertEquals(0xFFDC1414, result.colors[0]);
        assertEquals(0xFF1414C8, result.colors[1]);
        // With only two colours in the image, the fifth slot is expected to repeat the second.
        assertTrue(result.colors[4] == result.colors[1]);
    }
}
