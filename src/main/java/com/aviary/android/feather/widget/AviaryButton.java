/*
 * A plain Button subclass; only the constructor that takes attributes is declared, as used when
 * inflating layouts.
 */
package com.aviary.android.feather.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/** The share screen's text buttons. */
public class AviaryButton extends Button {

	public AviaryButton( Context context, AttributeSet attrs ) {
		super( context, attrs );
	}
}
