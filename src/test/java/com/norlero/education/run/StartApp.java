package com.norlero.education.run;

import com.norlero.education.base.App;
import com.norlero.stubserver.StubServer;

import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * Starts the program here: the server stand-in, then the app under Robolectric (its host here)
 * from the launcher (see StartRun). Arguments: the server's port (default: a free one).
 */
public class StartApp {

    public static void main(String[] args) {
        StubServer server = StubServer.start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("server stand-in at " + server.baseUrl() + "/api/");
        System.setProperty(App.SERVER_SETTING, server.baseUrl());
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        Result result = new JUnitCore().run(Request.method(StartRun.class, "run"));
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        server.stop();
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
