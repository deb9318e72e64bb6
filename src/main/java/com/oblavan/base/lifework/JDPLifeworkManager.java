/*
 * Keeps one saved member record for the app and signs the user in through a web service. connect
 * first marks the member with a pending "connect" entry holding the email and circuit id, then
 * sends a form post. When the server answers "OK" with a "lw_m" object, updateMember merges it,
 * changes push topic subscriptions for gained and lost profiles, drops circuits for an inactive
 * member and saves. After that, connected turns the pending entry into a "connected" one. The
 * record is read from shared settings when the singleton is built and rewritten after each update.
 */
package com.oblavan.base.lifework;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import com.oblavan.base.AppManager;
import com.oblavan.base.PopupManager;
import com.oblavan.base.Settings;
import com.oblavan.base.data.CircuitShort;
import com.oblavan.base.gamelogic.CircuitActions;
import com.oblavan.base.push.PushManager;
import com.oblavan.furetutils.openudid.SimpleUDIDManager;
import com.oblavan.utils.Debug;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class JDPLifeworkManager
{
	/**
	 * Wraps the member's JSON object, with a lazily built map from profile id to name used for
	 * profile lookups.
	 */
	public class LifeworkMember
	{
		private final static int LW_MEMBER_STATUS_INACTIVE = 0;
		private final static int LW_MEMBER_STATUS_ACTIVE = 1;

		/**
		 * Holds every key merged so far; a later merge overwrites keys of the same name but leaves
		 * other stored keys in place.
		 */
		JSONObject _jsonObject = null;

		/**
		 * Built on the first hasProfile call from the stored "profiles" array; null means it must
		 * be rebuilt before use.
		 */
		HashMap<Integer, String> _profilesById = null;

		public LifeworkMember()
		{
			// Merging an empty object leaves the stored record as {"profiles":[]}, because a
			// missing profiles list is added as empty.
			updateWithJson(new JSONObject());
		}

		public LifeworkMember(JSONObject jsonObject)
		{
			updateWithJson(jsonObject);
		}

		/**
		 * Merges jsonInfos into the stored member and returns the profile ids gained ("added") and
		 * lost ("removed") against the stored list. For example, stored {1,2} and incoming {2,3}
		 * give added [3] and removed [1]. A missing or null "profiles" is merged as an empty list.
		 * If any entry fails to parse, nothing is merged and null is returned.
		 */
		private HashMap<String, ArrayList<Integer>> updateWithJson(JSONObject jsonInfos)
		{
			HashMap<String, ArrayList<Integer>> changedProfiles = null;

			// Cleared first so hasProfile below rebuilds the cache from the stored list, which
			// makes the added ids a diff against the record as it was before this merge.
			clearProfilesCache();

			if (_jsonObject == null)
				_jsonObject = new JSONObject();

			ArrayList<Integer> addedProfiles = new ArrayList<Integer>();
			ArrayList<Integer> removedProfiles = new ArrayList<Integer>();

			try
			{
				HashMap<Integer, String> newProfiles = new HashMap<Integer, String>();
				JSONArray profilesArray = jsonInfos.optJSONArray("profiles");
				// Writing the empty array back into jsonInfos also makes the key copy below
				// replace the stored list, so an update without profiles reports every stored
				// profile as removed.
				if (profilesArray == null)
					jsonInfos.put("profiles", profilesArray = new JSONArray());
				for (int i = 0; i < profilesArray.length(); i++)
				{
					JSONObject profile = profilesArray.getJSONObject(i);
					int profileId = Integer.parseInt(profile.getString("id"));
					newProfiles.put(profileId, profile.getString("name"));
					if (!hasProfile(profileId))
					{
						addedProfiles.add(Integer.valueOf(profileId));
					}
				}

				if (_jsonObject.has("profiles"))
				{
					JSONArray oldProfilesArray = _jsonObject.getJSONArray("profiles");
					for (int i = 0; i < oldProfilesArray.length(); i++)
					{
						JSONObject profile = oldProfilesArray.getJSONObject(i);
						int profileId = Integer.parseInt(profile.getString("id"));
						if (newProfiles.get(profileId) == null)
						{
							removedProfiles.add(Integer.valueOf(profileId));
						}
					}
				}

				changedProfiles = new HashMap<String, ArrayList<Integer>>();
				changedProfiles.put("added", addedProfiles);
				changedProfiles.put("removed", removedProfiles);

				// Keys are copied only after both diffs succeed; a key absent from jsonInfos keeps
				// its stored value.
				Iterator<String> iterator = jsonInfos.keys();
				while (iterator.hasNext())
				{
					String key = iterator.next();
					_jsonObject.put(key, jsonInfos.get(key));
			}

				// Cleared again so the next lookup reads the merged profile list.
				clearProfilesCache();
			}
			catch (Exception e)
			{
			    e.printStackTrace();
			}

			return changedProfiles;
		}

		protected String serialize()
		{
			if (_jsonObject == null) return "";
			return _jsonObject.toString();
		}

		protected int getID()
		{
			try
			{
				// Returns 0 when "id" is missing or is not a whole number.
				return Integer.parseInt(_jsonObject.getString("id"));
			}
			catch (Exception e)
			{
				return 0;
			}
		}

		protected int getStatus()
		{
			try
			{
				// A missing or unparsable status yields 0, the same value as
				// LW_MEMBER_STATUS_INACTIVE.
				return Integer.parseInt(_jsonObject.getString("status"));
			}
			catch (Exception e)
			{
				return 0;
			}
		}

		protected boolean isActive()
		{
			return (getStatus() == LW_MEMBER_STATUS_ACTIVE);
			}

		protected boolean isConnected()
		{
			// Needs both status 1 and a "connected" object whose "ok" is "1"; a missing object is
			// logged and counts as not connected.
			if (isActive())
			{
				try
				{
					JSONObject jsonObjectConnected = _jsonObject.getJSONObject("connected");
					return (Integer.parseInt(jsonObjectConnected.getString("ok")) == 1);
			}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			return false;
		}

		/**
		 * Records a pending sign-in under "connect"; the circuit id is stored as text, so 42
		 * becomes "42" and 0 is kept as "0".
		 */
		protected void connect(String email, int circuitId)
		{
			if (_jsonObject == null)
				_jsonObject = new JSONObject();
			try
			{
				JSONObject jsonObjectId = new JSONObject();
				jsonObjectId.put("email", email);
				jsonObjectId.put("play_circuit_id", "" + circuitId);
				_jsonObject.put("connect", jsonObjectId);
			}
			catch (JSONException e)
			{
			    e.printStackTrace();
			}
		}

		/**
		 * Reads the circuit id from the pending entry, removes it and stores "connected" with ok
		 * "1" and a timestamp in whole seconds (1234567 ms gives "1234"). Without a readable
		 * pending entry the exception is caught, the record is left unchanged and 0 is returned.
		 */
		protected int connected()
		{
			int circuit_id = 0;
			try
			{
				JSONObject jsonObjectId = _jsonObject.getJSONObject("connect");
				circuit_id = Integer.parseInt(jsonObjectId.getString("play_circuit_id"));
				_jsonObject.remove("connect");
				jsonObjectId = new JSONObject();
				jsonObjectId.put("ok", "1");
				jsonObjectId.put("timestamp", "" + (System.currentTimeMillis()/1000));
				_jsonObject.put("connected", jsonObjectId);
			}
			catch (Exception e)
			{
			    e.printStackTrace();
			}

			return circuit_id;
		}

		private void clearProfilesCache()
		{
			_profilesById = null;
		}

		private void setProfilesCacheIfNecessary()
		{
			if (_profilesById == null)
			{
				_profilesById = new HashMap<Integer, String>();
				try
				{
					JSONArray profilesArray = _jsonObject.getJSONArray("profiles");
					for (int i = 0; i < profilesArray.length(); i++)
					{
						JSONObject profile = profilesArray.getJSONObject(i);
						int profileId = Integer.parseInt(profile.getString("id"));
						_profilesById.put(Integer.valueOf(profileId), profile.getString("name"));
					}
				}
				catch (Exception e)
				{
				    e.printStackTrace();
				}
			}
		}

		protected boolean hasProfile(int profileId)
		{
			setProfilesCacheIfNecessary();

			return (_profilesById.get(profileId) != null);
		}

		// Every group must contain at least one profile the member has
		protected boolean matchesAndOrProfilesArray(ArrayList<ArrayList<Integer>> profilesArray)
		{
			// For [[1,2],[3]], a member with profiles 2 and 3 matches, while one with only 1 and 2
			// does not; an empty outer list matches any member.
			for (ArrayList<Integer> orProfiles : profilesArray)
			{
				boolean hasOneProfile = false;
				for (int i : orProfiles)
				{
					if (hasProfile(i))
					{
						hasOneProfile = true;
						break;
					}
				}
				if (!hasOneProfile)
				{
					return false;
				}
			}
			return true;
		}
	}

	public interface ConnectResult
	{
		void connectResult(JSONObject jsonResult, String errorMsg);
	}

	private static final String LW_MEMBER_SAVE_KEY = "LW_MEMBER_SAVE_KEY";
	private static final String LW_MEMBER_SAVE_PATH = "LW_MEMBER_SAVE_PATH";

	/**
	 * One client serves all sign-in requests.
	 */
	private final OkHttpClient okHttpClient = new OkHttpClient();

	private LifeworkMember _member;

	/**
	 * Created when the class loads, so the saved member is read from settings at that moment.
	 */
	private static final JDPLifeworkManager INSTANCE = new JDPLifeworkManager();
	private JDPLifeworkManager()
	{
		load();
	}

	private void load()
	{
		_member = new LifeworkMember();
		// When nothing is stored, the member stays as the empty record built above.
		String serializedMember = Settings.getInstance().sharedPreferencesReadString(LW_MEMBER_SAVE_KEY, LW_MEMBER_SAVE_PATH);
		if (serializedMember != null)
		{
			try
			{
				JSONObject jsonObject = (JSONObject) new JSONTokener(serializedMember).nextValue();
				_member.updateWithJson(jsonObject);
			}
			catch (JSONException e)
			{
			    e.printStackTrace();
			}
		}
	}

	private void save()
	{
		// An empty member is written as {"profiles":[]}. A null stored object is written as "".
		Settings.getInstance().sharedPreferencesWriteString(_member.serialize(), LW_MEMBER_SAVE_KEY, LW_MEMBER_SAVE_PATH);
	}


	public static JDPLifeworkManager getInstance()
	{
		return INSTANCE;
	}

	private void checkMemberAccess()
	{
		// An inactive member, including one with no status at all, loses every circuit but the
		// starting one.
		if ((_member != null) && (!_member.isActive()))
		{
			clearMemberAccess();
		}
	}

	private void clearMemberAccess()
	{
		AppManager.getInstance().clearCircuitsExceptStartingCircuit();
	}

	/**
	 * Topic names join the prefix and the id, so profile 7 gives "lw_profile_7"; true is passed
	 * for gained profiles and false for lost ones. When reached through connect, this runs on the
	 * network callback thread.
	 */
	public void updateMember(JSONObject lwMemberJson)
	{
		HashMap<String, ArrayList<Integer>> addedRemovedProfiles = _member.updateWithJson(lwMemberJson);
		for (int profile : addedRemovedProfiles.get("added"))
		{
			PushManager.getInstance().subsribeTopic("lw_profile_" + profile, true);
		}
		for (int profile : addedRemovedProfiles.get("removed"))
		{
			PushManager.getInstance().subsribeTopic("lw_profile_" + profile, false);
		}

		// Checked after the merge so a status change in this update takes effect at once; save
		// comes last so the stored record includes the merge.
		checkMemberAccess();

		save();
	}

	/**
	 * Saves right away so the new "connected" entry is kept in settings.
	 */
	public int connected()
	{
		int circuit_id = _member.connected();
		save();
		return circuit_id;
	}

	public boolean isConnected()
	{
		return _member.isConnected();
	}

	/**
	 * 0 means not connected, whatever id is stored.
	 */
	public int memberId()
	{
		if (isConnected())
			return _member.getID();
		return 0;
	}

	public boolean matchesAndOrProfilesArray(ArrayList<ArrayList<Integer>> profilesArray)
	{
		if (isConnected())
			return _member.matchesAndOrProfilesArray(profilesArray);
		return false;
	}

	/**
	 * The listener is called on the UI thread, with the server JSON on success, or with null and a
	 * message on failure.
	 */
	public void connect(final Context context, String email, String requestCode, final int circuitId, final ConnectResult listener)
	{
		PackageInfo info = Settings.getInstance().getPackageInfo();
		String vers = "";
        if (info != null)
        	vers = info.versionName;

        // cid is sent empty when circuitId is 0 or less; app_vers is empty when package info is
        // missing.
        FormBody formBody = new FormBody.Builder()
										.add("udid", SimpleUDIDManager.getInstance().getOpenUDID())
										.add("app", AppManager.getInstance().search_application)
										.add("app_vers", vers)
										.add("os", "1")
										.add("os_vers", Build.VERSION.RELEASE)
										.add("model", Build.MODEL)
										.add("lang", AppManager.getInstance().getLanguageCode())
										.add("email", email)
										.add("code", requestCode)
										.add("cid", (circuitId > 0)?""+circuitId:"")
										.build();
        final Request request = new Request.Builder()
										.url("https://console.company.example/index.php?r=webservices/lwlogin")
										.post(formBody)
										.build();

        // Marked before the request goes out, so connected() can find the email and circuit id
        // once the answer arrives.
        _member.connect(email, circuitId);

		okHttpClient
        .newCall(request)
        .enqueue(new Callback()
        {
            @Override
	        public void onFailure(Call call, IOException e)
            {
	        	Debug.error("JDP_WEBSERVICES", "onFailure " + e + " " + call);
	        	// OkHttp calls back off the UI thread, so the popup and the listener call are
	        	// posted to the top activity.
	        	Settings.getInstance().topActivity().runOnUiThread(new Runnable()
				{
					public void run()
					{
						String errorMsg = Settings.getString("jdp_LwConnectServerProblem");
			        	PopupManager.getInstance().info(context, "", errorMsg, null);
			        	listener.connectResult(null, errorMsg);
					}
				});
	        }

            @Override
	        public void onResponse(Call call, Response response)
            {
            	// Starts as the generic message. It is cleared only on "OK", replaced by the
            	// server's text on "KO", and kept for HTTP errors, other "res" values or any
            	// exception.
            	String errorMsg = Settings.getString("jdp_LwConnectServerProblem");

            	// try-with-resources closes the body on every path, including the early return
            	// below.
            	try (ResponseBody responseBody = response.body())
            	{
            		if (!response.isSuccessful())
            		{
						Debug.error("JDP_WEBSERVICES", "unepected answer " + response.code() + " " + response.message() + " " + response);
    				}
            		else
            		{
            			try
            			{
        					String responseString = responseBody.string();

    	        			JSONObject json = (JSONObject) new JSONTokener(responseString).nextValue();
    	        			if (json.has("res"))
    						{
		            			if (json.getString("res").equals("OK"))
		            			{
									// Stays empty when res_more has no readable "msg", and then no
									// extra popup is shown.
									String res_more_msg = "";
									if (json.has("res_more"))
									{
										try
										{
											JSONObject json_res_more = json.getJSONObject("res_more");
											res_more_msg = json_res_more.getString("msg");
										}
										catch (JSONException e)
										{
											e.printStackTrace();
										}
									}

									if (json.has("lw_m"))
									{
										JSONObject lw_m = json.getJSONObject("lw_m");
										if (lw_m != null)
										{
											updateMember(lw_m);

											// Only a positive circuit id from the pending entry
											// opens that circuit, through its default action on
											// the UI thread.
											final int circuit_id = connected();
											if (circuit_id > 0)
											{
												Settings.getInstance().topActivity().runOnUiThread(new Runnable()
												{
													public void run()
													{
														CircuitShort circuit = new CircuitShort();
														circuit.ID = circuit_id;

														CircuitActions circuitActions = new CircuitActions(circuit, -1, -1);
														circuitActions.defaultAction();
													}
												});
											}
										}
									}

									// Null keeps the error block at the end from also running.
									errorMsg = null;

                                    final String res_more_msg_f = res_more_msg;
									Settings.getInstance().topActivity().runOnUiThread(new Runnable()
									{
										public void run()
										{
											if (res_more_msg_f.length() > 0)
												PopupManager.getInstance().info(Settings.getInstance().topActivity(), "", res_more_msg_f, null);
											listener.connectResult(json, null);
										}
									});
									return;
		            			}
		            			else if (json.getString("res").equals("KO"))
		            			{
									// A "KO" answer without an "error.msg" throws here, which
									// leaves the generic message in place.
									JSONObject json_res_error = json.getJSONObject("error");
									errorMsg = json_res_error.getString("msg");
		            			}
    						}
	            		}
            			catch (Exception e)
            			{
							Debug.error("JDP_WEBSERVICES", "unepected exception " + e);
	        			}
            		}
				}

				if (errorMsg != null)
				{
					final String finalErrorMsg = errorMsg;
					Settings.getInstance().topActivity().runOnUiThread(new Runnable()
					{
						public void run()
						{
							PopupManager.getInstance().info(Settings.getInstance().topActivity(), "", finalErrorMsg, null);
							listener.connectResult(null, finalErrorMsg);
						}
					});
				}
            }
        });
	}
}
