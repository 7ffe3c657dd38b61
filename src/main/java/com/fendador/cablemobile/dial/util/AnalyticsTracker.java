/*
 * Wraps one static Amazon Mobile Analytics manager. init creates the manager, trackEvent records
 * an event typed by the app name with category, action and label attributes, and the session
 * methods pause or resume it.
 */
package com.fendador.cablemobile.dial.util;

import android.content.Context;

import com.amazonaws.mobileconnectors.amazonmobileanalytics.AnalyticsEvent;
import com.amazonaws.mobileconnectors.amazonmobileanalytics.MobileAnalyticsManager;
import com.fendador.cablemobile.dial.R;

public class AnalyticsTracker {

    /* Amazon Mobile Analytics */
    public static MobileAnalyticsManager analyticsManager = null;
    private static Context appContext = null;      
    
    /**
     * Must run before trackEvent, which uses both static fields without a null check. The manager
     * itself is created from the application context.
     */
    public static void init(Context context) {
    	appContext = context;
    	analyticsManager =  MobileAnalyticsManager.getOrCreateInstance(context.getApplicationContext(), 
	    	"YOUR_APP_ID","YOUR_IDENTITY_POOL_ID");
    }
    
    public static void trackEvent( String category, String action, String label) { 
    	AnalyticsEvent event = analyticsManager.getEventClient().createEvent(appContext.getString(R.string.app_name)) //eventType
    		.withAttribute("Category", category) //Event category
    		.withAttribute("Action", action) // Event action
    		.withAttribute("Label", label); // Track label
    	analyticsManager.getEventClient().recordEvent(event);
    }

	/**
	 * Pauses the session, then submits the queued events. This method and startSession do nothing
	 * before init.
	 */
	public static void endSession() {
		if ( analyticsManager != null ) {
			analyticsManager.getSessionClient().pauseSession();
			analyticsManager.getEventClient().submitEvents();
		}
	}
	
	public static void startSession() {
		if ( analyticsManager != null ) analyticsManager.getSessionClient().resumeSession();
	}
}
