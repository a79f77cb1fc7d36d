/*
 * Holds the running Application in a static field set by onCreate, which also initialises DialogX;
 * get and getInstance both return that field, null until onCreate has run.
 */
package net.daldania.markor;

import android.app.Application;

import com.kongzue.dialogx.DialogX;

/**
 * The app's Application, named in the manifest. It sets DialogX up before any dialog can show.
 */
public class ApplicationObject extends Application {

    private static ApplicationObject instance;

    public static ApplicationObject get() {
        return instance;
    }

    public static ApplicationObject getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        DialogX.init(this);
    }
}
