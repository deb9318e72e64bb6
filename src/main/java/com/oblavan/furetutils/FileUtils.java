/*
 * Reads assets as text and searches a directory tree for a file.
 */
package com.oblavan.furetutils;

import android.app.Application;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class FileUtils {
	public static String assetToString(String pathName, Application app)
	{
		StringBuilder builder = new StringBuilder();
		try{
			InputStream in = app.getAssets().open(pathName);
			BufferedReader reader = new BufferedReader(new InputStreamReader(in,"UTF-8"));

			String str;

			// readLine drops line terminators, so lines are joined with nothing between them; for
			// example "a\nb" yields "ab".
			while ((str = reader.readLine()) != null) {
				builder.append(str);
			}
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();	
			// A read error returns null rather than a partial string.
			return null;
		}
	    
	    return builder.toString();
	}
	
	/**
	 * Search is depth-first and returns the first match in listFiles order. A file matches only
	 * when both substrings are found, and an empty substring matches any path.
	 */
	public static File findFile(File path , String pathContains, String fileNameContains){
		
		File resulTmpFile = null;
		
		if(path.isFile()){
			if(path.getAbsolutePath().contains(pathContains) && path.getName().contains(fileNameContains)){
				resulTmpFile = path;
			}
		}
		else if(path.isDirectory()){
			File[] listOfFiles = path.listFiles();
			// listFiles returns null when a directory cannot be read, and such a directory is
			// skipped.
			if (listOfFiles != null) {
				for (File file : listOfFiles) {
					File foundedTmpFile = findFile(file,pathContains,fileNameContains);
					if(foundedTmpFile != null){
						return foundedTmpFile;
					}
				}
			}
		}
		
		
		return resulTmpFile;
	}
}
