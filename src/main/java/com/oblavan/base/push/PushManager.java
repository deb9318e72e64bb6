/*
 * Registers the device for Firebase Cloud Messaging pushes, reports the token to a registration
 * backend, and shows remote and local notifications through one shared instance. init must run
 * first: it stores the Context that most other methods use, either posts a stored token or fetches
 * a fresh one, creates the notification channel and starts a repeating TickTack. The token, app
 * version and a confirmation flag live in a private SharedPreferences file that the registration
 * methods read and rewrite. Local reminders are AlarmManager broadcasts to
 * LocalNotificationBroadcastReceiver, scheduled when the app leaves a running game and cancelled
 * when it comes back.
 */
package com.oblavan.base.push;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.service.notification.StatusBarNotification;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.oblavan.base.ActivityApiHelper;
import com.oblavan.base.AppManager;
import com.oblavan.base.EngineActivity;
import com.oblavan.base.ParamsManager;
import com.oblavan.base.PlayingManager;
import com.oblavan.base.PortalActivity;
import com.oblavan.base.Settings;
import com.oblavan.furetutils.TickTack;
import com.oblavan.furetutils.openudid.SimpleUDIDManager;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Random;

/**
 * Registered as the listener of the TickTack built in init, which is given this instance, an
 * interval of 60000 and a start value of 15000.
 */
public class PushManager implements TickTack.TickTackListener
{
	static final String TAG = "GCM";
	public static final String EXTRA_MESSAGE = "message";
	public static final String PROPERTY_REG_ID = "registration_id";
	/**
	 * Stored as int 1 once the backend answers OK, and reset to 0 whenever a different token is
	 * saved.
	 */
	public static final String PROPERTY_REG_ID_BACKEND_INFORMED = "registration_id_backend";

	private static final String PROPERTY_APP_VERSION = "appVersion";
	
	public static final String PUSH_REGISTER_BASE_URL = "https://console.pushhost.example/index.php?r=pushSubscriber/register";
	
	/**
	 * Overwritten by isBackendInformed, setRegistrationId and the background post, so it only
	 * holds the token last read or written.
	 */
	String regid;
	TickTack _tickTack;
	/**
	 * Cleared by init when FirebaseApp.getInstance throws; topic calls are then skipped, but the
	 * token fetch is not guarded by it.
	 */
	boolean PUSH_WORKS = true;

	/**
	 * Each type value is also the PendingIntent request code, so each type has at most one pending
	 * alarm.
	 */
	public static int LOCAL_NOTIF_TYPE_NotifUnlockDelay = 1;
	public static int LOCAL_NOTIF_TYPE_NotifLastChance = 2;
		
	/**
	 * Set only on API 26 and later by createNotificationChannel, and read by displayNotification
	 * on the same API levels.
	 */
	String channelId;
	
	Context context;
	/**
	 * Built eagerly, so context stays null until init is called.
	 */
	private static final PushManager INSTANCE = new PushManager();
	
	public static PushManager getInstance()
	{
		return INSTANCE;
	}
	
	private PushManager()
	{
		
	}
	

    public void init(Context c)
    {
    	context = c;

        try {
            // throws if Firebase has not been initialized
            FirebaseApp.getInstance();
        } catch (Exception e)
        {
            PUSH_WORKS = false;
        }
    	
    	// An unconfirmed stored token is posted again; with a confirmed or absent token, Firebase
    	// is asked for the current one, which is saved and posted only if it changed or is
    	// unconfirmed.
    	if(!isBackendInformed())
    		sendRegistrationIdBackend();
    	else
            checkFirebaseToken();
    	
		createNotificationChannel();

		// Each tick refetches the token for as long as a stored token lacks backend confirmation.
		_tickTack = new TickTack(this, 60000);
		_tickTack.start(15000);
    }

	final int NOTIFICATIONS_PERMISSION_REQUEST_CODE = 112;
	/**
	 * Requests only permissions not yet granted, and only on API 33 and later, so nothing is asked
	 * below that level. The activity receives the answer under request code 112.
	 */
	public void askNotificationPermission(Activity a) {
		ArrayList<String> permissions = new ArrayList();

		// permission required for notifications
		if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
			if(ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED)
				permissions.add(Manifest.permission.POST_NOTIFICATIONS);

		// permission required for local notifications
		if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
			if(ContextCompat.checkSelfPermission(context, Manifest.permission.SCHEDULE_EXACT_ALARM) != PackageManager.PERMISSION_GRANTED)
				permissions.add(Manifest.permission.SCHEDULE_EXACT_ALARM);

		// Skips the request when everything is already granted.
		if(permissions.size() > 0) {
			String[] params = new String[permissions.size()];
			permissions.toArray(params);
			ActivityCompat.requestPermissions(a, params, NOTIFICATIONS_PERMISSION_REQUEST_CODE);
		}
	}


	/**
	 * While a stored token is unconfirmed, refetching leads setRegistrationId to skip its early
	 * return and post again.
	 */
	public void tick()
    {
    	if(!isBackendInformed())
            checkFirebaseToken();
    }

    protected void checkFirebaseToken()
    {
		// getToken completes asynchronously; a failure is only logged, and a later tick tries
		// again while confirmation is missing.
		FirebaseMessaging.getInstance().getToken()
				.addOnCompleteListener(new OnCompleteListener<String>() {
					@Override
					public void onComplete(@NonNull Task<String> task) {
						if (!task.isSuccessful()) {
							Log.w(TAG, "Fetching FCM registration token failed", task.getException());
							return;
						}

						// Get new FCM registration token
						String token = task.getResult();

						setRegistrationId(token);
					}
				});
    }

    public void appEntersForeground()
    {
        // The player is back: no reminder to come back.
        cancelLocalNotifs(context, LOCAL_NOTIF_TYPE_NotifLastChance);

        // Leaves the notifications in place when the player still has to complete a riddle and the
        // parameter asks to keep them.
        if(Settings.getInstance().getPlayerNeedCompleteRiddle() && ParamsManager.getInstance().DONT_REMOVE_NOTIF_BADGE_AT_LAUNCH_IF_PLAYER_WAITS_FOR_RIDDLE_UNLOCK())
            return;

        removeActiveNotifcations();
    }

    /**
     * Left in the middle of a game: the player is reminded to come back after LOCAL_PUSH_DELAY
     * seconds (-1: a random delay of up to 20 minutes).
     */
    public void appEntersBackground()
    {
        PlayingManager playing = PlayingManager.getInstance();
        // Schedules nothing outside a game; playedCircuit is read on the assumption that it is set
        // whenever engineActivity is.
        if(playing.engineActivity == null)
            return;
        // With LOCAL_PUSH_DELAY 300 the alarm fires 300 seconds later; with -1, nextInt(1200)
        // gives 0 to 1199 seconds.
        int delay = AppManager.LOCAL_PUSH_DELAY == -1 ? new Random().nextInt(20 * 60) : AppManager.LOCAL_PUSH_DELAY;
        scheduleLocalNotif(context, LOCAL_NOTIF_TYPE_NotifLastChance, playing.playedCircuit.ID, 0, playing.playedCircuit.controller.f3PlayerId,
                Settings.getString("jdp_DefaultLocalPushTitle"), Settings.getString("jdp_DefaultLocalPushBody"), delay);
    }

    public void removeActiveNotifcations()
    {
        // getActiveNotifications needs API 23, so older devices keep their notifications.
        if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            NotificationManager nMgr = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
            StatusBarNotification[] notifs = nMgr.getActiveNotifications();
            for(StatusBarNotification notif : notifs)
                nMgr.cancel(notif.getId());
        }
    }

    /**
     * Gets the stored registration ID.
     *
     * @return registration ID, or empty string if there is no existing
     *         registration ID.
     */
    private String getRegistrationId()
    {
        final SharedPreferences prefs = getGCMPreferences();
        String registrationId = prefs.getString(PROPERTY_REG_ID, "");
        // The default is "", so this never returns null.
        if (registrationId.length() == 0)
        {
            Log.v(TAG, "Registration not found.");
            return "";
        }
       
        return registrationId;
    }

    /**
     * @return Application's {@code SharedPreferences}.
     */
    private SharedPreferences getGCMPreferences()
    {
        
        // The file is named after the class, so renaming the class starts from empty preferences
        // and loses the stored token and flag.
        return context.getSharedPreferences(PushManager.class.getSimpleName(),
                Context.MODE_PRIVATE);
    }

    private static int getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // A missing own package is turned into an unchecked exception that propagates out of
            // setRegistrationId.
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    public void sendRegistrationIdBackend()
    {
        new AsyncTask<Object, Object, Object>() {
            @Override
            protected Object doInBackground(Object... params) {
                String msg = "";
                try {
                    // Rereads the token from preferences, so whatever was saved last is the token
                    // that gets sent.
                    regid = getRegistrationId();
                    msg = "Device registered, registration id=" + regid;

                    // only send when a registration id exists
                    if(regid != null && regid.length() > 0)
                    {
                        String RegisterURL = PUSH_REGISTER_BASE_URL;
                        // The query is built by plain concatenation, for example base +
                        // "&device_id=<udid>&app_id=<app>&os=1&firebase=1&device_push_id=<token>",
                        // with no URL encoding.
                        RegisterURL += "&device_id=" + SimpleUDIDManager.getInstance().getOpenUDID();
                        RegisterURL += "&app_id=" + AppManager.getInstance().search_application;
                        RegisterURL += "&os=1";
                        RegisterURL += "&firebase=1";
                        RegisterURL += "&device_push_id=" + regid;

                        URL url = new URL(RegisterURL);
                        HttpURLConnection connection = (HttpURLConnection) url
                                .openConnection();

                        BufferedReader br = new BufferedReader(new InputStreamReader(
                                (connection.getInputStream())));

                        String output;
                        // Only a line exactly equal to "OK" sets the flag; any other reply leaves
                        // it at 0, so ticks keep retrying.
                        while ((output = br.readLine()) != null)
                            if(output.equals("OK"))
                            {
                            	setBackendInformed();
                            	break;
                            }
                        br.close();
                    }

                } catch (IOException ex) {
                    // Network failures are reduced to a message string, and the flag stays unset.
                    msg = "Error :" + ex.getMessage();

                }
                return msg;
            }

            @Override
            protected void onPostExecute(Object result) {

            }
        }.execute(null, null, null);
    }
    
    private void setBackendInformed()
    {
    	 SharedPreferences prefs = getGCMPreferences();
         SharedPreferences.Editor editor = prefs.edit();
         editor.putInt(PROPERTY_REG_ID_BACKEND_INFORMED, 1);
         // commit writes synchronously, so the flag is on disk before the background task
         // finishes.
         editor.commit();
    }
    
    /**
     * An empty stored id counts as informed, so init fetches the token instead of posting and
     * tick skips the token fetch. This also overwrites the shared regid field as a side effect.
     */
    private boolean isBackendInformed()
    {
    	regid = getRegistrationId();
        if(regid == null || regid.length() == 0)
            return true;

        final SharedPreferences prefs = getGCMPreferences();
        // A flag that was never written reads as 0, meaning unconfirmed.
        int backendInformed = prefs.getInt(PROPERTY_REG_ID_BACKEND_INFORMED, 0);
        return backendInformed > 0;
    }

    /**
     * Topics are subscribed again on every call, even when the token is unchanged.
     */
    public void setRegistrationId(String token) {
        // Subscribe to every big topics
        baseTopicsSubscribe();
		String prevId = getRegistrationId();
        // An unchanged token returns here without resending, unless the backend never confirmed
        // it: then tick's call sends it again.
        if(token.equals(prevId) && isBackendInformed()) {
            return;
        }

        // Token, version and a 0 flag are committed together before posting, so a failed post
        // leaves the new token marked unconfirmed.
        regid = token;
        final SharedPreferences prefs = getGCMPreferences();
        int appVersion = getAppVersion(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PROPERTY_REG_ID, token);
        editor.putInt(PROPERTY_APP_VERSION, appVersion);
        editor.putInt(PROPERTY_REG_ID_BACKEND_INFORMED, 0);
        editor.commit();

        sendRegistrationIdBackend();
    }

    protected void baseTopicsSubscribe()
    {
        if(!PUSH_WORKS) return;

        // For an application value of 42 the topics are "app_42", "android" and "all".
        subsribeTopic("app_" + AppManager.getInstance().search_application, true);
        subsribeTopic("android", true);
        subsribeTopic("all", true);
    }
    public void subsribeTopic(String topic, boolean subscribe)
    {
        if(!PUSH_WORKS) return;

        if(subscribe)
            FirebaseMessaging.getInstance().subscribeToTopic(topic);
        else
            FirebaseMessaging.getInstance().unsubscribeFromTopic(topic);
    }

    /**
     * requestCode is the type, and Intent matching ignores extras, so this finds the alarm
     * scheduled for that type whatever its bundle held. FLAG_NO_CREATE returns null when there is
     * none, and nothing is cancelled then.
     */
    public void cancelLocalNotifs(Context context, int notificationType){
    	AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    	
    	Intent intent = new Intent(context,  LocalNotificationBroadcastReceiver.class);
    	intent.setPackage(context.getPackageName());
    	int flags = PendingIntent.FLAG_NO_CREATE; // look for the existing pending intent
    	flags |= PendingIntent.FLAG_IMMUTABLE;

    	final PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 
				notificationType,
				intent, 
				flags);

		if(pendingIntent != null)
			alarmManager.cancel(pendingIntent);
    }
    
    public void scheduleLocalNotif(Context context, int type, int circuitId, int Id_destination, int Id_Player, String title, String text, int delay)
    {
    	// Drops any earlier alarm of the same type so that only the newest reminder remains.
    	cancelLocalNotifs(context, type);
    	
    	AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    	Bundle bundle = new Bundle();
        bundle.putInt("icon", Settings.getDrawableId("jdp_notif_icon"));
        bundle.putString("title", title);
        bundle.putString("message", text);
        bundle.putInt("circuit_id", circuitId);
        bundle.putInt("object_id", Id_destination);
        
        bundle.putInt("player_id", Id_Player);

    	
    	Intent intent = new Intent(context,  LocalNotificationBroadcastReceiver.class);
    	intent.setPackage(context.getPackageName());
    	intent.putExtras(bundle);

        // FLAG_UPDATE_CURRENT makes an existing PendingIntent of this type take the new extras.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;

        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, type, intent, flags);

		// On API 31 and later without exact-alarm permission this returns after the cancel, so no
		// reminder of this type remains.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S &&
				!alarmManager.canScheduleExactAlarms()) {
			return;
		}

		// delay is in seconds
		Calendar firingAlarm = Calendar.getInstance();
		// A delay of 300 sets the alarm for five minutes from now; RTC_WAKEUP wakes the device at
		// that wall-clock time.
		firingAlarm.add(Calendar.SECOND, delay);

		alarmManager.setExact(AlarmManager.RTC_WAKEUP, firingAlarm.getTimeInMillis(), pendingIntent);
    }

    protected void createNotificationChannel()
    {
        if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            NotificationManager nMgr = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
            Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            // remove the previous channel and use a new id
            channelId = "NOTF_" + AppManager.getInstance().search_application;
            // Android keeps a channel's sound and importance once created, so the old id is
            // deleted and a suffixed one is used; for application "42", "NOTF_42" is removed and
            // "NOTF_42_2" is created.
            nMgr.deleteNotificationChannel(channelId);
            channelId += "_2";
            NotificationChannel notificationChannel = ActivityApiHelper.createNotificationChannel(channelId, Settings.getString("jdp_app_name"), NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.enableLights(true);
            notificationChannel.enableVibration(true);
            notificationChannel.setSound(defaultSoundUri, new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE).setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build());

            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            notificationChannel.setShowBadge(true);

            // Create the notification channel with the system
            nMgr.createNotificationChannel(notificationChannel);
        }
    }

    public void displayNotification(int icon, String title, String text, int circuitId, int objectId)
    {
            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

      Intent notificationIntent = null;

      // A tap opens EngineActivity directly only when the same circuit is being played; in every
      // other case, including circuitId 0, it opens PortalActivity.
      if(circuitId > 0)
      {
    	  if(  PlayingManager.getInstance().engineActivity != null
    			  && PlayingManager.getInstance().playedCircuit.ID == circuitId )
          {
                  notificationIntent = new Intent(this.context, EngineActivity.class);

                  if(objectId > 0)
                	  notificationIntent.putExtra("object_id", objectId);

                  notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
          }
      }

      if(notificationIntent == null)
      {
          notificationIntent = new Intent(this.context, PortalActivity.class);
          notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    	  // The portal receives circuit_id and object_id as strings, whereas EngineActivity
    	  // receives object_id as an int.
    	  notificationIntent.putExtra("circuit_id", ""+circuitId);


          if(objectId > 0)
        	  notificationIntent.putExtra("object_id", ""+objectId);
      }
      
      notificationIntent.setPackage(context.getPackageName());
      // circuitId is the request code, so notifications for one circuit share a PendingIntent and
      // the latest extras replace the earlier ones.
      PendingIntent intent = PendingIntent.getActivity(this.context, circuitId, notificationIntent,
      		PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

      // An empty title is replaced by the application label.
      if("".equals(title))
      {
      	// force application name as title of notification
      	title = context.getString(context.getApplicationInfo().labelRes);
      }
      
      Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

      NotificationCompat.Builder mBuilder =
          new NotificationCompat.Builder(this.context)
          .setSmallIcon(Settings.getDrawableId("jdp_notif_icon"))
          .setContentTitle(title)
          .setStyle(new NotificationCompat.BigTextStyle().bigText(text))
          .setSound(defaultSoundUri)
          .setContentText(text)
          .setPriority(NotificationCompat.PRIORITY_MAX)
          .setColor(Settings.getColor("colorNotification")) 
          ;

      // Auto-cancel is set only below API 23.
      if(android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
    	  mBuilder.setAutoCancel(true);
      if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
    	  mBuilder.setChannelId(channelId);

      mBuilder.setContentIntent(intent);

      // icon is used as the notification id, so a later call with the same icon value replaces the
      // earlier notification.
      mNotificationManager.notify(icon, mBuilder.build());
    }


}
