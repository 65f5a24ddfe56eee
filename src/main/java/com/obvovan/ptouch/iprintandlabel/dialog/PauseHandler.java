/*
 * Runs messages through processMessage only while an activity is attached. While none is attached,
 * copies of arriving messages are buffered, and resume sends them again in arrival order once an
 * activity is set. Subclasses implement processMessage; calls to resume and pause mark the span in
 * which it may run.
 */
package com.obvovan.ptouch.iprintandlabel.dialog;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Handler that buffers messages while no activity is attached and replays them on resume.
 *
 */
public abstract class PauseHandler extends Handler {

    public static final int WHAT_REPLACE_FRAGMENT = 1;
    // ================================================================================
    /**
     * Provides access to a PauseHandler.
     */
    public interface GetPauseHandlerInterface {
        PauseHandler getPauseHandler();
    }
    // ================================================================================
    private final List<Message> messageQueueBuffer = Collections.synchronizedList(new ArrayList<Message>());
    /**
     * Null means paused: handleMessage then buffers instead of processing.
     */
    private Activity activity = null;
    // ================================================================================
    public PauseHandler (Looper mainLooper) {
        super(mainLooper);
    }
    // ================================================================================
    public final synchronized void resume(Activity activity) {
        this.activity = activity;
        // Resent messages go back through the queue and handleMessage, so a pause before they are
        // dispatched buffers them again.
        while (messageQueueBuffer.size()>0) {
            Message msg = messageQueueBuffer.get(0);
            messageQueueBuffer.remove(0);
            this.sendMessage(msg);
        }
    }
    public final synchronized void pause() {
        this.activity = null;
    }
    @Override
    public final synchronized void handleMessage(Message msg) {
        // Check Activity
        if (activity == null) {
            // Save Message
            Message msg2 = new Message();
            // A copy is needed because the looper recycles the original after this method returns;
            // copyFrom takes the what, arguments, object and data.
            msg2.copyFrom(msg);
            messageQueueBuffer.add(msg2);
        } else {
            processMessage(activity, msg);
        }
    }
    // ================================================================================
    abstract protected void processMessage(Activity activity, Message msg);
}
