/*
 * Checks billing over HTTP against the local server: a test approves a Pi when it expects success,
 * confirms a demo list entry and idles until the billing screen finishes, then reads the toasts,
 * activate flags and recorded queries. The server answers 402 to a charge unless its Pi was
 * approved, and one approval serves only one charge. sRecorded is static and is not cleared here,
 * so the checks read only its last entry.
 */
package cn.telvebex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.net.URL;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.ListView;

import cn.telvebex.gamebilling.api.GameInterface;
import cn.telvebex.gamebilling.resource.Charge;
import stubs.BillingServer;

/** Net billing by doBilling, runBillingView and BillingCustom, and Charge.charge itself, against the billing server stand-in. */
public class NetBillingTest extends AppTest {

    private static final String URL = "http://127.0.0.1:" + BillingServer.PORT + "/charge";
    /**
     * One-element array so the anonymous callback can store the result; null means no answer yet.
     */
    private final String[] mResult = new String[1];

    @Before
    public void startServer() throws Exception {
        BillingServer.start(BillingServer.PORT);
    }

    private static void approve(String pi) throws Exception {
        new URL("http://127.0.0.1:" + BillingServer.PORT + "/approve?Pi=" + pi).openStream().close();
    }

    /** Idles the main looper until the answer of the background request has come back. */
    private static void await(Activity activity) throws InterruptedException {
        // Up to 200 waits of 25 ms, about 5 s; on timeout it just returns, and the assertions that
        // follow fail.
        for (int i = 0; i < 200 && !activity.isFinishing(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Confirms the billing view of list entry N and waits for the billing server's answer. */
    private Activity confirmAndAwait(ListView list, int entry) throws Exception {
        Activity view = confirm(list, entry);
        await(view);
        return view;
    }

    @Test
    public void netDoBillingActivatesApprovedItem() throws Exception {
        ListView list = launchToDemo();
        approve("AB000");
        // Entry 8 bills Pi AB000, as the last recorded query shows; its approval lets the 200
        // answer activate item 000.
        assertTrue(confirmAndAwait(list, 8).isFinishing());
        assertEquals("OK，计费成功！", ShadowToast.getTextOfLatestToast());
        assertTrue(GameInterface.getActivateFlag("000"));
        assertEquals("Pi=AB000", BillingServer.sRecorded.get(BillingServer.sRecorded.size() - 1));
    }

    @Test
    public void netBillingViewReportsToOldCallback() throws Exception {
        ListView list = launchToDemo();
        approve("AB001");
        confirmAndAwait(list, 9);
        assertEquals("OK，计费成功（OLD）！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void customNetViewBillsApprovedItem() throws Exception {
        ListView list = launchToDemo();
        approve("AB001");
        confirmAndAwait(list, 16);
        assertEquals(string(R.string.gc_billing_ok), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unpaidRepeatFails() throws Exception {
        // Nothing is approved, so the server answers entry 7 with 402 and item 002 stays inactive.
        Activity view = confirmAndAwait(launchToDemo(), 7);
        assertTrue(view.isFinishing());
        assertTrue(ShadowToast.showedToast(string(R.string.gc_billing_fail)));
        assertEquals("Fail，计费失败！", ShadowToast.getTextOfLatestToast());
        assertEquals(false, GameInterface.getActivateFlag("002"));
    }

    @Test
    public void noNetworkIsError7() throws Exception {
        ListView list = launchToDemo();
        // With no active network, entry 5 ends with the check-network toast, while custom entry 15
        // asks in a dialog whose positive button opens the wireless settings.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertTrue(confirmAndAwait(list, 5).isFinishing());
        assertTrue(ShadowToast.showedToast(string(R.string.gc_billing_check_network)));
        assertEquals("Fail，计费失败！", ShadowToast.getTextOfLatestToast());

        Activity custom = confirm(list, 15);
        assertEquals(string(R.string.gc_billing_check_network),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        assertTrue(custom.isFinishing());
    }

    private void charge(String pi, String phone, String verifyCode, boolean withCallback) throws Exception {
        mResult[0] = null;
        // The toast count lets the wait end on a new toast, which is the only report when no
        // callback is given.
        int toasts = ShadowToast.shownToastCount();
        Charge.charge(URL, pi, phone, verifyCode, !withCallback ? null : new Charge.ChargeCallback() {
            public void onSuccess() {
                mResult[0] = "success";
            }

            public void onFailure(String message) {
                mResult[0] = message;
            }
        });
        for (int i = 0; i < 200 && mResult[0] == null && ShadowToast.shownToastCount() == toasts; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void chargeSendsOnlyGivenArgsAndReportsTheAnswer() throws Exception {
        launchToDemo();
        // Only the given arguments reach the query: phone 13800000000 with an empty verify code
        // gives Pi=X1&uAccount=13800000000. The second X1 charge finds its one approval used, gets
        // 402 and reports the fail text, with VERICODE alone sent; X2 without a callback shows
        // that text as a toast.
        approve("X1");
        charge("X1", "13800000000", "", true);
        assertEquals("success", mResult[0]);
        assertEquals("Pi=X1&uAccount=13800000000", BillingServer.sRecorded.get(BillingServer.sRecorded.size() - 1));

        charge("X1", null, "1234", true);
        assertEquals(string(R.string.gc_billing_fail), mResult[0]);
        assertEquals("Pi=X1&VERICODE=1234", BillingServer.sRecorded.get(BillingServer.sRecorded.size() - 1));

        charge("X2", null, null, false);
        assertEquals(string(R.string.gc_billing_fail), ShadowToast.getTextOfLatestToast());
    }
}
