/*
 * Shows a borderless, undimmed search-bar dialog anchored at the bottom left and lists search
 * results for an edition, or for no edition. Submitting a query clears the old results and shows
 * the empty list. It then starts a SearchTask that fetches results off the main thread, and the
 * list is rebound when that task finishes. The static showing flag is shared by every instance, so
 * show() does nothing while any instance has marked itself visible; dismiss() and hide() clear the
 * flag.
 */
package com.velsanor.search;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SearchView;

import com.oppolis.BaseGPApplication;
import com.oppolis.R;
import com.oppolis.gp.GPEdition;

import java.util.ArrayList;

public class SearchDialog extends Dialog
{
	public Context caller;
	public static boolean showing=false;
	ArrayList<SearchEntryItem> searchResults=new ArrayList<SearchEntryItem>();

	public SearchDialog(Context context, int theme, final GPEdition ed)
	{
		super(context, theme);

		caller = context;
		WindowManager.LayoutParams wmlp = getWindow().getAttributes();
		wmlp.gravity = Gravity.BOTTOM| Gravity.LEFT;

		double screen_height=BaseGPApplication.getScreenHeight();
		// Lifts the dialog above the bottom edge by 5% of the screen height, e.g. 40 px on an 800
		// px screen.
		wmlp.y=(int) (screen_height*0.05);

		// Android requires window features to be requested before setContentView, so this call
		// must stay ahead of it.
		this.requestWindowFeature( Window.FEATURE_NO_TITLE );
		getWindow().clearFlags( WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		getWindow().setBackgroundDrawable( new ColorDrawable(Color.TRANSPARENT));
		this.setContentView(R.layout.build13_search_bar_dlg);

		final SearchView et=findViewById(R.id.searchtext);
		et.setQueryHint("Search");
		et.requestFocus();
		
		et.setOnQueryTextListener(new SearchView.OnQueryTextListener()
		{
			@Override
			public boolean onQueryTextSubmit(String s)
			{
				searchMe(et.getQuery().toString(), ed);
				// Returning false lets the SearchView also run its default submit handling.
				return false;
			}

			@Override
			public boolean onQueryTextChange(String s)
			{
				return false;
			}
		});
	}

	protected void searchMe(String value, GPEdition ed)
	{
		search(value, ed);
		// Moves focus off the search field and onto the dialog's layout once the query is
		// submitted.
		restoreFocusToDialog();
		showSearchResults();
	}

	private void restoreFocusToDialog()
	{
		SearchView et = findViewById(R.id.searchtext);
		et.clearFocus();
		
		LinearLayout l=findViewById(R.id.searchDialog);
		l.requestFocus();
	}

	@Override
	public void show()
	{
		if(!showing)
		{
			showing=true;
			super.show();
		}
	}
	
	@Override
	public void dismiss()
	{
		showing=false;
		super.dismiss();
	}
	
	@Override
	public void hide()
	{
		hideSearchResults();
		showing=false;
		super.hide();
	}

	private void showSearchResults()
	{
		RelativeLayout searchResultsWrapper = findViewById(R.id.searchResultsWrapper);
		if (searchResultsWrapper.getVisibility() != View.VISIBLE) {
			searchResultsWrapper.setVisibility(View.VISIBLE);
		}
	}

	private void hideSearchResults()
	{
		RelativeLayout searchResultsWrapper = findViewById(R.id.searchResultsWrapper);
		if (searchResultsWrapper.getVisibility() == View.VISIBLE) {
			searchResultsWrapper.setVisibility(View.INVISIBLE);
		}
	}

	protected void search(String value, GPEdition ed)
	{
		// A null query becomes "", and an empty query is still sent to the search.
		if(value==null||value.length()==0) value="";

			// Clearing and rebinding before the task starts makes the old hits disappear at once,
			// instead of staying until the new results arrive.
			searchResults.clear();
			showResults();
			new SearchTask(value,ed).execute();
	}

	private class SearchTask extends AsyncTask<Void, Void, Void>
	{
		private String searchString="";
		private GPEdition searchEdition=null;

		public SearchTask(String value, GPEdition ed)
		{
			searchString=value;
			searchEdition=ed;
		}

		@Override
		protected Void doInBackground(Void... params)
		{
			// With no edition, the search runs with issue ID -1 and orientation 1; otherwise it
			// uses the edition's own issue ID and orientation.
			if(searchEdition==null)
				searchResults = StoreSearch.doSearch(searchString, -1, 1);
			else
				searchResults = StoreSearch.doSearch(searchString, searchEdition.getIssueID(),searchEdition.orientation);
			return null;
		}

		@Override
		protected void onPostExecute(Void result)
		{
			super.onPostExecute(result);
			showResults();
		}
	}

	protected void showResults()
	{
		showSearchResults();

		ListView lv=findViewById(R.id.searchResults);

		// A fresh adapter is needed each time because the task replaces the list object, so an
		// earlier adapter would still hold the old list.
		SearchEntryAdapter adapter=new SearchEntryAdapter(caller, searchResults);
		lv.setAdapter(adapter);
	}
}
