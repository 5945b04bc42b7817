/*
 * Application entry point that hands all startup work to startApp as soon as the process is
 * created.
 */
package com.torreren;

import android.app.Application;
import android.content.Context;

public class IntercomApp extends Application {




    @Override
    public void onCreate() {
        super.onCreate();
        app.di2.AppStartKt.startApp(this);
    }


}
