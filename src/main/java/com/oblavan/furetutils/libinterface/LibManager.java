package com.oblavan.furetutils.libinterface;

/**
 * Holds the application's LibInterface, given once at start by init.
 */
public class LibManager {
	private static LibManager instance;
	private LibInterface libInterface;

	public static LibManager getInstance() {
		if (instance == null)
			instance = new LibManager();
		return instance;
	}

	public void init(LibInterface libInterface) {
		this.libInterface = libInterface;
	}

	public LibInterface getLibInterface() {
		return libInterface;
	}
}
