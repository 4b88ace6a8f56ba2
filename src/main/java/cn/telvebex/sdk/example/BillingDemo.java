/*
 * Lists demo billing actions and, on a tap, runs the matching billing call through GameInterface,
 * either directly or by starting BillingCustom. Each tap builds two new callbacks that only show
 * toasts, sets both callbacks held by the GameInterface instance to null, and then picks a call by
 * list position. Positions 0 to 10 use doBilling or runBillingView, and positions 11 to 17 go
 * through activateByOldMethod. Any later position, here only the last entry, finishes the
 * activity. The back key opens the exiting view instead of closing the activity.
 */
package cn.telvebex.sdk.example;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import cn.telvebex.gamebilling.api.GameInterface;
import cn.telvebex.sdk.R;

/**
 * 计费Demo.
 * 
 *
 */
public class BillingDemo extends ListActivity {
    
	/**
	 * The click handler matches on row order, so inserting or moving an entry shifts every
	 * position-based branch after it. The numeric prefixes in the labels are never read by code.
	 */
	static final String[] BUTTONS = new String [] {
        "01.短信计费：激活游戏",
        "02.短信计费：购买单个道具1",
        "03.短信计费：重复购买道具2",
        "04.短信计费：购买多个道具2,3,4",
        "05.短信计费：购买所有道具0,1,2,3,4",
        "06.CMWAP计费：激活游戏",
        "07.CMWAP计费：购买单个道具1",
        "08.CMWAP计费：重复购买道具2",
        "09.CMNET计费：激活游戏",
        "10.CMNET计费：购买单个道具1",
        "11.CMNET计费：重复购买道具2",
        "12.兼容短信计费：激活游戏",
        "12.兼容短信计费：购买单个道具1",
        "13.兼容短信计费：重复购买道具2",
        "14.兼容短信计费：购买所有道具0,1,2,3,4",
        "15.兼容联网计费：激活游戏",
        "16.兼容联网计费：购买单个道具1",
        "17.兼容联网计费：重复购买道具2",
        "18.退出"
    };

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setListAdapter(new ArrayAdapter<String>(this, R.layout.main_menu_item, BUTTONS));

        // 设置列表点击回调
        ListView lv = getListView();
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            	// callback is passed only to runBillingView, and billingCallback only to
            	// doBilling.
            	GameInterface.GameBillingCallback callback = new GameInterface.GameBillingCallback() {
					
					public void onBillingSuccess() {
						Toast.makeText(BillingDemo.this, "OK，计费成功（OLD）！", Toast.LENGTH_SHORT).show();
					}
				};
                GameInterface.BillingCallback billingCallback = new GameInterface.BillingCallback() {

                    public void onBillingSuccess() {
                        Toast.makeText(BillingDemo.this, "OK，计费成功！", Toast.LENGTH_SHORT).show();
                    }

                    public void onBillingFail() {
                        Toast.makeText(BillingDemo.this, "Fail，计费失败！", Toast.LENGTH_SHORT).show();
                    }

                    public void onUserOperCancel() {
                        Toast.makeText(BillingDemo.this, "Fail，您啥也没干！", Toast.LENGTH_SHORT).show();
                    }
                };
                GameInterface.getInstance().setBillingCallback(null);
                GameInterface.getInstance().setGameBillingCallback(null);
                // In this chain, doBilling's first flag is true only for the SMS rows, and its
                // second flag is true only for the repeat-purchase rows. runBillingView gets 0, 1
                // or 2 for the SMS, CMWAP and CMNET rows. Row 0 passes no callback, so its result
                // shows no toast here.
                if (position == 0) {
                	// 激活游戏
                	GameInterface.doBilling(true, false, "000", null);
                } else if (1 == position) {
                	// 购买单个道具1
                	GameInterface.runBillingView(0, "001", callback);
                } else if (2 == position) {
                	// 重复购买2
                	GameInterface.doBilling(true, true, "002", billingCallback);
                } else if (3 == position) {
                	// 一次购买多个道具"002","003","004"
                	GameInterface.doBilling(billingCallback, true, "002", "003", "004");
                } else if (4 == position) {
                	// 一次购买所有道具"000","001","002","003","004"
                	GameInterface.doBilling(true, false, "-2", billingCallback);
                } else if (5 == position) {
                	// 激活游戏
                	GameInterface.doBilling(false, false, "000", billingCallback);
                } else if (6 == position) {
                	// 购买单个道具1
                	GameInterface.runBillingView(1, "001", callback);
                } else if (7 == position) {
                	// 重复购买2
                	GameInterface.doBilling(false, true, "002", billingCallback);
                } else if (8 == position) {
                	// 激活游戏
                	GameInterface.doBilling(false, false, "000", billingCallback);
                } else if (9 == position) {
                	// 购买单个道具1
                	GameInterface.runBillingView(2, "001", callback);
                } else if (10 == position) {
                	// 重复购买2
                	GameInterface.doBilling(false, true, "002", billingCallback);
                } else if (11 == position) {
                	// 激活游戏
                	activateByOldMethod(0, "000");
                } else if (12 == position) {
                	// 购买单个道具1
                	activateByOldMethod(0, "001");
                } else if (13 == position) {
                	// 重复购买2
                	activateByOldMethod(0, "002");
                } else if (14 == position) {
                	// 一次购买所有道具
                	activateByOldMethod(0, "-2");
                } else if (15 == position) {
                	// 激活游戏
                	activateByOldMethod(2, "000");
                } else if (16 == position) {
                	// 购买单个道具1
                	activateByOldMethod(2, "001");
                } else if (17 == position) {
                	// 重复购买2
                	activateByOldMethod(2, "002");
                } else {
                	// Reached for position 18, the exit row.
                	finish();
                }
            }
        });
    }
    
    /**
     * 切换到自定义计费页面
     */
    public void activateByOldMethod(int billingType, String billingIndex) {
    	// The extra keys "billingType" and "index" must match the ones BillingCustom.onCreate
    	// reads, or it falls back to type 0 and a null index.
    	Intent intent = new Intent(this, BillingCustom.class);
    	intent.putExtra("billingType", billingType);
    	intent.putExtra("index", billingIndex);
    	this.startActivity(intent);
    }
    
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back is consumed here, and any closing is left to the exiting view.
			GameInterface.runExitingView();
			result = true;
			break;
		default:
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
}
