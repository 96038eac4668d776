package com.norlero.education.main;

import com.norlero.education.base.App;

/**
 * The app as the tests of this area run it: the server setting names the server stand-in of the
 * test's own sandbox before App reads it. (Robolectric creates the app before the test object,
 * whose base class sets the setting once per sandbox: the first test of a run would otherwise
 * send its requests to the hosts written in the code, and a test after one that ran in another
 * sandbox, e.g. with other graphics, to that sandbox's server.)
 */
public class ServerApp extends App {
    @Override
    public void onCreate() {
        System.setProperty(SERVER_SETTING, MainAreaTest.serverUrl());
        super.onCreate();
    }
}
