/*
 * Robolectric tests of the Gallery126606 grid screen; each test starts from a freshly launched
 * screen, its grid and its photo file list. They check the grid's content and Up state, that a tap
 * opens the photo viewer, and the context menu's share and wallpaper actions. The wallpaper tests
 * cover the storage permission request and the toast after a wallpaper change. Helpers long-press
 * a cell and pick a menu item, unwrap a started chooser, name the pictures folder and read a
 * stream into bytes; readAll is also used by the other test classes.
 */
package com.mivorio.dev628990.app738686;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest
{
	/**
	 * Reset before every test by startApp, so no test sees another's screen.
	 */
	private Gallery126606 gallery;
	private RecyclerView grid;
	private String[] files;
	
	@Before
	public void startApp() throws Exception
	{
		gallery = StartApp.launch().get();
		grid = (RecyclerView)gallery.findViewById(R.id.recycler);
		// Asset file names behind the grid cells in cell order, used to build paths under
		// Gallery126606/gallery_0 and compare bytes.
		files = gallery.getResources().getStringArray(R.array.Gallery126606_photo_index_files);
	}
	
	@Test
	public void gridShowsEverySquareThumbnailSpacedUnderTheTitle()
	{
		assertEquals(gallery.getString(R.string.Gallery126606_activity_title), gallery.getSupportActionBar().getTitle());
		// Its parent array names only itself: no Up
		assertEquals(0, gallery.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
		// Every file gets a cell, and every cell is laid out as a child, so none has been recycled
		// off screen.
		assertEquals(files.length, grid.getAdapter().getItemCount());
		assertEquals(files.length, grid.getChildCount());
		for (int i = 0; i < files.length; i++)
		{
			ImageView thumbnail = (ImageView)grid.getChildAt(i).findViewById(R.id.thumbnail);
			// Each thumbnail must have a drawable and a nonzero width equal to its height, so
			// every cell is square.
			assertNotNull(thumbnail.getDrawable());
			assertTrue(thumbnail.getWidth() > 0);
			assertEquals(thumbnail.getWidth(), thumbnail.getHeight());
		}
		Rect spacing = new Rect();
		// Decorated bounds include SpacingDecoration's insets, so they must be wider than the cell
		// itself.
		grid.getDecoratedBoundsWithMargins(grid.getChildAt(0), spacing);
		assertTrue(spacing.width() > grid.getChildAt(0).getWidth());
		assertNotNull(gallery.findViewById(R.id.contentAdLayout));
		
		((ViewGroup)grid.getParent()).removeView(grid);
		// Detaching the grid from its parent must leave it with no adapter.
		assertNull(grid.getAdapter());
	}
	
	@Test
	public void tapOpensThePhotoViewerAtThatIndex()
	{
		// A tap on cell 2 must start the viewer with index_position 2 and CLEAR_TOP set.
		grid.getChildAt(2).performClick();
		
		Intent started = shadowOf(gallery).getNextStartedActivity();
		assertEquals(Gallery126606_Content.class.getName(), started.getComponent().getClassName());
		// The default of -1 makes a missing extra fail the check.
		assertEquals(2, started.getIntExtra("index_position", -1));
		assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
	}
	
	@Test
	public void shareStreamsTheAssetThroughFileAssetProvider() throws Exception
	{
		chooseFromContextMenu(1, R.string.photo_context_menu_share);
		
		Intent send = chosenIntent();
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/jpeg", send.getType());
		Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
		// The shared stream is a FileAssetProvider content URI whose path is the asset path, and
		// reading it must return the asset's exact bytes.
		assertEquals("content://com.mivorio.dev628990.app738686.provider.FileAssetProvider/Gallery126606/gallery_0/" + files[1], stream.toString());
		InputStream in = gallery.getContentResolver().openInputStream(stream);
		assertArrayEquals(readAll(gallery.getAssets().open("Gallery126606/gallery_0/" + files[1])), readAll(in));
	}
	
	@Test
	public void wallpaperWithPermissionCopiesThePhotoAndOpensSetAs() throws Exception
	{
		// Granted up front, so the wallpaper action runs without asking for the permission.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		chooseFromContextMenu(3, R.string.photo_context_menu_wallpaper);
		
		Intent attach = chosenIntent();
		assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
		assertNotNull(attach.getData());
		// Cell 3's photo is copied byte for byte to wallpaper.jpg in the pictures folder.
		File copy = new File(picturesDir(), "wallpaper.jpg");
		assertArrayEquals(readAll(gallery.getAssets().open("Gallery126606/gallery_0/" + files[3])), readAll(new java.io.FileInputStream(copy)));
		
		// A second wallpaper does not overwrite the first copy; it is written as wallpaper1.jpg.
		chooseFromContextMenu(0, R.string.photo_context_menu_wallpaper);
		assertTrue(new File(picturesDir(), "wallpaper1.jpg").exists());
	}
	
	@Test
	public void wallpaperAsksForThePermissionFirst()
	{
		// Without the permission, the action starts nothing and instead requests it with request
		// code 2.
		chooseFromContextMenu(0, R.string.photo_context_menu_wallpaper);
		assertEquals(2, shadowOf(gallery).getLastRequestedPermission().requestCode);
		
		// When a rationale is due, a dialog comes first, and its positive button requests the
		// permission again with the same code.
		shadowOf(gallery.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
		chooseFromContextMenu(1, R.string.photo_context_menu_wallpaper);
		Dialog rationale = ShadowDialog.getLatestDialog();
		assertTrue(rationale instanceof AlertDialog);
		((AlertDialog)rationale).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals(2, shadowOf(gallery).getLastRequestedPermission().requestCode);
		
		// Cleared so that chosenIntent sees only what the grant below starts.
		shadowOf(gallery).clearNextStartedActivities();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// A result of 0 is PERMISSION_GRANTED; the result resumes the pending wallpaper action,
		// which copies the photo and starts the chooser.
		gallery.onRequestPermissionsResult(2, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, new int[] { 0 });
		assertEquals(Intent.ACTION_ATTACH_DATA, chosenIntent().getAction());
		assertTrue(new File(picturesDir(), "wallpaper.jpg").exists());
	}
	
	@Test
	public void wallpaperChangeToastsOnlyAfterThisScreenSetOne()
	{
		gallery.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
		// Broadcasts are delivered on the main looper, hence idle(). A change this screen did not
		// cause shows no toast.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(ShadowToast.getLatestToast());
		
		// With no app to take the "Set as" chooser, the screen sets the wallpaper itself
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		chooseFromContextMenu(0, R.string.photo_context_menu_wallpaper);
		gallery.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
		shadowOf(Looper.getMainLooper()).idle();
		// After the screen sets the wallpaper directly, the next change broadcast toasts the
		// success message.
		assertEquals(gallery.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
		
		ShadowToast.reset();
		// The success toast is shown once per set, so a further change shows nothing.
		gallery.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(ShadowToast.getLatestToast());
	}
	
	/** Long-presses grid cell {@code position} and picks the context menu's item of that title. */
	private void chooseFromContextMenu(int position, int titleResId)
	{
		// performLongClick returns whether a listener handled the press, so a cell without one
		// fails here.
		assertTrue(grid.getChildAt(position).performLongClick());
		StartApp.chooseFromContextMenu(gallery.getString(titleResId));
	}
	
	private Intent chosenIntent()
	{
		// Share and wallpaper both start a chooser, and the real intent travels in its
		// EXTRA_INTENT.
		Intent chooser = shadowOf(gallery).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
	}
	
	private static File picturesDir()
	{
		// Subfolder of the public pictures directory where the wallpaper copies are written.
		return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Buenas Noches - Dulces Sue\u00f1os!");
	}
	
	/**
	 * Reads the stream to its end in 4096-byte chunks, closes it and returns all the bytes.
	 */
	static byte[] readAll(InputStream in) throws java.io.IOException
	{
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) != -1; )
			out.write(buffer, 0, n);
		in.close();
		return out.toByteArray();
	}
}
