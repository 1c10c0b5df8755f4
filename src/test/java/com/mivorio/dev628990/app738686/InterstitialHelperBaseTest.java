/*
 * Tests InterstitialHelperBase's queued-action rules through a subclass whose ad readiness and
 * timing are fixed at construction, and the audio receiver's static paused flag. They check that
 * the action runs exactly once for each timing, whatever callbacks follow, and that it runs at
 * once when no ad can show.
 */
package com.mivorio.dev628990.app738686;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InterstitialHelperBaseTest
{
	/** An ad that can be shown or not, with the given timing; counts the action's runs. */
	private static class Helper extends InterstitialHelperBase
	{
		/**
		 * Returned by getAdState to choose when the queued action runs.
		 */
		final int timing;
		/**
		 * Drives isAdReady, canShowAd and showAd together, so the helper either can show an ad at
		 * every step or cannot at all.
		 */
		final boolean adShown;
		/**
		 * Counts executions, so a second run of the same action shows up.
		 */
		int runs;
		
		Helper(int timing, boolean adShown)
		{
			this.timing = timing;
			this.adShown = adShown;
		}
		
		/**
		 * Queues the counting action and returns showAdThen's result, which the tests expect to be
		 * true only when an ad shows.
		 */
		boolean show()
		{
			return showAdThen(new Runnable()
			{
				@Override
				public void run()
				{
					runs++;
				}
			});
		}
		
		@Override protected boolean isAdReady() { return adShown; }
		@Override protected int getAdState() { return timing; }
		@Override protected boolean isAdClosed() { return false; }
		@Override protected boolean canShowAd() { return adShown; }
		@Override protected boolean showAd(Activity context) { return adShown; }
		@Override protected void loadAd() { }
	}
	
	@Test
	public void actionRunsOnceWhenItsTimingSays()
	{
		// With the before-show and after-show timings, the action has already run when showAdThen
		// returns, and later dismiss or failure callbacks do not run it again.
		for (int timing : new int[] { ActionTiming.RUN_BEFORE_SHOW, ActionTiming.RUN_AFTER_SHOW })
		{
			Helper helper = new Helper(timing, true);
			assertTrue(helper.show());
			assertEquals(1, helper.runs);
			helper.onAdDismissed();
			helper.onAdLoadFailed();
			assertEquals(1, helper.runs);
		}
		
		Helper onDismiss = new Helper(ActionTiming.RUN_ON_DISMISS, true);
		onDismiss.show();
		// RUN_ON_DISMISS ignores a load failure and runs on the first dismissal only, so a second
		// dismissal adds nothing.
		onDismiss.onAdLoadFailed();
		assertEquals(0, onDismiss.runs);
		onDismiss.onAdDismissed();
		onDismiss.onAdDismissed();
		assertEquals(1, onDismiss.runs);
		
		Helper onFailure = new Helper(ActionTiming.RUN_ON_DISMISS_OR_FAILURE, true);
		onFailure.show();
		assertEquals(0, onFailure.runs);
		// RUN_ON_DISMISS_OR_FAILURE runs on whichever callback comes first, and the later
		// dismissal adds no run.
		onFailure.onAdLoadFailed();
		onFailure.onAdDismissed();
		assertEquals(1, onFailure.runs);
	}
	
	@Test
	public void actionRunsAtOnceWhenNoAdCanShow()
	{
		Helper helper = new Helper(ActionTiming.RUN_ON_DISMISS, false);
		// With no ad, even RUN_ON_DISMISS runs the action at once, and a stray dismissal later
		// does not repeat it.
		assertFalse(helper.show());
		assertEquals(1, helper.runs);
		helper.onAdDismissed();
		assertEquals(1, helper.runs);
	}
	
	@Test
	public void pauseEventMarksTheAudioPaused()
	{
		// The flag is static and outlives a test, so it is reset first to show that the receiver
		// is what sets it.
		InterstitialHelperBase.audioPaused = false;
		Intent paused = new Intent("").putExtra("", AudioEvent.Type.Paused.name());
		new InterstitialHelperBase.AudioServiceReceiver().onReceive(RuntimeEnvironment.getApplication(), paused);
		assertTrue(InterstitialHelperBase.audioPaused);
	}
}
