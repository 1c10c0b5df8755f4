/*
 * Opens the asset through the view's Resources and decodes it on a background thread. It stores
 * the drawable in the cache passed to execute, then sets it on the main thread if the view still
 * wants it.
 */
package com.mivorio.dev628990.app738686;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

/**
 * Decodes an asset off the main thread and caches it. The view shows it only while its tag still
 * names the asset, since a recycled view may have been handed another one meanwhile.
 */
public class BitmapLoadTask extends AsyncTask<ImageCache, Void, BitmapDrawable>
{
	/**
	 * Weak, so a pending task does not keep a discarded view or its activity alive.
	 */
	private final WeakReference<ImageView> viewRef;
	private final Resources resources;
	private final String assetPath;
	
	public BitmapLoadTask(ImageView view, String assetPath)
	{
		this.viewRef = new WeakReference<ImageView>(view);
		// Taken in the constructor on the calling thread, so the background step never has to
		// touch the view.
		this.resources = view.getResources();
		this.assetPath = assetPath;
	}
	
	@Override
	protected BitmapDrawable doInBackground(ImageCache... cache)
	{
		Bitmap bitmap = null;
		try
		{
			InputStream in = resources.getAssets().open(assetPath);
			bitmap = BitmapFactory.decodeStream(in);
			in.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		// A missing asset or a stream BitmapFactory cannot decode gives null. Nothing is cached,
		// and onPostExecute leaves the view as it is.
		if (bitmap == null)
			return null;
		
		BitmapDrawable drawable = new BitmapDrawable(resources, bitmap);
		// Only the first cache argument is used; ImageCache.getDrawable passes itself as that
		// argument.
		cache[0].drawables.put(assetPath, drawable);
		return drawable;
	}
	
	@Override
	protected void onPostExecute(BitmapDrawable drawable)
	{
		ImageView view = viewRef.get();
		// All three must hold: a decoded drawable, a view not yet collected, and a tag that still
		// names this asset.
		if (drawable != null && view != null && assetPath.equals(view.getTag()))
		{
			view.setImageDrawable(drawable);
			// Clearing the tag marks the view as served, just as PhotoViewerFragment does on a
			// cache hit.
			view.setTag(null);
		}
	}
}
