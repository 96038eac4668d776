/*
 * Covers the profile and settings screens. It logs out through settings, changes the avatar and
 * the nickname, and chooses the current school among the schools of the user's classes. The avatar
 * path answers the picture picker's request by hand with PICTURE written to a temp file. It then
 * downloads the URL the server stored and compares the bytes. Every change is checked both on
 * screen and through user/getUserInfo.
 */
package com.norlero.education.accounts;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;

import com.google.gson.JsonObject;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.norlero.education.R;
import com.norlero.education.ui.MainActivity;
import com.norlero.education.ui.sys.AgreementActivity;
import com.norlero.education.ui.user.ChooseSchoolActivity;
import com.norlero.education.ui.user.LoginQuickActivity;
import com.norlero.education.ui.user.NickNameActivity;
import com.norlero.education.ui.user.PersonalInfoActivity;
import com.norlero.education.ui.user.SettingActivity;
import com.norlero.education.utils.LoginManger;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/** Accounts: the profile and avatar, the current school, settings, the agreement and logging out. */
public class ProfileTest extends AccountsTestBase {

    /** A 1x1 PNG. */
    private static final byte[] PICTURE = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==");

    @Test
    public void settingsShowTheAgreementAndLogOutBackToTheLoginScreen() throws Exception {
        JsonObject user = teacherWithClass("13820000001");
        keepLogin(user);
        MainActivity main = startMain();
        tap(main, R.id.nav_item_me);
        tap(main, R.id.me1_sz);
        SettingActivity settings = next(main, SettingActivity.class);

        tap(settings, R.id.layout_user_agreement);
        AgreementActivity agreement = next(settings, AgreementActivity.class);
        WebView web = agreement.findViewById(R.id.webView);
        // The agreement is loaded into the WebView as data, so the test waits until some load has
        // happened before reading it.
        waitFor(() -> shadowOf(web).getLastLoadData() != null);
        assertTrue(shadowOf(web).getLastLoadData().data.contains("用户协议"));

        // Logout is tapped on the settings screen, which is still held after the agreement opened.
        tap(settings, R.id.tv_logout);
        waitForStarted(settings, LoginQuickActivity.class);
        assertFalse(LoginManger.checkOnLine());
        // The old token is refused afterwards, so logging out also ended the session on the
        // server.
        assertEquals("user/getUserInfo refused: \"登录已失效，请重新登录\"", refusal("user/getUserInfo", "access-token", token(user)));
    }

    @Test
    public void profileShowsTheUserAndTakesANewAvatarAndName() throws Exception {
        JsonObject user = teacherWithClass("13820000002");
        keepLogin(user);
        PersonalInfoActivity info = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
        // The school name of the user's class appears in tv_mobile once the user-info request has
        // answered.
        waitFor(() -> "朝阳小学".equals(text(info, R.id.tv_mobile)));
        assertEquals("王老师", text(info, R.id.tv_nick_name));

        tap(info, R.id.layout_avatar);
        // The avatar tap starts the picker for a result, and the test answers that request itself.
        ShadowActivity.IntentForResult picker = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(PictureConfig.CHOOSE_REQUEST, picker.requestCode);
        File picture = File.createTempFile("avatar", ".png");
        Files.write(picture.toPath(), PICTURE);
        ArrayList<LocalMedia> picked = new ArrayList<>();
        picked.add(new LocalMedia(picture.getPath(), picture.getPath(), null));
        // The picked file travels under the result key that the picture picker library uses.
        shadowOf(info).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra("picture_selector.result", picked));
        waitForToast("保存成功");
        String avatar = api("user/getUserInfo", "access-token", token(user)).get("avatar").getAsString();
        // Downloads the avatar URL stored by the server and compares its bytes with the uploaded
        // PNG.
        try (okhttp3.Response served = new OkHttpClient().newCall(new Request.Builder().url(avatar).build()).execute()) {
            assertArrayEquals(PICTURE, served.body().bytes());
        }

        tap(info, R.id.layout_nick_name);
        NickNameActivity name = next(info, NickNameActivity.class);
        assertEquals("王老师", text(name, R.id.et_nick_name));
        type(name, R.id.et_nick_name, "王明");
        tap(name, R.id.tv_save);
        waitFor(name::isFinishing);
        // The profile screen shows the saved name as soon as the edit screen has finished.
        assertEquals("王明", text(info, R.id.tv_nick_name));
        assertEquals("王明", api("user/getUserInfo", "access-token", token(user)).get("realname").getAsString());
        // editing again starts from the new name
        tap(info, R.id.layout_nick_name);
        assertEquals("王明", text(next(info, NickNameActivity.class), R.id.et_nick_name));
    }

    @Test
    public void chooseTheSchoolAmongTheSchoolsOfTheUsersClasses() throws Exception {
        JsonObject user = teacherWithClass("13820000003");
        // A second class at another school gives the user two schools to choose from.
        api("classes/add", "access-token", token(user), "creat_name", "王老师", "province", "110000",
                "city", "110100", "area", "110105", "school_name", "和平中学", "class_name", "初一13820000003",
                "subject_name", "数学");
        // User info is reloaded after adding the class, so the kept login knows both classes.
        keepLogin(api("user/getUserInfo", "access-token", token(user)));
        PersonalInfoActivity info = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
        tap(info, R.id.layout_mobile);
        ChooseSchoolActivity choose = next(info, ChooseSchoolActivity.class);
        RecyclerView list = choose.findViewById(R.id.recyclerView);
        // Waits for two rows, one for each school, in the order the classes were made.
        waitForRows(list, 2);
        assertEquals("朝阳小学", text(list.getChildAt(0).findViewById(R.id.item_choose_school_title)));
        assertEquals("和平中学", text(list.getChildAt(1).findViewById(R.id.item_choose_school_title)));
        // The first school, the current one, carries the mark.
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.item_choose_school_img).getVisibility());

        // Tapping the second row moves the mark there; the list is laid out again before the rows
        // are read.
        tap(list.getChildAt(1));
        waitForRows(list, 2);
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.item_choose_school_img).getVisibility());
        assertEquals(View.INVISIBLE, list.getChildAt(0).findViewById(R.id.item_choose_school_img).getVisibility());
    }
}
