/*
 * Both switches return constant false, so this build neither forces the "Set as" chooser nor
 * forbids setting the wallpaper directly. showWallpaperFallback only shows a long toast with the
 * failure message.
 */
package com.mivorio.dev628990.app738686;

import android.app.Activity;
import android.widget.Toast;

/**
 * The build's switches for how a photo becomes the wallpaper.
 */
public final class ModeHelper
{
	/** Whether the "Set as" chooser is used even where the wallpaper could be set directly. */
	public static boolean prefersSetAsChooser()
	{
		return false;
	}
	
	/** Whether the wallpaper may not be set directly when no app takes the chooser. */
	public static boolean isDirectWallpaperUnsupported()
	{
		return false;
	}
	
	/** Tells the user that the wallpaper could not be set. */
	public static void showWallpaperFallback(Activity activity)
	{
		Toast.makeText(activity, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
	}
}
