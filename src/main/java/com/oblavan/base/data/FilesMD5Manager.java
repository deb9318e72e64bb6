/*
 * Keeps each file's MD5 string in the Settings shared preferences, grouped under one key per
 * circuit, through a single shared instance.
 */
package com.oblavan.base.data;

import com.oblavan.base.Settings;

public class FilesMD5Manager
{
	private static final FilesMD5Manager INSTANCE = new FilesMD5Manager();
	
	private FilesMD5Manager()
	{
		
	}
	
	public static FilesMD5Manager getInstance()
	{
		return INSTANCE;
	}
	
	/**
	 * Circuit 7 maps to "md5c7"; all three methods below use this same key.
	 */
	protected String getKeyForCircuitId(int circuitId)
	{
		return "md5c" + circuitId;
	}
	
	/**
	 * A null md5 deletes the file's stored entry instead of writing it. Note that the value comes
	 * first in the write call's argument order.
	 */
	public void setMD5(String md5, String fileName, int circuitId)
	{
		if (md5 == null)
			Settings.getInstance().sharedPreferencesRemoveKey(fileName, getKeyForCircuitId(circuitId));
		else
			Settings.getInstance().sharedPreferencesWriteString(md5, fileName, getKeyForCircuitId(circuitId));
	}
	
	public String getMD5(String fileName, int circuitId)
	{
		return Settings.getInstance().sharedPreferencesReadString(fileName, getKeyForCircuitId(circuitId));
	}
	
	/**
	 * Drops the stored MD5 of every file of the circuit at once.
	 */
	public void clearCircuitId(int circuitId)
	{
		Settings.getInstance().sharedPreferencesClearFolder(getKeyForCircuitId(circuitId));
	}
}
