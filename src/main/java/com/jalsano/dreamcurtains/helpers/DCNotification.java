/*
 * Shows one message at a time in the banner layout supplied by DCApplication, and falls back to a
 * long Toast when that layout is missing. In OK mode a single button closes the banner, and a
 * shared handler closes it on its own after five seconds. In YesNo mode both buttons forward to
 * the listener registered through GetButtonClicks, and the banner stays until CloseNotification is
 * called. All state is static, so each call overwrites the message, the mode and the pending close
 * left by the call before it.
 */
package com.jalsano.dreamcurtains.helpers;

import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalsano.dreamcurtains.DCApplication;
import com.jalsano.dreamcurtains.R;

import java.util.ArrayList;
import java.util.List;

public class DCNotification {

    /**
     * The click handlers read these fields when a button is clicked, so they act on the latest
     * message's mode.
     */
    private static String mMessage;
    private static notification_buttons mButtons;
    static Handler handler;
    /**
     * Multiplied by 1000 below, giving a 5000 ms delay before auto-close.
     */
    private static final int mSecondsToStay = 5;
    static Runnable resetRunnable;
    static RelativeLayout notificationParent;
    static List<DCNotificationListener> listeners = new ArrayList<>();

    public static void showNotification(String message) {
        mMessage = message;
        mButtons = notification_buttons.OK;

        showMessage();
    }

    public static void showNotification(String message, notification_buttons mybuttons) {
        mMessage = message;
        mButtons = mybuttons;

        showMessage();
    }

    private static void showMessage() {
        notificationParent = DCApplication.getNotificationRelativeLayout();
        if(notificationParent == null) {
            Toast.makeText(DCApplication.getInstance(), mMessage, Toast.LENGTH_LONG).show();
            return;
        }

        notificationParent.setVisibility(View.VISIBLE);
        TextView message_tv = notificationParent.findViewById(R.id.messageNotificationTextView);
        message_tv.setText(mMessage);

        // buttons setup
        Button yesButton = notificationParent.findViewById(R.id.yesNotificationButton);
        Button ok_noButton = notificationParent.findViewById(R.id.noNotificationButton);

        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // default to Ok layout
                if(mButtons == notification_buttons.OK) {
                    CloseNotification();
                } else {
                    // YesNo layout, so call it's event.
                    for(DCNotificationListener listener:listeners) {
                        listener.OkYesButtonClicked();
                    }
                }
            }
        });
        // Every registered listener gets NoButtonClicked.
        ok_noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for(DCNotificationListener listener:listeners) {
                    listener.NoButtonClicked();
                }
            }
        });

        // A pending close belongs to the banner shown before, not to this one.
        if(handler != null) {
            handler.removeCallbacks(resetRunnable);
        }

        if(mButtons == notification_buttons.OK) {
            yesButton.setText(R.string.label_ok);
            yesButton.setVisibility(View.VISIBLE);
            ok_noButton.setVisibility(View.INVISIBLE);
            // This replaces the listener set above, so in OK mode the button closes through
            // resetNotification, and the listener above only acts in YesNo mode.
            yesButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    resetNotification();
                }
            });
            //reset after predefined period
            if(handler == null) {
                handler = new Handler();
            }
            if(resetRunnable == null) {
                resetRunnable = new Runnable() {
                    @Override
                    public void run() {
                        CloseNotification();
                    }
                };
            }
            handler.postDelayed(resetRunnable, mSecondsToStay * 1000);
        } else {
            yesButton.setText(R.string.label_yes);
            ok_noButton.setText(R.string.label_no);
            yesButton.setVisibility(View.VISIBLE);
            ok_noButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides the banner, cancels any pending auto-close and drops the handler. It uses
     * notificationParent, so a previous showMessage must have found the layout.
     */
    static void resetNotification() {
        notificationParent.setVisibility(View.GONE);
        if(handler != null && resetRunnable != null) {
            handler.removeCallbacks(resetRunnable);
        }
        handler = null;
    }

    /**
     * The banner holds one question at a time, so the listener replaces those of earlier questions.
     */
    public static void GetButtonClicks(DCNotificationListener listener) {
        listeners.clear();
        listeners.add(listener);
    }

    public static void CloseNotification() {
        resetNotification();
    }

    /**
     * OK shows one button with auto-close; YesNo shows two buttons that forward clicks to the
     * listener.
     */
    public enum notification_buttons {
        OK,
        YesNo
    }

}
