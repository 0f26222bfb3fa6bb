/*
 * Looks for an image in three places: a static memory map of soft references, then a file in the
 * cache directory named after the URL's last path segment, then a download on a new thread. Only
 * the download path answers through callBack, which is posted to the main thread and is called
 * even when the bitmap is null. The memory map is shared by all loaders and guarded by
 * synchronizing on it.
 */
package com.example.tiantiangoldservice.util.information;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

/**
 * 异步加载图片：内存和 getCacheDir()/iamge/ 里有的立即返回，没有的在线程里下载、存盘，再回调
 */
public class AsyncBitmapLoader {
	private static final Map<String, SoftReference<Bitmap>> imageCache = new HashMap<String, SoftReference<Bitmap>>();
	private File cacheDir;
	private Handler handler = new Handler(Looper.getMainLooper());

	public AsyncBitmapLoader(Context context) {
		cacheDir = new File(context.getCacheDir(), "iamge");
	}

	/**
	 * @param type 0 原图，1 缩略图（边长不超过 200 像素）
	 * @return 已缓存的图片，没有时返回 null 并在加载完成后调用 callBack
	 */
	public Bitmap loaderBitmap(final ImageView imageView, final String imageURL,
			final ImageCallBack callBack, final int type) {
		if (imageURL == null || "".equals(imageURL)) {
			return null;
		}
		// type is part of the key, so a thumbnail and the full image of one URL are cached
		// separately even though they share one file.
		final String key = imageURL + "#" + type;
		synchronized (imageCache) {
			SoftReference<Bitmap> reference = imageCache.get(key);
			if (reference != null && reference.get() != null) {
				return reference.get();
			}
		}
		// For example, a URL ending in /a/b.jpg is stored as b.jpg, so two URLs with the same last
		// segment share one file.
		final File file = new File(cacheDir, imageURL.substring(imageURL.lastIndexOf("/") + 1));
		if (file.exists()) {
			Bitmap bitmap = decode(file, type);
			// A file that fails to decode falls through and is downloaded again.
			if (bitmap != null) {
				put(key, bitmap);
				return bitmap;
			}
		}
		new Thread() {
			@Override
			public void run() {
				final Bitmap bitmap = download(imageURL, file) ? decode(file, type) : null;
				if (bitmap != null) {
					put(key, bitmap);
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						callBack.imageLoader(imageView, bitmap);
					}
				});
			}
		}.start();
		return null;
	}

	private static void put(String key, Bitmap bitmap) {
		synchronized (imageCache) {
			imageCache.put(key, new SoftReference<Bitmap>(bitmap));
		}
	}

	private boolean download(String imageURL, File file) {
		InputStream is = HttpUtils.getInputStream(imageURL);
		if (is == null) {
			return false;
		}
		cacheDir.mkdirs();
		try {
			OutputStream os = new FileOutputStream(file);
			byte[] buffer = new byte[4096];
			int n;
			while ((n = is.read(buffer)) != -1) {
				os.write(buffer, 0, n);
			}
			os.close();
			is.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			// A partly written file is deleted so that it is not decoded later.
			file.delete();
			return false;
		}
	}

	private static Bitmap decode(File file, int type) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		if (type == 1) {
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(file.getAbsolutePath(), options);
			int sample = 1;
			// The sample doubles until the longer side fits; a 1000x600 image goes from 1 to 8 and
			// decodes at about 125x75.
			while (Math.max(options.outWidth, options.outHeight) / sample > 200) {
				sample *= 2;
			}
			// Fresh options, so inJustDecodeBounds is off for the real decode.
			options = new BitmapFactory.Options();
			options.inSampleSize = sample;
		}
		return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
	}
}
