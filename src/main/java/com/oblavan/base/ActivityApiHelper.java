/*
 * Static wrappers that give callers one typed overload per activity class for building a
 * NotificationChannel and for the flags form of registerReceiver. Each method forwards its
 * arguments unchanged and returns the framework's result. NotificationChannel and registerReceiver
 * with flags both need API level 26, so callers check Build.VERSION.SDK_INT before calling.
 */
package com.oblavan.base;

import android.app.NotificationChannel;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;

import com.oblavan.base.components.imagezoom.ImageZoomActivity;
import com.oblavan.base.components.panorama.PanoramaActivity;
import com.oblavan.base.components.riddles.AnswerLocationUnlockActivity;
import com.oblavan.base.components.riddles.ClickableImageAnswerActivity;
import com.oblavan.base.components.riddles.ClickableSimpleImageAnswerActivity;
import com.oblavan.base.components.riddles.Cocos2dAnswerActivity;

import org.cocos2dx.lib.Cocos2dxActivity;

public final class ActivityApiHelper {
    public static void placeholder() {}

    /**
     * Importance takes one of NotificationManager's IMPORTANCE_ constants; the returned channel
     * has no effect until it is passed to NotificationManager.createNotificationChannel.
     */
    public static NotificationChannel createNotificationChannel(String id, CharSequence name, int importance) {
        return new NotificationChannel(id, name, importance);
    }

    /**
     * Flags such as Context.RECEIVER_NOT_EXPORTED control whether other apps can reach the
     * receiver; the returned Intent is the current sticky broadcast matching the filter, or null
     * if there is none.
     */
    public static Intent registerReceiver(LibraryActivity activity, BroadcastReceiver receiver, IntentFilter filter, int flags) {
        return activity.registerReceiver(receiver, filter, flags);
    }

    public static Intent registerReceiver(Mapv2SearchActivity activity, BroadcastReceiver receiver, IntentFilter filter, int flags) {
        return activity.registerReceiver(receiver, filter, flags);
    }

    public static Intent registerReceiver(SearchActivity activity, BroadcastReceiver receiver, IntentFilter filter, int flags) {
        return activity.registerReceiver(receiver, filter, flags);
    }

    public static Intent registerReceiver(ImageZoomActivity activity, BroadcastReceiver receiver, IntentFilter filter, int flags) {
        return activity.registerReceiver(receiver, filter, flags);
    }

    public static Intent registerReceiver(PanoramaActivity activity, BroadcastReceiver receiver, IntentFilter filter, int flags) {
        return activity.registerReceiver(receiver, filter, flags);
    }

    public static Intent registerReceiver(AnswerLocationUnlockActivity activity, BroadcastReceiver receiver, IntentFilter filter, int flags) {
        return activity.registerReceiver(receiver, filter, flags);
    }

    public static Intent registerReceiver(ClickableImageAnswerActivity activity, BroadcastReceiver receiver, IntentFilter filter, int flags) {
        return activity.registerReceiver(receiver, filter, flags);
    }

    public static Intent registerReceiver(ClickableSimpleImageAnswerActivity activity, BroadcastReceiver receiver, IntentFilter filter, int flags) {
        return activity.registerReceiver(receiver, filter, flags);
    }

    public static Intent registerReceiver(Cocos2dAnswerActivity activity, BroadcastReceiver receiver, IntentFilter filter, int flags) {
        return activity.registerReceiver(receiver, filter, flags);
    }

    /**
     * This overload covers the Cocos2d-x base activity, so engine activities outside this package
     * can register receivers the same way.
     */
    public static Intent registerReceiver(Cocos2dxActivity activity, BroadcastReceiver receiver, IntentFilter filter, int flags) {
        return activity.registerReceiver(receiver, filter, flags);
    }
}
