/*
 * Launches the app's launcher activity under Robolectric, waits until its photo thumbnails have
 * loaded, then prints the action bar title and, for each grid cell, its file name, pixel size and
 * whether a photo is showing. launch is the shared entry point: it clears static state left by an
 * earlier run, builds the activity from the manifest's launch intent, and idles the main looper
 * until no ImageView still carries a tag. Other tests can use chooseFromContextMenu after a long
 * press to click a dialog item by its title.
 */
package com.mivorio.dev628990.app738686;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * Starts the app as the launcher does, with Robolectric as its host, and prints what the first
 * screen shows: the README's start command runs it. The tests start the app through it too.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp
{
	@Test
	public void start() throws Exception
	{
		Gallery126606 gallery = launch().get();
		ViewGroup grid = (ViewGroup)gallery.findViewById(R.id.recycler);
		System.out.println("Title: " + gallery.getSupportActionBar().getTitle());
		String[] files = gallery.getResources().getStringArray(R.array.Gallery126606_photo_index_files);
		// Only cells the grid has laid out as children are printed, and cell i is paired with
		// entry i of the file array.
		for (int i = 0; i < grid.getChildCount(); i++)
		{
			ImageView cell = (ImageView)grid.getChildAt(i).findViewById(R.id.thumbnail);
			System.out.println("Cell " + i + ": " + files[i] + ", " + cell.getWidth() + "x" + cell.getHeight()
					+ " px, photo " + (cell.getDrawable() != null ? "shown" : "missing"));
		}
	}
	
	/** Starts the manifest's launcher activity and waits for its thumbnails. */
	static ActivityController<? extends Gallery126606> launch() throws Exception
	{
		forgetStaticState();
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// An intent without a launcher component fails here, and asSubclass throws
		// ClassCastException if the launcher is not a Gallery126606.
		Class<? extends Gallery126606> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Gallery126606.class);
		ActivityController<? extends Gallery126606> controller = Robolectric.buildActivity(launcher, intent).setup();
		// Waiting happens after setup, because the views exist only once the activity has been
		// created and resumed.
		awaitPhotos(controller.get().getWindow().getDecorView());
		return controller;
	}
	
	/**
	 * Robolectric keeps classes loaded from one run to the next, and with them the app's
	 * ImageCache and FileProvider's cache of the folders it serves: a new process has neither.
	 */
	static void forgetStaticState() throws Exception
	{
		Field imageCache = ImageCache.class.getDeclaredField("instance");
		imageCache.setAccessible(true);
		imageCache.set(null, null);
		// Reflection on private fields fails with NoSuchFieldException if a field is renamed.
		Field roots = FileProvider.class.getDeclaredField("sCache");
		roots.setAccessible(true);
		((Map<?, ?>)roots.get(null)).clear();
	}
	
	/** Runs the main looper until no image under the view waits for its photo (its tag is set). */
	static void awaitPhotos(View view) throws InterruptedException
	{
		// Allows at most 500 rounds of 10 ms, about five seconds, then returns without failing.
		// Each sleep gives background work time to post its results, and idle runs them.
		for (int wait = 0; wait < 500 && hasPendingPhoto(view); wait++)
		{
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
	
	/** Picks the item of that title in the context menu that a long press has shown. */
	static void chooseFromContextMenu(String title)
	{
		// Assumes the latest dialog is an AlertDialog backed by a list.
		AlertDialog menu = (AlertDialog)ShadowDialog.getLatestDialog();
		ListAdapter items = menu.getListView().getAdapter();
		for (int i = 0; i < items.getCount(); i++)
			if (title.equals(items.getItem(i).toString()))
			{
				shadowOf(menu).clickOnItem(i);
				return;
			}
		// Reached only when no item's text equals the title exactly.
		throw new AssertionError("no menu item " + title);
	}
	
	private static boolean hasPendingPhoto(View view)
	{
		// Any tagged ImageView under the view counts, not only thumbnails. Children of an
		// ImageView are never checked.
		if (view instanceof ImageView)
			return view.getTag() != null;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup)view).getChildCount(); i++)
				if (hasPendingPhoto(((ViewGroup)view).getChildAt(i)))
					return true;
		return false;
	}
}
