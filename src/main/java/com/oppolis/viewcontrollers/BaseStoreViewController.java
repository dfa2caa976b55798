/*
 * Drives a store screen from the library. onCreate wires the buy, read and search buttons,
 * registers a receiver for the store broadcast and lists the issues. listIssues filters
 * getStoreIssues through CanShowIssue into issues and hands one to showIssue, which sets
 * shownIssue and the library's currentIssue and toggles the buttons. The buy and read clicks act
 * on whatever shownIssue holds when clicked. A store broadcast with msg_type 3, as Downloader
 * sends after a download, runs listIssues again, so the read button appears once the issue reaches
 * download state 3.
 */
package com.oppolis.viewcontrollers;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.oppolis.BaseGPApplication;
import com.oppolis.R;
import com.oppolis.gp.GPEdition;
import com.oppolis.gp.GPLibrary;
import com.velsanor.search.SearchDialog;

import download.Downloader;

import java.util.ArrayList;

/**
 * Lists the current publication's issues and shows one, with its buy and read buttons.
 */
public abstract class BaseStoreViewController extends Activity {

    /** The broadcast action of the store's messages; msg_type 3 lists the issues again. */
    public static final String MSG_TYPE = "com.oppolis.STORE_MESSAGE";
    public static Context storeContext = null;

    protected TextView buyButtonText;
    protected TextView buyButtonLeftText;
    protected View buyButton;
    protected View readButton;
    /**
     * Refilled in place by listIssues and never replaced, so a subclass holding this list sees
     * each new listing.
     */
    protected ArrayList<GPEdition> issues = new ArrayList<GPEdition>();
    /**
     * Null whenever nothing is listed; the buy and read buttons read it at click time, not at
     * listing time.
     */
    protected GPEdition shownIssue = null;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onStoreMessage(intent);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every view lookup below needs this layout set first.
        setContentView(R.layout.store);
        buyButton = findViewById(R.id.buyButton);
        buyButtonText = findViewById(R.id.buyButtonText);
        buyButtonLeftText = findViewById(R.id.buyButtonLeftText);
        readButton = findViewById(R.id.readButton);
        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buyIssue(shownIssue);
            }
        });
        readButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reading needs download state 3, the same test that shows the read button; a
                // click in any other state does nothing.
                if (shownIssue != null && shownIssue.getDownloadState() == 3) {
                    BaseGPApplication.getLibrary().currentIssue = shownIssue;
                    StartPageView();
                }
            }
        });
        findViewById(R.id.searchButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new SearchDialog(BaseStoreViewController.this, 0, null).show();
            }
        });
        // Runs before listIssues, so anything registered here exists when the first issue is
        // shown.
        registerExtraUI();
        // Registered before the first listing, with RECEIVER_NOT_EXPORTED so broadcasts from other
        // apps are not delivered; onDestroy must unregister it.
        registerReceiver(receiver, new IntentFilter(MSG_TYPE), Context.RECEIVER_NOT_EXPORTED);
        // Needs the buttons found above, since showIssue changes their visibility.
        listIssues();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    protected void onStoreMessage(Intent intent) {
        // Other msg_type values, and a missing one read as 0, are ignored here.
        if (intent.getIntExtra("msg_type", 0) == 3) listIssues();
    }

    /**
     * The issues this controller may list: the current publication's.
     */
    protected ArrayList<GPEdition> getStoreIssues() {
        GPLibrary library = BaseGPApplication.getLibrary();
        // No library or no current publication lists nothing, which showIssue turns into hidden
        // buttons.
        if (library == null || library.currentPub == null) return new ArrayList<GPEdition>();
        return library.currentPub.getIssueList();
    }

    /**
     * Lists the issues that CanShowIssue allows and shows the one shown before, when it is still
     * listed, else the first.
     */
    protected void listIssues() {
        issues.clear();
        GPEdition keep = null;
        for (GPEdition ed : getStoreIssues()) {
            if (!CanShowIssue(ed)) continue;
            issues.add(ed);
            // Matched by issueID and pubID, not by object, so a relisting that builds new
            // GPEdition objects keeps the same issue shown. Example: issue 7 of publication 1 is
            // shown and the list is now 5 and 7, so the new 7 is kept; if 7 now fails
            // CanShowIssue, 5 is shown; an empty list shows null.
            if (shownIssue != null && ed.issueID == shownIssue.issueID && ed.pubID == shownIssue.pubID) keep = ed;
        }
        showIssue(keep != null ? keep : issues.isEmpty() ? null : issues.get(0));
    }

    protected void showIssue(GPEdition edition) {
        shownIssue = edition;
        if (edition == null) {
            hideBuy();
            readButton.setVisibility(View.GONE);
            return;
        }
        // Every shown issue becomes the library's currentIssue, not only one opened with the read
        // button.
        BaseGPApplication.getLibrary().currentIssue = edition;
        readButton.setVisibility(edition.getDownloadState() == 3 ? View.VISIBLE : View.GONE);
        setPriceText(edition);
    }

    /**
     * A free issue downloads at once; the others are offered through the purchase module.
     */
    protected void buyIssue(GPEdition edition) {
        if (edition == null) return;
        String product = edition.productID;
        // A null, empty or "free" productID in any letter case downloads without overwrite; any
        // other id opens the purchase module's dialog.
        if (product == null || product.length() == 0 || product.equalsIgnoreCase("free")) {
            new Downloader().startIssueDownload(edition, false);
        } else {
            BaseGPApplication.purchaseModule.displaySubsUI(this);
        }
    }

    public void hideBuy() {
        buyButton.setVisibility(View.GONE);
    }

    public void setTextBuyButton(String text) {
        buyButtonText.setText(text);
    }

    /**
     * Fills only the left text; buyButtonText is left to setTextBuyButton.
     */
    protected void setPriceText(GPEdition edition) {
        buyButton.setVisibility(View.VISIBLE);
        buyButtonLeftText.setText(edition.name);
    }

    public void registerExtraUI() {
    }

    protected abstract void StartPageView();

    protected abstract boolean CanShowIssue(GPEdition edition);
}
