package com.obvovan.ptouch.iprintandlabel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

/**
 * Runs the app's activities as the system would under Robolectric: starts the launcher, then follows each
 * activity the app starts, finishes and returns a result from, and taps views by their text.
 */
public class AppDriver {
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private final Deque<Intent> intents = new ArrayDeque<>();
    /** Intents the app sent outside itself (browser, share, settings), newest last. */
    public final List<Intent> external = new ArrayList<>();
    /** The intents of the activities started from outside the app ({@link #startFromHost}). */
    private final java.util.Set<Intent> fromHost = java.util.Collections.newSetFromMap(new java.util.IdentityHashMap<>());

    public Activity launch() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        start(launcher);
        return follow();
    }

    /** A second start of the app: every activity is closed, then the launcher starts again. */
    public Activity relaunch() {
        while (!stack.isEmpty()) {
            stack.pop().pause().stop().destroy();
            intents.pop();
        }
        return launch();
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.peek().get();
    }

    public Activity back() {
        top().onBackPressed();
        return follow();
    }

    /** Taps the view showing {@code text}: in a showing dialog first, then in the top activity. */
    public Activity tap(String text) {
        View v = null;
        Dialog d = showingDialog();
        if (d != null) v = find(d.getWindow().getDecorView(), text);
        if (v == null && top() != null) v = find(top().getWindow().getDecorView(), text);
        if (v == null) throw new AssertionError("no view shows \"" + text + "\" on " + describe(top()));
        click(v);
        return follow();
    }

    static void click(View v) {
        View c = v;
        while (c != null) {
            if (c.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) c.getParent();
                int pos = list.getPositionForView(c);
                list.performItemClick(c, pos, list.getItemIdAtPosition(pos));
                return;
            }
            if (c.isClickable()) {
                if (!c.isEnabled()) throw new AssertionError("\"" + v + "\" is disabled");
                c.performClick();
                return;
            }
            c = c.getParent() instanceof View ? (View) c.getParent() : null;
        }
        v.performClick();
    }

    static View find(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
        if (root.getContentDescription() != null && text.contentEquals(root.getContentDescription())) return root;
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                View f = find(g.getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    /**
     * Starts what the app started, closes what it finished and hands results back, until nothing has changed for
     * a second and a half: the app's work on its own threads (the splash waits a second) posts back meanwhile.
     */
    public Activity follow() {
        long begin = System.currentTimeMillis();
        long quietSince = begin;
        while (System.currentTimeMillis() - quietSince < 1500 && System.currentTimeMillis() - begin < 30000) {
            ShadowLooper.idleMainLooper();
            if (step() || busy()) {
                quietSince = System.currentTimeMillis();
            } else {
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }
        if (stack.isEmpty()) System.out.println("the app has closed");
        return top();
    }

    /** Whether the app's own threads or its task pool are still at work. */
    private static boolean busy() {
        if (((java.util.concurrent.ThreadPoolExecutor) com.obvovan.ptouch.iprintandlabel.dev.asynctask.AsyncTaskWithTPE
                .THREAD_POOL_EXECUTOR).getActiveCount() > 0) {
            return true;
        }
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.isAlive() && !t.isDaemon() && t.getName().startsWith("Thread-")) return true;
        }
        return false;
    }

    private boolean step() {
        boolean changed = false;
        Activity top = top();
        if (top != null && top.isFinishing()) {
            ShadowActivity finished = shadowOf(top);
            Intent startIntent = intents.pop();
            stack.pop().pause().stop().destroy();
            if (top() != null) {
                // an activity the host started answers no one in the app
                if (!fromHost.remove(startIntent)) {
                    shadowOf(top()).receiveResult(startIntent, finished.getResultCode(), finished.getResultIntent());
                }
                stack.peek().resume();
            }
            changed = true;
        }
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next != null) {
            if (next.getComponent() == null || !next.getComponent().getPackageName().equals(
                    RuntimeEnvironment.getApplication().getPackageName())) {
                external.add(next);
                System.out.println("started outside the app: " + next);
            } else {
                if ((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
                    while (!stack.isEmpty()) {
                        stack.pop().pause().stop().destroy();
                        intents.pop();
                    }
                }
                start(next);
            }
            changed = true;
        }
        return changed;
    }

    private void start(Intent intent) {
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(
                    intent.getComponent().getClassName(), true, AppDriver.class.getClassLoader());
            if (!stack.isEmpty()) stack.peek().pause();
            ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent);
            stack.push(c);
            intents.push(intent);
            c.setup();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * An intent from outside the app (another app's VIEW of a file, an NFC tag's NDEF_DISCOVERED): the activity the
     * system resolves for it through the manifest's intent filters is started, then followed as a user's start.
     */
    public Activity startFromHost(Intent intent) {
        Application app = RuntimeEnvironment.getApplication();
        ResolveInfo target = app.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (target == null || !target.activityInfo.packageName.equals(app.getPackageName())) {
            throw new AssertionError("the app takes no " + intent);
        }
        Intent resolved = new Intent(intent).setClassName(app, target.activityInfo.name);
        fromHost.add(resolved);
        start(resolved);
        return follow();
    }

    /**
     * Another app's broadcast, delivered as the system delivers it to the app's manifest receivers: each exported
     * receiver whose filter takes it gets a new instance. Returns the first broadcast the app sends back with one of
     * the reply actions (the other app listening for them), or null if none comes within timeoutMs.
     */
    public static Intent broadcast(Intent intent, long timeoutMs, String... replyActions) throws ReflectiveOperationException {
        Application app = RuntimeEnvironment.getApplication();
        List<Intent> replies = new ArrayList<>();
        BroadcastReceiver listener = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent reply) {
                replies.add(reply);
            }
        };
        IntentFilter filter = new IntentFilter();
        for (String a : replyActions) filter.addAction(a);
        app.registerReceiver(listener, filter);
        Intent sent = new Intent(intent).setPackage(app.getPackageName());
        List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(sent, 0);
        if (receivers.isEmpty()) throw new AssertionError("the app takes no " + intent);
        for (ResolveInfo r : receivers) {
            if (!r.activityInfo.exported) throw new AssertionError(r.activityInfo.name + " is not exported");
            ((BroadcastReceiver) Class.forName(r.activityInfo.name).getDeclaredConstructor().newInstance())
                    .onReceive(app, sent);
        }
        long end = System.currentTimeMillis() + timeoutMs;
        while (replies.isEmpty() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        app.unregisterReceiver(listener);
        return replies.isEmpty() ? null : replies.get(0);
    }

    public Dialog showingDialog() {
        Activity top = top();
        if (top instanceof FragmentActivity) {
            for (Fragment f : ((FragmentActivity) top).getSupportFragmentManager().getFragments()) {
                if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null
                        && ((DialogFragment) f).getDialog().isShowing()) {
                    return ((DialogFragment) f).getDialog();
                }
            }
        }
        Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    /** The screen showing: the activity's name, a showing dialog, and the texts on them. */
    public static String describe(Activity a) {
        if (a == null) return "screen: none";
        StringBuilder sb = new StringBuilder("screen: " + a.getClass().getSimpleName());
        if (a instanceof FragmentActivity) {
            for (Fragment f : ((FragmentActivity) a).getSupportFragmentManager().getFragments()) {
                if (f.isVisible() || f instanceof DialogFragment) sb.append(" [").append(f.getClass().getSimpleName()).append(']');
            }
        }
        sb.append("\n  shows:");
        texts(a.getWindow().getDecorView(), sb);
        Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing()) {
            sb.append("\n  dialog:");
            texts(d.getWindow().getDecorView(), sb);
        }
        return sb.toString();
    }

    static void texts(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.length() > 0) {
                String s = t.toString().replace('\n', ' ');
                sb.append(" \"").append(s.length() > 80 ? s.substring(0, 80) + "…" : s).append('"');
                if (v instanceof CompoundButton) sb.append(((CompoundButton) v).isChecked() ? "(on)" : "(off)");
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) texts(g.getChildAt(i), sb);
        }
    }
}
