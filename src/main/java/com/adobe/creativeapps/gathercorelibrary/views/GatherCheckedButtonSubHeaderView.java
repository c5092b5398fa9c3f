/*
 * A row view that combines a header label, a sub-header label and a radio button, which it looks
 * up by id once the layout XML has inflated its children. Text, checked state and enabled state
 * all go to those children, so the view must come from a layout that holds the three ids before
 * any setter is called.
 */
package com.adobe.creativeapps.gathercorelibrary.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.adobe.creativeapps.gathercorelibrary.R;

public class GatherCheckedButtonSubHeaderView extends RelativeLayout {

	private TextView headerText;
	private TextView subHeaderText;
	private RadioButton radioButton;

	public GatherCheckedButtonSubHeaderView(Context context) {
		super(context);
	}

	public GatherCheckedButtonSubHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GatherCheckedButtonSubHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/**
	 * Runs from onFinishInflate. The fields stay null until then, so a setter called earlier would
	 * throw. Every row starts disabled.
	 */
	private void bindViews() {
		headerText = (TextView) findViewById(R.id.gather_checkbtn_main_text);
		subHeaderText = (TextView) findViewById(R.id.gather_checkbtn_subheader_text);
		radioButton = (RadioButton) findViewById(R.id.gather_checked_btn);
		setEnabled(false);
	}

	public RadioButton getRadioButton() {
		return radioButton;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		bindViews();
	}

	public boolean isChecked() {
		return radioButton.isChecked();
	}

	public void setChecked(boolean checked) {
		radioButton.setChecked(checked);
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		headerText.setEnabled(enabled);
		subHeaderText.setEnabled(enabled);
		radioButton.setEnabled(enabled);
	}

	public void setHeaderText(String headerTextString) {
		headerText.setText(headerTextString);
	}

	public void setSubHeaderText(String subHeaderTextString) {
		subHeaderText.setText(subHeaderTextString);
	}
}
