package com.norlero.education.main;

import com.google.gson.JsonObject;
import com.norlero.education.AppTestBase;

import org.robolectric.shadows.ShadowToast;

/** Helpers of the main tabs', me pages' and system pages' tests: users in classes, notices, toasts. */
abstract class MainTestBase extends AppTestBase {

    static int classOf(JsonObject user) {
        return user.get("app_classes").getAsInt();
    }

    /** Sends a notice now from the teacher to one member of the class. */
    static void sendNotice(JsonObject teacher, JsonObject to, int role, String title) throws Exception {
        api("notice/add", "access-token", token(teacher), "title", title, "content", title + "的内容",
                "to_uids", "[{\"uid\":" + to.get("uid").getAsInt() + ",\"role\":" + role
                        + ",\"class_id\":" + classOf(teacher) + "}]");
    }

    /** Whether the message was shown in this test (later messages may have followed it). */
    static boolean toasted(String message) {
        return ShadowToast.showedToast(message);
    }

    static String toast() {
        CharSequence text = ShadowToast.getTextOfLatestToast();
        return text == null ? null : text.toString();
    }
}
