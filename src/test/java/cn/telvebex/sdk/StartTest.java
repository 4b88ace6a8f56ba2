/*
 * Checks app start and the billing config. The launcher opens the game, the game opens the demo
 * after its logo and sound question, and extras or saved flags can make the launcher finish at
 * once. Each test starts from launcherIntent and follows started activities with next(); the
 * config tests read the assets' config and feed the resource loader inline XML.
 */
package cn.telvebex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.widget.ListView;

import cn.telvebex.gamebilling.activity.AdditionalActivity;
import cn.telvebex.gamebilling.api.GameInterface;
import cn.telvebex.gamebilling.resource.BillingConfig;
import cn.telvebex.gamebilling.resource.Charge;
import cn.telvebex.sdk.example.BillingDemo;
import cn.telvebex.sdk.example.GameInitialization;
import cn.telvebex.sdk.resource.Resource;

/** App start, game start and the billing config. */
public class StartTest extends AppTest {

    @Test
    public void launcherOpensGameWhichOpensDemoAfterLogoAndSoundQuestion() {
        AdditionalActivity launcher = start(launcherIntent());
        assertFalse(launcher.isFinishing());
        GameInitialization game = next();
        assertEquals("AgileBuddy", GameInterface.getInstance().getConfig().getName());
        assertEquals("111222", GameInterface.getInstance().getConfig().getTel());
        // After 1 s only the logo shows; after 2 s more the sound question is up, and its negative
        // answer opens the demo with 19 entries.
        idle(Duration.ofSeconds(1));
        assertNull("the logo shows first", ShadowAlertDialog.getLatestAlertDialog());
        idle(Duration.ofSeconds(2));
        answer(AlertDialog.BUTTON_NEGATIVE);
        BillingDemo demo = next();
        assertEquals(19, demo.getListView().getCount());
        assertFalse(game.isFinishing());
    }

    @Test
    public void cancelExtraAndStartFlagEndTheLauncherAtOnceUnlessTheFlagOutlivedItsProcess() throws Exception {
        AdditionalActivity cancelled = start(launcherIntent().putExtra(AdditionalActivity.KEY_WHEN_USER_CANCEL, true));
        assertTrue(cancelled.isFinishing());
        // Setting up, pausing and stopping a launcher without destroying it leaves its start flag
        // set; next() takes the game it started.
        Robolectric.buildActivity(AdditionalActivity.class, launcherIntent()).setup().pause().stop();
        next();
        AdditionalActivity started = start(launcherIntent());
        assertTrue(started.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
        // The system kills the process behind the game: its statics go, the stored flag stays.
        Field instance = GameInterface.class.getDeclaredField("sInstance");
        // getDeclaredField throws NoSuchFieldException if GameInterface has no field of that name;
        // set(null, …) works because the field is static.
        instance.setAccessible(true);
        instance.set(null, null);
        AdditionalActivity restarted = start(launcherIntent());
        assertFalse(restarted.isFinishing());
        assertTrue(next() instanceof GameInitialization);
    }

    @Test
    public void activatedFirstIndexFinishesLauncherWithoutForceExit() {
        ListView list = launchToDemo();
        // Marks index 0 as activated in the gamebilling preferences; mode 0 is MODE_PRIVATE.
        app.getSharedPreferences("gamebilling", 0).edit().putBoolean("activate_0", true).commit();
        ActivityController<AdditionalActivity> launcher = Robolectric.buildActivity(AdditionalActivity.class,
                launcherIntent()).setup();
        assertTrue(launcher.get().isFinishing());
        assertTrue(next() instanceof GameInitialization);
        // Destroying the launcher must neither kill the process nor finish the demo already open.
        launcher.destroy();
        assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));
        assertFalse(((Activity) list.getContext()).isFinishing());
    }

    @Test
    public void missingConfigGivesNull() {
        assertNull(GameInterface.getBillingConfig(new ContextWrapper(app) {
            @Override
            public AssetManager getAssets() {
                // The system resources' assets hold no config, so getBillingConfig returns null.
                return Resources.getSystem().getAssets();
            }
        }));
    }

    @Test
    public void configAsksForLogoAndSoundAndLoaderPassesOverUnknownElementsAndAttributes() throws Exception {
        BillingConfig config = GameInterface.getBillingConfig(app);
        assertTrue(config.isNeedLogo() && config.isNeedSoundAsk());
        // Both subclasses are registered first so the loader knows the billingconfig and resource
        // elements; the other element and the colour attribute are skipped, giving two resources
        // in document order.
        Resource.registerSubclass(BillingConfig.getResourceClass());
        Resource.registerSubclass(Charge.getResourceClass());
        List<Resource> loaded = Resource.load(new ByteArrayInputStream(("<x><other gamename='no'/>"
                + "<billingconfig gamename='G' colour='red'/><resource usr-buy-sms='106'/></x>").getBytes("UTF-8")));
        assertEquals(2, loaded.size());
        assertEquals("G", ((BillingConfig) loaded.get(0)).getName());
        assertEquals("106", ((Charge) loaded.get(1)).getBuySms());
    }
}
