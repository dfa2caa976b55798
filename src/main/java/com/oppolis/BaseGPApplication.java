/*
 * Holds process-wide state: onCreate stores the application context and the page template, and
 * other code reaches them through static getters. The library starts empty and is filled by
 * loadApplicationData, either from the file saved as "GPData" or from the server's publication
 * list, which is parsed here into publications, issues and attachments. One shared URLFormatter
 * builds every server address. The statics are set only in onCreate, so getAppContext,
 * readTextFromResource and getScreenHeight work only after the application has been created.
 */
package com.oppolis;

import Helpers.Helper;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.oppolis.gp.GPAttachment;
import com.oppolis.gp.GPDatabase;
import com.oppolis.gp.GPEdition;
import com.oppolis.gp.GPLibrary;
import com.oppolis.gp.GPPublication;
import com.oppolis.network.URLFormatter;
import com.oppolis.purchase.PurchaseModule;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Scanner;

/**
 * The application: holds the publication's settings, the library and the purchase module.
 */
public class BaseGPApplication extends Application {

    /**
     * Set in onCreate and null before that; getAppContext and every static method that reads
     * resources depend on it.
     */
    public static Context context = null;
    private static BaseGPApplication instance = null;

    /** The app's publication. */
    public static int pubID = 1;
    public static boolean SHOW_ABOUT_BUTTON_IN_MAINMENU = true;
    public static boolean SCRAPBOOK_ENABLED = true;
    public static boolean FRONT_SCRUBBER_SHOW_TITLE = true;

    public static PurchaseModule purchaseModule = null;
    public static String html_single_page = "";

    private static GPLibrary library = null;
    private static final URLFormatter urlFormatter = new URLFormatter();

    @Override
    public void onCreate() {
        super.onCreate();
        // A new process starts with no library, so the startup task loads it again.
        instance = this;
        context = getApplicationContext();
        library = null;
        purchaseModule = null;
        // The template is read after context is set, because readTextFromResource uses context.
        html_single_page = readTextFromResource(R.raw.html_single_page);
    }

    public static Context getAppContext() {
        return context;
    }

    public static BaseGPApplication getInstance() {
        return instance;
    }

    public static boolean isKindleFire() {
        // True when the device maker's name equals a fixed name, ignoring case.
        return "Amazon".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static GPLibrary getLibrary() {
        return library;
    }

    public static URLFormatter getURLFormatter() {
        return urlFormatter;
    }

    /**
     * Takes the library saved as "GPData" when there is one. Otherwise the publication list comes
     * from the server, and the app's own publication becomes the current one.
     */
    public void loadApplicationData() {
        // When no saved library exists this makes a network call, so it belongs on a background
        // thread; the library it builds is not saved here.
        GPLibrary lib = GPLibrary.loadLibrary(new GPLibrary().getLibraryPath(), "GPData");
        if (lib == null) {
            lib = new GPLibrary();
            String url = urlFormatter.formatListPubIssuesURL(pubID, -1, "", Constants.NO, -1, -1);
            String response = urlFormatter.ExecuteFunction(url);
            // On a "-1^" answer the library keeps its empty list, so currentPub stays null.
            if (response.startsWith("-1^")) {
                Helper.oppLog(Log.WARN, "loadApplicationData", response);
            } else {
                lib.setPubList(parsePublications(response));
            }
            for (GPPublication pub : lib.getPubList()) {
                if (pub.pubID == pubID) lib.currentPub = pub;
            }
        }
        library = lib;
    }

    /**
     * Each "<pub>" block of the server's answer, read the way VoucherPanel reads a redeemed one.
     */
    private static ArrayList<GPPublication> parsePublications(String response) {
        ArrayList<GPPublication> pubs = new ArrayList<GPPublication>();
        for (String block : GPDatabase.extractBlocks("pub", response)) {
            int issuePos = block.indexOf("<issue>");
            GPPublication pub = new GPPublication();
            // The name and id are taken from the first "<name>" and "<id>" tags in the block, so
            // the publication's own tags must come before any issue's tags.
            pub.name = GPDatabase.extractStringParamFromString("name", block);
            pub.pubID = GPDatabase.extractIntParamFromString("id", block);
            pub.streamVideo = Boolean.TRUE;
            // Issues are read from the first "<issue>" onward; a publication with no issues keeps
            // its empty list.
            if (issuePos != -1) pub.issueList = GPEdition.getIssueListFromXML(block.substring(issuePos), pub);
            pub.attachmentsList = GPAttachment.getAttachmentsListFromXML(block);
            pubs.add(pub);
        }
        return pubs;
    }

    public static String readTextFromResource(int resourceID) {
        InputStream in = context.getResources().openRawResource(resourceID);
        // The "\\A" delimiter makes the whole stream a single token; an empty resource gives empty
        // text.
        Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A");
        String text = scanner.hasNext() ? scanner.next() : "";
        scanner.close();
        return text;
    }

    public static int getScreenHeight() {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
