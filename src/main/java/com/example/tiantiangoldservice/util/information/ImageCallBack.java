/*
 * Receives the view that was passed to loaderBitmap, with the bitmap or null on failure.
 */
package com.example.tiantiangoldservice.util.information;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * 图片加载完成的回调，在主线程调用
 */
public interface ImageCallBack {
	void imageLoader(ImageView imageView, Bitmap bitmap);
}
