/*
 * Stand-in for the Baidu auto-update SDK (not served by any registry): HomeActivity asks it to check
 * for a newer version of the app; there is no update service here, so nothing happens.
 */
package com.baidu.autoupdatesdk;

import android.app.Activity;

public class BDAutoUpdateSDK {

    public static void uiUpdateAction(Activity activity) {
    }
}
