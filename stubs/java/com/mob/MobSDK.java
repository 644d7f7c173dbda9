// Stand-in for MobSDK (com.mob.MobSDK): nothing to initialise, sharing goes through the system chooser.
package com.mob;

import android.content.Context;

public class MobSDK {
    public static void init(Context context) {
    }
}
