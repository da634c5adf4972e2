/*
 * A pair of centered card buttons, positive and cancel, whose labels come from the ZTPref
 * styleable attributes at indices 9 and 10. The layout is inflated into this view from the
 * constructor, and onFinishInflate then finds the buttons and makes each card visible only when
 * its label is non-empty. Setting a click listener also makes the matching card visible, so code
 * can show a button without an XML label.
 */
package com.pelrolor.lock.ztui;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.pelrolor.lock.R;

public class ZTBottomBtns extends LinearLayout {
	private String positiveText, cancelText;
	private Button positiveButton, cancelButton;
	private CardView positiveLayout, cancelLayout;

	public ZTBottomBtns(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.ZTPref);
		// Indices 9 and 10 of ZTPref hold the positive and cancel labels; either may be null.
		positiveText = typedArray
				.getString(9);
		cancelText = typedArray.getString(10);
		typedArray.recycle();
		inflate(getContext(), R.layout.zt_bottom_btns, this);
	}

	@Override
	protected void onFinishInflate() {
		positiveButton = (Button) findViewById(R.id.positive_button);
		cancelButton = (Button) findViewById(R.id.cancel_button);
		positiveLayout = (CardView) findViewById(R.id.layout_positive);
		cancelLayout = (CardView) findViewById(R.id.layout_cancel);
		if (!TextUtils.isEmpty(positiveText)) {
			positiveLayout.setVisibility(View.VISIBLE);
			positiveButton.setText(positiveText);
		}
		if (!TextUtils.isEmpty(cancelText)) {
			cancelLayout.setVisibility(View.VISIBLE);
			cancelButton.setText(cancelText);
		}
		setGravity(Gravity.CENTER);
	}

	/**
	 * Returns the card wrapper, not the Button that receives the click listener.
	 */
	public View getPositiviBtn() {
		return positiveLayout;
	}

	public View getCancelBtn() {
		return cancelLayout;
	}

	public void setPositiveBtnClickListener(OnClickListener listener) {
		positiveLayout.setVisibility(View.VISIBLE);
		// The listener goes on the inner Button, so clicks on the card's padding outside it are
		// not handled.
		positiveButton.setOnClickListener(listener);
	}

	public void setCancelBtnClickListener(OnClickListener listener) {
		cancelLayout.setVisibility(View.VISIBLE);
		cancelButton.setOnClickListener(listener);
	}
}
