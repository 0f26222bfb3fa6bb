/*
 * A text field that shows a clear icon as its right-hand drawable whenever it holds text, and
 * empties itself when a touch is released over that icon. The TextWatcher callback keeps the icon
 * in step with every change.
 */
package com.example.tiantiangoldservice.view.my;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.example.tiantiangoldservice.R;

/**
 * 带清除按钮的输入框：有文字时右侧显示清除按钮，点它清空
 */
public class ClearEditText extends EditText implements TextWatcher {
	private Drawable mClearDrawable;

	public ClearEditText(Context context) {
		this(context, null);
	}

	public ClearEditText(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.editTextStyle);
	}

	public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// 布局里没给右侧图标时用默认的
		mClearDrawable = getCompoundDrawables()[2];
		if (mClearDrawable == null) {
			mClearDrawable = getResources().getDrawable(R.drawable.edit_delete);
		}
		// setCompoundDrawables draws with the drawable's own bounds, so they are set here once, to
		// the intrinsic size.
		mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(), mClearDrawable.getIntrinsicHeight());
		// Matches the icon to any text the layout already supplied.
		setClearIconVisible(length() > 0);
		addTextChangedListener(this);
	}

	/**
	 * 抬起的位置在清除按钮上时清空
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The hit area runs from the icon's left edge (total right padding includes the icon and
		// its padding) to the plain right padding. The check applies only on release and only
		// while the icon shows, and the event still goes to super.
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
				&& event.getX() > getWidth() - getTotalPaddingRight()
				&& event.getX() < getWidth() - getPaddingRight()) {
			setText("");
		}
		return super.onTouchEvent(event);
	}

	private void setClearIconVisible(boolean visible) {
		Drawable[] d = getCompoundDrawables();
		// The other three drawables are kept as they are.
		setCompoundDrawables(d[0], d[1], visible ? mClearDrawable : null, d[3]);
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int count, int after) {
		setClearIconVisible(s.length() > 0);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
