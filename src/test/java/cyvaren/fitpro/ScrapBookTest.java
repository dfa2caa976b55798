/*
 * Drives the scrapbook and internet tabs end to end. A page saved while reading must appear in the
 * scrapbook list, survive a second run of the application's onCreate and reopen in a page view.
 * The internet tab must load the publisher's site. Tab activities are reached through
 * TabHostStarter.started, which is filled only when a tab is first chosen.
 */
package cyvaren.fitpro;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;

import com.oppolis.BaseGPApplication;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ScrapBookTest extends AppTestBase {

    @Test
    public void aSavedPageIsListedOutlastsARestartAndOpens() throws Exception {
        MainMenu menu = startApp();
        downloadShownIssue(store());
        PageView pages = read(store());
        pages.findViewById(R.id.nextButton).performClick();
        pages.findViewById(R.id.scrapbookButton).performClick();
        // The scrapbook button must close the page view and switch the menu to the scrapbook tab.
        // The list fills later, hence the wait before reading its single entry.
        assertTrue(pages.isFinishing());
        assertEquals(MainMenu.scrappos, menu.getTabHost().getCurrentTab());
        ListView list = (ListView) TabHostStarter.started.get("Scrapbook").findViewById(R.id.scrapList);
        waitUntil(() -> list.getCount() == 1);
        assertEquals("Spring Running - Page 2", list.getItemAtPosition(0));

        // Running onCreate again and clearing started makes the scrapbook tab be built anew, so
        // the count below can only come from what was saved.
        BaseGPApplication.getInstance().onCreate();
        TabHostStarter.started.clear();
        startApp().getTabHost().setCurrentTab(MainMenu.scrappos);
        ScrapBookView restarted = (ScrapBookView) TabHostStarter.started.get("Scrapbook");
        ListView again = restarted.findViewById(R.id.scrapList);
        assertEquals(1, again.getCount());
        // The click must start a PageView by intent. Robolectric records that intent, and building
        // an activity from it proves it opens page 2.
        again.performItemClick(null, 0, 0);
        Intent opened = shadowOf(restarted).getNextStartedActivity();
        assertEquals(PageView.class.getName(), opened.getComponent().getClassName());
        PageView page = Robolectric.buildActivity(PageView.class, opened).setup().get();
        assertTrue(page(page, R.id.pageWeb).contains("page2.jpg"));
    }

    @Test
    public void visitSiteLoadsThePublishersSite() throws Exception {
        MainMenu menu = startApp();
        menu.getTabHost().setCurrentTab(MainMenu.internetpos);
        WebView site = (WebView) TabHostStarter.started.get("Internet").findViewById(R.id.siteWeb);
        assertEquals("http://localhost:8089/site", shadowOf(site).getLastLoadedUrl());
        assertTrue(BaseGPApplication.getURLFormatter().ExecuteFunction(InternetView.SITE_URL).contains("<h1>FitPro</h1>"));
    }
}
