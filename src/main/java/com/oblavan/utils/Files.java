/*
 * Whole-stream reads go through readAll, which holds all the bytes in memory before decoding them
 * as UTF-8, while copyAsset and md5 stream in 8 KB chunks instead. Each method that opens a stream
 * closes it in a finally block, so a read error still releases it. getStringFromAsset turns any
 * IOException into null, whereas the file readers, copyAsset and md5 pass it to the caller.
 * deleteDirectory walks the tree depth-first.
 */
package com.oblavan.utils;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * File helpers: text of an asset or a file (UTF-8), recursive delete, asset copy and MD5.
 */
public class Files {

	/**
	 * Reads until read returns -1, so a stream that never ends never returns; it leaves the stream
	 * open for the caller to close.
	 */
	private static byte[] readAll(InputStream in) throws IOException
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) != -1)
			out.write(buffer, 0, n);
		return out.toByteArray();
	}

	/**
	 * Returns null when the asset can't be read.
	 */
	public static String getStringFromAsset(Context context, String assetName)
	{
		try
		{
			InputStream in = context.getAssets().open(assetName);
			try
			{
				// The charset is named rather than left to the platform default, so the same bytes
				// decode the same way on every device.
				return new String(readAll(in), "UTF-8");
			}
			finally
			{
				in.close();
			}
		}
		catch (IOException e)
		{
			// A missing asset and a failed read both end here, so callers must test for null
			// rather than catch anything.
			return null;
		}
	}

	/**
	 * A missing file surfaces as FileNotFoundException, an IOException, from the FileInputStream
	 * constructor.
	 */
	public static String getStringFromFile(File file) throws IOException
	{
		FileInputStream in = new FileInputStream(file);
		try
		{
			return new String(readAll(in), "UTF-8");
		}
		finally
		{
			in.close();
		}
	}

	public static String getStringFromFile(String path) throws IOException
	{
		return getStringFromFile(new File(path));
	}

	/**
	 * Deletes everything inside dir, and dir itself when deleteRootToo is set.
	 */
	public static boolean deleteDirectory(File dir, boolean deleteRootToo)
	{
		// Returns false before touching anything when there is no directory to delete.
		if (dir == null || !dir.exists())
			return false;
		// listFiles gives null for a plain file or an unreadable directory; then only the root
		// step below runs, so deleteDirectory(someFile, true) deletes that file.
		File[] children = dir.listFiles();
		if (children != null)
		{
			for (File child : children)
			{
				// Subdirectories are emptied before being deleted, since File.delete fails on a
				// non-empty directory; failures on children are ignored.
				if (child.isDirectory())
					deleteDirectory(child, true);
				else
					child.delete();
			}
		}
		// Only the root's own deletion decides the result; with deleteRootToo false the method
		// returns true even if some children remained.
		if (deleteRootToo)
			return dir.delete();
		return true;
	}

	public static void copyAsset(AssetManager assetManager, String assetName, String destPath) throws IOException
	{
		InputStream in = assetManager.open(assetName);
		// FileOutputStream creates or truncates destPath, so an existing file is overwritten.
		OutputStream out = new FileOutputStream(destPath);
		try
		{
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1)
				out.write(buffer, 0, n);
		}
		finally
		{
			out.close();
			in.close();
		}
	}

	/**
	 * Lower-case hexadecimal MD5 of the file's bytes.
	 */
	public static String md5(File file) throws IOException
	{
		MessageDigest digest;
		try
		{
			digest = MessageDigest.getInstance("MD5");
		}
		catch (NoSuchAlgorithmException e)
		{
			// Wrapping lets callers deal with a single checked exception type.
			throw new IOException(e);
		}
		FileInputStream in = new FileInputStream(file);
		try
		{
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1)
				digest.update(buffer, 0, n);
		}
		finally
		{
			in.close();
		}
		StringBuilder sb = new StringBuilder();
		// The & 0xff maps the signed byte to 0..255 so %02x prints exactly two digits: byte -1
		// gives "ff", byte 10 gives "0a", and the 16-byte digest gives 32 characters.
		for (byte b : digest.digest())
			sb.append(String.format("%02x", b & 0xff));
		return sb.toString();
	}
}
