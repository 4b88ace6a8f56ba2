/*
 * Base for Robolectric tests that drive the app the way a user does. start resolves an intent's
 * class and takes the activity through its lifecycle until it is shown, and next follows the
 * intent the app started most recently. Other helpers press back, answer dialogs, click views by
 * their text and advance the main looper's clock.
 */
package cn.telvebex.sdk;

import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.telvebex.gamebilling.view.GameExitView;

/**
 * Starts the app from its launcher as Android would, and does what a user does: follows the
 * started activities, clicks what shows.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected Application app;

    @Before
    public void setUpApp() {
        app = RuntimeEnvironment.getApplication();
        // The flag is static and would otherwise carry over from an earlier test in the same
        // process.
        GameExitView.setMoreGameAsk(false);
    }

    protected Intent launcherIntent() {
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    /** Creates and shows the activity that the intent names. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T start(Intent intent) {
        try {
            // The class comes from the intent's explicit component, so only explicit intents work
            // here.
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            // setup() runs create, start, post-create and resume, then makes the activity visible.
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The activity that was started last, shown; null when none was. */
    protected <T extends Activity> T next() {
        // Takes the intent off Robolectric's record, so each started activity is followed only
        // once; the result is null when nothing else was started.
        Intent intent = shadowOf(app).getNextStartedActivity();
        return intent == null ? null : AppTest.<T>start(intent);
    }

    /** From the launcher to the demo list: the logo shows, the sound question is answered yes. */
    protected ListView launchToDemo() {
        start(launcherIntent());
        next();
        // Three seconds of looper time outlast the two-second logo delay, after which the sound
        // dialog shows.
        idle(Duration.ofSeconds(3));
        answer(AlertDialog.BUTTON_POSITIVE);
        // The activity started next is expected to be a ListActivity.
        return ((android.app.ListActivity) next()).getListView();
    }

    /** Clicks list entry N and shows the screen that it opens, if any. */
    protected <T extends Activity> T open(ListView list, int entry) {
        // Passes a null view, with both position and id set to the entry number.
        list.performItemClick(null, entry, entry);
        return next();
    }

    /** Opens list entry N and confirms its billing view. */
    protected Activity confirm(ListView list, int entry) {
        Activity view = open(list, entry);
        click(view, string(R.string.gc_billing_dialog_sure));
        return view;
    }

    /** Presses and lets go of the back key. */
    protected static void back(Activity activity) {
        // Sends both down and up; GameBillingActivity already reacts on the down event.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    protected static void idle(Duration duration) {
        // Runs the main-looper tasks due within the duration, moving the clock forward.
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    protected static void answer(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        // Runs whatever the answer posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks the view that shows the text. */
    protected static void click(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        if (view == null)
            throw new AssertionError("no " + text + " on " + activity);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View find(View view, String text) {
        // Depth-first, and the first match wins; Button is a TextView, so buttons are found too.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()))
            return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null)
                return found;
        }
        return null;
    }

    protected String string(int id) {
        return app.getString(id);
    }
}
