/*
 * Declares a container id, step-back and index-based step and object setters.
 */
package com.jalsano.dreamcurtains.helpers;

public interface ScreenLevel1 {
    int getContainerId();
    void makeStepBack();
    void setLastStepManually(int index);
    void setCurrentObject(int index);
}
