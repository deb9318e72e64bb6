/*
 * Maps a content URI's path directly to a file on disk and opens it read-only for the caller.
 * Before opening, fileOf checks that the file's canonical path lies inside the app's files or
 * cache folder. getType guesses a MIME type from the URI's extension, and the query, insert,
 * delete and update operations do nothing and report no rows.
 */
package com.oblavan.base;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Serves the application's own files to WebViews, read-only: content://PACKAGE/&lt;absolute
 * path&gt; (the circuits' files, as Settings and the riddle views build their URLs). Only files
 * under the application's files and cache folders are served.
 */
public class LocalContentProvider extends ContentProvider {

	@Override
	public boolean onCreate() {
		return true;
	}

	/**
	 * Both the requested path and the two folders are canonicalised, so a path with .. segments or
	 * links is judged by where it really points. Appending the separator keeps a sibling such as
	 * files2 from matching files, and it refuses the folder itself.
	 */
	protected File fileOf(Uri uri) throws FileNotFoundException {
		File file = new File(uri.getPath());
		try {
			String path = file.getCanonicalPath();
			String files = getContext().getFilesDir().getCanonicalPath();
			String cache = getContext().getCacheDir().getCanonicalPath();
			if (path.startsWith(files + File.separator) || path.startsWith(cache + File.separator))
				return file;
		} catch (IOException e) {
			// A path that cannot be resolved is reported the same way as one outside both folders.
			throw new FileNotFoundException(uri.toString());
		}
		throw new FileNotFoundException(uri.toString());
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		// The mode asked for is ignored, so the descriptor is always read-only.
		return ParcelFileDescriptor.open(fileOf(uri), ParcelFileDescriptor.MODE_READ_ONLY);
	}

	@Override
	public String getType(Uri uri) {
		String extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
		String type = (extension == null) ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
		return type != null ? type : "application/octet-stream";
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
