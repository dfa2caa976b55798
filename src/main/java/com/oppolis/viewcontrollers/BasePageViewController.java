/*
 * Renders one page image at a time: it fills the shared HTML template and loads it into a WebView
 * whose base URL is the issue folder. The prev and next buttons step one page through showPage,
 * which rejects numbers out of range. A broadcast with msg_type 6 redraws the current page after a
 * refresh. The issue comes from the library's currentIssue, which must be set before the activity
 * starts.
 */
package com.oppolis.viewcontrollers;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.oppolis.BaseGPApplication;
import com.oppolis.R;
import com.oppolis.gp.GPEdition;
import com.velsanor.refresh.PageViewRefreshIssue;
import com.velsanor.search.SearchDialog;

/**
 * Shows the pages of the library's current issue one at a time, from its issue folder. The
 * intent's "page" extra picks the first page shown.
 */
public class BasePageViewController extends Activity {

    /** The page view's broadcast action; msg_type 6 tells that a refresh has finished. */
    public static final String MSG_TYPE = "com.oppolis.PAGEVIEW_MESSAGE";

    protected GPEdition issue;
    protected int page = 1;
    protected WebView pageWeb;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Redraws the same page so that its image is loaded again from the folder.
            if (intent.getIntExtra("msg_type", 0) == 6) showPage(page);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_view);
        // The library and its currentIssue must already be set, as the scrapbook's openPage does.
        issue = BaseGPApplication.getLibrary().currentIssue;
        pageWeb = findViewById(R.id.pageWeb);
        findViewById(R.id.prevButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPage(page - 1);
            }
        });
        findViewById(R.id.nextButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPage(page + 1);
            }
        });
        findViewById(R.id.refreshButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new PageViewRefreshIssue().startIssueRefresh(issue);
            }
        });
        findViewById(R.id.pageSearchButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new SearchDialog(BasePageViewController.this, 0, issue).show();
            }
        });
        findViewById(R.id.scrapbookButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseScrapBookViewController.addPage(issue, page);
                onScrapBookSaved();
            }
        });
        // Registered as not exported, so only this app's broadcasts reach it; onDestroy
        // unregisters it.
        registerReceiver(receiver, new IntentFilter(MSG_TYPE), Context.RECEIVER_NOT_EXPORTED);
        // Without the extra the view opens at page 1; a value out of range leaves the view empty.
        showPage(getIntent().getIntExtra("page", 1));
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    /**
     * Shows page number (1 to the issue's page count) fitted to the view; other numbers are
     * ignored.
     */
    public void showPage(int number) {
        // With 10 pages, pressing next on page 10 asks for 11 and nothing changes; an issue with 0
        // pages shows nothing.
        if (number < 1 || number > issue.pages) return;
        page = number;
        setTitle(issue.name + " - Page " + page);
        String html = BaseGPApplication.html_single_page.replace("_LEFTIMAGE_", "page" + page + ".jpg")
                .replace("_IMAGEWIDTH_", "100%").replace("_IMAGEHEIGHT_", "auto")
                .replace("_LEFTPAD_", "0").replace("_TOPPAD_", "0");
        // The trailing slash makes the template's relative "page3.jpg" resolve inside the issue
        // folder.
        pageWeb.loadDataWithBaseURL("file://" + issue._getIssueFolder() + "/", html, "text/html", "UTF-8", null);
    }

    /**
     * Called once the page is in the scrapbook.
     */
    protected void onScrapBookSaved() {
    }
}
