package com.oblavan.furetutils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

/**
 * Moves the classes named in a Java serialization stream to another package: every class
 * name ("a.b.C") and field type ("La/b/C;", "[La/b/C;") of the old package is rewritten, with
 * its length prefix mended.
 */
public class SerializeTools
{
	private static final int TC_CLASSDESC = 0x72;
	private static final int TC_STRING = 0x74;

	public static byte[] changePathInSerializedFile(File file, String oldPackage, String newPackage) throws IOException
	{
		byte[] data = new byte[(int) file.length()];
		FileInputStream in = new FileInputStream(file);
		try
		{
			int read = 0;
			while (read < data.length)
			{
				int n = in.read(data, read, data.length - read);
				if (n < 0)
					break;
				read += n;
			}
		}
		finally
		{
			in.close();
		}
		data = replace(data, oldPackage, newPackage);
		return replace(data, oldPackage.replace('.', '/'), newPackage.replace('.', '/'));
	}

	private static byte[] replace(byte[] data, String from, String to) throws UnsupportedEncodingException
	{
		byte[] f = from.getBytes("UTF-8");
		byte[] t = to.getBytes("UTF-8");
		ByteArrayOutputStream out = new ByteArrayOutputStream(data.length);
		int copied = 0;
		for (int i = 0; i + f.length <= data.length; i++)
		{
			if (!matches(data, i, f))
				continue;
			// The string holding the name starts at i, or 1-2 bytes before ("L", "[L"), after a
			// 2-byte length that follows a class descriptor or string tag.
			for (int start = i; start >= i - 2 && start >= 3; start--)
			{
				int len = ((data[start - 2] & 0xff) << 8) | (data[start - 1] & 0xff);
				int tag = data[start - 3] & 0xff;
				if ((tag == TC_CLASSDESC || tag == TC_STRING) && start + len >= i + f.length && start + len <= data.length
						&& start - 2 >= copied)
				{
					out.write(data, copied, start - 2 - copied);
					int newLen = len - f.length + t.length;
					out.write((newLen >> 8) & 0xff);
					out.write(newLen & 0xff);
					out.write(data, start, i - start);
					out.write(t, 0, t.length);
					copied = i + f.length;
					i = copied - 1;
					break;
				}
			}
		}
		out.write(data, copied, data.length - copied);
		return out.toByteArray();
	}

	private static boolean matches(byte[] data, int at, byte[] what)
	{
		for (int j = 0; j < what.length; j++)
			if (data[at + j] != what[j])
				return false;
		return true;
	}
}
