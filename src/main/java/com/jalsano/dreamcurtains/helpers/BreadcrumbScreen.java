package com.jalsano.dreamcurtains.helpers;

import android.graphics.drawable.Drawable;

import java.util.Date;

/**
 * Contract for a screen shown in the breadcrumb: its label, its icon and the moment it was added.
 */
public interface BreadcrumbScreen {
    String getTitle(); //Tekst qe do te dale ne breadcrumb
    Drawable getIcon();
    Date addedMoment();
}
