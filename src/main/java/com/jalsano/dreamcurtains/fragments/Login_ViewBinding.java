/*
 * Connects a Login fragment's buy-now button to its setOnclikc_buyNow method. The constructor
 * looks up the button in the given view, failing if it is absent, and forwards debounced clicks to
 * the fragment. unbind removes the listener and drops both references.
 */
package com.jalsano.dreamcurtains.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jalsano.dreamcurtains.R;

public class Login_ViewBinding implements Unbinder {
    private Login target;

    private View buyNowView;

    @UiThread
    public Login_ViewBinding(final Login target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.button_buy_now, "method 'setOnclikc_buyNow'");
        buyNowView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.setOnclikc_buyNow();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // A second unbind finds target already null and throws, so unbinding happens at most once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        buyNowView.setOnClickListener(null);
        buyNowView = null;
    }
}
