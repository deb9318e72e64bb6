package com.quavadex.baladenigm.logic;

import org.json.JSONArray;

/**
 * Receives the answers of BaladenigmWebServices. err is null on success.
 */
public interface BaladenigmWebServicesHandler {
	/** Answer of checkCode: the balade (circuit) id unlocked by the code, or -1 with err. */
	public void resultCode(int baladeId, String err);
	/** Answer of connectAndGetGames: the games not yet loaded on the phone, or null with err. */
	public void resultGames(JSONArray games, String err);
}
