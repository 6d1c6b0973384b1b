/*
 * Callbacks that DCNotification sends to its registered listener on banner button clicks.
 */
package com.jalsano.dreamcurtains.helpers;

public interface DCNotificationListener {
    void OkYesButtonClicked();
    void NoButtonClicked();
}
