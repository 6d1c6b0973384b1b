/*
 * Groups start, stop and pause animation calls under one class.
 */
package com.jalsano.dreamcurtains.editori;

public class Animation {

    public void startAnimation() {
    }

    public void stopAnimation() {
    }

    public void pauseAnimation() {
    }

}
