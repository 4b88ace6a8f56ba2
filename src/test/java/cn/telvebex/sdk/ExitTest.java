/*
 * Drives the exit flow from the demo list. Back opens the exit screen, then exit, continue or back
 * is used on it, and the tests check which activities finish, whether the process is killed and
 * that the exit-ask flag is lowered again.
 */
package cn.telvebex.sdk;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.shadows.ShadowProcess;

import android.app.Activity;
import android.content.Intent;
import android.os.Process;
import android.widget.ListView;

import cn.telvebex.gamebilling.activity.AdditionalActivity;
import cn.telvebex.gamebilling.api.GameInterface;
import cn.telvebex.gamebilling.view.GameExitView;

/** Exit: from BillingDemo's back key through GameExitFinalActivity. */
public class ExitTest extends AppTest {

    @Test
    public void backThenConfirmReturnsToLauncherWhichEndsAndExits() {
        ListView list = launchToDemo();
        // The activity that initializeApp stored, which forceExit finishes.
        Activity game = (Activity) GameInterface.getInstance().getContext();
        back((Activity) list.getContext());
        Activity exit = next();
        click(exit, string(R.string.gc_billing_dialog_exit));
        assertFalse(GameExitView.isMoreGameAsk());
        // Exit is expected to start the launcher with FLAG_ACTIVITY_CLEAR_TOP, and the launcher
        // finishes without starting the game again.
        AdditionalActivity launcher = next();
        assertTrue((launcher.getIntent().getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(launcher.isFinishing());
        assertNull("the game is not started again", next());
        assertTrue(game.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void continueAndBackCloseTheExitScreenAndNoSecondOneOpensWhileItAsks() {
        ListView list = launchToDemo();
        Activity demo = (Activity) list.getContext();
        back(demo);
        Activity exit = next();
        // A second back while the exit screen is asking opens nothing, because runExitingView
        // checks isMoreGameAsk.
        back(demo);
        assertNull(next());
        click(exit, string(R.string.gc_billing_dialog_continue));
        assertTrue(exit.isFinishing());
        assertFalse(demo.isFinishing());

        back(demo);
        exit = next();
        // Back on the exit screen closes it and lowers the flag without killing the process.
        back(exit);
        assertTrue(exit.isFinishing());
        assertFalse(GameExitView.isMoreGameAsk());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));

        // Clicking entry 18 is expected to finish the demo activity.
        list.performItemClick(null, 18, 18);
        assertTrue(demo.isFinishing());
    }
}
