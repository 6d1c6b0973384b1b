/*
 * Declares next-step, title, icon resource and error query and text methods.
 */
package com.jalsano.dreamcurtains.helpers;

public interface ScreenLevel2 {
    void onContinueToNextStep();
    String getTitle();
    int getResIcon();
    boolean hasErrors();
    String errors();
}
