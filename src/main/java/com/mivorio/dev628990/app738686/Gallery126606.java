/*
 * Shows a grid of photo thumbnails listed in a string-array resource and lets the user open a
 * photo, set it as wallpaper or share it. GalleryAdapter binds thumbnails through ImageCache, and
 * each holder reports taps back to the activity through OnItemClickListener, which starts
 * Gallery126606_Content with the tapped index. Setting a wallpaper first checks
 * WRITE_EXTERNAL_STORAGE, requesting it with code 2 and resuming in onRequestPermissionsResult
 * with the saved selectedPosition. The wallpaper is then either offered through an
 * ACTION_ATTACH_DATA chooser over a copy in the public Pictures folder, or streamed straight into
 * WallpaperManager. The wallpaperPending flag lets WallpaperReceiver, registered in onCreate and
 * unregistered in onDestroy, toast a success message for direct writes.
 */
package com.mivorio.dev628990.app738686;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Implements OnItemClickListener so the adapter's view holders can pass a tapped position back to
 * this activity.
 */
public class Gallery126606 extends MivorioActivity implements OnItemClickListener {

	GalleryAdapter adapter;
	
	protected RecyclerView recyclerView;
	protected RecyclerView.LayoutManager layoutManager;
	
	/**
	 * -1 means no theme has been resolved yet; onCreate resolves it once and keeps it afterwards.
	 */
	int themeResId = -1;

	/**
	 * Set to 2 before asking for storage permission; the rationale dialog passes this value on,
	 * and onRequestPermissionsResult acts only on code 2.
	 */
	int permissionRequestCode;
	
	/**
	 * Remembers the photo chosen from the context menu, so the asynchronous permission callback
	 * still knows which photo to use.
	 */
	private int selectedPosition;
	private int pendingIndex = -1;
	/**
	 * True only while a direct WallpaperManager write started here is outstanding. The chooser
	 * path never sets it, so only direct writes produce the success toast.
	 */
	private boolean wallpaperPending = false;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
    
    /**
     * Filled in by onCreate from the display size and passed to the adapter as the square
     * thumbnail size in pixels.
     */
    private int columnWidth = 0;
	
	private int spanCount = 0;
	
	/**
	 * 1 selects a grid with spanCount columns; 0 or any other value selects a vertical list.
	 */
	private int layoutMode = 1;
    
	/**
	 * Fixed once when the class loads. It gates the wallpaper menu entry, the copy step and both
	 * wallpaper paths.
	 */
	private final static boolean canSetWallpaper = !FeatureFlags.isWallpaperDisabled();
	private final static boolean canShare = true;

	private final static MivorioActivity.ParentChecker parentChecker = new MivorioActivity.ParentChecker();
	
	/**
	 * Copies the full-size asset for a position into a subfolder of the public Pictures directory.
	 * In wallpaper mode the name body becomes "wallpaper" and the asset's extension is kept;
	 * otherwise the asset's own name is kept. For example, asset "Gallery126606/gallery_0/p3.jpg"
	 * is saved as "wallpaper.jpg", or as "wallpaper1.jpg" if that name is taken.
	 */
	private Uri copyPhotoToPictures(int position, boolean wallpaper) {

		String assetPath = getPhotoAssetPath(position);
		Uri uri = null;
		File outFile = null;
		if (assetPath != "") {
			uri = Uri.parse(assetPath);
			if (uri != null) {
				String fileName = uri.getLastPathSegment();
				// The extension runs from the last dot and includes it, so "p3.jpg" gives ".jpg".
				String fileExt = fileName.substring(fileName.lastIndexOf("."));
				if (wallpaper) {
					if (fileName == null || "".equals(fileName)) {
						fileName = "wallpaper";
						fileExt = ".jpg";
					} else {
						fileExt = fileName.substring(fileName.lastIndexOf("."));
						fileName = "wallpaper";
					}
				} else {
					if (fileName == null || "".equals(fileName)) {
						fileName = "image";
						fileExt = ".jpg";
					}
				}
				File dir = null;
				// getExternalStoragePublicDirectory exists from API 8 on; older builds assemble
				// the same Pictures path by hand.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Buenas Noches - Dulces Sue\u00f1os!");
				} else {
					dir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Buenas Noches - Dulces Sue\u00f1os!");
				}
				// Creates the folder together with any missing parents. If this fails, the copy
				// below fails to open the output file and lands in the IOException branch.
				if (!dir.exists()) {
					dir.mkdirs();
				}
				String path = dir.getAbsolutePath();
				if (path != null) {
					path = buildUniqueFileUri(path, fileName, fileExt); // the path is a file URI at this point
				}
				if (path != null) {
					uri = Uri.parse(path);
					if (uri != null) {
						outFile = new File(uri.getPath());
					} else { // bail out, something went wrong
						outFile = null;
					}
				} else { // bail out, something went wrong
					uri = null;
					outFile = null;
				}
				if (outFile != null) {
					try {
						// AssetManager.openFd works only for assets stored uncompressed in the
						// package; for compressed ones it throws an IOException, which is handled
						// below.
						copyAssetToFile(getResources().getAssets()
								.openFd(assetPath), outFile);

						// Asks the media scanner to index the new file so that it shows up in the
						// media library.
						Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
						sendBroadcast(mediaScanIntent);
					} catch (IOException e) {
						e.printStackTrace();
						// Removes the partly written file so that no broken image is left in
						// Pictures.
						outFile.delete();
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			}
		}
		// Returns the file Uri of the copy. After an IOException the partial copy is deleted and a
		// failure toast shown, so callers must check that the file exists.
		return uri;
	}

	/**
	 * Copies the contents of an asset into the given file.
	 */
	private static void copyAssetToFile(AssetFileDescriptor fd, File destFile) throws IOException {
		// Streams the asset in 8 KB chunks through buffered streams. Any IOException is printed
		// and rethrown so the caller can clean up, and the finally block closes whichever streams
		// were opened.
		InputStream in = null;
		OutputStream out = null;
		try {
			in = new BufferedInputStream(fd.createInputStream());
			byte[] buffer = new byte[8192];
			int n = 0;
			out = new BufferedOutputStream(new FileOutputStream(destFile));
			// read returns -1 at the end of the stream and may fill less than the whole buffer, so
			// only the first n bytes are written each time.
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			}
		}
	}

	/**
	 * Returns a file URI for a name in the given directory that is not taken yet.
	 */
	private static String buildUniqueFileUri(String parentPath, String body, String extension) {
		// Tries body+extension first, then body1, body2 and so on. With "wallpaper.jpg" and
		// "wallpaper1.jpg" already present, the loop returns ".../wallpaper2.jpg".
		String suffix = body + extension;
		File testFile = new File(parentPath, suffix);
		int fileNumber = 0;
		while (testFile.exists()) {
			fileNumber++;
			suffix = body + fileNumber + extension;
			testFile = new File(parentPath, suffix);
		}
		return "file://" + parentPath + File.separator + suffix;
	}

	/**
	 * Finds the MediaStore image row whose DATA column equals the file's absolute path and returns
	 * its content Uri with the _ID appended. If there is no such row but the file exists, it
	 * inserts a row holding only the path and returns the new Uri. It returns null when the file
	 * is missing, for example after a failed copy deleted it.
	 */
	private static Uri getMediaStoreUri(Context ctx, File image) {
		String filePath = image.getAbsolutePath();
		String[] projection = { MediaStore.Images.Media._ID };
		ContentResolver resolver = ctx.getContentResolver();
		Cursor imgCursor = resolver.query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
				MediaStore.Images.Media.DATA + "=? ", new String[] { filePath }, null);

		Uri uri = null;
		
		// moveToFirst is false for an empty result, so an unindexed file falls through to the
		// insert branch.
		if (imgCursor != null && imgCursor.moveToFirst()) {
			int id = imgCursor.getInt(imgCursor.getColumnIndex(MediaStore.Images.Media._ID));
			imgCursor.close();
			uri = Uri.withAppendedPath(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					String.valueOf(id));
			return uri;
		} else {
			if (imgCursor != null)
				imgCursor.close();
			if (image.exists()) {
				ContentValues values = new ContentValues();
				values.put(MediaStore.Images.Media.DATA, filePath);
				return ctx.getContentResolver().insert(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			} else {
				return null;
			}
		}
	}
	
	/**
	 * Maps a position to "Gallery126606/gallery_0/<name>" using the full-size file array, which is
	 * indexed by the same positions as the adapter's thumbnail array. An empty entry yields an
	 * empty string, which callers treat as "nothing to do". An index outside the array throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private String getPhotoAssetPath(int index) {
		String[] files = getResources().getStringArray(R.array.Gallery126606_photo_files);
		String retStr = "";
		if (!"".equals(files[index])) {
			String subDir = "gallery_0";
			// Load large image
			retStr = "Gallery126606/" + subDir + "/" + files[index];
		}
		return retStr;
	}
	
	/**
	 * On API 9 and later, or when ModeHelper.prefersSetAsChooser returns true, this hands off to
	 * the system "set as" chooser. Otherwise it streams the asset directly into WallpaperManager.
	 */
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	private void setAsWallpaper(int position) {
		if (canSetWallpaper) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || ModeHelper.prefersSetAsChooser()) {
				openSetAsChooser(position);
			} else {
				String path = getPhotoAssetPath(position);
				if (path != "") {
					try {
						// Set before the write, so the ACTION_WALLPAPER_CHANGED broadcast it
						// causes finds the flag set. It is cleared again if opening or writing
						// fails.
						wallpaperPending = true;

						InputStream is = getResources().getAssets().open(path);
						try {
							WallpaperManager.getInstance(this).setStream(is);
						} finally {
							is.close();
						}
						
						getActivityTitleForAnalytics();
					} catch (IOException e) {
						wallpaperPending = false;
	
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			}
		}
	}

	/**
	 * Copies the photo into Pictures, resolves its MediaStore Uri and opens an ACTION_ATTACH_DATA
	 * chooser for it. If no activity can handle the chooser, it writes the wallpaper directly
	 * unless ModeHelper.isDirectWallpaperUnsupported returns true, in which case
	 * ModeHelper.showWallpaperFallback is used instead. Nothing happens when the MediaStore Uri is
	 * null.
	 */
	private void openSetAsChooser(int position) {
		if (canSetWallpaper) {
			String assetPath = getPhotoAssetPath(position);
			if (assetPath != "") {
				// canSetWallpaper is true on this path, so the copy is saved under the "wallpaper"
				// name body.
				Uri fileUri = copyPhotoToPictures(position, canSetWallpaper);
				Uri mediaUri = getMediaStoreUri(this, new File(fileUri.getPath()));
				if (mediaUri != null) {
					Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
					intent.setDataAndType(mediaUri, "image/*");
					intent.putExtra("mimeType", "image/*");
					// The grant flags let the app the user picks open the MediaStore content Uri.
					intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
					Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));

					// The chooser starts in its own task, apart from this activity's back stack.
					chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					
					getActivityTitleForAnalytics();
					
					try {
						startActivity(chooser);
					} catch (ActivityNotFoundException e) {
						if (!ModeHelper.isDirectWallpaperUnsupported()) {
							try {
								if (assetPath != "") {
									try {
										wallpaperPending = true;

										InputStream is = getResources().getAssets().open(assetPath);
										try {
											WallpaperManager.getInstance(this).setStream(is);
										} finally {
											is.close();
										}

										getActivityTitleForAnalytics();
									} catch (IOException e2) {
										wallpaperPending = false;

										Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
									}
								}
							}
							catch (NullPointerException npe) {
								// Nothing more can be done here
							}
						} else {
							ModeHelper.showWallpaperFallback(this);
						}
					}
				}
			}
		}
	}
	
	@Override
	public void onItemClick(int index)
	{
		@SuppressWarnings("rawtypes")
		Class clazz = null;
		try {
			clazz = Class.forName("com.mivorio.dev628990.app738686.Gallery126606_Content");
		} catch (ClassNotFoundException e) {
			clazz = null;
		}
		
		if(clazz != null)
		{
			Intent i = new Intent(this, clazz);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			i.putExtra("index_position", index);
			ActivityLauncher.start(this, i);
		}
	}
	
	/**
	 * Pairs with the registration in onCreate. Unregistering a receiver that is not registered
	 * throws IllegalArgumentException, so both calls have to stay together.
	 */
	@Override public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(wallpaperReceiver);
	}

	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Gallery126606_activity_title);
	}

	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo Index";
	}
	
	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}
	
	/**
	 * Binds one thumbnail per entry of the photo index array; positions line up with the full-size
	 * array used by getPhotoAssetPath.
	 */
	public static class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.GalleryViewHolder>
	{
		private ImageCache imageCache = null;

		/**
		 * Sizes its thumbnail as a size by size square, forwards clicks to the listener, and
		 * builds the wallpaper and share context menu.
		 */
		public static class GalleryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
			ImageView thumbnail = null;
			
			private OnItemClickListener listener;
			
			public GalleryViewHolder(View v, int size, OnItemClickListener listener) {
				super(v);
				this.listener = listener;
				v.setOnClickListener(this);
				if (canSetWallpaper || canShare) {
					v.setOnCreateContextMenuListener(this);
				}
				
				thumbnail = v.findViewById(R.id.thumbnail);
				
				if (thumbnail != null) {
					thumbnail.setLayoutParams(new LinearLayout.LayoutParams(size, size));
				}
			}
			
			@Override
			public void onClick(View v) {
				if(listener != null) {
					// The position can be RecyclerView.NO_POSITION (-1) while the item is being
					// removed; onContextItemSelected ignores menu items with that id.
					int position = getAdapterPosition();
					listener.onItemClick(position);
				}
			}

			@Override
			public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		    	// The menu item id carries the adapter position, and the group id (1 for
		    	// wallpaper, 3 for share) selects the action in onContextItemSelected.
		    	int position = getAdapterPosition();
				menu.setHeaderTitle(R.string.photo_context_menu_title);
				if (canSetWallpaper) {
					menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
				}
				if (canShare) {
					menu.add(3, position, 0, R.string.photo_context_menu_share);
				}
			}
		}
		
		private final LayoutInflater inflater;
		int photoArrayId = R.array.Gallery126606_photo_index_files;
		String[] photoFiles; //Storage for the strings from the array above...
		Resources resources; //Use this to get the arrays above!
		private int thumbSize;
		
		private OnItemClickListener clickListener;

		@Override
		public int getItemCount() {
			return photoFiles.length;
		}

		@Override
		public void onBindViewHolder(final GalleryViewHolder vh, int position) {
			if(vh != null) {
				if(vh.thumbnail != null) {
				    String prefixDir = "Gallery126606" + "/" + "gallery_0";
				    // Thumbnails use the same asset folder as the full-size images but take their
				    // names from the index array.
				    String fileName = prefixDir + "/" + photoFiles[position];
					BitmapLoadTask loadTask = new BitmapLoadTask(vh.thumbnail, fileName);
					// The tag holds the file name while loading and is cleared when the cache
					// returns a drawable at once. A remaining tag marks a thumbnail still waiting
					// for loadTask.
					vh.thumbnail.setTag(fileName);
					// A non-null result is shown at once; otherwise the tag set above stays in
					// place while loadTask supplies the bitmap.
					BitmapDrawable drawable = imageCache.getDrawable(fileName, loadTask);
					if (drawable != null) {
						vh.thumbnail.setImageDrawable(drawable);
						// Reset the tag
						vh.thumbnail.setTag(null);
					}
				}
			}
		}

	    @TargetApi(Build.VERSION_CODES.FROYO)
		@Override
		public GalleryViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) 
	    {
	    	// attachToRoot is false because RecyclerView attaches the row view itself.
	    	View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.index_grid_entry, viewGroup, false);
	    	return  new GalleryViewHolder(view, thumbSize, clickListener);
	    }

		/**
		 * Reads the thumbnail file names once; size is the column width computed in onCreate.
		 */
		public GalleryAdapter(Context context, int size, OnItemClickListener listener) 
		{
			inflater = LayoutInflater.from(context);
			imageCache = ImageCache.getInstance(context);
			resources = context.getResources();
			photoFiles = resources.getStringArray(photoArrayId);
			thumbSize = size;
			clickListener = listener;
		}
	}
	
    /**
     * Being an inner class, it reads the activity's wallpaperPending field. It shows the success
     * toast once per direct write and then clears the flag, so wallpaper changes made elsewhere
     * produce no toast.
     */
    final class WallpaperReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

	@Override
	public String[] getParentClassNamesArray() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected boolean isDetailActivity() {
		return false;
	}

	@Override
	protected boolean isParentReachable() {
		// Delegates to the shared static checker with this activity and the "material" argument.
		return parentChecker.isParentReachable(this, "material");
	}
	
	public void onBackPressed() {
    	super.onBackPressed();
	}

	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, filter);

        if (themeResId == -1) {
        	themeResId = ThemeResolver.resolve(this);
        }

        setToolbarTitle(R.string.Gallery126606_activity_title);
        
        recyclerView = findViewById(R.id.recycler);
		
		if (recyclerView != null) {

			Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
			
			// Aims for cells about a third of the shorter side. On a 1000x1920 display this gives
			// min(333, 640) = 333, and 1000/333 = 3.
			columnWidth = Math.min(display.getWidth() / 3, display.getHeight() / 3);
			
	        spanCount = display.getWidth() / columnWidth;
	        // Integer division truncates, so the count is rounded up when there is a remainder. In
	        // the example, 3 < 3.003, so spanCount becomes 4.
	        if (spanCount < (double)display.getWidth() / columnWidth) {
	        	spanCount++;
	        }
			// Spreads the width evenly over the columns: 1000/4 = 250 pixels. On a 1080-pixel-wide
			// display, 1080/360 = 3 exactly, and cells stay at 360.
			columnWidth = display.getWidth() / spanCount;

			recyclerView.setHasFixedSize(true);

			switch(layoutMode)
			{
				case 0: layoutManager = new LinearLayoutManager(this); break;
				case 1: layoutManager = new GridLayoutManager(this, spanCount); break;
				default: layoutManager = new LinearLayoutManager(this); break;
			}
			
			recyclerView.setLayoutManager(layoutManager);

			// The computed column width becomes the square thumbnail size, and this activity
			// receives the item clicks.
			adapter = new GalleryAdapter(this, columnWidth, this);

			// Spacing between the grid cells
			if(layoutMode == 1)
			{
				// Cell spacing is added only in grid mode; list mode has no decoration.
				recyclerView.addItemDecoration(new SpacingDecoration(this, 4.0F));
			}
			recyclerView.setAdapter(adapter);
		}

		AdBannerHelper.loadBanner(this, findViewById(R.id.contentAdLayout));
    }

	@Override
	protected void setContentView() {
		// Supplies the layout for this screen; onCreate looks up R.id.recycler and
		// R.id.contentAdLayout in it.
		setContentView(R.layout.photo_index_main);
	}
	
	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override public boolean onCreateOptionsMenu(Menu menu)
	{
		return super.onCreateOptionsMenu(menu);
	}

	@SuppressLint("NewApi") 
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override public boolean onOptionsItemSelected(MenuItem item)
	{
		return super.onOptionsItemSelected(item);
	}

	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	@Override public boolean onContextItemSelected(MenuItem item) {
		boolean handled = false;
    	int position = item.getItemId();
    	if (position != -1) {

			switch (item.getGroupId()) {
			    case 1: {
			    	// Set as wallpaper
			    	if (canSetWallpaper) {
						// The code must match case 2 in onRequestPermissionsResult. The position
						// is stored because the result callback receives no menu item.
						permissionRequestCode = 2;
						selectedPosition = position;
						if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
								!= PackageManager.PERMISSION_GRANTED) {

							// Should we show an explanation?
							if (ActivityCompat.shouldShowRequestPermissionRationale(this,
									Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
								// Show an expanation to the user *asynchronously* -- don't block
								// this thread waiting for the user's response! After the user
								// sees the explanation, try again to request the permission.

								String message = getString(R.string.file_save_permission_request);
								DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										if (which == DialogInterface.BUTTON_POSITIVE) {
											// Request the permission (the user will be shown a dialog)
											ActivityCompat.requestPermissions(Gallery126606.this,
													new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
													permissionRequestCode);
										}
									}
								};

								// Both buttons share one listener, but only the positive button
								// requests permission. Cancel leaves the wallpaper unset.
								new AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();

							} else {

								// No explanation needed, we can request the permission (will be shown a dialog)
								ActivityCompat.requestPermissions(this,
										new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
										2);

							}
						} else {
							// Permission has already been granted
							setAsWallpaper(selectedPosition);
						}
			    	}
			    	handled = true;
				} break;
				case 2: {
					handled = true;
					break;
				}
			    case 3: {
			    	// Share
					if (canShare) {
				    	Intent intent = null;
						if (canShare) {
							Intent shareIntent = new Intent(Intent.ACTION_SEND);
							shareIntent.setType("image/jpeg");
							String filePath = this.getPhotoAssetPath(position);

							if(filePath != "") {
								// The photo is not copied for sharing; the stream Uri is the
								// provider authority followed by the asset path from
								// getPhotoAssetPath.
								shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev628990.app738686.provider.FileAssetProvider/" + filePath));
								intent = Intent.createChooser(shareIntent, getString(R.string.share_using));
							} else {
								intent = null;
							}
						}

				        if (intent != null) {
				        	startActivity(intent);
				        }
					}
					handled = true;
			    }
			}
    	}
    	// Lets the superclass handle any menu items these groups did not cover.
    	if (!handled) {
    		handled = super.onContextItemSelected(item);
    	}
   		return handled;
	}

	@Override public void onStart()
	{
		super.onStart();
	}
	
	@Override public void onResume()
	{
		super.onResume();
	}
	
	@Override public void onPause()
	{
		super.onPause();
	}
	
	@Override public void onStop()
	{
		super.onStop();
	}

	@Override
	public void onDelayedAdLoad() {
		super.onDelayedAdLoad();
		AdBannerHelper.loadBanner(this, findViewById(R.id.contentAdLayout));
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			case 2: {
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					setAsWallpaper(selectedPosition);
				}
				break;
			}

			default: {
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
				break;
			}
		}
	}
}
