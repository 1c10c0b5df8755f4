/*
 * A ViewPager with both standard constructors, so it can be built in code or inflated from layout
 * XML, plus a package-visible field for the active page.
 */
package com.mivorio.dev628990.app738686;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * The photo viewer's pager.
 */
public class PhotoViewPager extends ViewPager
{
	/** The page the user is acting on; cleared when another page is selected. */
	View activePage;
	
	public PhotoViewPager(Context context)
	{
		super(context);
	}
	
	public PhotoViewPager(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
}
