/*
 * Plain int codes 0 to 3 rather than an enum. RUN_ON_DISMISS waits for the dismissal alone, while
 * RUN_ON_DISMISS_OR_FAILURE also fires on a failed load.
 */
package com.mivorio.dev628990.app738686;

/**
 * When InterstitialHelperBase runs its queued action, as returned by getAdState().
 */
public final class ActionTiming
{
	public static final int RUN_BEFORE_SHOW = 0;
	public static final int RUN_AFTER_SHOW = 1;
	public static final int RUN_ON_DISMISS = 2;
	public static final int RUN_ON_DISMISS_OR_FAILURE = 3;
}
