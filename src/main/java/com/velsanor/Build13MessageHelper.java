/*
 * Each method builds one broadcast intent and sends it through the application context, so a
 * caller needs no activity. Delivery to the registered receivers happens later, not during the
 * call.
 */
package com.velsanor;

import android.content.Intent;

import com.oppolis.BaseGPApplication;
import com.oppolis.viewcontrollers.BasePageViewController;
import com.oppolis.viewcontrollers.BaseStoreViewController;

/**
 * The broadcasts between the store, its scrubber and the page view.
 */
public class Build13MessageHelper {

    /** Store msg_type that shows the issue of the "issueID" extra. */
    public static final int MSG_JUMP_TO_ISSUE = 4;

    /**
     * Handled by NewBaseStoreViewController, which shows the listed issue with this id.
     */
    public static void sendJumpToIssueByID(int id) {
        send(new Intent(BaseStoreViewController.MSG_TYPE).putExtra("msg_type", MSG_JUMP_TO_ISSUE).putExtra("issueID", id));
    }

    public static void sendRefreshAfterPublicationChange() {
        // msg_type 3 makes BaseStoreViewController list its issues again.
        send(new Intent(BaseStoreViewController.MSG_TYPE).putExtra("msg_type", 3));
    }

    public static void sendPageViewRefreshCompleted() {
        send(new Intent(BasePageViewController.MSG_TYPE).putExtra("msg_type", 6));
    }

    private static void send(Intent intent) {
        BaseGPApplication.getAppContext().sendBroadcast(intent);
    }
}
