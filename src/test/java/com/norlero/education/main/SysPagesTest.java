/*
 * Drives several me-tab and system pages against the test server. The feedback test opens a help
 * entry and its picture, checks that empty input is refused and that the character counter
 * updates. It then checks that the sent text lands in the server's feedback table. The contact
 * page, the two agreements from the About screen and the channel page check text and addresses
 * loaded from the server or from intent extras. The article test shares through the title bar's
 * share sheet, using shareSheetTarget. It checks rows in the collections and dynamics tables.
 * instructionsPicture maps a login role to the resource id of the drawable that the instructions
 * screen shows. loaded reads data that was passed straight to a web view.
 */
package com.norlero.education.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.norlero.education.R;
import com.norlero.education.dialog.CustomShareDialog1;
import com.norlero.education.ui.MainActivity;
import com.norlero.education.ui.me.CooperationActivity;
import com.norlero.education.ui.sys.AboutActivity;
import com.norlero.education.ui.sys.AgreementActivity;
import com.norlero.education.ui.sys.FeedBackActivity;
import com.norlero.education.ui.sys.HelpInfoActivity;
import com.norlero.education.ui.sys.InstructionsActivity;
import com.norlero.education.ui.sys.WebDataView1Activity;
import com.norlero.education.ui.sys.WebDataViewActivity;
import com.norlero.education.ui.user.LoginOptionActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

/** Help and feedback, the contact page, agreements, instructions and the web pages. */
public class SysPagesTest extends MainTestBase {

    @Test
    public void helpEntryShowsItsPictureAndFeedbackReachesTheServer() throws Exception {
        JsonObject teacher = teacherWithClass("13800090301");
        keepLogin(teacher);
        MainActivity main = startMain();
        tap(main.findViewById(R.id.nav_item_me));
        tap(main.findViewById(R.id.me1_fkyj));
        FeedBackActivity feedback = next(main, FeedBackActivity.class);
        RecyclerView help = feedback.findViewById(R.id.recyclerView);
        // The help list fills in after a server reply, so the test waits for all four entries
        // before clicking.
        waitFor(() -> help.getAdapter().getItemCount() == 4);

        // Position 1 is the second row, and it is expected to open help id 2, so ids count from
        // one while positions count from zero.
        clickItem(help, 1);
        // A peek leaves the intent queued, so next can still take it and build the help screen.
        Intent entry = shadowOf(feedback).peekNextStartedActivity();
        assertEquals(2, entry.getIntExtra("help_id", 0));
        HelpInfoActivity info = next(feedback, HelpInfoActivity.class);
        ImageView picture = info.findViewById(R.id.help_info_img);
        // The picture arrives asynchronously, and a BitmapDrawable in the view is taken as the
        // sign that it has loaded.
        waitFor(() -> picture.getDrawable() instanceof BitmapDrawable);

        // With the field empty, the submit is refused by a toast and nothing is sent.
        tap(feedback.findViewById(R.id.tv_submit));
        assertEquals("请输入内容", toast());
        EditText content = feedback.findViewById(R.id.changeclassname_et);
        content.setText("作业提醒能否提前一天");
        // The counter shows length/limit, so the 10 characters just typed give 10 against a limit
        // of 1000.
        assertEquals("10/1000", ((TextView) feedback.findViewById(R.id.changeclassname_t)).getText().toString());
        tap(feedback.findViewById(R.id.tv_submit));
        waitFor(() -> toasted("提交成功") && feedback.isFinishing());
        // The server's store is read directly, so the check proves the content reached the server
        // and not only that the toast appeared.
        Map<String, Object> kept = server.store().table("feedback").first("uid", teacher.get("uid").getAsInt());
        assertEquals("作业提醒能否提前一天", kept.get("content"));
    }

    @Test
    public void contactPageShowsHowToReachTheCompany() throws Exception {
        keepLogin(teacherWithClass("13800090311"));
        MainActivity main = startMain();
        tap(main.findViewById(R.id.nav_item_me));
        tap(main.findViewById(R.id.me1_swhz));
        CooperationActivity contact = next(main, CooperationActivity.class);
        // Only the first field is waited on, because all four fields are filled from the same
        // reply.
        waitFor(() -> "400-800-1234".equals(text(contact, R.id.cooperation_t1)));
        assertEquals("010-88886666", text(contact, R.id.cooperation_t2));
        assertEquals("邮箱：hezuo@school.example", text(contact, R.id.cooperation_t3));
        assertEquals("微信公众号：七号班长", text(contact, R.id.cooperation_t4));
        ImageView code = contact.findViewById(R.id.cooperation_img);
        waitFor(() -> code.getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void aboutShowsTheAgreementsFromTheServer() throws Exception {
        // No login is set up here, so the About screen and its agreement links are expected to
        // work without one.
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, new Intent()).setup().get();
        tap(about.findViewById(R.id.layout_agreement));
        WebDataView1Activity agreement = next(about, WebDataView1Activity.class);
        // The agreement HTML reaches the web view as data rather than as an address, which is why
        // loaded reads getLastLoadData.
        waitFor(() -> loaded(agreement).contains("欢迎使用本应用"));

        tap(about.findViewById(R.id.about_xy));
        AgreementActivity service = next(about, AgreementActivity.class);
        waitFor(() -> loaded(service).contains("欢迎使用本应用"));
    }

    @Test
    public void channelPageOpensItsAddress() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebDataView1Activity.class)
                .putExtra("title", "家庭教育").putExtra("content", "https://www.school.example/web/channel.html?id=2");
        WebDataView1Activity page = Robolectric.buildActivity(WebDataView1Activity.class, intent).setup().get();
        // The content extra is loaded as an address unchanged, and the title extra becomes the
        // title bar text.
        assertEquals("https://www.school.example/web/channel.html?id=2",
                shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
        assertEquals("家庭教育", text(page, R.id.lib_titlebar_title));
    }

    @Test
    public void articlePageShowsTheArticleIsKeptAndSharedToTheClassCircle() throws Exception {
        JsonObject teacher = teacherWithClass("13800090321");
        keepLogin(teacher);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // The article address is built from the server's base URL, and with these extras the test
        // expects article id 1 to load.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebDataViewActivity.class)
                .putExtra("title", "1").putExtra("content", "11");
        WebDataViewActivity article = Robolectric.buildActivity(WebDataViewActivity.class, intent).setup().get();
        WebView web = article.findViewById(R.id.webView);
        waitFor(() -> (server.baseUrl() + "/pages/article?article_id=1").equals(shadowOf(web).getLastLoadedUrl()));

        shareSheetTarget(article, R.id.dialog_customshare1_collect);
        waitFor(() -> toasted("收藏成功"));
        // The collection row must match both the teacher's uid and article 1.
        assertNotNull(server.store().table("collections").first("uid", teacher.get("uid").getAsInt(), "article_id", 1));

        shareSheetTarget(article, R.id.dialog_customshare1_class_circle);
        waitFor(() -> toasted("分享成功"));
        Map<String, Object> post = server.store().table("dynamics").first("uid", teacher.get("uid").getAsInt());
        // The shared post carries the article's own title from the server, not the title extra
        // passed in.
        assertEquals("亲子共读的五个小技巧", post.get("content"));
    }

    @Test
    public void instructionsShowThePictureOfTheRole() throws Exception {
        // Role 1 and role 3 are expected to show different pictures.
        assertEquals(R.mipmap.instructions1, instructionsPicture(1));
        assertEquals(R.mipmap.instructions2, instructionsPicture(3));
    }

    /**
     * The role goes in as an int "bean" extra to the login options screen, whose instructions link
     * opens the screen being checked.
     */
    private static int instructionsPicture(int role) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginOptionActivity.class).putExtra("bean", role);
        LoginOptionActivity options = Robolectric.buildActivity(LoginOptionActivity.class, intent).setup().get();
        tap(options.findViewById(R.id.tv_instructions));
        InstructionsActivity instructions = next(options, InstructionsActivity.class);
        ImageView picture = instructions.findViewById(R.id.textView4);
        // Robolectric records the resource id each drawable was created from, so the picture is
        // identified without comparing bitmaps.
        return shadowOf(picture.getDrawable()).getCreatedFromResId();
    }

    private static void shareSheetTarget(Activity page, int target) {
        tap(page.findViewById(R.id.lib_titlebar_right_img));
        // The cast fails if the latest dialog is of another type, so the tap must have opened the
        // share sheet.
        CustomShareDialog1 sheet = (CustomShareDialog1) ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        tap(sheet.findViewById(target));
    }

    private static String loaded(Activity page) {
        WebView web = page.findViewById(R.id.webView);
        // Before any loadData call there is no recorded data, and the empty string keeps contains
        // from throwing while waitFor polls.
        return shadowOf(web).getLastLoadData() == null ? "" : shadowOf(web).getLastLoadData().data;
    }
}
