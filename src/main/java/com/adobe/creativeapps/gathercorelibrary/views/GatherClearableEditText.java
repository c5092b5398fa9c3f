/*
 * An edit text that shows a clear icon in its right compound-drawable slot while it has focus and
 * holds text, and empties itself when that icon is tapped. It registers itself as its own touch
 * and focus listener, keeps any listeners set by callers in fields, and passes events on to them
 * after its own handling. Whether the icon is showing is read from the drawable slot itself, not
 * from a flag.
 */
package com.adobe.creativeapps.gathercorelibrary.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

public class GatherClearableEditText extends EditText implements View.OnFocusChangeListener, View.OnTouchListener, TextChangeListener {
	private Drawable clearIcon;
	private OnClearListener clearListener;
	private View.OnTouchListener touchListener;
	private View.OnFocusChangeListener focusListener;

	public GatherClearableEditText(Context context) {
		super(context);
		initClearIcon();
	}

	public GatherClearableEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		initClearIcon();
	}

	public GatherClearableEditText(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initClearIcon();
	}

	public static boolean hasText(CharSequence c) {
		return !isEmpty(c);
	}

	/**
	 * Null input and zero-length input both count as empty.
	 */
	public static boolean isEmpty(CharSequence c) {
		return c == null || c.length() == 0;
	}

	/**
	 * Uses any drawable already placed in the right slot from XML and falls back to a platform
	 * drawable. Bounds are set to the intrinsic size because setCompoundDrawables draws with
	 * whatever bounds the drawable already has. Listeners are attached through super so that the
	 * overrides below, which only store a caller's listener, are bypassed.
	 */
	private void initClearIcon() {
		clearIcon = getCompoundDrawables()[2];
		if (clearIcon == null) {
			clearIcon = ContextCompat.getDrawable(getContext(), android.R.drawable.presence_offline);
		}
		clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());
		setClearIconVisible(false);
		super.setOnTouchListener(this);
		super.setOnFocusChangeListener(this);
		addTextChangedListener(new TextChangeWatcher(this, this));
	}

	@Override
	public void onTextChange(EditText editText, String str) {
		// Only a focused field shows the icon, which matches onFocusChange.
		if (isFocused()) {
			setClearIconVisible(hasText(str));
		}
	}

	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		if (hasFocus) {
			setClearIconVisible(hasText(getText()));
		} else {
			setClearIconVisible(false);
		}
		if (focusListener != null) {
			focusListener.onFocusChange(view, hasFocus);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		Drawable x = getCompoundDrawables()[2];
		if (x == null) {
			return touchListener != null && touchListener.onTouch(v, event);
		} else {
			// The hit area is the strip from the icon's left edge to the view's right edge,
			// padding included. For example, a width of 400, right padding of 16 and icon width of
			// 48 make any tap with x above 336 count.
			boolean tappedX = event.getX() > getWidth() - getPaddingRight() - clearIcon.getIntrinsicWidth();
			if (tappedX) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					setText("");
					if (clearListener != null) {
						clearListener.onClear();
					}
				}
				// Every event inside the strip is consumed, so down and move events never reach
				// the caller's listener. The text is cleared only on the up event.
				return true;
			}
		}
		return touchListener != null && touchListener.onTouch(v, event);
	}

	protected void setClearIconVisible(boolean visible) {
		// Swaps the right drawable only when the state changes, and keeps the other three slots as
		// they are.
		boolean wasVisible = getCompoundDrawables()[2] != null;
		if (visible != wasVisible) {
			Drawable x = visible ? clearIcon : null;
			setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], x, getCompoundDrawables()[3]);
		}
	}

	public void setListener(OnClearListener listener) {
		this.clearListener = listener;
	}

	@Override
	public void setOnFocusChangeListener(View.OnFocusChangeListener onFocusChangeListener) {
		this.focusListener = onFocusChangeListener;
	}

	/**
	 * Stores the caller's listener instead of replacing this view's own. onTouch passes events to
	 * it only outside the icon strip.
	 */
	@Override
	public void setOnTouchListener(View.OnTouchListener onTouchListener) {
		this.touchListener = onTouchListener;
	}

	public interface OnClearListener {
		void onClear();
	}

}
