/*
 * Stand-in for the com.yt.in SDK's Kmtm (not served by any registry): IntroActivity initialises it
 * before its layout; there is no such service here, so it does nothing.
 */
package com.yt.in;

import android.app.Activity;

public class Kmtm {

    public static void initialize(Activity activity) {
    }
}
