/*
 * Main menu activity that hosts the Store, Library, Visit Site and, when enabled, Scrapbook tabs.
 * onCreate records itself as the current menu, starts StartUpThreadTask unless one is already
 * running, and installs a purchase module bound to itself. The task loads application data off the
 * UI thread when no library is loaded yet, then builds the tabs and hides the splash on the
 * current menu. Once the splash closes, the voucher button appears and non-members are shown the
 * subscription UI. The static tabHost and scrappos let other activities switch to the scrapbook
 * tab.
 */
package cyvaren.fitpro;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TabHost;

import com.oppolis.BaseGPApplication;
import com.oppolis.banner.BannerView;
import com.oppolis.dialogs.SupportDialog;
import com.oppolis.viewcontrollers.BaseMainMenu;
import com.oppolis.viewcontrollers.BaseScrapBookViewController;
import com.oppolis.viewcontrollers.BaseStoreViewController;
import com.preferences.PrefsHelper;

public class MainMenu extends BaseMainMenu {
    /**
     * Static so that a menu recreated while the startup task is still running does not start a
     * second one; the task sets it in onPreExecute and clears it in onPostExecute.
     */
    public static Boolean startupTaskExecuting = false;
    /**
     * Reset by every onCreate and set once the startup task finishes; doInBackground loads data
     * only while it is false.
     */
    public static Boolean threadCalled = false;
    public Button voucherButton = null;
    /**
     * Kept so showVoucherDialog can avoid stacking a second panel and onConfigurationChanged can
     * rebuild the one that is showing.
     */
    Dialog voucher_dialog = null;
    /**
     * Kept for the same reason as voucher_dialog, so a configuration change can rebuild an open
     * member panel.
     */
    MemberPanel subPanel = null;

    /**
     * Static because the static showScrapBook needs it; setupTabs assigns it.
     */
    private static TabHost tabHost;
    /** The latest menu, which the startup task opens even when it was started by an earlier one. */
    private static MainMenu current;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        threadCalled = false;
        // Each new instance replaces the previous one, so a startup task begun by an earlier menu
        // builds its tabs on this one.
        current = this;
        setContentView(R.layout.main);
        this.getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // AsyncTask.execute runs onPreExecute synchronously on the UI thread, so the flag is
        // already true before this onCreate returns.
        if (!startupTaskExecuting) {
            new StartUpThreadTask().execute();
        }

        // The module is rebuilt on every onCreate and bound to this activity;
        // MemberPanel.LoginTask picks between the same two module classes by the same test.
        if (BaseGPApplication.isKindleFire()){
            BaseGPApplication.purchaseModule  = new FitProSubscriptionModuleAmazon(this);
        }else{
            BaseGPApplication.purchaseModule = new FitProSubscriptionModule(this);
        }
    }

    public void showMemberPanel() {
        // The panel's parent is the store tab's activity rather than this menu, so StoreView must
        // already have been created.
        subPanel = new MemberPanel(StoreView.storeContext);
        subPanel.show();

    }

    @Override
    public void setUpAbout() {
        if (BaseGPApplication.SHOW_ABOUT_BUTTON_IN_MAINMENU) {
            // The about panel stays hidden unless the application flag enables it.
            LinearLayout about_button_panel = findViewById(R.id.custommenubtn);
            about_button_panel.setVisibility(LinearLayout.VISIBLE);
            Button aboutButton = findViewById(R.id.aboutbtn);
            aboutButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    showAbout();
                }
            });
        }
    }

    @Override
    public void showAbout() {
        SupportDialog dialog = new SupportDialog(this);
        // Not cancelable, so the back key does not close the support dialog.
        dialog.setCancelable(false);
        dialog.show();
    }

    public void setUpVoucherButton() {
        LinearLayout voucher_button_panel = findViewById(R.id.custommenubtn2);
        voucher_button_panel.setVisibility(LinearLayout.VISIBLE);

        Button voucherButton = findViewById(R.id.voucherbtn);
        voucherButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showVoucherDialog();
            }
        });

    }

    public void showVoucherDialog() {
        // A new panel is built only when none exists or the previous one has closed, so repeated
        // taps never stack two panels.
        if (voucher_dialog == null || !voucher_dialog.isShowing()) {
            voucher_dialog = new VoucherPanel(this);
            voucher_dialog.setCancelable(false);
            voucher_dialog.show();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Dismissing saves the typed code into VoucherPanel.code and the rebuilt panel reads it
        // back, so the text survives the configuration change while the layout is inflated again.
        if (voucher_dialog != null && voucher_dialog.isShowing()) {
            voucher_dialog.dismiss();
            voucher_dialog = null;
            showVoucherDialog();
        }

        // Same rebuild as for the voucher panel; MemberPanel keeps its typed id in its static code
        // field.
        if (subPanel != null && subPanel.isShowing()) {
            subPanel.dismiss();
            subPanel = null;
            showMemberPanel();
        }

    }

    public MainMenu getInstance() {
        return this;
    }


    @Override
    public void setupTabs() {
        Resources res = getResources(); // Resource object to get Drawables

        // Each added tab takes the next index, so with the scrapbook enabled Store is 0, Library
        // 1, Visit Site 2 and Scrapbook 3; those indices are stored in storepos, libpos,
        // internetpos and scrappos.
        int counter = 0;

        tabHost = getTabHost();  // The activity TabHost
        TabHost.TabSpec spec;  // Resusable TabSpec for each tab
        Intent intent;  // Reusable Intent for each tab


        // Create an Intent to launch an Activity for the tab (to be reused)
        intent = new Intent().setClass(this, StoreView.class);

        // Initialize a TabSpec for each tab and add it to the TabHost
        spec = tabHost.newTabSpec("Store").setIndicator("Store",
                res.getDrawable(R.drawable.store)).setContent(intent);
        tabHost.addTab(spec);
        storepos = counter;
        counter++;

        // Do the same for the other tabs
        intent = new Intent().setClass(this, LibraryView.class);
        spec = tabHost.newTabSpec("Library").setIndicator("My Library",
                getResources().getDrawable(R.drawable.library))
                .setContent(intent);
        tabHost.addTab(spec);
        libpos = counter;
        counter++;

        intent = new Intent().setClass(this, InternetView.class);
        spec = tabHost.newTabSpec("Internet").setIndicator("Visit Site",
                res.getDrawable(R.drawable.online))
                .setContent(intent);
        tabHost.addTab(spec);
        internetpos = counter;
        counter++;

        // When the scrapbook is disabled no fourth tab is added and scrappos is not assigned here.
        if (BaseGPApplication.SCRAPBOOK_ENABLED) {

            intent = new Intent().setClass(this, ScrapBookView.class);
            spec = tabHost.newTabSpec("Scrapbook").setIndicator("Scrapbook",
                    res.getDrawable(R.drawable.scrapbook))
                    .setContent(intent);
            tabHost.addTab(spec);
            scrappos = counter;
            counter++;

        }
        // The menu always opens on the Store tab.
        tabHost.setCurrentTab(storepos);
        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

            @Override
            public void onTabChanged(String tabId) {
                // tabId is the tag given to newTabSpec, so renaming a tag there means changing it
                // here too. Scrapbook broadcasts message type 5 to the scrapbook controller; Store
                // and Library both broadcast type 3 to the store controller; Visit Site broadcasts
                // nothing.
                if (tabId.equals("Scrapbook")) {

                    Intent i = new Intent(BaseScrapBookViewController.MSG_TYPE).putExtra("msg_type", 5);
                    BaseGPApplication.getAppContext().sendBroadcast(i);
                } else if (tabId.equals("Store")) {

                    Intent i = new Intent(BaseStoreViewController.MSG_TYPE).putExtra("msg_type", 3);
                    BaseGPApplication.getAppContext().sendBroadcast(i);

                } else if (tabId.equals("Library")) {

                    Intent i = new Intent(BaseStoreViewController.MSG_TYPE).putExtra("msg_type", 3);
                    BaseGPApplication.getAppContext().sendBroadcast(i);

                }
                // The banner animation stops on every tab change, whichever tab was chosen.
                BannerView.stopAnimating();

            }
        });
    }

    public static void showScrapBook() {
        // Relies on setupTabs having stored tabHost and assigned scrappos.
        tabHost.setCurrentTab(scrappos);
    }

    @Override
    public void hideSplash() {
        super.hideSplash();

    }

    @Override
    public void onSpashClosed() {
        super.onSpashClosed();

        // The voucher button is revealed only after the splash closes.
        setUpVoucherButton();
        // The membership flag is read from preferences and defaults to false, so a user with no
        // stored flag is shown the subscription UI on the store activity, and only when a purchase
        // module has been installed.
        boolean isFitProMember = PrefsHelper.getBooleanPref("VALID_FITPRO_USER", false);
        if (!isFitProMember) {
            if (BaseGPApplication.purchaseModule != null)
                BaseGPApplication.purchaseModule.displaySubsUI(StoreView.self);
        }

    }

    /**
     * Loads application data in the background, then builds the tabs and hides the splash on the
     * UI thread.
     */
    private class StartUpThreadTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            startupTaskExecuting = true;
        }

        @Override
        protected Void doInBackground(Void... params) {
            if (!threadCalled) {
                // Loading is skipped when a library is already in memory.
                if (BaseGPApplication.getLibrary() == null) {
                    BaseGPApplication.getInstance().loadApplicationData();
                }

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            startupTaskExecuting = false;
            threadCalled = true;

            // Uses the static current rather than the instance that started the task, so a menu
            // recreated in the meantime is the one that gets the tabs.
            current.setupTabs();

            current.hideSplash();
        }
    }

}
