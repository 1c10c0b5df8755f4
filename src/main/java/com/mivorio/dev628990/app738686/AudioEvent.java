/*
 * Holds a single enum value; the receiver test sends its name() as a paused event.
 */
package com.mivorio.dev628990.app738686;

/**
 * Events of the larger program's audio player, as InterstitialHelperBase.AudioServiceReceiver reads them.
 */
public class AudioEvent
{
	public enum Type
	{
		Paused
	}
}
