package com.torreren;

import android.app.Application;
import android.content.Context;

public class IntercomApp extends Application {


    private AppComponent component;
    private com.c.a.b_2 refWatcher;


    @Override
    public void onCreate() {
        super.onCreate();
        // When this check is true, neither refWatcher nor component is set, so getComponent()
        // returns null in that process.
        if (!com.c.a.a_2.a((Context)this)) {
            refWatcher = com.c.a.a_2.a(this);

            component = DaggerAppComponent.builder()
                .appModule(new AppModule(this))
                .build();
        }
    }

    public AppComponent getComponent() {
        return component;
    }


}
