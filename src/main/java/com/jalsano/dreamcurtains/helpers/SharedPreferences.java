/*
 * Declares an empty class that shares its name with Android's SharedPreferences interface.
 */
package com.jalsano.dreamcurtains.helpers;

public class SharedPreferences {

}
