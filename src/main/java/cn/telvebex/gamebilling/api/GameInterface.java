/*
 * Keeps one process-wide instance, made by initializeApp, that holds the host activity, the
 * billing config and the latest callbacks; every static entry point reads it, so initializeApp
 * must run first. getBillingConfig parses charge points from the assets config file into a static
 * list, and item indexes are positions in that list. doBilling reports items already flagged in
 * shared preferences as billed, and otherwise opens GameBillingActivity, which shows
 * getBillingView. Confirming there runs Billing, which sends one SMS or network charge per item in
 * turn and stores each item's flag when it succeeds.
 */
package cn.telvebex.gamebilling.api;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Process;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.telvebex.gamebilling.activity.GameBillingActivity;
import cn.telvebex.gamebilling.activity.GameExitFinalActivity;
import cn.telvebex.gamebilling.resource.BillingConfig;
import cn.telvebex.gamebilling.resource.Charge;
import cn.telvebex.gamebilling.view.GameExitView;
import cn.telvebex.sdk.resource.Resource;
import cn.telvebex.sdk.util.ResourcesUtil;
import cn.telvebex.sdk.util.Util;

/**
 * 计费组件的接口：初始化、计费、退出。<br>
 * 计费点的编号是它在配置文件中的位置，"-2"表示全部计费点。
 */
public class GameInterface {

    /** assets/中的计费配置文件 */
    private static final String CONFIG_FILE = "billingconfig.xml";
    /**
     * items() expands this index string to every charge point loaded.
     */
    private static final String ALL_ITEMS = "-2";
    private static final String PREFS = "gamebilling";
    /**
     * The item number is appended to this key prefix, e.g. item 3 uses activate_3.
     */
    private static final String KEY_ACTIVATE = "activate_";
    /**
     * Action of the broadcast that carries an SMS's sent result back to Billing.
     */
    private static final String ACTION_SMS_SENT = "cn.telvebex.gamebilling.SMS_SENT";

    private static GameInterface sInstance;
    /**
     * Replaced, not appended to, by each successful getBillingConfig. It starts empty, so before
     * loading "-2" expands to no items.
     */
    private static List<Charge> sCharges = new ArrayList<Charge>();

    private final Activity mActivity;
    private final BillingConfig mConfig;
    /**
     * Overwritten by each billing call and read by GameBillingActivity when it is created.
     */
    private BillingCallback mBillingCallback;
    private GameBillingCallback mGameBillingCallback;

    private GameInterface(Activity activity, BillingConfig config) {
        mActivity = activity;
        mConfig = config;
    }

    /**
     * Replaces any earlier instance; the config is used as given and no file is read.
     */
    public static void initializeApp(Activity activity, BillingConfig config) {
        sInstance = new GameInterface(activity, config);
    }

    /**
     * Starts from the config file's BillingConfig where there is one, with the given name, company
     * and code.
     */
    public static void initializeApp(Activity activity, String gameName, String companyName, String gameCode) {
        // A config from the file keeps its other settings, such as the logo and sound-question
        // switches that OpeningAnimation reads; name, company and code always come from the
        // arguments.
        BillingConfig config = getBillingConfig(activity);
        if (config == null)
            config = new BillingConfig();
        config.setName(gameName);
        config.setCpName(companyName);
        config.setTel(gameCode);
        initializeApp(activity, config);
    }

    /**
     * Reads the config file: returns its billingconfig element and keeps its charge points. A
     * missing or unreadable file gives null.
     */
    public static BillingConfig getBillingConfig(Context context) {
        // Must precede load(), which builds objects only for registered element types.
        Resource.registerSubclass(Charge.getResourceClass());
        BillingConfig config = null;
        List<Charge> charges = new ArrayList<Charge>();
        try {
            InputStream in = context.getAssets().open(CONFIG_FILE);
            for (Resource resource : Resource.load(in)) {
                if (resource instanceof BillingConfig)
                    config = (BillingConfig) resource;
                else if (resource instanceof Charge)
                    charges.add((Charge) resource);
            }
            in.close();
        } catch (Exception e) {
            // On any failure the earlier charge list stays in place, because sCharges is assigned
            // only after the whole file has been read.
            return null;
        }
        sCharges = charges;
        return config;
    }

    public static GameInterface getInstance() {
        return sInstance;
    }

    public Context getContext() {
        return mActivity;
    }

    public BillingConfig getConfig() {
        return mConfig;
    }

    public String getFirstBillingIndex() {
        return "000";
    }

    public BillingCallback getBillingCallback() {
        return mBillingCallback;
    }

    public void setBillingCallback(BillingCallback callback) {
        mBillingCallback = callback;
    }

    public GameBillingCallback getGameBillingCallback() {
        return mGameBillingCallback;
    }

    public void setGameBillingCallback(GameBillingCallback callback) {
        mGameBillingCallback = callback;
    }

    /**
     * 结束初始化计费的Activity并结束进程。
     */
    public void forceExit() {
        // The activity finishes first; killing the process then ends everything else, so nothing
        // after this call runs in this process.
        mActivity.finish();
        Process.killProcess(Process.myPid());
    }

    /**
     * True when every item of the indexes has been billed.
     */
    public static boolean getActivateFlag(String... billingIndexes) {
        // With no indexes the loop never runs and the result is true. "-2" checks every loaded
        // charge point, which is also true when none are loaded. A non-numeric index throws from
        // Integer.parseInt.
        SharedPreferences sp = sInstance.mActivity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        for (int item : items(billingIndexes)) {
            if (!sp.getBoolean(KEY_ACTIVATE + item, false))
                return false;
        }
        return true;
    }

    /**
     * 计费：isSmsBilling为true时短信计费，否则联网计费。不是重复计费且已计过费时直接报告成功。
     */
    public static void doBilling(boolean isSmsBilling, boolean isRepeat, String billingIndex, BillingCallback callback) {
        // Type 0 is SMS, and 1 is the first network type.
        startBilling(isSmsBilling ? 0 : 1, isRepeat, callback, billingIndex);
    }

    /**
     * 一次短信计费多个计费点。
     */
    public static void doBilling(BillingCallback callback, boolean isRepeat, String... billingIndexes) {
        // This form always bills by SMS.
        startBilling(0, isRepeat, callback, billingIndexes);
    }

    private static void startBilling(int billingType, boolean isRepeat, BillingCallback callback, String... billingIndexes) {
        // Set before the shortcut below so that GameBillingActivity reports to this callback.
        sInstance.mBillingCallback = callback;
        // When isRepeat is false and every item is already flagged, success is reported at once
        // and no screen opens.
        if (!isRepeat && getActivateFlag(billingIndexes)) {
            Util.showMessage(sInstance.mActivity, ResourcesUtil.getRString("gc_billing_ok_history"));
            if (callback != null)
                callback.onBillingSuccess();
            return;
        }
        openBillingActivity(billingType, billingIndexes);
    }

    /**
     * 显示计费界面：billingType为0短信，1为CMWAP，2为CMNET。
     */
    public static void runBillingView(int billingType, String billingIndex, GameBillingCallback callback) {
        // Unlike startBilling, this does not check activate flags.
        sInstance.mGameBillingCallback = callback;
        openBillingActivity(billingType, billingIndex);
    }

    private static void openBillingActivity(int billingType, String... billingIndexes) {
        // Started from the stored activity, so the billing screen stacks on top of it.
        Intent intent = new Intent(sInstance.mActivity, GameBillingActivity.class);
        intent.putExtra(GameBillingActivity.EXTRA_TYPE, billingType);
        // Passed as a string array; GameBillingActivity hands it back unchanged to getBillingView.
        intent.putExtra(GameBillingActivity.EXTRA_INDEXES, billingIndexes);
        sInstance.mActivity.startActivity(intent);
    }

    /**
     * 打开退出界面，已在询问时不再打开。
     */
    public static void runExitingView() {
        // The flag is raised while an exit view is up, so a second request is ignored until that
        // view is answered.
        if (!GameExitView.isMoreGameAsk())
            sInstance.mActivity.startActivity(new Intent(sInstance.mActivity, GameExitFinalActivity.class));
    }

    /**
     * The billing view: title, what is bought, confirm and cancel. Confirm needs a ready SIM for
     * SMS (else error 6) or a network for types 1 and 2 (else error 7), then bills each item.
     */
    public static View getBillingView(final Context context, final int billingType, final BillingViewCallBack callback,
            String... billingIndexes) {
        // Parsed when the view is built, e.g. {"-2"} with three charge points gives 0, 1, 2.
        final List<Integer> items = items(billingIndexes);
        StringBuilder bought = new StringBuilder();
        // Joins the items as three-digit numbers, e.g. 0 and 12 become 000,012, which fills the
        // placeholder of the require string.
        for (int item : items)
            bought.append(bought.length() == 0 ? "" : ",").append(String.format("%03d", item));
        LinearLayout view = new LinearLayout(context);
        view.setOrientation(LinearLayout.VERTICAL);
        // Type 0 gets the SMS title, and types 1 and 2 share the other.
        addText(view, new TextView(context), billingType == 0 ? "gc_billing_title" : "gc_billing_title_2");
        addText(view, new TextView(context), "gc_billing_require", bought);
        addText(view, new Button(context), "gc_billing_dialog_sure").setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Checked on each click rather than when the view is built, so a SIM that becomes
                // ready or a network that connects afterwards is seen.
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                NetworkInfo net = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                        .getActiveNetworkInfo();
                // The SIM state is checked only for SMS and the network only for the other types.
                // Each passing click starts a new Billing run from the first item.
                if (billingType == 0 && tm.getSimState() != TelephonyManager.SIM_STATE_READY)
                    callback.onUserOperError(6);
                else if (billingType != 0 && (net == null || !net.isConnected()))
                    callback.onUserOperError(7);
                else
                    new Billing(context, billingType, items, callback).next();
            }
        });
        addText(view, new Button(context), "gc_billing_dialog_cancel").setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                callback.onUserOperCancel();
            }
        });
        return view;
    }

    /**
     * Sets the named string resource, formatted with the arguments, and appends the view; it
     * returns the view so a listener can be attached.
     */
    private static TextView addText(LinearLayout parent, TextView view, String name, Object... formatArgs) {
        view.setText(String.format(ResourcesUtil.getRString(name), formatArgs));
        parent.addView(view);
        return view;
    }

    /**
     * Order and duplicates are kept, e.g. "2","-2" with two charge points gives 2, 0, 1, so an
     * item is billed once per occurrence.
     */
    private static List<Integer> items(String... billingIndexes) {
        List<Integer> items = new ArrayList<Integer>();
        for (String index : billingIndexes) {
            if (ALL_ITEMS.equals(index)) {
                for (int i = 0; i < sCharges.size(); i++)
                    items.add(i);
            } else {
                items.add(Integer.parseInt(index));
            }
        }
        return items;
    }

    /**
     * Bills the items one after another: an SMS whose sent report comes back OK, or a net charge
     * that the server accepts, bills one item and sets its activate flag.
     */
    private static class Billing extends Charge.ChargeCallback {
        private final Context mContext;
        private final int mType;
        private final List<Integer> mItems;
        private final BillingViewCallBack mCallback;
        /**
         * Position in mItems of the item being billed. It advances only on success, so it also
         * counts the items billed so far.
         */
        private int mNext;

        Billing(Context context, int type, List<Integer> items, BillingViewCallBack callback) {
            mContext = context;
            mType = type;
            mItems = items;
            mCallback = callback;
        }

        void next() {
            // With an empty list, success is reported straight away.
            if (mNext == mItems.size()) {
                mCallback.onBillingSuccess();
                return;
            }
            // An index outside sCharges throws here.
            Charge charge = sCharges.get(mItems.get(mNext));
            // Types 1 and 2 go through Charge.charge, with this object as the callback.
            if (mType != 0) {
                Charge.charge(charge.getBuyUrl(), charge.getBuySmsCode(), null, null, this);
                return;
            }
            // The application context outlives the activity, so the receiver stays registered if
            // the screen closes before the sent report arrives.
            final Context app = mContext.getApplicationContext();
            app.registerReceiver(new BroadcastReceiver() {
                public void onReceive(Context context, Intent intent) {
                    // Unregisters on the first report, so each receiver handles one SMS; the next
                    // item registers a new receiver.
                    app.unregisterReceiver(this);
                    // RESULT_OK is the platform's report that the SMS was sent; any other code
                    // fails the run.
                    if (getResultCode() == Activity.RESULT_OK)
                        onSuccess();
                    else
                        onFailure(ResourcesUtil.getRString("gc_billing_fail"));
                }
            }, new IntentFilter(ACTION_SMS_SENT));
            // The sent PendingIntent fires the action registered above. No delivery report is
            // requested.
            SmsManager.getDefault().sendTextMessage(charge.getBuySms(), null, charge.getBuySmsCode(),
                    PendingIntent.getBroadcast(app, 0, new Intent(ACTION_SMS_SENT), 0), null);
        }

        /**
         * Flags the current item, moves mNext on, then bills the next item. commit writes
         * synchronously, so the flag is stored before the next item starts.
         */
        public void onSuccess() {
            mContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                    .putBoolean(KEY_ACTIVATE + mItems.get(mNext++), true).commit();
            next();
        }

        /**
         * Stops the run: items already billed keep their flags, and the remaining items are not
         * tried.
         */
        public void onFailure(String message) {
            Util.showMessage(mContext, message);
            mCallback.onBillingFinish();
        }
    }

    public interface GameBillingCallback {
        void onBillingSuccess();
    }

    public interface BillingCallback {
        void onBillingSuccess();

        void onBillingFail();

        void onUserOperCancel();
    }

    /**
     * What the billing view reports. onUserOperError carries 6 for no ready SIM or 7 for no
     * network from getBillingView.
     */
    public interface BillingViewCallBack {
        void onBillingSuccess();

        void onUserOperError(int errCode);

        void onUserOperCancel();

        void onBillingFinish();
    }

    /**
     * OpeningAnimation passes true for a yes to the sound question or when no question is asked,
     * and false for no.
     */
    public interface AnimationCompleteCallback {
        void onAnimationCompleted(boolean succeed);
    }

    /**
     * Answers from GameExitView's two buttons.
     */
    public interface GameExitCallback {
        void onConfirmExit();

        void onCancelExit();
    }
}
