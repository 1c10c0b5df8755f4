/*
 * A Parcelable with no fields, so it writes nothing into a Parcel.
 */
package com.mivorio.dev628990.app738686;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A track of the larger program's audio player; this app only keeps a reference to one.
 */
public class AudioItem implements Parcelable
{
	@Override
	public int describeContents()
	{
		return 0;
	}
	
	/**
	 * Intentionally empty because there is no state to flatten.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
	}
}
