package com.obvovan.pns.connectionmanager.general;

/**
 * Subclass of {@link TrackedActivityBase} and superclass of activities within Connection Manager
 * that need to send custom events to GA by utilising the methods provided by {@link TrackedActivityBase}.
 *
 */
public class GAEventTrackActivityBase extends TrackedActivityBase {
	
	/**  "Set By" Action of event to be sent to GA. */
	private static final String GA_ACTION_SETBY = "SetBy";
	/**  "Print" Category of event to be sent to GA. */
	private static final String GA_CATEGORY_PRINT = "Print";
	/** "1" Value of event to be sent to GA. */
	private static final Long VALUE_LONG = 1L;

    /**
     * Send a "SetBy" event in the "Print" category to Google Analytics.
     * @param  setBy The label of the event sent to GA.
     */
    protected void setByInfoToGA(String setBy) {
	    // Each call counts as one event (value 1). Nothing is sent unless the base class holds a
	    // non-empty tracking ID.
	    sendTrackerEvent(GA_CATEGORY_PRINT, GA_ACTION_SETBY, setBy, VALUE_LONG);
    }
	
}
