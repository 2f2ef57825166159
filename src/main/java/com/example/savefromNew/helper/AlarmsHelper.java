/*
 * Registers the app's local notification alarms through LocalNotificationsHelper.
 * setRetentionAlarms runs on every call to setRetentionAndRediscoverAlarms. The rediscover-day and
 * WhatsApp alarms are set only when no matching broadcast PendingIntent exists yet, so repeated
 * calls do not register them twice.
 */
package com.example.savefromNew.helper;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.example.savefromNew.broadcastReceiver.RediscoverDayBroadcastReceiver;
import com.example.savefromNew.broadcastReceiver.WhatsAppBroadcastReceiver;
import com.example.savefromNew.model.Constants;

public class AlarmsHelper {

    public void setRetentionAndRediscoverAlarms(Context context) {
        LocalNotificationsHelper localNotificationsHelper = new LocalNotificationsHelper(context);
        localNotificationsHelper.setRetentionAlarms(context);

        Intent rediscoverIntent = new Intent(context, RediscoverDayBroadcastReceiver.class);
        rediscoverIntent.setAction("rediscover");
        // FLAG_NO_CREATE makes getBroadcast return null instead of creating an intent, so this
        // line only checks for an existing one. It finds that alarm only if it was registered with
        // the same receiver class, action and request code as the intent built here.
        boolean rediscoversPendingIntentIsExist = (PendingIntent.getBroadcast(context, Constants.ARGS_KEY_REDISCOVER_REQUEST_CODE, rediscoverIntent, PendingIntent.FLAG_NO_CREATE) != null);

        if (!rediscoversPendingIntentIsExist) {
            LocalNotificationsHelper rediscoverHelper = new LocalNotificationsHelper(context);
            rediscoverHelper.setRediscoverDayAlarm(context, Constants.ARGS_KEY_REDISCOVER_REQUEST_CODE);
        }

    }

    public void setWhatsAppAlarms(Context context) {
        Intent whatsAppIntent = new Intent(context, WhatsAppBroadcastReceiver.class);
        whatsAppIntent.setAction("whats_app");
        // This is the same existence check as the rediscover one, keyed on the WhatsApp receiver,
        // action "whats_app" and the WhatsApp request code.
        boolean whatsAppPendingIntentIsExist = (PendingIntent.getBroadcast(context, Constants.ARGS_KEY_WHATS_APP_REQUEST_CODE, whatsAppIntent, PendingIntent.FLAG_NO_CREATE) != null);

        if (!whatsAppPendingIntentIsExist) {
            LocalNotificationsHelper localNotificationsHelper = new LocalNotificationsHelper(context);
            localNotificationsHelper.setWhatsAppAlarm(context, Constants.ARGS_KEY_WHATS_APP_REQUEST_CODE);
        }
    }
}
