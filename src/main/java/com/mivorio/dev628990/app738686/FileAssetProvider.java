/*
 * Serves the app's bundled assets through a content provider, taking the URI path without its
 * leading slash as the asset name. Both open routes go through the asset manager captured in
 * onCreate and turn any failure into a FileNotFoundException with a localized message. Queries
 * return a one-row cursor describing the asset, typed as JPEG, while inserts, updates and deletes
 * change nothing.
 */
package com.mivorio.dev628990.app738686;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider
{
	/**
	 * Set in onCreate; every open and query path reads assets through it.
	 */
	private AssetManager am;

	public int delete(Uri uri, String selection, String[] selectionArgs)
	{
		return 0;
	}

	public String getType(Uri uri)
	{
		// Fixed type whatever the URI, matching the MIME column that query reports.
		return "image/jpeg";
	}

	public Uri insert(Uri uri, ContentValues values)
	{
		return null;
	}

	public boolean onCreate()
	{
		am = this.getContext().getAssets();
		return true;
	}

	public ParcelFileDescriptor openFile(Uri uri, String mode)
	{
		return null;
	}

	public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException
	{
		String assetName;
		AssetFileDescriptor afd;

		// For a path of /img/a.jpg the asset name becomes img/a.jpg; a null or empty path gives
		// null and the open fails.
		assetName = TextUtils.isEmpty(uri.getPath()) ? null : uri.getPath().substring(1);

		if (assetName == null)
			throw new FileNotFoundException(getUnableToOpenMessage(uri));

		try
		{
			afd = am.openFd(assetName);
		}
		catch (IOException e)
		{
			throw new FileNotFoundException(getUnableToOpenMessage(uri));
		}

		return(afd);
	}

	public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeType,
			Bundle opts) throws FileNotFoundException
	{
		String assetName;
		AssetFileDescriptor afd;

		// Same path mapping as openAssetFile; the requested MIME type and options are not
		// consulted.
		assetName = TextUtils.isEmpty(uri.getPath()) ? null : uri.getPath().substring(1);

		if (assetName == null)
			throw new FileNotFoundException(getUnableToOpenMessage(uri));

		try
		{
			afd = am.openFd(assetName);
		}
		catch (IOException e)
		{
			throw new FileNotFoundException(getUnableToOpenMessage(uri));
		}

		return(afd);
	}

	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder)
	{
		String assetName;
		long length;
		MatrixCursor c;
		String columns[];

		assetName = TextUtils.isEmpty(uri.getPath()) ? null : uri.getPath().substring(1);
		// Length stays 0 when the path is empty or the asset cannot be opened, and that later
		// drops the size column.
		length = 0;

		if (assetName != null)
		{
			try
			{
				AssetFileDescriptor afd = am.openFd(assetName);

				if (afd != null)
				{
					length = afd.getLength();

					// A failing close keeps the length already read
					try
					{
						afd.close();
					}
					catch (IOException e)
					{
					}
				}
			}
			catch (IOException e)
			{
				// Actually return 0
				length = 0;
			}
		}

		// A zero length, whether from a failure or an empty asset, omits SIZE rather than
		// reporting 0.
		if (length != 0)
		{
			columns = new String[] {	MediaStore.MediaColumns.DISPLAY_NAME,
									MediaStore.MediaColumns.SIZE,
									MediaStore.MediaColumns.MIME_TYPE,
									MediaStore.MediaColumns.DATA
								};
		}
		else
		{
			columns = new String[] {	MediaStore.MediaColumns.DISPLAY_NAME,
									MediaStore.MediaColumns.MIME_TYPE,
									MediaStore.MediaColumns.DATA
								};
		}

		c = new MatrixCursor(columns);

		if (length != 0)
		{
			// Display name and data both use the last path segment, e.g. a.jpg for /img/a.jpg.
			c.addRow(new Object[] {	uri.getLastPathSegment(),
									length,
									"image/jpeg",
									uri.getLastPathSegment()
								});
		}
		else
		{
			c.addRow(new Object[] {	uri.getLastPathSegment(),
									"image/jpeg",
									uri.getLastPathSegment()
								});
		}

		return c;
	}

	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs)
	{
		return 0;
	}

	private static String getUnableToOpenMessage(Uri uri)
	{
		// Gets the message through the application-wide context, so this static helper needs no
		// provider instance.
		return(MivorioApplication.getAppContext().getString(R.string.unable_to_open_file, uri));
	}
}
