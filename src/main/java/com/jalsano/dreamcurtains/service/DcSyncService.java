package com.jalsano.dreamcurtains.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.jalsano.dreamcurtains.DCApplication;

import java.util.Timer;
import java.util.TimerTask;

public class DcSyncService extends Service {
    private Timer timer;

    @Override
    public IBinder onBind(Intent intent) {
        // We don't provide binding, so return null
        return null;
    }

    /**
     * The first start creates the daemon timer; later starts keep it. The first run is after
     * 60000 ms, then it repeats every 60000 ms. START_STICKY asks the system to restart the service
     * after it is killed.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (timer != null)
            return START_STICKY;
        timer = new Timer("Dream Curtains Sync Timer", true);
        timer.schedule(new TimerTask() {
            public void run() {

                Log.d("BD-Service", "Service is going to check for sync");

                // The sync check is skipped while RequestManager reports requests in progress, so
                // it never overlaps a download. Exceptions are caught here because one escaping a
                // TimerTask would end the timer thread and stop all later runs.
                try {
                    RequestManager manager = RequestManager.getInstance();
                    if(manager.requestsInProgress()){
                        //Skipped checking while download is in progress
                        Log.d("BD-Service", "Skipped checking while download is in progress");
                        return;
                    }
                    Log.d("BD-Service", "NOT Skipped checking while download is in progress");
                     DCApplication.checkSync();
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                    Log.d("BD",ex.toString());
                }
            }
        }, 60000, 60000);
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        if (timer != null)
            timer.cancel();
        super.onDestroy();
    }
}
