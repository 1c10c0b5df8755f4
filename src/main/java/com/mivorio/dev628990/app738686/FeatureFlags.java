/*
 * Wallpaper is never disabled in this build, because the check returns a constant false.
 */
package com.mivorio.dev628990.app738686;

/**
 * The build's feature switches.
 */
public final class FeatureFlags
{
	public static boolean isWallpaperDisabled()
	{
		return false;
	}
}
