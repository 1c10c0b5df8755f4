/*
 * Tests the app's content providers and its image loading setup through the application's
 * ContentResolver. FileAssetProvider must stream an asset under its content URI, report its type
 * and a metadata row, and refuse a missing asset with a localized message while still returning a
 * row with its name. FileProviderWrapper must serve a file from the app's files folder, and Glide
 * must start with ARGB_8888 decoding.
 */
package com.mivorio.dev628990.app738686;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
public class ProvidersTest
{
	private static final String ASSET = "Gallery126606/gallery_0/buenas_noches_2.jpg";
	/**
	 * The URI path after the authority is the asset path, so this URI names ASSET.
	 */
	private static final Uri ASSET_URI = Uri.parse("content://com.mivorio.dev628990.app738686.provider.FileAssetProvider/" + ASSET);
	private static final Uri MISSING_URI = Uri.parse("content://com.mivorio.dev628990.app738686.provider.FileAssetProvider/Gallery126606/none.jpg");
	
	private final Context context = RuntimeEnvironment.getApplication();
	private final ContentResolver resolver = context.getContentResolver();
	
	@Test
	public void fileAssetProviderServesTheAssetAndDescribesIt() throws Exception
	{
		byte[] asset = GalleryTest.readAll(context.getAssets().open(ASSET));
		// Plain and typed opens must both return the asset's exact bytes.
		assertArrayEquals(asset, GalleryTest.readAll(resolver.openAssetFileDescriptor(ASSET_URI, "r").createInputStream()));
		assertArrayEquals(asset, GalleryTest.readAll(resolver.openTypedAssetFileDescriptor(ASSET_URI, "image/*", null).createInputStream()));
		assertEquals("image/jpeg", resolver.getType(ASSET_URI));
		
		// The row carries the display name, the size in bytes, the MIME type and, in the DATA
		// column, the bare file name.
		Cursor row = resolver.query(ASSET_URI, null, null, null, null);
		assertTrue(row.moveToFirst());
		assertEquals("buenas_noches_2.jpg", row.getString(row.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME)));
		assertEquals(asset.length, row.getLong(row.getColumnIndex(MediaStore.MediaColumns.SIZE)));
		assertEquals("image/jpeg", row.getString(row.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE)));
		assertEquals("buenas_noches_2.jpg", row.getString(row.getColumnIndex(MediaStore.MediaColumns.DATA)));
		row.close();
	}
	
	@Test
	public void fileAssetProviderRefusesAnUnknownAsset() throws Exception
	{
		// Both open calls must fail with the unable_to_open_file string formatted with the URI.
		String message = context.getString(R.string.unable_to_open_file, MISSING_URI);
		try
		{
			resolver.openAssetFileDescriptor(MISSING_URI, "r");
			fail();
		}
		catch (FileNotFoundException e)
		{
			assertEquals(message, e.getMessage());
		}
		try
		{
			resolver.openTypedAssetFileDescriptor(MISSING_URI, "image/*", null);
			fail();
		}
		catch (FileNotFoundException e)
		{
			assertEquals(message, e.getMessage());
		}
		
		// A missing asset still gets a row with its display name, but with no size column.
		Cursor row = resolver.query(MISSING_URI, null, null, null, null);
		assertTrue(row.moveToFirst());
		assertEquals(-1, row.getColumnIndex(MediaStore.MediaColumns.SIZE));
		assertEquals("none.jpg", row.getString(row.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME)));
		row.close();
	}
	
	@Test
	public void fileProviderWrapperServesTheAppsFiles() throws Exception
	{
		StartApp.forgetStaticState();
		File file = new File(context.getFilesDir(), "note.txt");
		FileOutputStream out = new FileOutputStream(file);
		out.write("buenas noches".getBytes("UTF-8"));
		out.close();
		
		// The URI built for the provider's authority must read back exactly the bytes written
		// above.
		Uri uri = FileProviderWrapper.getUriForFile(context, "com.mivorio.dev628990.app738686.provider", file);
		assertArrayEquals("buenas noches".getBytes("UTF-8"), GalleryTest.readAll(resolver.openInputStream(uri)));
	}
	
	@Test
	public void glideStartsWithTheAppsModule() throws Exception
	{
		// Glide.get initializes Glide on first use; its decode format is read through a reflected
		// getter made accessible, and must be PREFER_ARGB_8888.
		Method decodeFormat = Glide.class.getDeclaredMethod("getDecodeFormat");
		decodeFormat.setAccessible(true);
		assertEquals(DecodeFormat.PREFER_ARGB_8888, decodeFormat.invoke(Glide.get(context)));
	}
}
