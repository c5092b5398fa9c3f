/*
 * Keeps one shared model of five HSV colors, a selected index and a base index, and uses a native
 * harmony engine to recalculate the colors. Views read with getColor or getCurrentColor and write
 * with setColor. setColor rescales the color to the model's 0-100 saturation and value, lets the
 * engine update, and then notifies every observer. The source argument lets a view recognize
 * changes it made itself.
 */
package com.adobe.creativesdk.color.internal.controller;

import android.graphics.Color;

import com.adobe.creativesdk.color.internal.ColorFeatureState;
import com.adobe.creativesdk.color.internal.ColorListenerDispatcher;
import com.adobe.creativesdk.color.internal.controller.harmony.HarmonyColorSet;
import com.adobe.creativesdk.color.internal.controller.harmony.HarmonyEngine;
import com.adobe.creativesdk.color.internal.controller.harmony.HsvColor;
import com.adobe.creativesdk.foundation.adobeinternal.analytics.AdobeAnalyticsEventParams;
import com.adobe.creativesdk.foundation.internal.analytics.AnalyticsEvent;

import java.util.HashSet;
import java.util.Set;

public class ColorController {

	/**
	 * Marker type; observers compare the passed source with themselves by identity.
	 */
	public interface ColorSource {
	};

	public interface ColorObserver {
		public void onSelectionChanged(ColorSource source);

		public void onColorChanged(ColorSource source);
	};

	private HarmonyEngine engine;
	private HarmonyColorSet colorSet;
	private int baseIndex;
	private HarmonyEngine.Rule rule;

	private int selectedIndex;
	private Set<ColorObserver> observers;

	private static ColorController instance;

	private boolean initialized;

	/**
	 * Starts with five black colors, base index 2 and the CUSTOM rule. resetBaseColor and
	 * updateFromHarmony must follow createController, because HarmonyEngine ignores them while its
	 * handle is zero.
	 */
	private ColorController() {

		engine = new HarmonyEngine();
		colorSet = new HarmonyColorSet();

		baseIndex = 2;
		rule = HarmonyEngine.Rule.CUSTOM;

		for (int index = 0; index < 5; ++index) {
			colorSet.getColor(index).setHsv(0.0, 0.0, 0.0);
		}
		colorSet.setBaseIndex(baseIndex);
		colorSet.setRule(rule);
		engine.createController(colorSet);
		engine.resetBaseColor();
		engine.updateFromHarmony();

		selectedIndex = 0;

		observers = new HashSet<ColorObserver>();

		initialized = false;
	}

	public void addObserver(ColorObserver observer) {
		observers.add(observer);
	}

	public void removeObserver(ColorObserver observer) {
		observers.remove(observer);
	}

	/**
	 * Sets the harmony rule: the engine recomputes the colors from the base color, and every
	 * observer hears of the change.
	 */
	public void setRule(HarmonyEngine.Rule rule, ColorSource source) {
		this.rule = rule;
		colorSet.setRule(rule);
		engine.setHarmonyRule(rule);
		engine.updateFromHarmony();
		notifyColorChanged(source);
	}

	public HarmonyEngine.Rule getRule() {
		return rule;
	}

	private void notifySelectionChanged(ColorSource source) {
		for (ColorObserver observer : observers) {
			observer.onSelectionChanged(source);
		}
	}

	private void notifyColorChanged(ColorSource source) {
		for (ColorObserver observer : observers) {
			observer.onColorChanged(source);
		}
	}

	/**
	 * Synchronized so that two threads never create separate instances; all callers share one
	 * model and one observer set.
	 */
	public static synchronized ColorController getInstance() {
		if (instance == null) {
			instance = new ColorController();
		}
		return instance;
	}

	/**
	 * Set the active/selected color index.
	 * 
	 * @param index
	 *            Integer between zero to four (0-4) specifying the index to
	 *            activate.
	 */
	public void setSelectedIndex(int index, ColorSource source) {
		// Observers hear only real changes. The index is not range-checked here, so a later
		// getColor on a value outside 0-4 throws ArrayIndexOutOfBoundsException.
		if (selectedIndex != index) {
			selectedIndex = index;
			notifySelectionChanged(source);
		}
	}

	// -------------------------------------------------------------------------------------

	/**
	 * Set the active/selected color value.
	 * 
	 * @param color
	 *            An array of three (3) floating-point values describing the
	 *            color in HSV: hue, saturation, and value.
	 */
	public void setColor(float[] color, ColorSource source, boolean colorWidgetChangeOnly) {
		// If the new color is a change:
		HsvColor selectedColor = colorSet.getColor(selectedIndex);
		// Hue is compared in degrees, but saturation and value arrive as 0-1 and are scaled first,
		// so {120, 0.5, 0.25} is stored as setHsv(120, 50, 25).
		if ((selectedColor.getHue() != color[0]) || (selectedColor.getSaturation() != (color[1] * 100.0f))
				|| (selectedColor.getValue() != (color[2] * 100.0f))) {
			// Update the color
			colorSet.getColor(selectedIndex).setHsv(color[0], color[1] * 100.0f, color[2] * 100.0f);
			engine.updateRegion(selectedIndex);
			// An edit to the base color also resets the engine's base color after the region
			// update.
			if (selectedIndex == baseIndex) {
				engine.resetBaseColor();
			}
			notifyColorChanged(source);
			// External listeners hear only widget-flagged changes, and only while the feature is
			// enabled.
			if (colorWidgetChangeOnly) {
				if (ColorFeatureState.isEnabled()) {
					ColorListenerDispatcher.dispatchColorChanged(Color.HSVToColor(color));
				}
			}

		}
		// Sent on every call, even when the color was unchanged.
		new AnalyticsEvent(AdobeAnalyticsEventParams.Type.AdobeEventTypeAppChange.getValue()).send();
	}

	public float[] getCurrentColor() {
		return getColor(selectedIndex);
	}

	/**
	 * Retrieve a color from the model.
	 * 
	 * @param index
	 *            An integer indicating the color index to read.
	 * @return An array of three (3) floating-point values describing the color
	 *         in HSV: hue, saturation, and value.
	 */
	public float[] getColor(int index) {
		// Returns a fresh array on every call, with hue in degrees and a stored saturation of 50
		// returned as 0.5.
		float[] color = new float[3];
		HsvColor hsv = colorSet.getColor(index);
		color[0] = (float) hsv.getHue();
		color[1] = (float) hsv.getSaturation() / 100.0f;
		color[2] = (float) hsv.getValue() / 100.0f;
		return color;
	}

	// -------------------------------------------------------------------------------------

	/**
	 * Getter for the selected index.
	 * 
	 * @return An integer between zero to four (0-4) indicating the currently
	 *         selected color index.
	 */
	public int getSelectedIndex() {
		return selectedIndex;
	}

}
