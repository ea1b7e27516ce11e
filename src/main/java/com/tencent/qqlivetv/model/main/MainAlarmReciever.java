/*
 * Broadcast receiver that keeps the device awake through WakefulBroadcastReceiver and starts
 * MainDataUpdateService, which releases the wake lock with completeWakefulIntent.
 */
package com.tencent.qqlivetv.model.main;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.tencent.qqlive.util.Logger;

public class MainAlarmReciever extends WakefulBroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.logError("MainAlarmReciever", "onReceive,start the service to fetch data...");
        startWakefulService(context, new Intent(context, MainDataUpdateService.class));
    }
}
