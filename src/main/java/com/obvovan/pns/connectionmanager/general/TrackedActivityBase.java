package com.obvovan.pns.connectionmanager.general;

import android.app.Activity;
import android.content.SharedPreferences;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;

/**
 *
 * Main base activity of Connection Manager. It holds methods that need to be included
 * in the lifecycle of every activity (onStart and onStop), for example to activate statistics.
 * It also holds the code regarding GA. See GA developers documentation
 * for more information.
 *
 */
public class TrackedActivityBase extends Activity {
	/** Google Analytics tracking ID, read from the shared preferences. */
	String googleID = null;
	
	@Override
    protected void onStart() {
        super.onStart();

        // The ID is reread on every onStart, so a changed preference takes effect the next time
        // the activity starts.
        SharedPreferences pref = getSharedPreferences("ConnectionManagerSharedPre", MODE_PRIVATE);
        this.googleID = pref.getString("CMGoogleAnalytics", null);
        // A null or empty ID means tracking is off, and EasyTracker is not started.
        if(googleID != null && !("".equals(googleID))){
        	EasyTracker.getInstance(this).activityStart(this);
        }
        
    }
	
	@Override
    protected void onStop() {
    	super.onStop();
        // Uses the ID read in onStart, so activityStop runs only when activityStart did.
        if(googleID != null && !("".equals(googleID))){
        	EasyTracker.getInstance(this).activityStop(this);
        }
    }
	
	/**
	 * 
	 * Send event to Google Analytics
	 * @param category The name of the category of the apk that sends events to GA. ex. "Printer"
	 * @param action The name of the action of the event to be sent to GA. ex. "Download"
	 * @param label The label of the event to be sent to GA. ex. "2140NW"
	 * @param value The value of the event to be sent to GA. ex. "1"
	 */
	public void sendTrackerEvent(String category, String action, String label, Long value) {
		
		// Events sent before the first onStart are dropped, because googleID is still null then.
		if(googleID != null && !("".equals(googleID))){
			// Any failure is printed and swallowed; the caller never sees it.
			try {
				
				GoogleAnalytics mGaInstance = GoogleAnalytics.getInstance(this.getApplicationContext());
				Tracker mGaTracker = mGaInstance.getTracker(googleID);
				mGaTracker.send(MapBuilder
	                    .createEvent(category,     // Event category (required)
	                                 action,  // Event action (required)
	                                 label,   // Event label
	                                 value)            // Event value
	                    .build());
			} catch (Exception e) {
				// Report the exception obtained.
				e.printStackTrace();
			}
		}
       
    }

}
