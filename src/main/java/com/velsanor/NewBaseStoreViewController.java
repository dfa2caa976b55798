/*
 * Adds a jump-to-issue message and, after every showIssue, refreshes the issueViewer scrubber and
 * the issueCover view on the main thread.
 */
package com.velsanor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.oppolis.R;
import com.oppolis.gp.GPEdition;
import com.oppolis.viewcontrollers.BaseStoreViewController;

/**
 * The store with a scrubber of covers and the shown issue's cover.
 */
public abstract class NewBaseStoreViewController extends BaseStoreViewController {

    /** The store activity, created last. */
    public static NewBaseStoreViewController self = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, which already lists and shows the first issue.
        self = this;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onStoreMessage(Intent intent) {
        if (intent.getIntExtra("msg_type", 0) != Build13MessageHelper.MSG_JUMP_TO_ISSUE) {
            super.onStoreMessage(intent);
            return;
        }
        // Only listed issues can be jumped to; an unknown id, or the default -1, changes nothing.
        // The match is on issueID alone, so with equal ids from two publications each is shown in
        // turn and the last one listed stays.
        int id = intent.getIntExtra("issueID", -1);
        for (GPEdition ed : issues) {
            if (ed.issueID == id) showIssue(ed);
        }
    }

    /**
     * Also fills the scrubber, moved to the issue, and the cover view, once the views have their
     * size.
     */
    @Override
    protected void showIssue(GPEdition edition) {
        super.showIssue(edition);
        final View viewer = findViewById(R.id.issueViewer);
        // The runnable reads shownIssue when it runs, so after two quick showIssue calls both runs
        // move to the later issue.
        viewer.post(new Runnable() {
            @Override
            public void run() {
                ((IIssueViewer) viewer).initNewContentScrubber(issues);
                if (shownIssue == null) return;
                ((IIssueViewer) viewer).moveScrubberToIssue(shownIssue);
                ((IssueCoverView) findViewById(R.id.issueCover)).renderLatestImage(shownIssue);
            }
        });
    }
}
