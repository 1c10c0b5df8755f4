/*
 * Shows the gallery's photos in a swipeable pager, one page per entry in the photo files resource
 * array, and lets the user toggle captions, share a photo, or set it as wallpaper from the options
 * and context menus. The adapter builds each page from the parallel files, titles and captions
 * arrays and keeps weak references to created pages, so a caption toggle can reach every live page
 * and not just the visible one. Sharing copies the asset into app-private storage and sends it
 * through a file provider URI. Setting wallpaper first checks storage write permission, then
 * exports the photo to a public Pictures folder and offers a "Set as" chooser, or writes the asset
 * straight to WallpaperManager. The shared captionsVisible flag is saved and restored with
 * instance state, and a receiver registered in onCreate and removed in onDestroy confirms a direct
 * wallpaper change with a toast.
 */
package com.mivorio.dev628990.app738686;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/*
 A details activity for an item in a gallery of photos.
*/
public class Gallery126606_Content extends MivorioActivity implements ViewPager.OnPageChangeListener
{
	PhotoViewPager pager;
	PhotoPagerAdapter pagerAdapter;
	int selectedIndex = -1;
	
	// Feature switches for the photo viewer.
	private boolean restorePositionEnabled = true;
	/**
	 * When false, the wallpaper menu item and context entry are removed, and both wallpaper paths
	 * do nothing.
	 */
	private boolean wallpaperEnabled = !FeatureFlags.isWallpaperDisabled();
	private boolean shareEnabled = true;
	private boolean captionsEnabled = true;
	
	/**
	 * Reacts to the system's wallpaper-changed broadcast, but only toasts when this activity set
	 * wallpaperPending just before a direct WallpaperManager write; clearing the flag keeps later
	 * wallpaper changes made elsewhere from showing the toast.
	 */
	final class WallpaperSetReceiver extends BroadcastReceiver
	{
		@Override
		public final void onReceive(Context context, Intent intent)
		{
			if (wallpaperPending)
			{
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
	}
	
	/**
	 * Besides the usual fragment paging, it records each created page in fragmentsByPosition so
	 * the caption toggle can update pages that are alive but off screen.
	 */
	public final class PhotoPagerAdapter extends FragmentStatePagerAdapter
	{
		// Keep weak references to the loaded fragments.
		Map<Integer, WeakReference<Fragment>> fragmentsByPosition;
		
		public PhotoPagerAdapter(FragmentManager fm)
		{
			super(fm);
			fragmentsByPosition = new HashMap<Integer, WeakReference<Fragment>>();
		}
		
		@Override
		public final void destroyItem(ViewGroup container, int position, Object object)
		{
			// Clear the weak reference to this fragment
			super.destroyItem(container, position, object);
			WeakReference<Fragment> oldFragment = fragmentsByPosition.get(position);
			if (oldFragment != null)
				oldFragment.clear();
		}
		
		@Override
		public final int getCount()
		{
			// Re-reads the resource array on every call, so the page count always equals the
			// number of photo file entries.
			String[] photoFiles = getResources().getStringArray(R.array.Gallery126606_photo_files);
			return photoFiles.length;
		}
		
		@Override
		public final Fragment getItem(int position)
		{
			Resources res = getResources();
			if (res != null)
			{
				String[] photoFiles = res.getStringArray(R.array.Gallery126606_photo_files);
				String[] photoTitles = res.getStringArray(R.array.Gallery126606_photo_titles);
				String[] photoCaptions = res.getStringArray(R.array.Gallery126606_photo_captions);
				
				if (photoFiles!= null && photoTitles != null && photoCaptions != null)
				{
					String galleryPath = "Gallery126606/gallery_0";
					
					// The asset path matches the one getPhotoAssetPath builds, e.g. entry "a.jpg"
					// gives "Gallery126606/gallery_0/a.jpg"; the titles and captions arrays are
					// indexed by the same position, so each must have at least as many entries as
					// the files array.
					return PhotoViewerFragment.newInstance(galleryPath + "/" + photoFiles[position], photoTitles[position], photoCaptions[position], captionsVisible, imageCache);
				}
			}
			
			return null;
		}
		
		@Override
		public final Object instantiateItem(ViewGroup container, int position)
		{
			// The base class returns the fragment already held for this position if there is one,
			// and otherwise creates it through getItem, so updatePhotoFragment can call this
			// repeatedly without duplicating pages.
			Object fragment = super.instantiateItem(container, position);
			if (fragment != null)
			{
				PhotoViewerFragment photoFragment = (PhotoViewerFragment)fragment;
				// Any older reference for the position is cleared before the new one replaces it,
				// so the map holds one reference per position.
				WeakReference<Fragment> oldFragment = fragmentsByPosition.get(position);
				if (oldFragment != null)
					oldFragment.clear();
				this.fragmentsByPosition.put(position, new WeakReference<Fragment>(photoFragment));
			}
			return fragment;
		}
	}
	
	/**
	 * Wraps the share intent in a system chooser titled with the share_using string; a null result
	 * tells callers not to start any activity.
	 */
	private Intent buildShareChooser(int position)
	{
		if (!shareEnabled)
			return null;
		
		Intent intent = buildShareIntent(position);
		return (intent != null) ? Intent.createChooser(intent, getString(R.string.share_using)) : null;
	}
	
	private Intent buildShareIntent(int position)
	{
		if (shareEnabled)
		{
			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.setType("image/*");
			
			String filePath = getPhotoAssetPath(position);
			if (filePath != "")
			{
				// The extension keeps its dot, so "a.jpg" yields ".jpg" and the copy is named like
				// "<current millis>.jpg", giving each share its own file in the app's files
				// directory.
				String extension = filePath.substring(filePath.lastIndexOf("."));
				String newPath = System.currentTimeMillis() + extension;
				File outputFile = new File(this.getFilesDir(), newPath);
				try
				{
					AssetManager assetManager = getAssets();
					
					InputStream inputstream = assetManager.open(filePath);
					try
					{
						// write the inputStream to a FileOutputStream
						byte[] buffer = new byte[1024];
						FileOutputStream outputstream = new FileOutputStream(outputFile);
						try
						{
							int bytes_read = 0;
							// Copies in 1 KB chunks until read reports no more bytes.
							while ((bytes_read = inputstream.read(buffer, 0, buffer.length)) > 0)
								outputstream.write(buffer, 0, bytes_read);
						}
						finally
						{
							outputstream.close();
						}
					}
					finally
					{
						inputstream.close();
					}
					
					// The authority passed is the package name plus ".provider", which has to
					// match a provider declared for this app for the URI to resolve.
					Uri outputFileUri = FileProviderWrapper.getUriForFile(getApplicationContext(), getPackageName() + ".provider", outputFile);
					
					// Lets the app the user picks read the content URI without any storage
					// permission of its own.
					shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					shareIntent.putExtra(Intent.EXTRA_STREAM, outputFileUri);
					return shareIntent;
				}
				catch (Exception e)
				{
					// Any failure in copying or URI creation yields null, which buildShareChooser
					// passes on so no share activity is started.
					return null;
				}
			}
		}
		return null;
	}
	
	/**
	 * Set only around the direct WallpaperManager writes and read by WallpaperSetReceiver to
	 * decide whether to confirm the change.
	 */
	private boolean wallpaperPending = false;
	private final BroadcastReceiver wallpaperChangeReceiver = new WallpaperSetReceiver();
	
	private ImageCache imageCache = null;
	/**
	 * Field initializers run in textual order, so captionsEnabled already holds true here;
	 * onCreate overwrites this from saved state.
	 */
	private boolean captionsVisible = captionsEnabled;
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
		
		if (menu != null)
		{
			if (!captionsEnabled)
				menu.removeItem(R.id.captions);
			if (!wallpaperEnabled)
				menu.removeItem(R.id.set_as_wallpaper);
		}
		
		// The share item is added in code rather than from the menu resource and always shown as
		// an action-bar icon.
		if (shareEnabled)
		{
			MenuItem shareMenuItem = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
			if (shareMenuItem != null)
			{
				shareMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
				
				if (shareMenuItem != null)
				{
					shareMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
					shareMenuItem.setIcon(R.drawable.ic_share_black_24dp);
				}
			}
		}
		
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Handle action bar item clicks here.
		final int id = item.getItemId();
		
		if (id == R.id.set_as_wallpaper)
		{
			setWallpaperWithPermission();
			return true;
		}
		else if (id == R.id.share)
		{
			Intent shareChooser = buildShareChooser(pager.getCurrentItem());
			if (shareChooser != null)
				startActivity(shareChooser);
			return true;
		}
		else if (id == R.id.captions)
		{
			// The current page is updated with animation; the loop then updates every other page
			// still held by weak reference without animation.
			captionsVisible = !captionsVisible;
			int currentPosition = pager.getCurrentItem();
			updatePhotoFragment(currentPosition, captionsVisible, true);
			for (int i = 0; i < pagerAdapter.getCount(); i++)
			{
				Fragment fragment = null;
				WeakReference<Fragment> fragmentRef = pagerAdapter.fragmentsByPosition.get(i);
				if (fragmentRef != null)
					fragment = fragmentRef.get();
				// A cleared or never-created reference leaves fragment null, and the null check
				// below skips that position.
				PhotoViewerFragment photoFragment = (PhotoViewerFragment)fragment;
				if (i != currentPosition && photoFragment != null)
					photoFragment.setCaptionVisible(captionsVisible, false);
			}

			return true;
		}
		
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Holds 2, the same request code used in the direct request and matched by the case in
	 * onRequestPermissionsResult.
	 */
	private int permissionRequestCode;
	
	private void setWallpaperWithPermission()
	{
		permissionRequestCode = 2;
		
		// Check if the write to storage permission has been granted
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
		{
			// Permission is not granted
			// Should we show an explanation?
			if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
			{
				// Show an explanation to the user; the permission is requested
				// when the user accepts it.
				showPermissionRationale(getString(R.string.file_save_permission_request), new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						// Both dialog buttons share this listener, so only OK triggers the
						// permission request and Cancel does nothing.
						if (which == DialogInterface.BUTTON_POSITIVE)
							ActivityCompat.requestPermissions(Gallery126606_Content.this, new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE }, permissionRequestCode);
					}
				});
				
			}
			else
			{
				// No explanation needed, we can request the permission.
				ActivityCompat.requestPermissions(this, new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE }, 2);
			}
		}
		else
		{
			// Permission has been granted already
			setAsWallpaper(pager.getCurrentItem());
		}
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		switch(requestCode)
		{
			// Request code 2 is the storage permission asked for in setWallpaperWithPermission; on
			// grant it applies the page current at the time of the result.
			case 2:
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
					setAsWallpaper(pager.getCurrentItem()); // permission was granted
				break;
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}
	
	private void showPermissionRationale(String message, DialogInterface.OnClickListener onClickListener)
	{
		new AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, onClickListener).setNegativeButton(android.R.string.cancel, onClickListener).create().show();
	}
	
	private void setAsWallpaper(int position)
	{
		if (wallpaperEnabled)
		{
			// From API 9 upward, or when ModeHelper prefers it, the chooser path is used; the
			// direct WallpaperManager write runs only on older releases.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || ModeHelper.prefersSetAsChooser())
				openSetAsChooser(position);
			else
			{
				String filePath = getPhotoAssetPath(position);
				if (filePath != "")
				{
					try
					{
						// Raised before writing so the wallpaper-changed broadcast triggers the
						// success toast; reset in the catch block because no change will follow.
						wallpaperPending = true;
						AssetManager assetManager = getResources().getAssets();
						InputStream inputstream = assetManager.open(filePath);
						try
						{
							WallpaperManager.getInstance(this).setStream(inputstream);
						}
						finally
						{
							inputstream.close();
						}
						getActivityTitleForAnalytics();
					}
					catch (IOException e)
					{
						wallpaperPending = false;
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			}
		}
	}
	
	/**
	 * Returns "" for a negative or too-large position or an empty entry, e.g. position 5 with
	 * three files gives "", which callers test before touching assets.
	 */
	private String getPhotoAssetPath(int position)
	{
		String[] photoFiles = getResources().getStringArray(R.array.Gallery126606_photo_files);
		
		if (position >= 0 && position < photoFiles.length && !"".equals(photoFiles[position]))
		{
			return "Gallery126606/gallery_0/" + photoFiles[position];
		}
		else
		{
			return "";
		}
	}
	
	private void openSetAsChooser(int position)
	{
		if (wallpaperEnabled)
		{
			String filePath = getPhotoAssetPath(position);
			if (filePath != "")
			{
				Uri fileUri = exportPhoto(position, wallpaperEnabled);
				
				Uri mediaUri = findOrInsertMediaUri(this, new File(fileUri.getPath()));
				
				if (mediaUri != null)
				{
					// ATTACH_DATA with a MediaStore content URI asks other apps to offer "Set as"
					// actions such as wallpaper or contact photo.
					Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
					intent.setDataAndType(mediaUri, "image/*");
					intent.putExtra("mimeType", "image/*");
					
					intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
					Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
					// A new task is required here as the chooser may be started from a
					// non-activity context in other paths and the flag keeps behaviour uniform.
					chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					
					getActivityTitleForAnalytics();
					try
					{
						startActivity(chooser);
					}
					catch (ActivityNotFoundException nfe)
					{
						if (ModeHelper.isDirectWallpaperUnsupported())
							ModeHelper.showWallpaperFallback(this);
						else
						{
							try
							{
								if (filePath != "")
								{
									try
									{
										wallpaperPending = true;
										AssetManager assetManager = getResources().getAssets();
										InputStream inputstream = assetManager.open(filePath);
										try
										{
											WallpaperManager.getInstance(this).setStream(inputstream);
										}
										finally
										{
											inputstream.close();
										}
										getActivityTitleForAnalytics();
									}
									catch (IOException e)
									{
										wallpaperPending = false;
										Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
									}
								}
							}
							catch (NullPointerException npe)
							{
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * Copies the asset into the public Pictures subfolder and asks the media scanner to index it.
	 * When wallpaper is true, the base name is "wallpaper". uniqueFileUrl still adds a
	 * number instead of replacing an existing file. Returns null only when the position has no
	 * asset path.
	 */
	private Uri exportPhoto(int position, boolean wallpaper)
	{
		String filePath = getPhotoAssetPath(position);
		if (filePath != "")
		{
			Uri assetUri = Uri.parse(filePath);
			if (assetUri != null)
			{
				// For "Gallery126606/gallery_0/b.png" the last segment is "b.png" and the
				// extension ".png"; with wallpaper set the base name becomes "wallpaper", giving
				// "wallpaper.png" before uniqueness numbering.
				String originalFileName = assetUri.getLastPathSegment();
				String initialName = originalFileName;
				String initialExtension = originalFileName.substring(originalFileName.lastIndexOf("."));
				
				if (wallpaper)
				{
					initialName = "wallpaper";
					if (originalFileName == null || "".equals(originalFileName))
					{
						initialName = "wallpaper";
						initialExtension = ".jpg";
					}
					else
					{
						initialName = "wallpaper";
						initialExtension = originalFileName.substring(originalFileName.lastIndexOf("."));
					}
				}
				else
				{
					if (originalFileName == null || "".equals(originalFileName))
					{
						initialName = "image";
						initialExtension = ".jpg";
					}
				}
				File galleryDir;
				// API 8 added the public Pictures directory lookup; older releases build the same
				// location by hand from the storage root.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
					galleryDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Buenas Noches - Dulces Sue\u00f1os!");
				else
					galleryDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Buenas Noches - Dulces Sue\u00f1os!");
				// The subfolder is created on first export; its parent directories are created too
				// if missing.
				if (!galleryDir.exists())
					galleryDir.mkdirs();
				
				String finalFileName = galleryDir.getAbsolutePath();
				if (finalFileName != null)
					finalFileName = uniqueFileUrl(finalFileName, initialName, initialExtension);
				
				Uri uri = finalFileName != null ? Uri.parse(finalFileName) : null;
				File file = uri != null ? new File(uri.getPath()) : null;
				if (file != null)
				{
					try
					{
						// openFd only works on assets stored uncompressed in the APK; a compressed
						// asset throws here, so the photo is not exported: the URI is still
						// returned, but to no file, and a failure toast is shown.
						AssetFileDescriptor assetFd = getResources().getAssets().openFd(filePath);
						copyAssetToFile(assetFd, file);
						
						// Asks the media scanner to index the new file so it appears in gallery
						// apps and can be found by findOrInsertMediaUri.
						Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
						this.sendBroadcast(mediaScanIntent);
					}
					catch (IOException ioe)
					{
						ioe.printStackTrace();
						file.delete();
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
				
				return uri;
			}
		}
		
		return null;
	}
	
	/**
	 * Looks up an image row whose DATA column equals the file's absolute path and builds its
	 * content URI from the _ID, e.g. id 42 gives ".../images/media/42"; if none exists and the
	 * file is on disk it inserts a row holding only the path, otherwise it returns null. The
	 * cursor is closed in both branches.
	 */
	private static Uri findOrInsertMediaUri(Context context, File file)
	{
		Uri uri = null;
		String path = file.getAbsolutePath();
		Cursor fileCursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Images.ImageColumns._ID }, MediaStore.Images.ImageColumns.DATA + "=? ",
				new String[] { path }, null);
		if (fileCursor != null && fileCursor.moveToFirst())
		{
			int id = fileCursor.getInt(fileCursor.getColumnIndex(MediaStore.MediaColumns._ID));
			uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
		}
		else
		{
			if (file.exists())
			{
				ContentValues values = new ContentValues();
				values.put(MediaStore.Images.ImageColumns.DATA, path);
				uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			}
		}
		if (fileCursor != null)
			fileCursor.close();
		
		return uri;
	}
	
	private static String uniqueFileUrl(String directory, String fileName, String extension)
	{
		String url = fileName + extension;
		File file = new File(directory, url);
		int n = 0;
		while (file.exists())
		{
			n++;
			url = fileName + n + extension;
			file = new File(directory, url);
		}
		return "file://" + directory + File.separator + url;
	}
	
	/**
	 * Streams the asset through buffered 8 KB reads until end of stream; errors are printed and
	 * rethrown so exportPhoto can delete the partial file and show its toast.
	 */
	private static void copyAssetToFile(AssetFileDescriptor inputFd, File file) throws IOException
	{
		BufferedInputStream bis = null;
		BufferedOutputStream bos = null;
		try
		{
			byte[] buffer = new byte[8 * 1024];
			int len;
			
			bis = new BufferedInputStream(inputFd.createInputStream());
			bos = new BufferedOutputStream(new FileOutputStream(file));
			while ((len = bis.read(buffer)) != -1)
			{
				bos.write(buffer, 0, len);
			}
		}
		catch (IOException ioe)
		{
			ioe.printStackTrace();
			throw ioe;
		}
		finally
		{
			// Both streams are closed whether or not the copy succeeded.
			try
			{
				if (bis != null)
					bis.close();
				if (bos != null)
					bos.close();
			}
			catch (IOException ioe)
			{
				ioe.printStackTrace();
				throw ioe;
			}
		}
	}
	
	/**
	 * While dragging, both the page at position and the one sliding in at position + 1 get the
	 * current caption state; updatePhotoFragment ignores position + 1 past the last page.
	 */
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
	{
		updatePhotoFragment(position, captionsVisible, false);
		updatePhotoFragment(position + 1, captionsVisible, false);
	}
	
	@Override
	public void onPageSelected(int position)
	{
		pager.activePage = null;
		updatePhotoFragment(position, captionsVisible, false);
	}
	
	@Override
	public void onPageScrollStateChanged(int state)
	{
	}
	
	/**
	 * Does nothing for positions outside 0 to count - 1; otherwise fetches or creates the page
	 * through the adapter, which also records it in fragmentsByPosition.
	 */
	private void updatePhotoFragment(int position, boolean captionsVisible, boolean animate)
	{
		if (position >= 0 && position < pagerAdapter.getCount())
		{
			PhotoViewerFragment page = (PhotoViewerFragment)pagerAdapter.instantiateItem(pager, position);
			
			if (page != null)
				page.setCaptionVisible(captionsVisible, animate);
		}
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		// Uses the same "CaptionState" key written in onSaveInstanceState and read in onCreate,
		// defaulting to visible.
		if (savedInstanceState != null)
			captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
		super.onRestoreInstanceState(savedInstanceState);
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		if (outState != null)
			outState.putBoolean("CaptionState", captionsVisible);
	}
	
	/**
	 * Static, so one checker is shared by every instance of this activity.
	 */
	private static MivorioActivity.ParentChecker parentChecker = new MivorioActivity.ParentChecker();
	
	@Override
	protected boolean isDetailActivity()
	{
		return true;
	}
	
	@Override
	protected boolean isToolbarEnabled()
	{
		return true;
	}
	
	@Override
	protected boolean getHandleCustomWindowColor()
	{
		return false;
	}
	
	@Override
	protected boolean isParentReachable()
	{
		return parentChecker.isParentReachable(this, "material");
	}
	
	@Override
	public String[] getParentClassNamesArray()
	{
		return getResources().getStringArray(R.array.activity_000_classes);
	}
	
	@Override
	protected void setContentView()
	{
		setContentView(R.layout.photo_main);
	}
	
	@Override
	protected String getActivityTypeForAnalytics()
	{
		return "Photo";
	}
	
	@Override
	protected String getActivityTitleForAnalytics()
	{
		return getString(R.string.Gallery126606_activity_title);
	}
	
	@Override
	protected int getDetailOverridesResId()
	{
		int overrideId = super.getDetailOverridesResId();
		// Only the two unpinned detail styles are swapped for their pinned counterparts; any other
		// style id is returned unchanged.
		if (overrideId == R.style.DetailOverrides_UnpinnedWithBackgroundImage)
			overrideId = R.style.DetailOverrides_PinnedWithBackgroundImage;
		else if (overrideId == R.style.DetailOverrides_UnpinnedNoImage)
			overrideId = R.style.DetailOverrides_PinnedNoImage;
		return overrideId;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setToolbarTitle(R.string.Gallery126606_activity_title);
		
		// The saved "CaptionState" wins over the default, so a rotation keeps the user's caption
		// choice.
		captionsVisible = (savedInstanceState != null) ? savedInstanceState.getBoolean("CaptionState", true) : captionsEnabled;
		
		imageCache = ImageCache.getInstance(this);
		
		IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		// Paired with unregisterReceiver in onDestroy; the receiver must stay registered between
		// them for the wallpaper toast to appear.
		registerReceiver(wallpaperChangeReceiver, wallpaperFilter);
		
		pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
		pager = findViewById(R.id.pager);
		
		// Converts 16 dp to pixels for the gap between pages, e.g. 32 px at density 2.0.
		int px_16 = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
		pager.setPageMargin(px_16);
		
		pager.setAdapter(pagerAdapter);
		pager.setOnPageChangeListener(this);
		
		// If enabled, select the requested photo.
		if (restorePositionEnabled)
		{
			// Pull extra index data from the Extras
			Bundle extras = getIntent().getExtras();
			
			// Reads the "index_position" extra; without extras or with -1 the pager stays on its
			// first page, otherwise it jumps there without animation.
			int selectedIndex = extras != null ? extras.getInt("index_position", -1) : -1;
			if (selectedIndex != -1)
				pager.setCurrentItem(selectedIndex, false);
		}
		
		LinearLayout adLayout = findViewById(R.id.contentAdLayout);
		AdBannerHelper.loadBanner(this, adLayout, AdConfig.Placement.CONTENT);
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
	{
		super.onCreateContextMenu(menu, v, menuInfo);
		
		menu.setHeaderTitle(R.string.photo_context_menu_title);
		// Each entry is told apart by its group id, which onContextItemSelected switches on; the
		// item id is always 0.
		if (wallpaperEnabled)
			menu.add(Context_Wallpaper, 0, 0, R.string.photo_context_menu_wallpaper);
		if (shareEnabled)
			menu.add(Context_Share, 0, 0, R.string.photo_context_menu_share);
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item)
	{
		int currentPosition = pager.getCurrentItem();
		// Falls back to the base handling if the pager reports -1.
		if (currentPosition == -1)
			return super.onContextItemSelected(item);
		
		switch (item.getGroupId())
		{
			case Context_Wallpaper:
				if (wallpaperEnabled)
					setWallpaperWithPermission();
				break;
			case Context_Share:
				if (shareEnabled)
				{
					Intent shareChooser = buildShareChooser(currentPosition);
					if (shareChooser != null)
						startActivity(shareChooser);
				}
				break;
			// No Context_Export entry is added in onCreateContextMenu; if one arrives it is
			// consumed and does nothing.
			case Context_Export:
				break;
			default:
				return super.onContextItemSelected(item);
		}
		
		return true;
	}
	
	/**
	 * Context menu group ids; their values only have to differ from each other.
	 */
	private static final int Context_Wallpaper = 1;
	private static final int Context_Export = 2;
	private static final int Context_Share = 3;
	
	@Override
	public void onStart() { super.onStart(); }
	
	@Override
	public void onResume() { super.onResume(); }
	
	@Override
	public void onPause() { super.onPause(); }
	
	@Override
	public void onStop() { super.onStop(); }
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Unregisters the receiver registered in onCreate.
		unregisterReceiver(wallpaperChangeReceiver);
	}
	
	@Override
	public void onDelayedAdLoad()
	{
		super.onDelayedAdLoad();
		// Loads the content banner again into the same layout once the base class signals a
		// delayed ad load.
		LinearLayout adLayout = findViewById(R.id.contentAdLayout);
		AdBannerHelper.loadBanner(this, adLayout, AdConfig.Placement.CONTENT);
	}
	
	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
	}
}
