/*
 * Returns the theme resource id from the ApplicationInfo, which is 0 when the manifest gives the
 * application no theme.
 */
package com.mivorio.dev628990.app738686;

import android.content.Context;

public final class ThemeResolver
{
	/**
	 * @return The theme resource the manifest gives the application.
	 */
	public static int resolve(Context context)
	{
		return context.getApplicationInfo().theme;
	}
}
