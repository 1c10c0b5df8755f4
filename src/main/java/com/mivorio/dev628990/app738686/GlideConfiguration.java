package com.mivorio.dev628990.app738686;

import com.bumptech.glide.d.a;
import com.bumptech.glide.f_2;
import com.bumptech.glide.load.DecodeFormat;

public class GlideConfiguration implements a
{
	@Override
	public final void a(f_2 builder)
	{
		// PREFER_ARGB_8888 favours 4-byte-per-pixel bitmaps over 2-byte RGB_565, doubling the
		// memory per image.
		builder.g = DecodeFormat.PREFER_ARGB_8888;
	}
}
