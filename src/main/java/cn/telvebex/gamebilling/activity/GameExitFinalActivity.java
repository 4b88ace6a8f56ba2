/*
 * Shows a GameExitView and acts on its two callbacks. Confirming relaunches AdditionalActivity
 * with CLEAR_TOP and the cancel extra, so the launcher instance finishes, and then calls
 * forceExit. Cancelling only closes this screen.
 */
package cn.telvebex.gamebilling.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import cn.telvebex.gamebilling.api.GameInterface;
import cn.telvebex.gamebilling.view.GameExitView;

/**
 * 游戏退出界面
 *
 */
public class GameExitFinalActivity extends Activity {

    private GameExitView mGameExit;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mGameExit = new GameExitView(this, new GameInterface.GameExitCallback() {
            @Override
            public void onConfirmExit() {
                // CLEAR_TOP removes Activities above AdditionalActivity in the task; the extra
                // makes the instance that handles the intent finish immediately.
                Intent intent = new Intent(GameExitFinalActivity.this, AdditionalActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra(AdditionalActivity.KEY_WHEN_USER_CANCEL, true);
                startActivity(intent);
                GameInterface.getInstance().forceExit();
            }
            @Override
            public void onCancelExit() {
                GameExitFinalActivity.this.finish();
            }
        });
        setContentView(mGameExit);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The view is released in onDestroy whether the user confirmed, cancelled or backed out.
        if (mGameExit != null) {
            mGameExit.destroySplash();
        }
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back resets the view's static more-games prompt flag before the default handling
            // finishes the Activity.
            GameExitView.setMoreGameAsk(false);
        }
        return super.onKeyDown(keyCode, event);
    }
}
