/*
 * Shows a billing view for the billing type and item index passed in the launching intent, and
 * closes once billing succeeds, is cancelled, or was already recorded. onCreate reads the extras
 * and hands them to activateByOldMethod. That method checks an activity-private preference flag
 * keyed by item index and device ID, and builds the billing view with a callback only when the
 * flag is unset. The callback's success path writes the flag before finishing, so a later launch
 * for the same index and device shows a toast and finishes at once.
 */
package cn.telvebex.sdk.example;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import cn.telvebex.gamebilling.api.GameInterface;
import cn.telvebex.sdk.util.ResourcesUtil;
import cn.telvebex.sdk.util.Util;

public class BillingCustom extends Activity {

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		if (intent != null) {
			// A missing billingType extra falls back to 0. A missing index extra leaves
			// billingIndex null, which string concatenation turns into the text "null" inside the
			// preference key.
			int billingType = intent.getIntExtra("billingType", 0);
			String billingIndex = intent.getStringExtra("index");
			activateByOldMethod(billingType, billingIndex);
		} else {
			Util.showMessage(this, "不知道你想如何计费，进行不下去了...");
			this.finish();
		}
	}

	/**
	 * 示例：切换计费页面
	 * 
	 */
	public void activateByOldMethod(int billingType, String billingIndex) {

		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// The flag is kept per item index and per device, so recording "000" does not mark "001"
		// as done.
		final String key = "activateflag_" + billingIndex + "_" + tm.getDeviceId();
		final SharedPreferences sp = getPreferences(Activity.MODE_PRIVATE);
		boolean activate = sp.getBoolean(key, false);
		if (!activate) {
			// 1.创建一个BillingViewCallBack
			GameInterface.BillingViewCallBack callback = new GameInterface.BillingViewCallBack() {

				public void onBillingSuccess() {
					// The flag is committed before onBillingFinish closes the activity, so the
					// purchase stays recorded after this screen is gone.
					final SharedPreferences.Editor edit = sp.edit();
					edit.putBoolean(key, true);
					edit.commit();
					Toast.makeText(BillingCustom.this, ResourcesUtil.getString("gc_billing_ok"), Toast.LENGTH_LONG)
							.show();
					onBillingFinish();
				}

				public void onUserOperError(final int errCode) {
					// Only these two codes get a dialog; any other error code leaves the billing
					// view on screen and the activity open.
					switch (errCode) {
					case 6:// 无SIM卡
						Util.showAlertDialog(BillingCustom.this, ResourcesUtil.getRString("gc_billing_no_simcard"),
								new View.OnClickListener() {
									public void onClick(View v) {
										BillingCustom.this.finish();
									}
								});
						break;
					case 7:// 无网络
						Util.showConfirmDialog(BillingCustom.this, ResourcesUtil.getRString("gc_billing_check_network"),
								new View.OnClickListener() {
									public void onClick(View v) {
										// Opens the wireless settings screen and then closes this
										// activity, so billing does not resume when the user
										// returns.
										Util.startActivity(BillingCustom.this, Settings.ACTION_WIRELESS_SETTINGS);
										BillingCustom.this.finish();
									}
								}, new View.OnClickListener() {
									public void onClick(View v) {
										BillingCustom.this.finish();
									}
								});
						break;
					}
				}

				public void onUserOperCancel() {
					cancelBilling();
				}

				public void onBillingFinish() {
					BillingCustom.this.finish();
				}

			};
			// 2.调用getBillingView生成计费View
			View contentView = GameInterface.getBillingView(this, billingType, callback, billingIndex);
			// 3.设置View
			setContentView(contentView);
		} else {
			Toast.makeText(BillingCustom.this, ResourcesUtil.getString("gc_billing_ok_history"), Toast.LENGTH_SHORT)
					.show();
			this.finish();
		}

	}

	/**
	 * 不激活游戏，想继续玩，那是不可能滴！！！
	 * 
	 */
	private void cancelBilling() {
		Toast.makeText(BillingCustom.this, "不激活游戏，想继续玩，那是不可能滴！！！",
				Toast.LENGTH_LONG).show();
		this.finish();
	}
	
	/**
	 * Back is consumed and treated as a cancel, which closes the activity without writing the
	 * flag.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			cancelBilling();
			result = true;
			break;
		default:
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

}
