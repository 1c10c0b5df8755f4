/*
 * Sends every activity start through one ad helper, which may start the activity at once or hold
 * it until the ad allows.
 */
package com.mivorio.dev628990.app738686;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts activities through the interstitial helper, which decides whether an ad shows first.
 */
public final class ActivityLauncher
{
	/**
	 * Static, so a single helper and its ad state serve every start in the process.
	 */
	private static final InterstitialHelperBase interstitialHelper = new InterstitialHelper();
	
	public static void start(final Activity activity, final Intent intent)
	{
		interstitialHelper.showAdThen(new Runnable()
		{
			@Override
			public void run()
			{
				activity.startActivity(intent);
			}
		});
	}
}
