/*
 * Resolves a two-segment content URI, made of a type and then a name, to a resource id of the
 * app's package and returns a read-only descriptor for it. openAssetFile first asks for the
 * resource's own descriptor inside the package. When that throws, it streams the resource's bytes
 * once into a cache file named from the URI, and later requests reuse that file. getType picks a
 * MIME type from the URI's extension, and the data-table operations do nothing.
 */
package com.oblavan.base;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Serves the application's bundled resources to WebViews, read-only:
 * content://AUTHORITY/&lt;type&gt;/&lt;name&gt;[.ext] (for example drawable/jdp_button0.png). A
 * resource stored compressed is copied once into the cache and served from there.
 */
public class LocalResourcesContentProvider extends ContentProvider {

	@Override
	public boolean onCreate() {
		return true;
	}

	/**
	 * For drawable/jdp_button0.png the name is cut at its first dot, giving jdp_button0, which is
	 * looked up as a drawable. Any other number of segments, or a name the resources lack (id 0),
	 * is reported as a missing file. Only dot > 0 trims, so a name starting with a dot keeps it.
	 */
	protected int resourceId(Uri uri) throws FileNotFoundException {
		if (uri.getPathSegments().size() != 2)
			throw new FileNotFoundException(uri.toString());
		String type = uri.getPathSegments().get(0);
		String name = uri.getPathSegments().get(1);
		int dot = name.indexOf('.');
		if (dot > 0)
			name = name.substring(0, dot);
		int id = getContext().getResources().getIdentifier(name, type, getContext().getPackageName());
		if (id == 0)
			throw new FileNotFoundException(uri.toString());
		return id;
	}

	@Override
	public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
		int id = resourceId(uri);
		Resources resources = getContext().getResources();
		try {
			AssetFileDescriptor fd = resources.openRawResourceFd(id);
			if (fd != null)
				return fd;
		} catch (Resources.NotFoundException e) {
			// stored compressed: served from a copy
		}
		// The cache name joins the type and the last segment, for example
		// res_drawable_jdp_button0.png. An existing copy is served without reading the resource
		// again.
		File copy = new File(getContext().getCacheDir(), "res_" + uri.getPathSegments().get(0) + "_" + uri.getLastPathSegment());
		if (!copy.exists()) {
			try {
				InputStream in = resources.openRawResource(id);
				OutputStream out = new FileOutputStream(copy);
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) > 0)
					out.write(buffer, 0, n);
				out.close();
				in.close();
			} catch (IOException | Resources.NotFoundException e) {
				// The partial copy is removed so that a later request tries the copy again instead
				// of serving a truncated file.
				copy.delete();
				throw new FileNotFoundException(uri.toString());
			}
		}
		return new AssetFileDescriptor(android.os.ParcelFileDescriptor.open(copy, android.os.ParcelFileDescriptor.MODE_READ_ONLY), 0, AssetFileDescriptor.UNKNOWN_LENGTH);
	}

	@Override
	public String getType(Uri uri) {
		String extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
		String type = (extension == null) ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
		// An unknown or missing extension falls back to application/octet-stream.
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
