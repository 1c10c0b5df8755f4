/*
 * Stand-in for Android 16's WallpaperDescription: android-all 35 lacks it, and Robolectric
 * 4.18.1's WallpaperManager shadow names it, so a run that sets a wallpaper needs it. It holds
 * only the crop hints that the shadow reads.
 */
package android.app.wallpaper;

import android.graphics.Rect;
import android.util.SparseArray;

public final class WallpaperDescription
{
	private final SparseArray<Rect> cropHints = new SparseArray<Rect>();
	
	public SparseArray<Rect> getCropHints()
	{
		return cropHints;
	}
}
