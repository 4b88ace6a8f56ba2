/*
 * Hosts the view built by GameInterface.getBillingView and turns its four outcomes into calls on
 * the callbacks that GameInterface holds, finishing after each. The billing type and item indexes
 * arrive as intent extras. The callbacks are read once in onCreate, so callbacks set on
 * GameInterface afterwards do not reach this screen. The back key takes the same path as the
 * cancel button.
 */
package cn.telvebex.gamebilling.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;

import cn.telvebex.gamebilling.api.GameInterface;
import cn.telvebex.sdk.util.ResourcesUtil;
import cn.telvebex.sdk.util.Util;

/**
 * 计费界面：显示计费View，把结果报告给GameInterface上保存的回调，然后关闭。
 */
public class GameBillingActivity extends Activity {

    /**
     * Intent extra keys; GameInterface.openBillingActivity fills both.
     */
    public static final String EXTRA_TYPE = "billingType";
    public static final String EXTRA_INDEXES = "billingIndexes";

    /**
     * Kept as a field so that onKeyDown can report a back press as a cancel.
     */
    private GameInterface.BillingViewCallBack mCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Either callback may be null, because startBilling sets only the first and runBillingView
        // only the second; hence the checks below.
        final GameInterface.BillingCallback billingCallback = GameInterface.getInstance().getBillingCallback();
        final GameInterface.GameBillingCallback gameBillingCallback = GameInterface.getInstance().getGameBillingCallback();
        mCallback = new GameInterface.BillingViewCallBack() {

            public void onBillingSuccess() {
                if (billingCallback != null)
                    billingCallback.onBillingSuccess();
                if (gameBillingCallback != null)
                    gameBillingCallback.onBillingSuccess();
                finish();
            }

            // Error 6 is what getBillingView reports for a SIM that is not ready. Any other code,
            // such as 7 for no network, gets the network message, and then the failure path runs.
            public void onUserOperError(int errCode) {
                Util.showMessage(GameBillingActivity.this,
                        ResourcesUtil.getRString(errCode == 6 ? "gc_billing_no_simcard" : "gc_billing_check_network"));
                onBillingFinish();
            }

            // Only billingCallback hears of a cancel, since GameBillingCallback declares only a
            // success method.
            public void onUserOperCancel() {
                if (billingCallback != null)
                    billingCallback.onUserOperCancel();
                finish();
            }

            // A failure also reaches only billingCallback, which gets onBillingFail.
            public void onBillingFinish() {
                if (billingCallback != null)
                    billingCallback.onBillingFail();
                finish();
            }
        };
        // A missing type extra defaults to 0, the SMS type.
        setContentView(GameInterface.getBillingView(this, getIntent().getIntExtra(EXTRA_TYPE, 0), mCallback,
                getIntent().getStringArrayExtra(EXTRA_INDEXES)));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the press, so the screen closes through the cancel path instead of the default
        // back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            mCallback.onUserOperCancel();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
