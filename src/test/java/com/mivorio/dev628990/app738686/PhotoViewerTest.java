/*
 * Robolectric tests of the photo viewer screen, Gallery126606_Content, opened with the same intent
 * a grid tap sends. They check the starting page, its photo, title and caption, the black window
 * and Up. They also cover the caption toggle across pages and recreation, sharing through the
 * app's file provider including a copy that fails, and setting the wallpaper from the options menu
 * and from a long press once the permission is granted.
 */
package com.mivorio.dev628990.app738686;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class PhotoViewerTest
{
	/** Opens the viewer with the intent a tap on grid cell {@code index} sends, or none when -1. */
	private static ActivityController<Gallery126606_Content> open(int index) throws Exception
	{
		Gallery126606 gallery = StartApp.launch().get();
		Intent intent = new Intent(gallery, Gallery126606_Content.class);
		if (index != -1)
		{
			((android.view.ViewGroup)gallery.findViewById(R.id.recycler)).getChildAt(index).performClick();
			// The tap only records its intent here, and that intent is reused to build the viewer,
			// so the viewer sees exactly what the grid sends.
			intent = shadowOf(gallery).getNextStartedActivity();
		}
		// setup() drives the activity through create, start, resume and visible before its decor
		// view is passed to StartApp.awaitPhotos.
		ActivityController<Gallery126606_Content> controller = Robolectric.buildActivity(Gallery126606_Content.class, intent).setup();
		StartApp.awaitPhotos(controller.get().getWindow().getDecorView());
		return controller;
	}
	
	private static View currentPage(Gallery126606_Content viewer)
	{
		// Looks up the fragment held for the pager's current position in
		// pagerAdapter.fragmentsByPosition and returns its root view.
		return viewer.pagerAdapter.fragmentsByPosition.get(viewer.pager.getCurrentItem()).get().getView();
	}
	
	private static void chooseFromOptionsMenu(Gallery126606_Content viewer, int id)
	{
		// onOptionsItemSelected must return true, meaning the viewer handled the item itself.
		assertTrue(viewer.onOptionsItemSelected(shadowOf(viewer).getOptionsMenu().findItem(id)));
	}
	
	private static String[] array(int id)
	{
		return RuntimeEnvironment.getApplication().getResources().getStringArray(id);
	}
	
	@Test
	public void opensAtTheTappedPhotoWithItsTitleCaptionAndUp() throws Exception
	{
		Gallery126606_Content viewer = open(2).get();
		
		// One page per photo file, with the pager opened at the tapped index 2.
		assertEquals(array(R.array.Gallery126606_photo_files).length, viewer.pager.getAdapter().getCount());
		assertEquals(2, viewer.pager.getCurrentItem());
		View page = currentPage(viewer);
		assertNotNull(((ImageView)page.findViewById(R.id.photo)).getDrawable());
		assertEquals(array(R.array.Gallery126606_photo_titles)[2], ((TextView)page.findViewById(R.id.title)).getText().toString());
		assertEquals(array(R.array.Gallery126606_photo_captions)[2], ((TextView)page.findViewById(R.id.caption)).getText().toString());
		// The window background must be opaque black.
		assertEquals(0xFF000000, ((ColorDrawable)viewer.getWindow().getDecorView().getBackground()).getColor());
		
		assertEquals(viewer.getString(R.string.Gallery126606_activity_title), viewer.getSupportActionBar().getTitle());
		// Unlike the grid, the viewer shows Up. It goes to Gallery126606 with CLEAR_TOP and
		// finishes, as MivorioActivity.onOptionsItemSelected does.
		assertTrue((viewer.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
		shadowOf(viewer).clickMenuItem(android.R.id.home);
		Intent up = shadowOf(viewer).getNextStartedActivity();
		assertEquals(Gallery126606.class.getName(), up.getComponent().getClassName());
		assertTrue((up.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertTrue(viewer.isFinishing());
	}
	
	@Test
	public void opensAtTheFirstPhotoWithoutAnIndex() throws Exception
	{
		// Without an index_position extra, the pager starts at page 0.
		assertEquals(0, open(-1).get().pager.getCurrentItem());
	}
	
	@Test
	public void captionsToggleOnEveryLivePageAndSurviveRecreation() throws Exception
	{
		ActivityController<Gallery126606_Content> controller = open(1);
		Gallery126606_Content viewer = controller.get();
		View current = currentPage(viewer).findViewById(R.id.caption);
		// Page 2 neighbours the current page 1 and already has a view, because a ViewPager keeps
		// adjacent pages built.
		View next = viewer.pagerAdapter.fragmentsByPosition.get(2).get().getView().findViewById(R.id.caption);
		
		// Toggling hides the caption on the current page with an animation, and on the neighbour
		// without one.
		chooseFromOptionsMenu(viewer, R.id.captions);
		assertEquals(View.GONE, current.getVisibility());
		assertNotNull(current.getAnimation());
		assertEquals(View.GONE, next.getVisibility());
		assertNull(next.getAnimation());
		
		// The hidden state must survive recreation, because PhotoViewerFragment stores it in its
		// arguments.
		controller.recreate();
		viewer = controller.get();
		assertEquals(View.GONE, currentPage(viewer).findViewById(R.id.caption).getVisibility());
		
		// Toggling again shows the captions, so the activity's flag survived recreation along with
		// the pages.
		chooseFromOptionsMenu(viewer, R.id.captions);
		assertEquals(View.VISIBLE, currentPage(viewer).findViewById(R.id.caption).getVisibility());
	}
	
	@Test
	public void shareSendsACopyOfThePhotoThroughTheFileProvider() throws Exception
	{
		Gallery126606_Content viewer = open(3).get();
		// Share copies the current photo, page 3, into the app's files; the stream comes from the
		// file provider's authority with a read grant, and its bytes must equal the asset's.
		chooseFromOptionsMenu(viewer, R.id.share);
		
		// The started chooser wraps the send intent in EXTRA_INTENT.
		Intent send = shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
		Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
		assertEquals("com.mivorio.dev628990.app738686.provider", stream.getAuthority());
		assertArrayEquals(GalleryTest.readAll(viewer.getAssets().open("Gallery126606/gallery_0/" + array(R.array.Gallery126606_photo_files)[3])),
				GalleryTest.readAll(viewer.getContentResolver().openInputStream(stream)));
	}
	
	@Test
	public void shareWhoseCopyFailsStartsNoChooser() throws Exception
	{
		Gallery126606_Content viewer = open(0).get();
		// A plain file where the files folder should be: no copy can be written
		File filesDir = viewer.getFilesDir();
		for (File file : filesDir.listFiles())
			file.delete();
		filesDir.delete();
		new FileOutputStream(filesDir).close();
		// The finally block removes the plain file again. With no writable copy, share must start
		// no chooser.
		try
		{
			chooseFromOptionsMenu(viewer, R.id.share);
			assertNull(shadowOf(viewer).getNextStartedActivity());
		}
		finally
		{
			filesDir.delete();
		}
	}
	
	@Test
	public void wallpaperFromTheMenuSetsTheCurrentPhotoThroughSetAs() throws Exception
	{
		// Granted before opening, so the menu item sets the wallpaper without a permission
		// request.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		Gallery126606_Content viewer = open(1).get();
		
		// The action works on the current page, 1, and wraps ACTION_ATTACH_DATA in a chooser.
		chooseFromOptionsMenu(viewer, R.id.set_as_wallpaper);
		Intent attach = shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
		assertNotNull(attach.getData());
	}
	
	@Test
	public void longPressedPhotoOffersWallpaperAfterPermissionAndShare() throws Exception
	{
		Gallery126606_Content viewer = open(1).get();
		View photo = currentPage(viewer).findViewById(R.id.photo);
		// A long press on the photo opens its context menu, and the wallpaper item first requests
		// storage permission with request code 2.
		assertTrue(photo.performLongClick());
		StartApp.chooseFromContextMenu(viewer.getString(R.string.photo_context_menu_wallpaper));
		assertEquals(2, shadowOf(viewer).getLastRequestedPermission().requestCode);
		// Cleared so that the next started activity is the one the grant causes.
		shadowOf(viewer).clearNextStartedActivities();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// A result of 0 is PERMISSION_GRANTED; the pending wallpaper action then starts the Set-as
		// chooser.
		viewer.onRequestPermissionsResult(2, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, new int[] { 0 });
		Intent attach = shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
		
		// The same photo view still offers share from its context menu after the wallpaper flow.
		assertTrue(photo.performLongClick());
		StartApp.chooseFromContextMenu(viewer.getString(R.string.photo_context_menu_share));
		Intent send = shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
	}
}
