/*
 * getInstance lazily creates one shared cache. getDrawable returns a cached drawable or starts the
 * given BitmapLoadTask, which fills the cache and the view later.
 */
package com.mivorio.dev628990.app738686;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;

/**
 * One cache of decoded asset drawables for the whole app, keyed by asset path and bounded to an
 * eighth of the heap.
 */
public class ImageCache
{
	private static ImageCache instance;
	
	/**
	 * Package-visible so BitmapLoadTask can put the drawables it decodes.
	 */
	final LruCache<String, BitmapDrawable> drawables;
	
	private ImageCache()
	{
		// The budget is in bytes: maxMemory / 8, so a 256 MB heap gives a 32 MB cache. sizeOf
		// counts each entry in the same unit, by the bitmap's byte count.
		drawables = new LruCache<String, BitmapDrawable>((int)(Runtime.getRuntime().maxMemory() / 8))
		{
			@Override
			protected int sizeOf(String key, BitmapDrawable value)
			{
				return value.getBitmap().getByteCount();
			}
		};
	}
	
	/**
	 * Synchronized so two threads cannot each create an instance. The context argument is not
	 * used.
	 */
	public static synchronized ImageCache getInstance(Context context)
	{
		if (instance == null)
			instance = new ImageCache();
		return instance;
	}
	
	/**
	 * @return The cached drawable, or null after starting the task, which caches the decoded
	 *         asset and shows it in its view.
	 */
	public BitmapDrawable getDrawable(String assetPath, BitmapLoadTask task)
	{
		BitmapDrawable drawable = drawables.get(assetPath);
		// A miss starts the task. An AsyncTask can run only once, so each call needs a new task.
		if (drawable == null)
			task.execute(this);
		return drawable;
	}
}
