/*
 * Stores one color as hue, saturation and value fractions between 0 and 1, while the public setter
 * and getters use degrees and 0-100.
 */
package com.adobe.creativesdk.color.internal.controller.harmony;

public class HsvColor
{
	// constructors
	public HsvColor()
	{
		hue = 0.0;
		saturation = 0.0;
	}

	public double getHue()
	{
		return hue * 360.0;
	}

	/**
	 * Hue is stored as given; saturation and value are clamped to 0-1.
	 */
	protected void setHsvClamped(double newHue, double newSaturation, double newValue)
	{
		hue = newHue + 0.0;

		if( newSaturation < 0.0 )
		{
			saturation = 0.0;
		}
		else if( newSaturation > 1.0 )
		{
			saturation = 1.0;
		}
		else
		{
			saturation = newSaturation;
		}

		if( newValue < 0.0 )
		{
			value = 0.0;
		}
		else if( newValue > 1.0 )
		{
			value = 1.0;
		}
		else
		{
			value = newValue;
		}
	}

	public double getSaturation()
	{
		return saturation * 100.0;
	}

	public void setHsv(double newHue, double newSaturation, double newValue)
	{
		// Example: setHsv(180, 50, 120) stores 0.5, 0.5 and 1.0, so getHue returns 180 and
		// getValue returns 100.
		setHsvClamped( newHue / 360.0, newSaturation / 100.0, newValue / 100.0 );
	}

	public double getValue()
	{
		return value * 100.0;
	}

	protected double hue;
	protected double saturation;
	protected double value;
}
