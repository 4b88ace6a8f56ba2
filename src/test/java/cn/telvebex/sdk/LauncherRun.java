/*
 * Runs the app from its launcher by a scripted list of steps and prints, after each one, the new
 * toast, the top screen's texts and any dialog that is showing. run acts on the top tracked
 * activity or on the latest dialog, idles the main looper, then calls show. mScreens keeps the
 * open activities in start order, so its last entry is the top screen. show adds what was started
 * and drops what finished, while mToasts and mShown keep a toast or an unchanged screen from being
 * printed twice.
 */
package cn.telvebex.sdk;

import static org.robolectric.Shadows.shadowOf;

import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.os.Process;
import android.telephony.SmsManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import stubs.BillingServer;

/**
 * Not a test: starts the app from its launcher under Robolectric, with the billing server
 * stand-in up, does the steps of -Dsteps (separated by ;) and prints what each screen shows.
 * Steps: wait (3 s), click:TEXT (a button or text on the screen or its dialog), item:N (list
 * entry N), back, sms:ok | sms:fail (the SMS network's sent report), approve:PI (through the
 * stand-in), net (wait for the billing server's answer).
 */
public class LauncherRun extends AppTest {

    private final List<Activity> mScreens = new ArrayList<Activity>();
    private int mToasts;
    private Activity mShown;

    @Test
    public void run() throws Exception {
        BillingServer.start(BillingServer.PORT);
        mScreens.add(start(launcherIntent()));
        show("launch");
        String steps = System.getProperty("steps", "wait;click:是;item:0;click:确定;sms:ok;item:0;back;click:退出");
        for (String step : steps.split(";")) {
            // For click:是 the colon is at index 5, so arg is the text after it; for wait, back or
            // net indexOf gives -1 and arg is the whole step, which those branches ignore.
            String arg = step.substring(step.indexOf(':') + 1);
            // If every screen has finished, the list is empty and get throws, so a script should
            // stop at the step that ends the app.
            Activity top = mScreens.get(mScreens.size() - 1);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            // Order matters: click goes to the latest dialog while it shows and only otherwise to
            // the top screen; item needs a numeric arg and a list with id android.R.id.list; sms
            // fires the last SMS's sent intent with RESULT_OK for ok and a generic failure for
            // anything else; a step that matches no branch only idles.
            if (step.equals("wait"))
                idle(Duration.ofSeconds(3));
            else if (step.startsWith("click:") && dialog != null && dialog.isShowing())
                clickDialog(dialog, arg);
            else if (step.startsWith("click:"))
                click(top, arg);
            else if (step.startsWith("item:"))
                ((ListView) top.findViewById(android.R.id.list)).performItemClick(null, Integer.parseInt(arg), 0);
            else if (step.equals("back"))
                back(top);
            else if (step.startsWith("sms:"))
                shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getSentIntent()
                        .send(app, arg.equals("ok") ? Activity.RESULT_OK : SmsManager.RESULT_ERROR_GENERIC_FAILURE, null);
            else if (step.startsWith("approve:"))
                new URL("http://127.0.0.1:" + BillingServer.PORT + "/approve?Pi=" + arg).openStream().close();
            else if (step.equals("net"))
                for (int i = 0; i < 40 && !top.isFinishing(); i++) {
                    // Polls at most 40 times with 50 ms sleeps, about 2 s, stopping once the top
                    // screen finishes; the sleep leaves time for work off the main thread, and
                    // idle then runs what it posted.
                    Thread.sleep(50);
                    shadowOf(Looper.getMainLooper()).idle();
                }
            // Idling after every step runs what the step posted before show reads the screens.
            shadowOf(Looper.getMainLooper()).idle();
            show(step);
        }
    }

    /**
     * Checks the positive button, then the negative one, and answers the one whose label equals
     * text exactly; with no match nothing is clicked.
     */
    private static void clickDialog(AlertDialog dialog, String text) {
        for (int button : new int[] { AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE })
            if (dialog.getButton(button) != null && text.equals(dialog.getButton(button).getText().toString()))
                answer(button);
    }

    /** Follows the started activities, drops the finished ones and prints the screen on top. */
    private void show(String step) {
        System.out.println("== " + step);
        // Drains next() until it gives null, so every activity the step started is tracked; the
        // removal loop walks backwards so that remove(i) shifts no entry not yet visited.
        for (Activity started; (started = next()) != null;)
            mScreens.add(started);
        for (int i = mScreens.size() - 1; i >= 0; i--)
            if (mScreens.get(i).isFinishing())
                mScreens.remove(i);
        if (ShadowToast.shownToastCount() > mToasts)
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        mToasts = ShadowToast.shownToastCount();
        if (ShadowProcess.wasKilled(Process.myPid()) || mScreens.isEmpty()) {
            System.out.println("(the app has ended)");
            return;
        }
        Activity top = mScreens.get(mScreens.size() - 1);
        System.out.println("screen: " + top.getClass().getSimpleName() + (top == mShown ? " (as before)" : ""));
        if (top != mShown)
            print(top.getWindow().getDecorView(), "  ");
        mShown = top;
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("dialog: " + shadowOf(dialog).getMessage());
            print(dialog.getWindow().getDecorView(), "  ");
        }
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE)
            return;
        // AdapterView is tested before ViewGroup, so a list prints its items by position and
        // toString rather than its child views.
        if (view instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view;
            for (int i = 0; i < list.getCount(); i++)
                System.out.println(indent + "[" + i + "] " + list.getItemAtPosition(i));
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Button is a TextView, so buttons land here and are put in parentheses; a TextView
            // with empty text falls through and prints nothing.
            System.out.println(indent + (view instanceof android.widget.Button ? "(" + ((TextView) view).getText() + ")"
                    : ((TextView) view).getText()));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i), indent);
        } else if (!(view instanceof TextView) && view.getClass().getName().startsWith("cn.")
                || view instanceof android.widget.ImageView) {
            // Because && binds tighter than ||, a leaf is shown by class name only if it is an
            // ImageView or a non-text view whose class name starts with cn.
            System.out.println(indent + "[" + view.getClass().getSimpleName() + "]");
        }
    }
}
