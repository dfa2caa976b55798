/*
 * Runs an edition's refresh on a background AsyncTask and reports the outcome on the main thread.
 * startIssueRefresh builds a DownloadTask. The task stores itself in DownloadThreadTaskHandle,
 * then calls the edition's refreshIssue with this object as the progress handle. When it finishes,
 * it either shows the returned error text in a toast or saves the library. In both cases it lowers
 * the shared static downloadCount and sends a refresh-completed message.
 */
package com.velsanor.refresh;

import Helpers.Helper;

import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import com.velsanor.Build13MessageHelper;
import com.oppolis.BaseGPApplication;
import com.oppolis.activities.IThreaded;
import com.oppolis.gp.GPEdition;

public class PageViewRefreshIssue implements IThreaded
{
	public static String TAG="PageViewDownloader";
	public static int downloadCount=0;
	public int progress=0;
	public Boolean cancelling=false;
	public IThreaded issueDetailHandle=this;
	public DownloadTask DownloadThreadTaskHandle;


	public void startIssueRefresh(GPEdition gpEdition)
	{
		if(gpEdition!=null)
		{
			try
			{
				DownloadTask dt=new DownloadTask(gpEdition);

				// From Honeycomb on, plain execute() runs tasks one at a time, so the thread pool
				// executor lets this refresh run alongside other tasks.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
				{
					dt.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}
				else
				{
					dt.execute();
				}
			}
			catch (Exception e)
			{
				Helper.oppLog(Log.DEBUG, TAG, e.getMessage());
			}
		}
	}

	public  class DownloadTask extends AsyncTask<Void, Void, Void>
	{
		private GPEdition issue;
		public String showError="";

		public DownloadTask(GPEdition issue)
		{
			this.issue=issue;
		}

		@Override
		protected void onPreExecute()
		{
			showError="";
			DownloadThreadTaskHandle=this;
		}

		@Override
		protected Void doInBackground(Void... params)
		{
			// onPostExecute treats any non-empty returned string as an error message; null or
			// empty means success.
			showError=issue.refreshIssue(issueDetailHandle,true);
			return null;
		}


		@Override
		protected void onPostExecute(Void result)
		{
			if(showError !=null&& showError.length()>0)
			{
				Toast.makeText(BaseGPApplication.context, String.format("Download Error : %s",showError), Toast.LENGTH_LONG).show();
				downloadCount--;
			}
			else
			{
				downloadCount--;
				BaseGPApplication.getLibrary().saveLibrary(BaseGPApplication.getLibrary().getLibraryPath(), "GPData");
			}

			Build13MessageHelper.sendPageViewRefreshCompleted();
		}


		@Override
		protected void onCancelled()
		{
			// Only a cancellation flagged through cancelling lowers downloadCount, and resetting
			// the flag makes it count once.
			if(cancelling)
			{
				downloadCount--;
				cancelling=false;
			}
			super.onCancelled();
		}


	}
	@Override
	public void UpdateProgress(String PageNumber,int progress)
	{
	}
}
