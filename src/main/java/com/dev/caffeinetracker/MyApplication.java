/*
 * Application built on SugarApp for Sugar ORM; it installs MultiDex right after the base context
 * is attached.
 */
package com.dev.caffeinetracker;

import android.content.Context;
import android.support.multidex.MultiDex;

import com.orm.SugarApp;

public class MyApplication extends SugarApp {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);

    }

}
