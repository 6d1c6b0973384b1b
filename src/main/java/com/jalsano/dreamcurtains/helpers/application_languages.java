/*
 * Lists five languages whose ordinals run from 0, english, to 4, serbian.
 */
package com.jalsano.dreamcurtains.helpers;

public enum application_languages {
    english, // 0
    russian, // 1
    turkish, // 2
    albanian, // 3
    serbian // 4
}
