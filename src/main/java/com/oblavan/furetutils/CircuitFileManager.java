/*
 * Resolves component names to files in a files subdirectory of a base directory.
 */
package com.oblavan.furetutils;

import java.io.File;

public class CircuitFileManager {
	public File baseDirectory;

	public CircuitFileManager(File baseDirectory) {
		this.baseDirectory = baseDirectory;
	}

	public File[] convertStringComponentsToFiles(String [] stringComponentList)
	{
		File[] fileComponentList=new File[stringComponentList.length];

		for(int i=0;i<stringComponentList.length;i++)
		{
			String compoName=stringComponentList[i];
			// Null or empty names stay null, so the result keeps the input's length and indices;
			// for example {"a", ""} gives {base/files/a, null}.
			if(compoName!=null && compoName.length()>0)
			{
				fileComponentList[i]=getFileInFilesPath(stringComponentList[i]);
			}
			else {
				fileComponentList[i]=null;
			}
		}

		return fileComponentList;
	}

	public File getFileInFilesPath(String fileString)
	{
		return new File(baseDirectory,"files/"+fileString);
	}
}
