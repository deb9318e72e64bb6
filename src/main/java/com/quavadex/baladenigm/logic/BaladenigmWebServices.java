/*
 * Builds REST calls on a base URL taken from ParamsManager and sends them through one shared
 * AsyncHttpClient, turning each JSON reply into a callback on a BaladenigmWebServicesHandler.
 * checkCode verifies a code for this device and reports a numeric id, and connectAndGetGames logs
 * in and reports an array of games. Both requests put the device UDID from SimpleUDIDManager in
 * the last path segment. Failures reach the handler through resultCode with -1 or resultGames with
 * null, together with an error string.
 */
package com.quavadex.baladenigm.logic;

import android.net.Uri;

import com.oblavan.base.ParamsManager;
import com.oblavan.base.Settings;
import com.oblavan.furetutils.openudid.SimpleUDIDManager;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaladenigmWebServices {
	private final static BaladenigmWebServices INSTANCE = new BaladenigmWebServices();
	/**
	 * One static client serves both get and post, so every request made by this class goes through
	 * the same instance.
	 */
	private static AsyncHttpClient client = new AsyncHttpClient();
	

	public static void get(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
	    client.get(BaladenigmWebServices.getAbsoluteUrl(url), params, responseHandler);
	}

	public static void post(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
	    client.post(BaladenigmWebServices.getAbsoluteUrl(url), params, responseHandler);
	}

	private static String getAbsoluteUrl(String relativeUrl) {
		// The strings are joined with no separator added, so the relative path must follow the
		// configured base directly.
		return ParamsManager.getInstance().BALADENIGM_URL() + relativeUrl;
	}
	
	public static BaladenigmWebServices getInstance(){
		return INSTANCE;
	}
	
	/*
	iphoneverif/<code>/<udid>
	success -> 	{"balade_id":"..."}
	error ->	{"error":"..."}
	 */
	public void checkCode(String code, final BaladenigmWebServicesHandler handler){
		
		// The code is percent-encoded with Uri.encode, while the UDID is appended as returned.
		String req = "iphoneverif/" + Uri.encode(code) + "/" + SimpleUDIDManager.getInstance().getOpenUDID();
		
		BaladenigmWebServices.get(req, null, new JsonHttpResponseHandler() {

	        @Override
	        public void onSuccess(JSONObject jsonObject) {
	            String err = null;
	        	try {
	                // getString throws when "error" is absent, so err stays null and the reply is
	                // treated as a success.
	                err = jsonObject.getString("error");
	            } catch (JSONException e) {
	            }
	            
	            if(err == null){
	            	try {
	                    // The id arrives as a string, so {"balade_id":"42"} gives 42. A missing
	                    // key or non-numeric text throws, and its message becomes err, which is
	                    // reported below with -1.
	                    int balade_id = Integer.parseInt(jsonObject.getString("balade_id"));
	                    handler.resultCode(balade_id,err);
	                } catch (Exception e) {
	                	err = e.getMessage();
	                }
	            }
	            
	            if(err != null)
	            	handler.resultCode(-1, err);
	        }

	        @Override
	        public void onFailure(Throwable error) {
	            // Network or HTTP failures are reported with the localized connection-error text,
	            // not with a server message.
	            handler.resultCode(-1, Settings.getString("jdp_ConnexionError"));
	        }
	        
	    });
	}

	
	
//	iphoneconnec/<login>/<password>/<udid>
//	"connexion": status of the connection, 1 if OK, 0 if it failed
//	"balades_new": list of the games not yet loaded on the phone
	public void connectAndGetGames(String login, String pass,final BaladenigmWebServicesHandler handler){
		try {
			String req = "iphoneconnec/" 
					+ URLEncoder.encode(login, "UTF-8")
					+ "/"
					+ URLEncoder.encode(pass, "UTF-8")
					+ "/"
					+ URLEncoder.encode(SimpleUDIDManager.getInstance().getOpenUDID(), "UTF-8");
			
			BaladenigmWebServices.get(req, null, new JsonHttpResponseHandler() {
	
		        @Override
		        public void onSuccess(JSONObject jsonObject) {
		        	int status = 0;
		        	try {
		        		// A missing or non-numeric "connexion" leaves status at 0, which is
		        		// handled as a failed login.
		        		status = Integer.parseInt(jsonObject.getString("connexion"));
		        	} catch (Exception e) {
		        	}

		        	if(status != 0){
		        		
		        		JSONArray games = new JSONArray();
			            try {
			            	// If "balades_new" is absent the empty array is passed on, so a
			            	// successful login always hands the handler a non-null array.
			            	games = jsonObject.getJSONArray("balades_new");
			            } catch (JSONException e) {
			            }
		        		
			            handler.resultGames(games, null);
	            	}

		        	if(status == 0)
		        		handler.resultGames(null, Settings.getString("jdp_ConnexionError"));
		        }

				@Override
				public void onFailure(Throwable error) {
					handler.resultGames(null, Settings.getString("jdp_ConnexionError"));
					super.onFailure(error);
				}
		        
		    });
		} catch (UnsupportedEncodingException e1) {
			// The handler is not called when encoding fails.
			e1.printStackTrace();
		}
	}

}
