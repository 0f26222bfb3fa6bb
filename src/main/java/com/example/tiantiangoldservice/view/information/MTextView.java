/*
 * A plain TextView subclass for news titles; its constructors add nothing, and setMText simply
 * passes the text to setText.
 */
package com.example.tiantiangoldservice.view.information;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 新闻正文的标题
 */
public class MTextView extends TextView {

	public MTextView(Context context) {
		super(context);
	}

	public MTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** 显示标题文字 */
	public void setMText(CharSequence text) {
		setText(text);
	}
}
