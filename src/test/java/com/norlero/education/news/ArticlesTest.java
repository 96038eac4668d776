/*
 * Walks the articles part of the news tab from end to end in one test. It checks star counts in
 * the list, then a channel tab that opens a page listing only that channel's articles. It then
 * reads one article, collects it and shares it to the class circle, and opens it again from the
 * circle post. articlesPage finds the view of the NewsItem2Fragment that the news tab hosts.
 * loaded fetches the address the web view last loaded with OkHttp, so the page's HTML is compared
 * as the server serves it. starsOn counts the lit stars by the resource each drawable came from.
 */
package com.norlero.education.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.norlero.education.R;
import com.norlero.education.circle.SocialTestBase;
import com.norlero.education.dialog.CustomShareDialog1;
import com.norlero.education.ui.MainActivity;
import com.norlero.education.ui.main.NewsFragment;
import com.norlero.education.ui.message.ClassQuanActivity;
import com.norlero.education.ui.news.NewsItem2Fragment;
import com.norlero.education.ui.sys.WebDataView1Activity;
import com.norlero.education.ui.sys.WebDataViewActivity;
import com.norlero.education.view.StarLayout;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/** Articles by channel: the list with its stars, a channel's page, reading one, collecting and sharing it. */
public class ArticlesTest extends SocialTestBase {

    @Test
    public void articlesListedAndOneReadCollectedAndSharedToTheCircle() throws Exception {
        JsonObject teacher = teacherWithClass("13800700001");
        keepLogin(teacher);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // The news tab is opened through TopicsTest's helper, and page 1 of its pager holds the
        // articles list.
        MainActivity main = TopicsTest.openNewsTab();
        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(1);
        View page = articlesPage(main);
        RecyclerView list = page.findViewById(R.id.recyclerView);
        waitFor(() -> rowWith(list, "亲子共读的五个小技巧") != null);
        // The star rows of two articles differ, five lit against four, so a hard-coded count would
        // fail one of them.
        assertEquals(5, starsOn(rowWith(list, "亲子共读的五个小技巧").findViewById(R.id.newitem2item_star)));
        assertEquals(4, starsOn(rowWith(list, "错题本的正确用法").findViewById(R.id.newitem2item_star)));

        // a channel opens its page, which lists its articles only
        TabLayout channels = page.findViewById(R.id.tablayout);
        // The channel tabs arrive from the server, so the test waits for all three before reading
        // the second tab.
        waitFor(() -> channels.getTabCount() == 3);
        assertEquals("育儿", channels.getTabAt(1).getText().toString());
        // Selecting a channel tab starts a channel page rather than filtering the list in place.
        channels.getTabAt(1).select();
        WebDataView1Activity channel = next(main, WebDataView1Activity.class);
        assertEquals("育儿", channel.getIntent().getStringExtra("title"));
        String listed = loaded(channel);
        assertTrue(listed.contains("亲子共读的五个小技巧"));
        // The channel page lists the first article and neither of the other two.
        assertFalse(listed.contains("错题本的正确用法") || listed.contains("假期作息表参考"));

        // an article: read, collected, then shared to the class circle
        rowWith(list, "亲子共读的五个小技巧").performClick();
        WebDataViewActivity article = next(main, WebDataViewActivity.class);
        View loaded = article.findViewById(R.id.webview_bg);
        // The webview_bg view becoming visible is taken as the sign that the article has loaded.
        waitFor(() -> loaded.getVisibility() == View.VISIBLE);
        assertTrue(loaded(article).contains("每天固定时间一起读书。"));
        article.findViewById(R.id.lib_titlebar_right_img).performClick();
        View sheet = shownDialog(CustomShareDialog1.class).getWindow().getDecorView();
        assertEquals("收藏", ((TextView) sheet.findViewById(R.id.dialog_customshare1_collect)).getText().toString());
        sheet.findViewById(R.id.dialog_customshare1_collect).performClick();
        waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        // The server confirms the collection through is_collect, not just the toast.
        assertEquals(1, api("enrich_station/getArticleInfo", "access-token", token(teacher), "article_id", 1).get("is_collect").getAsInt());

        article.findViewById(R.id.lib_titlebar_right_img).performClick();
        sheet = shownDialog(CustomShareDialog1.class).getWindow().getDecorView();
        // Reopening the sheet shows the cancel label, so the sheet reflects the collected state
        // read back from the server.
        assertEquals("取消收藏", ((TextView) sheet.findViewById(R.id.dialog_customshare1_collect)).getText().toString());
        sheet.findViewById(R.id.dialog_customshare1_class_circle).performClick();
        waitFor(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
        // The first entry of the teacher's dynamic list is expected to be the post just shared.
        JsonObject shared = api("dynamic", "access-token", token(teacher)).getAsJsonArray("list").get(0).getAsJsonObject();
        assertEquals("亲子共读的五个小技巧", shared.get("content").getAsString());
        // obj_type 1 with obj_id 1 ties the post to article 1, which is what lets the circle open
        // the article later.
        assertEquals(1, shared.get("obj_type").getAsInt());
        assertEquals(1, shared.get("obj_id").getAsInt());

        // in the circle the post opens the article
        main.findViewById(R.id.nav_item_msg).performClick();
        // The message fragment builds its views after the tab switch, so the class entry is waited
        // for before it is clicked.
        waitFor(() -> main.findViewById(R.id.msgfragment_class) != null);
        main.findViewById(R.id.msgfragment_class).performClick();
        ClassQuanActivity circle = next(main, ClassQuanActivity.class);
        RecyclerView posts = circle.findViewById(R.id.recyclerView);
        waitFor(() -> rowWith(posts, "亲子共读的五个小技巧") != null);
        rowWith(posts, "亲子共读的五个小技巧").findViewById(R.id.item_classquan_info).performClick();
        Intent opened = shadowOf(circle).getNextStartedActivity();
        assertEquals(WebDataViewActivity.class.getName(), opened.getComponent().getClassName());
        // The circle opens the article with title extra "1".
        assertEquals("1", opened.getStringExtra("title"));
    }

    private static View articlesPage(MainActivity main) throws Exception {
        // Every fragment is scanned and the last NewsFragment found is kept. If there is none, tab
        // stays null and the wait below throws.
        NewsFragment news = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof NewsFragment) news = (NewsFragment) f;
        }
        // The lambda needs an effectively final variable, so the reassigned news is copied once.
        NewsFragment tab = news;
        // The child fragment may exist before its view does, so the wait requires a non-null view.
        waitFor(() -> {
            for (Fragment f : tab.getChildFragmentManager().getFragments()) {
                if (f instanceof NewsItem2Fragment && f.getView() != null) return true;
            }
            return false;
        });
        for (Fragment f : tab.getChildFragmentManager().getFragments()) {
            if (f instanceof NewsItem2Fragment) return f.getView();
        }
        // Reached only if no NewsItem2Fragment is left after the wait succeeded.
        throw new AssertionError();
    }

    /** The page the screen's web view loads, as the server serves it. */
    private static String loaded(Activity screen) throws Exception {
        WebView web = screen.findViewById(R.id.webView);
        // The address is set asynchronously, so the test waits until the web view has one.
        waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
        // try-with-resources closes the response and its body after the string is read.
        try (okhttp3.Response page = new OkHttpClient().newCall(new Request.Builder().url(shadowOf(web).getLastLoadedUrl()).build()).execute()) {
            return page.body().string();
        }
    }

    private static int starsOn(StarLayout stars) {
        int on = 0;
        for (int i = 0; i < stars.getChildCount(); i++) {
            // Each child is cast to ImageView, so a child of any other type throws. A child counts
            // as lit only if its drawable came from star_on.
            if (shadowOf(((ImageView) stars.getChildAt(i)).getDrawable()).getCreatedFromResId() == R.mipmap.star_on) on++;
        }
        return on;
    }
}
