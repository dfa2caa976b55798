/*
 * Keeps a scrapbook of saved pages: addPage appends a line to the file from anywhere, and this
 * activity reads the file into a list and opens a page when it is tapped. The entries list and the
 * adapter are filled in the same order, so a tapped position indexes both. A broadcast with
 * msg_type 5 reloads the list. openPage sets the library's currentIssue before it starts the page
 * view.
 */
package com.oppolis.viewcontrollers;

import Helpers.Helper;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.oppolis.BaseGPApplication;
import com.oppolis.R;
import com.oppolis.gp.GPEdition;
import com.oppolis.gp.GPPublication;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the pages saved to the scrapbook, kept in the file "ScrapBook" one line a page: pubID,
 * issueID, page and issue name, split by tabs.
 */
public class BaseScrapBookViewController extends Activity {

    /** The scrapbook's broadcast action; msg_type 5 lists the pages again. */
    public static final String MSG_TYPE = "com.oppolis.SCRAPBOOK_MESSAGE";

    private ArrayAdapter<String> adapter;
    /**
     * Parallel to the adapter: entry i holds the split line that row i shows.
     */
    private final List<String[]> entries = new ArrayList<String[]>();

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getIntExtra("msg_type", 0) == 5) listPages();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scrapbook);
        ListView list = findViewById(R.id.scrapList);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openPage(entries.get(position));
            }
        });
        registerReceiver(receiver, new IntentFilter(MSG_TYPE), Context.RECEIVER_NOT_EXPORTED);
        listPages();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    private static File scrapBookFile() {
        return new File(BaseGPApplication.getAppContext().getFilesDir(), "ScrapBook");
    }

    public static void addPage(GPEdition edition, int page) {
        try {
            // Appending keeps earlier pages, so saving the same page twice gives two lines.
            FileWriter out = new FileWriter(scrapBookFile(), true);
            out.write(edition.pubID + "\t" + edition.issueID + "\t" + page + "\t" + edition.name + "\n");
            out.close();
        } catch (Exception e) {
            Helper.oppLog(Log.ERROR, "ScrapBook", "" + e);
        }
    }

    protected void listPages() {
        // Both are cleared together so the rows and the entries stay aligned.
        entries.clear();
        adapter.clear();
        try {
            if (scrapBookFile().exists()) {
                for (String line : Files.readAllLines(scrapBookFile().toPath())) {
                    // The limit of 4 keeps tabs inside the name, so "1\t42\t3\tA\tB" splits into
                    // 1, 42, 3 and "A\tB".
                    String[] entry = line.split("\t", 4);
                    entries.add(entry);
                    adapter.add(entry[3] + " - Page " + entry[2]);
                }
            }
        } catch (Exception e) {
            Helper.oppLog(Log.ERROR, "ScrapBook", "" + e);
        }
    }

    /**
     * Opens the saved page in the app's page view, the activity named PageView in its package.
     */
    protected void openPage(String[] entry) {
        // When no held issue matches the saved ids, the tap does nothing.
        for (GPPublication pub : BaseGPApplication.getLibrary().getPubList()) {
            for (GPEdition ed : pub.getIssueList()) {
                // The ids are compared as text against the stored fields.
                if (("" + ed.pubID).equals(entry[0]) && ("" + ed.issueID).equals(entry[1])) {
                    BaseGPApplication.getLibrary().currentIssue = ed;
                    // Starting an activity by class name works only if the app's manifest declares
                    // an activity with that name.
                    Intent intent = new Intent().setClassName(this, getPackageName() + ".PageView");
                    startActivity(intent.putExtra("page", Integer.parseInt(entry[2])));
                    return;
                }
            }
        }
    }
}
