package com.norlero.education.main;

import com.norlero.education.AppTestBase;
import com.norlero.education.base.App;

/**
 * The app as the tests of this area run it: the server stand-in is started and named in the
 * server setting before App reads that setting (Robolectric creates the app before the first
 * test object, whose base class names the server, so the first test of a run would otherwise
 * send its requests to the hosts written in the code).
 */
public class ServerApp extends App {
    @Override
    public void onCreate() {
        try {
            Class.forName(AppTestBase.class.getName(), true, AppTestBase.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
