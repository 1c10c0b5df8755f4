/*
 * Stand-in for the ad service's configuration, which is not rebuilt here: the banner placements
 * the app names.
 */
package com.mivorio.dev628990.app738686;

public final class AdConfig
{
	public enum Placement
	{
		CONTENT
	}
}
