/*
 * Stand-in for the ad service's interstitial, which is not rebuilt here: no ad is ever loaded or
 * ready, so showAdThen runs the queued action at once.
 */
package com.mivorio.dev628990.app738686;

import android.app.Activity;

public class InterstitialHelper extends InterstitialHelperBase
{
	@Override
	protected boolean isAdReady()
	{
		return false;
	}
	
	@Override
	protected int getAdState()
	{
		return ActionTiming.RUN_ON_DISMISS_OR_FAILURE;
	}
	
	@Override
	protected boolean isAdClosed()
	{
		return true;
	}
	
	@Override
	protected boolean canShowAd()
	{
		return false;
	}
	
	@Override
	protected boolean showAd(Activity context)
	{
		return false;
	}
	
	@Override
	protected void loadAd()
	{
	}
}
