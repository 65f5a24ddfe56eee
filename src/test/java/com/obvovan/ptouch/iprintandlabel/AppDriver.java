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
import android.app.Instrumentation;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import com.obvovan.ptouch.iprintandlabel.edit.CropOverlayView;
import com.obvovan.ptouch.iprintandlabel.edit.LabelView;
import com.obvovan.ptouch.lbxwrapper.LbxCanvas;
import com.obvovan.ptouch.lbxwrapper.LbxObject;
import com.obvovan.ptouch.lbxwrapper.ObjectManager;
import com.obvovan.ptouch.lbxwrapper.Paper;
import com.obvovan.ptouch.lbxwrapper.Text;
import java.lang.reflect.Field;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.function.Function;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import java.util.concurrent.TimeUnit;

/**
 * Runs the app's activities as the system would under Robolectric: starts the launcher, then follows each
 * activity the app starts, finishes and returns a result from, and acts as a user on the screen showing: taps and
 * long-presses views by their text, types into text fields, chooses toolbar menu items by title, and touches and
 * drags at screen pixels.
 */
public class AppDriver {
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private final Deque<Intent> intents = new ArrayDeque<>();
    /** Intents the app sent outside itself (browser, share, settings), newest last. */
    public final List<Intent> external = new ArrayList<>();
    /** The intents of the activities started from outside the app ({@link #startFromHost}). */
    private final java.util.Set<Intent> fromHost = java.util.Collections.newSetFromMap(new java.util.IdentityHashMap<>());
    /** The host's apps (a picker, ...) that answer such an intent with a result, or null when it is not theirs. */
    public final List<Function<Intent, Instrumentation.ActivityResult>> hostApps = new ArrayList<>();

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

    /** The back key: to a showing dialog first (it closes), else to the top activity. */
    public Activity back() {
        Dialog d = showingDialog();
        if (d != null) d.onBackPressed();
        else top().onBackPressed();
        return follow();
    }

    /** Taps the view showing {@code text}: in a showing popup or dialog first, then in the top activity. */
    public Activity tap(String text) {
        View v = null;
        PopupWindow p = showingPopup();
        if (p != null) v = find(p.getContentView(), text);
        Dialog d = showingDialog();
        if (v == null && d != null) v = find(d.getWindow().getDecorView(), text);
        if (v == null && top() != null) v = find(top().getWindow().getDecorView(), text);
        if (v == null && d == null && top() != null) v = scrolledTo(top().getWindow().getDecorView(), text);
        if (v == null) throw new AssertionError("no view shows \"" + text + "\" on " + describe(top()));
        click(v);
        return follow();
    }

    /** A user's scroll down the screen's lists, a page at a time, to a view below what they show. */
    private static View scrolledTo(View root, String text) {
        List<View> lists = new ArrayList<>();
        scrollables(root, lists);
        for (int page = 0; page < 20 && !lists.isEmpty(); page++) {
            boolean moved = false;
            for (View list : lists) {
                if (list.canScrollVertically(1)) {
                    list.scrollBy(0, list.getHeight());
                    moved = true;
                }
            }
            if (!moved) return null;
            ShadowLooper.idleMainLooper();
            View v = find(root, text);
            if (v != null) return v;
        }
        return null;
    }

    private static void scrollables(View v, List<View> found) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v.canScrollVertically(1)) found.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) scrollables(((ViewGroup) v).getChildAt(i), found);
        }
    }

    /** The showing dialog's window, else the top activity's. */
    private View screen() {
        Dialog d = showingDialog();
        return d != null ? d.getWindow().getDecorView() : top().getWindow().getDecorView();
    }

    /** Puts {@code text} into the focused text field, else the first empty one, of the showing dialog or the screen. */
    public Activity type(String text) {
        View root = screen();
        View focused = root.findFocus();
        EditText field = focused instanceof EditText ? (EditText) focused : emptyField(root);
        if (field == null) throw new AssertionError("no text field to type into on " + describe(top()));
        field.requestFocus();
        field.setText(text);
        field.setSelection(field.getText().length());
        return follow();
    }

    private static EditText emptyField(View v) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof EditText && v.isEnabled() && ((EditText) v).getText().length() == 0) return (EditText) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                EditText e = emptyField(((ViewGroup) v).getChildAt(i));
                if (e != null) return e;
            }
        }
        return null;
    }

    /** A key of the keyboard ({@code ENTER}: KeyEvent's KEYCODE_ name without the prefix) on the focused view. */
    public Activity key(String name) {
        View focused = screen().findFocus();
        if (focused == null) throw new AssertionError("nothing focused for the key on " + describe(top()));
        int code = KeyEvent.keyCodeFromString("KEYCODE_" + name);
        focused.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        focused.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        return follow();
    }

    /** A long press on the view showing {@code text}: the item it belongs to takes it. */
    public Activity press(String text) {
        View v = find(screen(), text);
        if (v == null) throw new AssertionError("no view shows \"" + text + "\" on " + describe(top()));
        for (View c = v; c != null; c = c.getParent() instanceof View ? (View) c.getParent() : null) {
            if (c.isLongClickable()) {
                c.performLongClick();
                return follow();
            }
            if (c.getParent() instanceof AdapterView
                    && ((AdapterView<?>) c.getParent()).getOnItemLongClickListener() != null) {
                AdapterView<?> list = (AdapterView<?>) c.getParent();
                int pos = list.getPositionForView(c);
                list.getOnItemLongClickListener().onItemLongClick(list, c, pos, list.getItemIdAtPosition(pos));
                return follow();
            }
        }
        throw new AssertionError("\"" + text + "\" takes no long press");
    }

    /** Chooses the item titled {@code title} of a toolbar on the screen, shown or in its overflow, as a tap does. */
    public Activity menu(String title) {
        for (Toolbar bar : toolbars(top().getWindow().getDecorView(), new ArrayList<>())) {
            Menu m = bar.getMenu();
            for (int i = 0; i < m.size(); i++) {
                MenuItem item = m.getItem(i);
                if (item.isVisible() && item.getTitle() != null && title.contentEquals(item.getTitle())) {
                    if (!item.isEnabled()) throw new AssertionError("menu item \"" + title + "\" is disabled");
                    m.performIdentifierAction(item.getItemId(), 0);
                    return follow();
                }
            }
        }
        throw new AssertionError("no menu item \"" + title + "\" on " + describe(top()));
    }

    private static List<Toolbar> toolbars(View v, List<Toolbar> found) {
        if (v.getVisibility() != View.VISIBLE) return found;
        if (v instanceof Toolbar) found.add((Toolbar) v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) toolbars(((ViewGroup) v).getChildAt(i), found);
        }
        return found;
    }

    /** A finger's tap at screen pixels (x, y), taken as a single tap once the double-tap time is over. */
    public Activity touch(int x, int y) {
        long down = SystemClock.uptimeMillis();
        finger(down, down, MotionEvent.ACTION_DOWN, x, y);
        finger(down, down + 50, MotionEvent.ACTION_UP, x, y);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return follow();
    }

    /** A finger put down at screen pixels (x1, y1), moved in steps to (x2, y2) and lifted. */
    public Activity drag(int x1, int y1, int x2, int y2) {
        long down = SystemClock.uptimeMillis();
        finger(down, down, MotionEvent.ACTION_DOWN, x1, y1);
        int steps = 10;
        for (int i = 1; i <= steps; i++) {
            finger(down, down + 20L * i, MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / steps, y1 + (y2 - y1) * i / steps);
        }
        finger(down, down + 20L * steps + 20, MotionEvent.ACTION_UP, x2, y2);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return follow();
    }

    /** One touch event through the top activity's window, at screen pixels. */
    private void finger(long downTime, long time, int action, int x, int y) {
        int[] window = new int[2];
        top().getWindow().getDecorView().getLocationOnScreen(window);
        MotionEvent e = MotionEvent.obtain(downTime, time, action, x - window[0], y - window[1], 0);
        top().dispatchTouchEvent(e);
        e.recycle();
        render(top());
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
                if (c instanceof EditText) c.requestFocus(); // a tap on a text field puts the caret there
                c.performClick();
                return;
            }
            c = c.getParent() instanceof View ? (View) c.getParent() : null;
        }
        v.performClick();
    }

    public static View find(View root, String text) {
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
        render(top());
        return top();
    }

    /**
     * Draws the activity's window, and a dialog showing over it, as the display would after each change: Robolectric
     * lays views out but draws none, and views such as the label editor's place their content when drawn.
     */
    private void render(Activity a) {
        if (a == null) return;
        draw(a.getWindow().getDecorView());
        Dialog d = showingDialog();
        if (d != null) draw(d.getWindow().getDecorView());
    }

    private static void draw(View root) {
        if (root.getWidth() <= 0 || root.getHeight() <= 0) return;
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        try {
            root.draw(new Canvas(screen));
        } catch (IllegalArgumentException outsideTheBitmap) {
            // a display clips what lies past a view's bitmap; Robolectric's legacy Bitmap.drawRect throws for a
            // rectangle past its right edge instead (the selection of an object beyond the screen's width)
        }
        screen.recycle();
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
                for (Function<Intent, Instrumentation.ActivityResult> hostApp : hostApps) {
                    Instrumentation.ActivityResult answer = hostApp.apply(next);
                    if (answer != null && top() != null) {
                        System.out.println("answered by the host: " + answer.getResultData());
                        shadowOf(top()).receiveResult(next, answer.getResultCode(), answer.getResultData());
                        break;
                    }
                }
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

    /** A popup list showing over the activity (e.g. the editor's colour list), or null. */
    public static PopupWindow showingPopup() {
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return p != null && p.isShowing() ? p : null;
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
        menus(a.getWindow().getDecorView(), sb);
        labelObjects(a.getWindow().getDecorView(), sb);
        cropRectangle(a.getWindow().getDecorView(), sb);
        Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing()) {
            sb.append("\n  dialog:");
            texts(d.getWindow().getDecorView(), sb);
        }
        PopupWindow p = showingPopup();
        if (p != null) {
            sb.append("\n  popup:");
            texts(p.getContentView(), sb);
        }
        return sb.toString();
    }

    /** The items of the screen's toolbars (menu= takes their titles). */
    private static void menus(View decor, StringBuilder sb) {
        for (Toolbar bar : toolbars(decor, new ArrayList<>())) {
            Menu m = bar.getMenu();
            StringBuilder items = new StringBuilder();
            for (int i = 0; i < m.size(); i++) {
                MenuItem item = m.getItem(i);
                if (!item.isVisible() || item.getTitle() == null) continue;
                items.append(" \"").append(item.getTitle()).append('"').append(item.isEnabled() ? "" : "(disabled)");
            }
            if (items.length() > 0) sb.append("\n  menu:").append(items);
        }
    }

    /** Each object of a label view on the screen: its kind and its bounds in screen pixels; the selected one marked. */
    private static void labelObjects(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof LabelView) {
            LabelView label = (LabelView) v;
            ObjectManager objects = (ObjectManager) field(label, "mObjectManager");
            LbxCanvas canvas = (LbxCanvas) field(label, "mLbxCanvas");
            if (objects == null || canvas == null) return;
            int[] at = new int[2];
            label.getLocationOnScreen(at);
            Rect sheet = new Rect(((Paper) field(label, "mPaper")).getRealSheetRect());
            canvas.lPtoDPRect(sheet);
            sheet.offset(at[0], at[1]);
            sb.append("\n  label (screen pixels left,top-right,bottom): ").append(sheet.left).append(',')
                    .append(sheet.top).append('-').append(sheet.right).append(',').append(sheet.bottom);
            sb.append("\n  label objects:");
            for (LbxObject o : objects.getObjectList()) {
                Rect r = objects.getSelectedObjRect(o, canvas);
                r.offset(at[0], at[1]);
                sb.append("\n    ").append(o.getClass().getSimpleName()).append(' ')
                        .append(r.left).append(',').append(r.top).append('-').append(r.right).append(',').append(r.bottom)
                        .append(o == label.getSelectedObj() ? " (selected)" : "")
                        .append(o instanceof Text ? " \"" + ((Text) o).getText() + "\"" : "");
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) labelObjects(((ViewGroup) v).getChildAt(i), sb);
        }
    }

    /** An image's crop screen: the crop rectangle in screen pixels, and the part of the picture it takes. */
    private static void cropRectangle(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof CropOverlayView) {
            RectF crop = (RectF) field(v, "mCrop");
            int[] at = new int[2];
            v.getLocationOnScreen(at);
            sb.append("\n  crop (screen pixels left,top-right,bottom): ").append(Math.round(crop.left) + at[0]).append(',')
                    .append(Math.round(crop.top) + at[1]).append('-').append(Math.round(crop.right) + at[0]).append(',')
                    .append(Math.round(crop.bottom) + at[1]).append(", of the picture ")
                    .append(((CropOverlayView) v).getCropRect().toShortString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) cropRectangle(((ViewGroup) v).getChildAt(i), sb);
        }
    }

    private static Object field(Object o, String name) {
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name); // the label view's own, kept from the screen's users
                f.setAccessible(true);
                return f.get(o);
            } catch (NoSuchFieldException e) {
                continue;
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("no field " + name);
    }

    static void texts(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof EditText && ((EditText) v).getText().length() == 0) {
            CharSequence hint = ((EditText) v).getHint();
            sb.append(" [empty field").append(hint == null ? "" : " \"" + hint + "\"").append(']');
        }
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
