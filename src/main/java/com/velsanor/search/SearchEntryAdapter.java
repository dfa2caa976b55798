/*
 * Binds search hits to search_row views, reusing recycled rows and loading each cover on an
 * AsyncTask. The cover ImageView's tag holds the hit it shows, which keeps a late load from
 * landing on a row now bound to another hit.
 */
package com.velsanor.search;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.oppolis.R;
import com.oppolis.viewcontrollers.BasePageViewController;
import com.velsanor.Build13MessageHelper;

import java.util.ArrayList;

/**
 * A row for each search hit. A tap on a store hit shows its issue in the store; on a hit from
 * the page view, its page.
 */
public class SearchEntryAdapter extends ArrayAdapter<SearchEntryItem> {

    public SearchEntryAdapter(Context context, ArrayList<SearchEntryItem> items) {
        super(context, R.layout.search_row, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(R.layout.search_row, parent, false);
        final SearchEntryItem item = getItem(position);
        ((TextView) row.findViewById(R.id.searchIssueName)).setText(item.issueName);
        ((TextView) row.findViewById(R.id.searchTitle)).setText(item.title);
        ((TextView) row.findViewById(R.id.searchText)).setText(item.text);
        final ImageView cover = row.findViewById(R.id.searchCover);
        // A row bound again to the same hit keeps the cover it has or is fetching.
        if (cover.getTag() == item) return row;
        // Cleared first, so a recycled row shows no stale cover while the new one loads.
        cover.setImageBitmap(null);
        cover.setTag(item);
        // The cover is requested at 60 by 80 dp converted to pixels, for example 120 by 160 at
        // density 2.
        final float density = getContext().getResources().getDisplayMetrics().density;
        new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... params) {
                return item.getCover(60 * density, 80 * density);
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                // The row may show another hit by now.
                if (cover.getTag() == item) cover.setImageBitmap(bitmap);
            }
        }.execute();
        // Set only on a fresh binding; a rebinding that returned early keeps the listener of the
        // same hit.
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A store hit's issueID is text and must hold an integer, as Integer.parseInt
                // throws otherwise. Any other hit acts only when the adapter's context is a
                // BasePageViewController; elsewhere the tap does nothing.
                if (item.calledFromStore) {
                    Build13MessageHelper.sendJumpToIssueByID(Integer.parseInt(item.issueID));
                } else if (getContext() instanceof BasePageViewController) {
                    ((BasePageViewController) getContext()).showPage(item.segment);
                }
            }
        });
        return row;
    }
}
