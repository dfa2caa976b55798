/*
 * Builds a sideways strip of issue covers as one HTML page in a child web view, and the enclosing
 * horizontal scroll view moves along it. initNewContentScrubber copies the edition list, reads the
 * current height and calls buildNewScrubber. buildNewScrubber derives every cell size from that
 * height and resource percentages, fills placeholders in a raw HTML template, sizes the web view
 * to the summed item widths and loads the page. moveScrubberToIssue only records a pixel offset,
 * which the page-finished callback applies. Clicks in the page reach scrubberClicked through a
 * JavaScript bridge.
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
import android.widget.HorizontalScrollView;

import com.oppolis.BaseGPApplication;
import com.oppolis.R;
import com.oppolis.gp.GPEdition;

import java.util.ArrayList;

public class HorizontalIssueViewer extends HorizontalScrollView implements IIssueViewer {
	
	
	/**
	 * Height in pixels read from getHeight when new content arrives; every size in
	 * buildNewScrubber scales from it, so if it is read before layout, all cells are zero-sized.
	 */
	private double containerheight = 0;
	/**
	 * Static, so all instances share one running total; buildNewScrubber zeroes it before summing
	 * the item widths of the current list.
	 */
	private static double GALLERY_TOTAL_WIDTH = 0;
	/**
	 * Cell widths in physical pixels, written by buildNewScrubber and read by moveScrubberToIssue;
	 * both stay zero until the first build, so an offset computed earlier is zero.
	 */
	private double item_width_port = 0;
	private double item_width_land = 0;

	private int scrollpos = 0;
	/**
	 * Set while initNewContentScrubber runs, so that a call arriving before it finishes returns
	 * without rebuilding.
	 */
	private boolean busy = false;
	
	private ArrayList<GPEdition> data = new ArrayList<GPEdition>();
	
	
	public HorizontalIssueViewer(Context context)
	{
		super(context);
	}
	
	
	public HorizontalIssueViewer(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	public HorizontalIssueViewer(Context context, AttributeSet attrs, int defStyle)
	{
			super(context, attrs, defStyle);
	}
	
	
	public void moveScrubberToIssue(GPEdition issue)
	{		
		if (data != null) {
			int pos = 0;
			for (GPEdition i : data) {
				
				if (i.issueID == issue.issueID)  { scrollpos = pos; break; }	
				
				// pos is an int, so each compound addition truncates: with two 150.6-pixel items
				// before the target, pos goes 150 then 300, not 301.
				if (Build13Helper.isLandscapeImageFromEdition(i)) 
					pos += item_width_land;
				else
					pos += item_width_port;
			}
			
		} else Helper.oppLog(Log.DEBUG, "HorizontalIssueViewer : moveScrubberToIssue", "cancelled : no data");
	}
	
	
	public void initNewContentScrubber(ArrayList<GPEdition> source)
	{
		
		if (busy) return;
		busy = true;
		
		//let's work out the container height
		containerheight  = getHeight();
		
		// The old list is emptied and then replaced by a copy of source, so later adds or removes
		// on the caller's list don't change what the scrubber shows.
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
		
		GALLERY_TOTAL_WIDTH = 0;
		WebView webview = findViewById(R.id.newmygallery);
		
		String html = BaseGPApplication.readTextFromResource(R.raw.build13_horizontal_scrubber);
		
		/*  DIMENSIONS */
		double side_margin_percent = getResources().getInteger(R.integer.front_gallery_scrubber_side_margin_percent) / 100.0;
		double top_margin_percent = getResources().getInteger(R.integer.front_gallery_scrubber_top_margin_percent) / 100.0;
		double text_area_height_percent = getResources().getInteger(R.integer.front_gallery_scrubber_text_area_height_percent) / 100.0;
		
		
		//this is a little odd as we have to consider all three elements
		double total_item_height = containerheight;
		
		//work out these seperately and let's start to work out the other dimensions
			
		double text_area_height = containerheight * text_area_height_percent;
		
		if (BaseGPApplication.FRONT_SCRUBBER_SHOW_TITLE == false) text_area_height = 0;
		
		double top_margin_height = containerheight * top_margin_percent;
		
		//then the cover, which is container height - text area - top margin (there's no bottom margin)
		double cover_height = total_item_height - text_area_height - top_margin_height;
		// The cover fills the height left after the top margin and text area: a 600-pixel
		// container with a 10% margin and a 15% text area gives 600 - 60 - 90 = 450 pixels, and
		// the width is that times the orientation's scale factor.
		double cover_width_land = cover_height * Build13Constants.LANDSCAPE_SCALE_FACTOR;
		double cover_width_port = cover_height * Build13Constants.PORTRAIT_SCALE_FACTOR;
		
		//and finally add on the extra space to give you the item width
		double side_margin_width =  containerheight * side_margin_percent;
		// Each item adds a side margin on both sides of its cover; a 5% margin on a 600-pixel
		// container adds 30 + 30 = 60 pixels.
		item_width_land = cover_width_land + side_margin_width + side_margin_width;
		item_width_port = cover_width_port + side_margin_width + side_margin_width;
		
		
		int background_color = getResources().getColor(R.color.main_scroller_background);
		int item_text_color = getResources().getColor(R.color.main_scroller_text_colour);
		        
		// Masking drops the alpha byte, so a colour of 0xFF336699 becomes the CSS string #336699.
		html = html.replace("_ITEM_BACKGROUND_COLOR_", String.format("#%06X", (0xFFFFFF & background_color)));  //for gallery background
		html = html.replace("_ITEM_TEXT_COLOR_", String.format("#%06X", (0xFFFFFF & item_text_color))); //for item text colour		
		
		// Template sizes are CSS pixels, so physical pixels are divided by density and truncated;
		// at density 2, a 600-pixel height becomes 300.
		html = html.replace("_ITEM_HEIGHT_PORT_", "" + ((int) (total_item_height / GraphicsHelper.GetDensity()))); //for cell height				
		html = html.replace("_ITEM_WIDTH_PORT_", "" + ((int) (item_width_port / GraphicsHelper.GetDensity()))); //for cell width 	
		
		html = html.replace("_ITEM_HEIGHT_LAND_", "" + ((int) (total_item_height / GraphicsHelper.GetDensity()))); //for cell height				
		html = html.replace("_ITEM_WIDTH_LAND_", "" + ((int) (item_width_land / GraphicsHelper.GetDensity()))); //for cell width 
		
		html = html.replace("_COVER_HEIGHT_P_", "" + ((int) (cover_height / GraphicsHelper.GetDensity()))); //cover height				
		html = html.replace("_COVER_HEIGHT_L_", "" + ((int) (cover_height / GraphicsHelper.GetDensity()))); //cover height		
		
		html = html.replace("_COVER_WIDTH_P_", "" + ((int) (cover_width_port / GraphicsHelper.GetDensity()))); //cover width
		html = html.replace("_COVER_WIDTH_L_", "" + ((int) (cover_width_land / GraphicsHelper.GetDensity()))); //cover width
		
		html = html.replace("_MARGIN_LEFT_", "" + ((int) (side_margin_width / GraphicsHelper.GetDensity()))); //left margin (left-center items)
		html = html.replace("_MARGIN_TOP_", "" + ((int) (top_margin_height / GraphicsHelper.GetDensity()))); //top margin
			
		html = html.replace("_ITEM_TEXT_HEIGHT_", "" + ((int) (text_area_height / GraphicsHelper.GetDensity()))); //text area height
		html = html.replace("_ITEM_TEXT_WIDTH_L_", "" + ((int) (cover_width_land  / GraphicsHelper.GetDensity()))); //text area width
		html = html.replace("_ITEM_TEXT_WIDTH_P_", "" + ((int) (cover_width_port  / GraphicsHelper.GetDensity()))); //text area width
		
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
						GALLERY_TOTAL_WIDTH += item_width_land;
					} else {
						GALLERY_TOTAL_WIDTH += item_width_port;
					}
				}
				
				// The web view gets the full strip width, so the enclosing scroll view does the
				// scrolling; an empty list leaves the web view at zero width.
				webview.getLayoutParams().width = (int)GALLERY_TOTAL_WIDTH;
				
				webview.setHorizontalScrollBarEnabled(false);
				webview.setVerticalScrollBarEnabled(false);
						
				html = html.replace("_GALLERY_CONTENT_",builder);
				
				//set up a void method we can pick up in javaScript
				JavaScriptInterface JSInterface = new JavaScriptInterface(NewBaseStoreViewController.self);
		        WebSettings webSettings = webview.getSettings();
		        webSettings.setJavaScriptEnabled(true);
		        webview.addJavascriptInterface(JSInterface,"JSInterface");		     
				webview.setBackgroundColor(0);
		
				webview.setOverScrollMode(OVER_SCROLL_NEVER);
				
				
				//once the page has loaded, scroll the view to the position of the current issue
				
				webview.setWebViewClient(new WebViewClient() {
					public void onPageFinished(WebView view, String url) {	
						webview.setVisibility(View.VISIBLE);
			        	webview.bringToFront();
			        	webview.invalidate();
			            webview.requestLayout();
			            // scrollTo acts on this scroll view, so scrollpos is in the same physical
			            // pixels as the item widths, and it is applied only once the page has
			            // loaded.
			            scrollTo(scrollpos, 0);
					}
				});
				
				webview.loadDataWithBaseURL(baseUrl, html, "text/html","UTF-8",null);
			}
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
	 public void scrubberClicked(final int id) 
	 {
		
		 // Bridge methods are called on a WebView background thread, so the jump is posted to the
		 // activity's UI thread before it runs.
		 NewBaseStoreViewController.self.runOnUiThread(new Runnable() {
										        	 
        	 public void run() {
        		 Build13MessageHelper.sendJumpToIssueByID(id);
			 }         
         });	
		 
	}
 }

	
	
	
}
