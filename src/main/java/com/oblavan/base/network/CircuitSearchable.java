package com.oblavan.base.network;

import com.oblavan.base.data.CircuitShort;

import java.util.ArrayList;

/**
 * Receives the result of a SearchDownloader search, on the UI thread.
 * null means the server could not be reached; an empty list means no circuit matched.
 */
public interface CircuitSearchable {
	public void setSearchResult(ArrayList<CircuitShort> arrayList);
}
