package com.mivorio.dev628990.app738686;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

/**
 * Runs a queued action around an interstitial ad. The subclass's getAdState() decides whether the
 * action runs before the show, after it, on dismissal, or on dismissal or load failure.
 */
public abstract class InterstitialHelperBase
{
	static Context appContext = null;
	
	static AudioItem currentAudio = null;
	static boolean  audioPaused   = false;
	
	boolean enabled = true;
	
	/**
	 * Holds one action at a time, so a new showAdThen call replaces an action that has not run
	 * yet.
	 */
	private Runnable pendingAction;
	
	// Runs the queued action once, if there is one.
	private void runPendingAction()
	{
		if (pendingAction != null)
		{
			Runnable action = pendingAction;
			action.run();
			// Cleared after running so that a later dismissal or failure callback does not repeat
			// it, unless run() queued a follow-up. If run() throws, the action stays queued.
			if (pendingAction == action)
				pendingAction = null;
		}
	}
	
	/**
	 * Queues the action and tries to show the ad; getAdState() decides when the action runs.
	 * 
	 * @return The result of canShowAd().
	 */
	public final boolean showAdThen(Runnable runnable)
	{
		pendingAction = runnable;
		if (getAdState() == ActionTiming.RUN_BEFORE_SHOW)
		{
			runPendingAction();
			AdBannerHelper.onInterstitialFinished();
		}
		
		// When the ad cannot be shown, the action runs right away, so the caller's work never
		// waits on an ad that will not appear.
		final boolean shouldShowAd = canShowAd();
		if (!shouldShowAd || getAdState() == ActionTiming.RUN_AFTER_SHOW)
		{
			runPendingAction();
			AdBannerHelper.onInterstitialFinished();
		}
		
		return shouldShowAd;
	}
	
	protected abstract boolean isAdReady();
	
	/**
	 * @return One of the ActionTiming values, telling when the pending action runs.
	 */
	protected abstract int getAdState();
	
	protected abstract boolean isAdClosed();
	
	protected abstract boolean canShowAd();
	
	protected abstract boolean showAd(Activity context);
	
	protected abstract void loadAd();
	
	/**
	 * Called by implementations when the ad has been dismissed.
	 */
	protected final void onAdDismissed()
	{
		// AdBannerHelper is notified whether or not the action runs here.
		if (getAdState() == ActionTiming.RUN_ON_DISMISS || getAdState() == ActionTiming.RUN_ON_DISMISS_OR_FAILURE)
			runPendingAction();
		
		AdBannerHelper.onInterstitialFinished();
	}
	
	/**
	 * Called by implementations when the ad failed to load.
	 */
	protected final void onAdLoadFailed()
	{
		if (getAdState() == ActionTiming.RUN_ON_DISMISS_OR_FAILURE)
			runPendingAction();
		
		AdBannerHelper.onInterstitialFinished();
	}
	
	static LocalBroadcastManager localBroadcastManager;
	
	static AudioServiceReceiver audioReceiver = null;
	
	public static class AudioServiceReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			if (intent != null)
				if ("".equals(intent.getAction()))
				{
					AudioEvent.Type eventType = AudioEvent.Type.valueOf(intent.getStringExtra(""));
					
					switch (eventType)
					{
						case Paused:
							if (!audioPaused)
							{
								currentAudio = intent.getParcelableExtra("");
								audioPaused = true;
							}
							
							break;
						
						default:
							break;
					}
				}
		}
	}
	
	public String getPlacementName()
	{
		return "developer_forgot_about_this_one";
	}
}
