/*
 * Stand-in for the ad service's banner helper, which is not rebuilt here: no banner is loaded,
 * and the banner slot stays empty.
 */
package com.mivorio.dev628990.app738686;

import android.app.Activity;
import android.widget.LinearLayout;

public final class AdBannerHelper
{
	public static void loadBanner(Activity activity, LinearLayout adLayout)
	{
	}
	
	public static void loadBanner(Activity activity, LinearLayout adLayout, AdConfig.Placement placement)
	{
	}
	
	public static void onInterstitialFinished()
	{
	}
}
