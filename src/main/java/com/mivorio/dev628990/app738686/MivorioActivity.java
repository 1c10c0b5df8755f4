/*
 * Subclasses supply the layout and the switches through the abstract methods. onCreate applies the
 * detail style, then calls the superclass, sets the content and configures the action bar. Up
 * resolves the parent by class name through ParentChecker, starts it with CLEAR_TOP and finishes
 * this screen, so an existing parent instance is brought forward rather than a new one stacked on
 * top.
 */
package com.mivorio.dev628990.app738686;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * Base of the app's screens: sets the content, the action bar and its Up button, which returns to
 * the first class named by getParentClassNamesArray() that exists and is not this screen.
 */
public abstract class MivorioActivity extends AppCompatActivity
{
	protected abstract void setContentView();
	
	protected abstract boolean isDetailActivity();
	
	protected abstract boolean isToolbarEnabled();
	
	protected abstract boolean isParentReachable();
	
	public abstract String[] getParentClassNamesArray();
	
	protected abstract boolean getHandleCustomWindowColor();
	
	protected abstract String getActivityTitleForAnalytics();
	
	protected abstract String getActivityTypeForAnalytics();
	
	/**
	 * The style a detail activity lays over its theme. The app has no background image.
	 */
	protected int getDetailOverridesResId()
	{
		return R.style.DetailOverrides_UnpinnedNoImage;
	}
	
	/**
	 * Called by the ad service when it is ready to load ads late; nothing else is to do here.
	 */
	public void onDelayedAdLoad()
	{
	}
	
	protected void setToolbarTitle(int titleResId)
	{
		setTitle(titleResId);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Applied before super.onCreate and setContentView, so the views inflated afterwards see
		// the overriding attributes.
		if (isDetailActivity())
			getTheme().applyStyle(getDetailOverridesResId(), true);
		super.onCreate(savedInstanceState);
		setContentView();
		
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null)
		{
			if (isToolbarEnabled())
				actionBar.show();
			else
				actionBar.hide();
			// The Up arrow appears only when the subclass says a parent is reachable.
			// onOptionsItemSelected still checks by itself that a parent class exists.
			actionBar.setDisplayHomeAsUpEnabled(isParentReachable());
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Only the home (Up) item looks for a parent. Other items, and an Up with no parent found,
		// fall through to the superclass.
		Class<?> parent = (item.getItemId() == android.R.id.home) ? ParentChecker.findParent(this) : null;
		if (parent != null)
		{
			startActivity(new Intent(this, parent).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			// Finishing removes this screen, so Back does not return to it from the parent.
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * A parent is reachable when a class named by the activity's parent array loads and is not
	 * the activity's own class. Every design style goes up the same way.
	 */
	public static class ParentChecker
	{
		public boolean isParentReachable(MivorioActivity activity, String designStyle)
		{
			return findParent(activity) != null;
		}
		
		/**
		 * Returns the first name, in array order, that loads and is not the caller's own class;
		 * null means none qualified. For example, the array {own class, Gallery126606} skips the
		 * first entry and returns Gallery126606, while an array naming only the own class gives
		 * null, so Gallery126606 shows no Up.
		 */
		static Class<?> findParent(MivorioActivity activity)
		{
			for (String className : activity.getParentClassNamesArray())
			{
				try
				{
					Class<?> parent = Class.forName(className);
					if (parent != activity.getClass())
						return parent;
				}
				catch (ClassNotFoundException e)
				{
					// Not in this build; try the next name
				}
			}
			return null;
		}
	}
}
