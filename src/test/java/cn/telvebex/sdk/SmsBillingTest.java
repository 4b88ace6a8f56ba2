/*
 * Checks SMS billing without a network: Robolectric's SmsManager shadow keeps the last sent text,
 * and report asserts its number and text, then fires its sent intent with the chosen result code,
 * as the SMS network would. Each demo list entry is confirmed, then the screen's finishing, the
 * toasts and the activate flags show what the app did with each report.
 */
package cn.telvebex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSmsManager.TextSmsParams;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.widget.ListView;

import cn.telvebex.gamebilling.api.GameInterface;

/** SMS billing by doBilling, runBillingView and BillingCustom: the SMS network's sent report is fired here. */
public class SmsBillingTest extends AppTest {

    /** Checks the SMS that was sent last and fires its sent report. */
    private void report(String code, int result) throws Exception {
        TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals("10660000", sms.getDestinationAddress());
        assertEquals(code, sms.getText());
        // Clearing before the send means a later null from getLastSentTextMessageParams proves
        // that no new SMS was sent, as the history and no-SIM cases check.
        shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
        sms.getSentIntent().send(app, result, null);
        // Idling runs the app's handling of the report before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void activateByDoBillingThenNotAgain() throws Exception {
        ListView list = launchToDemo();
        Activity view = confirm(list, 0);
        assertFalse(view.isFinishing());
        report("AB000", Activity.RESULT_OK);
        assertTrue(view.isFinishing());
        assertTrue(GameInterface.getActivateFlag("000"));

        // A second open of entry 0 gives no screen, shows the history toast and sends nothing.
        assertNull("not a repeat: no second billing", open(list, 0));
        assertEquals(string(R.string.gc_billing_ok_history), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());
    }

    @Test
    public void runBillingViewReportsToOldCallback() throws Exception {
        Activity view = confirm(launchToDemo(), 1);
        report("AB001", Activity.RESULT_OK);
        assertEquals("OK，计费成功（OLD）！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void severalItemsAndAllItemsSendOneSmsEach() throws Exception {
        ListView list = launchToDemo();
        Activity view = confirm(list, 3);
        report("AB002", Activity.RESULT_OK);
        // Entry 3 sends AB002 to AB004 one at a time, each only after the previous report, and
        // stays open until the third; it leaves the all-items flag -2 unset, while entry 4's five
        // SMS, AB000 to AB004, set it.
        report("AB003", Activity.RESULT_OK);
        assertFalse(view.isFinishing());
        report("AB004", Activity.RESULT_OK);
        assertEquals("OK，计费成功！", ShadowToast.getTextOfLatestToast());
        assertFalse(GameInterface.getActivateFlag("-2"));

        view = confirm(list, 4);
        for (int i = 0; i < 5; i++)
            report("AB00" + i, Activity.RESULT_OK);
        assertTrue(view.isFinishing());
        assertTrue(GameInterface.getActivateFlag("-2"));
    }

    @Test
    public void failedReportNoSimAndCancelEachEndAsFailure() throws Exception {
        ListView list = launchToDemo();
        Activity view = confirm(list, 2);
        // A generic failure report shows the fail toast and then the callback's, finishes the
        // screen and leaves item 002 inactive.
        report("AB002", SmsManager.RESULT_ERROR_GENERIC_FAILURE);
        assertTrue(ShadowToast.showedToast(string(R.string.gc_billing_fail)));
        assertEquals("Fail，计费失败！", ShadowToast.getTextOfLatestToast());
        assertTrue(view.isFinishing());
        assertFalse(GameInterface.getActivateFlag("002"));

        view = open(list, 2);
        // Leaving entry 2 by back without paying ends with the callback's failure text.
        back(view);
        assertEquals("Fail，您啥也没干！", ShadowToast.getTextOfLatestToast());
        assertTrue(view.isFinishing());

        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE))
                .setSimState(TelephonyManager.SIM_STATE_ABSENT);
        // With no SIM, the billing fails at once and no SMS is sent.
        view = confirm(list, 2);
        assertTrue(ShadowToast.showedToast(string(R.string.gc_billing_no_simcard)));
        assertEquals("Fail，计费失败！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());
    }

    @Test
    public void customViewKeepsItsOwnPaidFlagAndHandlesNoSimAndBack() throws Exception {
        ListView list = launchToDemo();
        Activity custom = confirm(list, 12);
        report("AB001", Activity.RESULT_OK);
        assertEquals(string(R.string.gc_billing_ok), ShadowToast.getTextOfLatestToast());
        assertTrue(custom.isFinishing());
        // A reopened entry 12 finishes at once with the history toast, so its paid flag persists.
        custom = open(list, 12);
        assertEquals(string(R.string.gc_billing_ok_history), ShadowToast.getTextOfLatestToast());
        assertTrue(custom.isFinishing());

        custom = open(list, 13);
        back(custom);
        assertEquals("不激活游戏，想继续玩，那是不可能滴！！！", ShadowToast.getTextOfLatestToast());
        assertTrue(custom.isFinishing());

        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE))
                .setSimState(TelephonyManager.SIM_STATE_ABSENT);
        // Without a SIM, the custom view asks in a dialog instead of finishing; its positive
        // button then finishes it.
        custom = confirm(list, 13);
        assertEquals(string(R.string.gc_billing_no_simcard),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertFalse(custom.isFinishing());
        answer(AlertDialog.BUTTON_POSITIVE);
        assertTrue(custom.isFinishing());
    }
}
