/*
 * Application class extending MultiDexApplication; its onCreate adds nothing beyond the parent's.
 */
package com.sybetec.jigsawpicture.jigsawpuzzles;

import android.support.multidex.MultiDexApplication;

public class MyApplication extends MultiDexApplication {
    @Override
        public void onCreate() {
        super.onCreate();
    }
}
