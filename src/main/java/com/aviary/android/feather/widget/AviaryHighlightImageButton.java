/*
 * A plain ImageButton subclass with no behaviour of its own; only the constructor that takes
 * attributes is declared.
 */
package com.aviary.android.feather.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

/** The share screen's icon buttons. */
public class AviaryHighlightImageButton extends ImageButton {

	public AviaryHighlightImageButton( Context context, AttributeSet attrs ) {
		super( context, attrs );
	}
}
