/*
 * Holds one search hit parsed from JSON and fetches its thumbnail from the search server.
 * parseJSONObject fills each field through the tryGet helpers. These fall back to "", 0 or false
 * when a key can't be read, so a partial object still yields an item. An isLandscape value of
 * eIssueOrientation is then resolved from the edition's orientation. getCover uses orientationMode
 * to derive one side of the requested size from the other, posts the item's ids and size as JSON,
 * and decodes the response body as a bitmap.
 */
package com.velsanor.search;

import Helpers.Helper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.velsanor.Build13Constants;

import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchEntryItem
{
	public String search;
	/**
	 * Values of orientationMode; eIssueOrientation means the item follows its edition's
	 * orientation and is only resolved in parseJSONObject.
	 */
	public static final int ePortrait=0;
	public static final int eLandscape=1;
	public static final int eIssueOrientation=2;

	public String title;
	public String keywords;
	public String text;
	public String issueName;
	public String description;
	public String layer;
	public String pubID;
	public String issueID;
	public String ID;
	public String docID;
	public String companyID;
	/**
	 * Read from and sent back under the JSON key "isLandscape", holding one of the three mode
	 * constants.
	 */
	public int orientationMode;
	public boolean inTitle;
	public boolean inKeywords;
	public boolean inDescription;
	public int numTexts;
	public int rank;
	public int x;
	public int y;
	public int height;
	public int width;
	public int segment;
	/**
	 * Defaults to true but is always overwritten by parseJSONObject.
	 */
	public boolean calledFromStore = true;
	public static final String kSearchThumbnailAPI = "/GMSearchText/GetThumbnail";

	public Bitmap getCover(double w, double h)
	{
		// Portrait keeps h and derives the width from it, e.g. h 1000 gives w = 1000 ×
		// PORTRAIT_SCALE_FACTOR. Landscape keeps w and divides it by LANDSCAPE_SCALE_FACTOR. Any
		// other mode sends both sides as given.
		if(this.orientationMode==ePortrait)
			w=h*Build13Constants.PORTRAIT_SCALE_FACTOR;
		else if(orientationMode==eLandscape)
			h=w/Build13Constants.LANDSCAPE_SCALE_FACTOR;

		Bitmap res=null;

		String ConnectToURL=String.format("%s%s", StoreSearch.Search_Server, kSearchThumbnailAPI);
		
		Helper.oppLog(Log.DEBUG, "Search Connection URL: %s", ConnectToURL);
		JSONObject sendData=new JSONObject();

		try
		{
			// The casts truncate, e.g. a width of 749.9 is sent as 749.
			sendData.put("width", (int)w);
			sendData.put("height", (int)h);
			sendData.put("companyID",this.companyID);
			sendData.put("pubID",this.pubID);
			sendData.put("issueID", this.issueID);
			sendData.put("docID",this.docID);
			sendData.put("segment",this.segment);
			sendData.put("isLandscape",this.orientationMode);
		}
		catch (JSONException e1)
		{
			Helper.oppLog(Log.DEBUG,"Failed to build send search send data",e1.getMessage());
			// A failure while building the request body returns null before any network call.
			return null;
		}

		DefaultHttpClient httpClient = new DefaultHttpClient();
		HttpPost httpPostRequest = new HttpPost(ConnectToURL);

		try
		{
			StringEntity se = new StringEntity(sendData.toString());
			httpPostRequest.setEntity(se);
			httpPostRequest.setHeader("Accept", "application/json");
			httpPostRequest.setHeader("Content-type", "application/json");

			HttpResponse response = httpClient.execute(httpPostRequest);

			HttpEntity entity = response.getEntity();

			// With no response body, res stays null.
			if (entity != null)
			{
				InputStream is = entity.getContent();
				// decodeStream yields null for bytes that aren't an image, so callers must handle
				// a null cover even when the request succeeds.
				res = BitmapFactory.decodeStream(is);
				is.close();

			}
		}
		catch (Exception e1)
		{
			// Network and stream errors are only printed; res stays null unless decoding had
			// already finished.
			e1.printStackTrace();
		}
		finally
		{
			// Closes the client's connections, and with them a response stream left open.
			httpClient.getConnectionManager().shutdown();
		}

		return res;
	}

	public static String tryGetString(JSONObject newObj, String param)
	{
		// "" is returned whenever getString throws, e.g. for a missing key, and both outcomes are
		// logged.
		String res="";
		try
		{
			res=newObj.getString(param);
			Helper.oppLog(Log.DEBUG,"parameter found" + param, "" + res);
		}
		catch(Exception e)
		{
			Helper.oppLog(Log.DEBUG,"unable to get parameter from search json",param);
		}
		return res;
	}
	
	public static int tryGetInteger(JSONObject newobj, String param)
	{
		// 0 is the fallback, which equals ePortrait, so an item without "isLandscape" is treated
		// as portrait.
		int res=0;
		try
		{
			res=newobj.getInt(param);
			Helper.oppLog(Log.DEBUG,"parameter found" + param, "" + res);
		}
		catch(Exception e)
		{
			Helper.oppLog(Log.DEBUG,"unable to get parameter from search json",param);
		}
		return res;
	}
	
	public static boolean tryGetBoolean(JSONObject newobj, String param)
	{
		// false is returned when the key is missing or not readable as a boolean.
		boolean res=false;
		try
		{
			res=newobj.getBoolean(param);
			Helper.oppLog(Log.DEBUG,"parameter found" + param, "" + res);
		}
		catch(Exception e)
		{
			Helper.oppLog(Log.DEBUG,"unable to get parameter from search json",param);
		}
		return res;
	}
	
	public static SearchEntryItem parseJSONObject(JSONObject newobj, int editionOrientation, boolean calledFromStore)
	{
		SearchEntryItem res=new SearchEntryItem();
		// Set before parsing so the flag survives even if parsing is cut short.
		res.calledFromStore = calledFromStore;
		try
		{
			res.issueName=tryGetString(newobj,"issueName");
			res.text=tryGetString(newobj,"text");
			res.keywords=tryGetString(newobj,"keywords");
			res.orientationMode=tryGetInteger(newobj,"isLandscape");
			res.segment=tryGetInteger(newobj,"segment");
			res.width=tryGetInteger(newobj,"width");
			res.layer=tryGetString(newobj,"layer");
			res.issueID=tryGetString(newobj,"issueID");
			res.title=tryGetString(newobj,"title");
			res.height=tryGetInteger(newobj,"height");
			res.search=tryGetString(newobj,"search");
			res.description=tryGetString(newobj,"description");
			res.pubID=tryGetString(newobj,"pubID");
			res.ID=tryGetString(newobj,"ID");
			res.docID=tryGetString(newobj,"docID");
			res.companyID=tryGetString(newobj,"companyID");
			res.x=tryGetInteger(newobj,"x");
			res.y=tryGetInteger(newobj,"y");
			res.inTitle=tryGetBoolean(newobj,"inTitle");
			res.inDescription=tryGetBoolean(newobj,"inDescription");
			res.inKeywords=tryGetBoolean(newobj,"inKeywords");
			res.numTexts=tryGetInteger(newobj,"numTexts");
			res.rank=tryGetInteger(newobj,"rank");
			// Only a server value of eIssueOrientation is remapped; portrait and landscape values
			// are kept as sent.
			if(res.orientationMode==eIssueOrientation)
			{
				// map the edition's orientation (-1 none, 1, 2) onto this item's orientation mode
				switch (editionOrientation)
				{
					// Keeping eIssueOrientation makes getCover send the requested width and height
					// unchanged.
					case -1:
						res.orientationMode = SearchEntryItem.eIssueOrientation;
						break;
					case 1:
						res.orientationMode = SearchEntryItem.ePortrait;
						break;
					case 2:
						res.orientationMode = SearchEntryItem.eLandscape;
						break;
					// Any other edition value, e.g. 0 or 3, falls back to portrait.
					default:
						res.orientationMode = SearchEntryItem.ePortrait;
				}
			}
		}
		catch (Exception e)
		{
			// The tryGet helpers catch their own errors, so this only guards against unexpected
			// ones, and the item is returned partly filled.
			e.printStackTrace();
		}
		return res;
	}
}
