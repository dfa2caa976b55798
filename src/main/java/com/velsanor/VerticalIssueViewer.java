/*
 * Builds a single column of issue covers as one HTML page in a child web view, and this vertical
 * scroll view does the scrolling. Sizes derive from the container width: each cover spans that
 * full width, and its height follows from the orientation's scale factor, then a top margin and a
 * text area are added. initNewContentScrubber copies the edition list and triggers the build.
 * moveScrubberToIssue stores a vertical pixel offset that the page-finished callback later applies
 * with scrollTo, and cover clicks come back through the JavaScript bridge.
 */
package com.velsanor;

import Helpers.GraphicsHelper;
import Helpers.Helper;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ScrollView;

import com.oppolis.BaseGPApplication;
import com.oppolis.R;
import com.oppolis.gp.GPEdition;

import java.util.ArrayList;

/*
 * Vertical scrubber: shows the issue covers in a web view and
 * jumps to an issue when its cover is clicked.
 */

public class VerticalIssueViewer extends ScrollView implements IIssueViewer {
	
	
	/**
	 * Width in pixels captured from getWidth when content is set; the top margin and the text area
	 * height are percentages of this width, not of a height.
	 */
	private double containerwidth = 0;
	/**
	 * Static running total shared by every instance, reset to zero at the start of each build.
	 */
	private static double GALLERY_TOTAL_HEIGHT = 0;
	/**
	 * Cell heights in physical pixels set by buildNewScrubber; they are zero before the first
	 * build, so moveScrubberToIssue then yields offset zero.
	 */
	private double item_height_port = 0;
	private double item_height_land = 0;

	private int scrollpos = 0;
	
	private ArrayList<GPEdition> data = new ArrayList<GPEdition>();
	/**
	 * Guards initNewContentScrubber so that a call made while a build is in progress returns at
	 * once.
	 */
	private boolean busy = false;
	
	public VerticalIssueViewer(Context context) 
	{
		super(context);
	}
	
	public VerticalIssueViewer(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	public VerticalIssueViewer(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}
	
	
	public void moveScrubberToIssue(GPEdition issue)
	{	
		if (data != null) {
			int pos = 0;
			for (GPEdition i : data) {
				
				if (i.issueID == issue.issueID)  { scrollpos = pos; break; }	
				// Offsets accumulate in an int, so each addition truncates: two 220.5-pixel items
				// give 220, then 440 rather than 441.
				if (Build13Helper.isLandscapeImageFromEdition(i)) pos += item_height_land;
				else
					pos += item_height_port;
			}
		} else Helper.oppLog(Log.DEBUG, "VerticalIssueViewer : moveScrubberToIssue", "cancelled : no data");
	}
	
	
	public void initNewContentScrubber(ArrayList<GPEdition> source)
	{

		if (busy) return;
		busy = true;
		
		//let's work out the container width
		containerwidth  = getWidth();
		
		// The previous list is emptied and replaced with a copy of source, so the caller's later
		// edits to its list are not seen.
		data.clear();
		data = new ArrayList<GPEdition>(source);
	
		this.setVerticalScrollBarEnabled(false);
        this.setHorizontalScrollBarEnabled(false);
        this.setOverScrollMode(OVER_SCROLL_NEVER);
        
        buildNewScrubber();
		busy = false;
		
	}
	
	
	public void buildNewScrubber()
	{
		
		GALLERY_TOTAL_HEIGHT = 0;
		WebView webview = findViewById(R.id.newmygallery);
		
		String html = BaseGPApplication.readTextFromResource(R.raw.build13_horizontal_scrubber);
		
		/*  DIMENSIONS */
		double side_margin_percent = getResources().getInteger(R.integer.front_gallery_scrubber_side_margin_percent) / 100.0;
		double top_margin_percent = getResources().getInteger(R.integer.front_gallery_scrubber_top_margin_percent) / 100.0;
		double text_area_height_percent = getResources().getInteger(R.integer.front_gallery_scrubber_text_area_height_percent) / 100.0;
	
		
		//this is a little odd as we have to consider all three elements
		double total_item_width = containerwidth;
		
		//work out these seperately and let's start to work out the other dimensions
				
		double text_area_height = containerwidth * text_area_height_percent;
		
		if (BaseGPApplication.FRONT_SCRUBBER_SHOW_TITLE == false) text_area_height = 0;
		
		double top_margin_height = containerwidth * top_margin_percent;
		
		double side_margin_width =  containerwidth * side_margin_percent;
		
		//then the cover, which takes the full container width; its height follows from the scale factor
		double cover_width = total_item_width; //100% of canvas
		// With a 400-pixel container and a scale factor of 0.75, a landscape cover would be 400 /
		// 0.75 = 533.3 pixels tall; here the height comes from dividing by the factor, where the
		// horizontal viewer multiplies by it.
		double cover_height_land = cover_width / Build13Constants.LANDSCAPE_SCALE_FACTOR;
		double cover_height_port = cover_width / Build13Constants.PORTRAIT_SCALE_FACTOR;
		
		//and finally add on the extra space to give you the item heights
		item_height_land = cover_height_land + top_margin_height + text_area_height;
		item_height_port = cover_height_port + top_margin_height + text_area_height;
		
				
		int background_color = getResources().getColor(R.color.main_scroller_background);
		int item_text_color = getResources().getColor(R.color.main_scroller_text_colour);
		        
		// Only the RGB bytes are kept, so 0xFF336699 is written as #336699.
		html = html.replace("_ITEM_BACKGROUND_COLOR_", String.format("#%06X", (0xFFFFFF & background_color)));  //for gallery background
		html = html.replace("_ITEM_TEXT_COLOR_", String.format("#%06X", (0xFFFFFF & item_text_color))); //for item text colour		
		
		// Math.floor returns a double, so these placeholders receive text with a decimal part: a
		// 600-pixel value at density 2 is written as 300.0, not 300.
		html = html.replace("_ITEM_HEIGHT_PORT_", "" + (Math.floor(item_height_port / GraphicsHelper.GetDensity()))); //for cell height				
		html = html.replace("_ITEM_WIDTH_PORT_", "" + (Math.floor((total_item_width) / GraphicsHelper.GetDensity()) )); //for cell width 	
		
		html = html.replace("_ITEM_HEIGHT_LAND_", "" + (Math.floor(item_height_land / GraphicsHelper.GetDensity()))); //for cell height				
		html = html.replace("_ITEM_WIDTH_LAND_", "" + ( Math.floor((total_item_width) / GraphicsHelper.GetDensity()))); //for cell width 
		
		html = html.replace("_COVER_HEIGHT_P_", "" + (Math.floor(cover_height_port / GraphicsHelper.GetDensity()))); //cover height				
		html = html.replace("_COVER_HEIGHT_L_", "" + (Math.floor(cover_height_land / GraphicsHelper.GetDensity()))); //cover height		
		
		html = html.replace("_COVER_WIDTH_P_", "" + ( Math.floor((cover_width) / GraphicsHelper.GetDensity()))); //cover width
		html = html.replace("_COVER_WIDTH_L_", "" + ( Math.floor((cover_width) / GraphicsHelper.GetDensity()))); //cover width
		
		html = html.replace("_MARGIN_LEFT_", "" + ( Math.floor((side_margin_width) / GraphicsHelper.GetDensity()))); //left margin (left-center items)
		html = html.replace("_MARGIN_TOP_", "" + ( Math.floor((top_margin_height) / GraphicsHelper.GetDensity()))); //top margin
			
		html = html.replace("_ITEM_TEXT_HEIGHT_", "" + (Math.floor(text_area_height / GraphicsHelper.GetDensity()))); //text area height
		// Caption width is the cover width minus a side margin on each side, e.g. 400 - 20 - 20 =
		// 360 pixels with a 5% margin.
		html = html.replace("_ITEM_TEXT_WIDTH_L_", "" + (Math.floor( (cover_width - side_margin_width - side_margin_width) / GraphicsHelper.GetDensity()))); //text area width
		html = html.replace("_ITEM_TEXT_WIDTH_P_", "" + (Math.floor( (cover_width - side_margin_width - side_margin_width) / GraphicsHelper.GetDensity()))); //text area width
		
		int fontSize = getResources().getInteger(R.integer.scrubber_font_size);	
		html = html.replace("_CAPTION_SIZE_", "" + fontSize); //caption size

		
		String builder = "";
		String baseUrl = "";
		if (data != null) {
			synchronized (data)
			{
				for (GPEdition ed : data) {
		
					baseUrl = "file:///";
					builder += Build13Helper.buildScrubberHTML(ed);
					
					if (Build13Helper.isLandscapeImageFromEdition(ed)) {
						GALLERY_TOTAL_HEIGHT += item_height_land;
					} else {
						GALLERY_TOTAL_HEIGHT += item_height_port;
					}
				}
			}
				
				// The web view is as tall as all cells together, and both it and this scroll view
				// are set to the container width, so only vertical scrolling remains.
				webview.getLayoutParams().height = (int)GALLERY_TOTAL_HEIGHT;
				getLayoutParams().width =  (int)total_item_width;
				webview.getLayoutParams().width =  (int)total_item_width;
				
				
				setHorizontalScrollBarEnabled(false);
				webview.setHorizontalScrollBarEnabled(false);
				webview.setVerticalScrollBarEnabled(false);
				webview.setBackgroundColor(0);
						
				html = html.replace("_GALLERY_CONTENT_",builder);
				
				//set up a void method we can pick up in javaScript
				JavaScriptInterface JSInterface = new JavaScriptInterface(NewBaseStoreViewController.self);
		        WebSettings webSettings = webview.getSettings();
		        webSettings.setJavaScriptEnabled(true);
		        // Scripts in the page call JSInterface.scrubberClicked with an issue id; they can
		        // run because JavaScript is enabled just above.
		        webview.addJavascriptInterface(JSInterface,"JSInterface");		     		
				webview.setOverScrollMode(OVER_SCROLL_NEVER);
				
		        webview.setWebViewClient(new WebViewClient() {
					public void onPageFinished(WebView view, String url) {
					
					// The offset is applied on this scroll view after the page finishes loading,
					// in the same physical pixels as the item heights.
					scrollTo(0, scrollpos);
						webview.setVisibility(View.VISIBLE);
			        	webview.bringToFront();
			            webview.requestLayout();
					}
				});
		        
				webview.loadDataWithBaseURL(baseUrl, html, "text/html","UTF-8",null);
		}
		
		
	}
	
	
	
	public class JavaScriptInterface {
	 Context mContext;
	
	 /** Instantiate the interface and set the context */
	 JavaScriptInterface(Context c) {
	   mContext = c;
	 }
	 	    
	 
	 @SuppressWarnings("unused")
	 @JavascriptInterface
	 public void scrubberClicked(final int id) { 
		 // Bridge calls arrive on a background thread, so the jump is posted to the activity's UI
		 // thread.
		 NewBaseStoreViewController.self.runOnUiThread(new Runnable() {
        	 public void run() {
        		 Build13MessageHelper.sendJumpToIssueByID(id);
			 }         
         });	 
	}
 }
	

}
