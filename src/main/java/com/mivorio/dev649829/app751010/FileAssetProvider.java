/*
 * Exposes files bundled in the app's assets through a read-only content provider. onCreate caches
 * the AssetManager that the open and query methods share, and each of them takes the URI path
 * without its first character as the asset name. Both open methods return the asset's descriptor
 * and turn any open failure into a FileNotFoundException with a localized message. query opens the
 * same asset only to read its length and returns a one-row metadata cursor, while the write
 * methods change nothing.
 */
package com.mivorio.dev649829.app751010;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider {

	private AssetManager assetManager;

	/**
	 * Builds the localized message from a string resource filled in with the URI, through the
	 * application singleton rather than this provider's context.
	 */
	private static String buildOpenErrorMessage(Uri uri) {
		return MivorioApplication.getInstance().getString(R.string.unable_to_open_file, uri);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		// Every asset is reported as a JPEG.
		return "image/jpeg";
	}

	@Override
	public Uri insert(Uri uri, ContentValues initialValues) {
		return null;
	}

	@Override
	public boolean onCreate() {
		assetManager = getContext().getAssets();
		return true;
	}

	@Override
	public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
		String subPath = uri.getPath();
		if (subPath == null || subPath.isEmpty()) {
			throw new FileNotFoundException(buildOpenErrorMessage(uri));
		}
		try {
			// Dropping the first character removes the leading slash, so a path of "/img/a.jpg"
			// opens the asset "img/a.jpg".
			return assetManager.openFd(subPath.substring(1));
		}
		catch (IOException e) {
			throw new FileNotFoundException(buildOpenErrorMessage(uri));
		}
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) {
		return null;
	}

	@Override
	public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts)
			throws FileNotFoundException {
		String path = uri.getPath();
		if (path == null || path.isEmpty()) {
			throw new FileNotFoundException(buildOpenErrorMessage(uri));
		}
		try {
			return assetManager.openFd(path.substring(1));
		}
		catch (IOException e) {
			throw new FileNotFoundException(buildOpenErrorMessage(uri));
		}
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		String path = uri.getPath();
		long size = 0;
		if (path != null && !path.isEmpty()) {
			try {
				AssetFileDescriptor fd = assetManager.openFd(path.substring(1));
				if (fd != null) {
					size = fd.getLength();
					// The descriptor is closed at once because only its length is needed here.
					fd.close();
				}
			}
			catch (IOException e) {
				// Keep size 0
			}
		}
		// Size 0 comes from a failed open or an empty asset, and either way the _size column is
		// left out.
		final String[] columns = size == 0
				? new String[] { "_display_name", "mime_type", "_data" }
				: new String[] { "_display_name", "_size", "mime_type", "_data" };
		MatrixCursor cursor = new MatrixCursor(columns);
		// Always return the mime type as jpeg.
		if (size == 0) {
			// The last path segment serves as both the display name and the _data value.
			cursor.addRow(new Object[] { uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment() });
		}
		else {
			cursor.addRow(new Object[] { uri.getLastPathSegment(), size, "image/jpeg", uri.getLastPathSegment() });
		}
		return cursor;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}

}
