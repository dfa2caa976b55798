package com.velsanor;

import Helpers.FileUtilities;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.oppolis.BaseGPApplication;
import com.oppolis.gp.GPEdition;

/**
 * WebView that shows one issue cover scaled to fit inside the view.
 */
public class IssueCoverView extends WebView {

	public IssueCoverView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		
	
	}
	

	public IssueCoverView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
	}
	
	public IssueCoverView(Context context) {
		super(context);
		
	}
	
	/**
	 * Loads the cover file from the issue folder if it is present. Otherwise it loads a bundled
	 * placeholder through the android_res drawable path.
	 */
	public void renderLatestImage(GPEdition issue)
	{
		
		String baseUrl = "file:///android_res/drawable/";
		boolean missing = true;
		
		this.setScrollBarStyle(SCROLLBARS_OUTSIDE_OVERLAY);
		this.setScrollbarFadingEnabled(true);
		this.setVerticalScrollBarEnabled(false);
        this.setHorizontalScrollBarEnabled(false);
      
        // A zero-byte file counts as missing.
        if (FileUtilities.fileExistsAndIsNotZeroBytes(issue._getIssueFolder(),Build13Helper.getFileNameFromOrientation(issue),true)) missing = false;
		
        String html = "";
        
        if (!missing)
     	{
     		// The base URL points at the issue folder so that the bare file name in the HTML
     		// resolves there.
     		baseUrl = "file:///"  + issue._getIssueFolder() + "/";
        	// Orientation is decided only by whether the file name contains "frontL".
        	if(Build13Helper.getFileNameFromOrientation(issue).contains("frontL"))
        	{        	
        		html = buildHTMLString(Build13Helper.getFileNameFromOrientation(issue),true); 
        	}
        	else
        	{
        		html = buildHTMLString(Build13Helper.getFileNameFromOrientation(issue),false); 
        	}
      	}
      	else 
      	{
      		if(Build13Helper.getFileNameFromOrientation(issue).contains("frontL"))
        	{
      			html = buildHTMLString("nocoverl.png",true);   
        	}
      		else
      		{
      			html = buildHTMLString("nocover.png",false);   
      		}      	
      	}
        
        this.setBackgroundColor(0);
		// With false, only the in-memory cache is cleared; disk files stay.
		this.clearCache(false);
		this.loadDataWithBaseURL(baseUrl, html, "text/html","UTF-8",null);
	
	}
		
	
	/**
	 * Fits the image inside the view and keeps its aspect ratio (ratio = width / height). In an
	 * 800x600 view a landscape ratio of 1.5 gives 800x533. A ratio of 1.2 would give a height of
	 * 666, so it is clamped to 600x720.
	 */
	private String buildHTMLString(String image,boolean landscape)
	{
		//first let's work out how we can fit this image in our viewable area landscape or portrait?
		
		
		//current viewable height and width
		double viewable_width  =  getWidth();
		// Both sizes are 0 before layout, and the image is then sized 0x0.
		double viewable_height =  getHeight();
		
		double image_width = 0;
		double image_height = 0;
		
		if (landscape)
		{
			//it's landscape so presume we have max the viewable width, so use that to calculate out max height
			image_width = viewable_width;
			image_height = viewable_width / (Build13Helper.imageRatioLandscapeImage());
			
			if (image_height > viewable_height)	
			{
				
				image_height = viewable_height;
				image_width = image_height * Build13Helper.imageRatioLandscapeImage();
			}
			
			
		}
		else
		{
			//it's portrait so presume we have max the viewable height, so use that to calculate out max width
			image_height = viewable_height;
			image_width = viewable_height * (Build13Helper.imageRatioPortraitImage());
			
			if (image_width > viewable_width)	
			{
				image_width = viewable_width;
				image_height = image_width / Build13Helper.imageRatioPortraitImage();
			}
		}
		
		
		//now we have the correct dimensions we can embed the image in the single page HTML template
		
		String html = String.valueOf(BaseGPApplication.html_single_page);
		
		html = html.replace("_LEFTIMAGE_",image);
		// Pixels are turned into density-independent units for the page and truncated.
		html = html.replace("_IMAGEWIDTH_", "" + ((int) (image_width / this.getResources().getDisplayMetrics().density)));
		html = html.replace("_IMAGEHEIGHT_", "" + ((int) (image_height / this.getResources().getDisplayMetrics().density)));
		html = html.replace("_LEFTPAD_", "0");
        html = html.replace("_TOPPAD_", "0");

		return html;
	}

}
