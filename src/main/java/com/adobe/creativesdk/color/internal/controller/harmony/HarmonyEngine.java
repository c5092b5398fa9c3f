/*
 * Java front end to a native harmony library, which is loaded when the class initializes. An
 * instance owns one native controller handle, and zero means there is none. Every instance method
 * except createController does nothing until createController has stored a nonzero handle.
 */
package com.adobe.creativesdk.color.internal.controller.harmony;

import java.nio.ByteBuffer;

public class HarmonyEngine
{
	// load native library
	static {
		// load the library
		System.loadLibrary("harmonycolorengine-jni");
	}
	// harmony rule
	public static enum Rule
	{
		/**
		 * Each rule carries a fixed integer code, held in _val.
		 */
		ANALOGOUS( 0 ),
		MONOCHROMATIC( 1 ),
		TRIAD( 2 ),
		COMPLEMENTARY( 3 ),
		COMPOUND( 4 ),
		SHADES( 5 ),
		CUSTOM( 6 );

		private int _val;
		Rule(int val)
		{
			_val = val;
		}
	}

	public static native void ExtractColorFromImage( ByteBuffer pixels, int width, int height, HarmonyResult result, int harmGroup );

	public HarmonyEngine()
	{
		m_controllerHandle = 0;
	}

	private static native long createHarmonyControllerJNI(HarmonyColorSet colors);
	private static native void setHarmonyRuleJNI(long handle, int rule);        // Handle is of type "long long" (64-bit), or as close as JNI can do.
	private static native void resetBaseColorJNI(long handle);
	private static native void updateFromHarmonyJNI(long handle);
	private static native void destroyHarmonyControllerJNI(long handle);
	private static native void updateRegionJNI(long handle, int regionIndex);

	public void resetBaseColor()
	{
		if( m_controllerHandle != 0 )
		{
			resetBaseColorJNI( m_controllerHandle );
		}
	}

	/**
	 * Runs updateRegionJNI and then updateFromHarmony, in that order, so callers need only this
	 * one call.
	 */
	public void updateRegion(int index)
	{
		if( m_controllerHandle != 0 )
		{
			updateRegionJNI( m_controllerHandle, index );
			updateFromHarmony();
		}
	}

	public void setHarmonyRule(Rule rule)
	{
		if( m_controllerHandle != 0 )
		{
			setHarmonyRuleJNI( m_controllerHandle, rule._val );
		}
	}

	public void createController(HarmonyColorSet colorSet)
	{
		// The handle returned for this color set is used by every later call on this instance.
		m_controllerHandle = createHarmonyControllerJNI(colorSet);
	}

	public void updateFromHarmony()
	{
		if( m_controllerHandle != 0 )
		{
			updateFromHarmonyJNI( m_controllerHandle );
		}
	}

	private long m_controllerHandle = 0;
}
