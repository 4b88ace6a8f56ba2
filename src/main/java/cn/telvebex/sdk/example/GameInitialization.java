/*
 * Initializes the billing SDK, plays the opening animation as this activity's content, and opens
 * BillingDemo when the animation reports completion. initializeApp runs before the animation is
 * created, so the SDK is set up before any billing screen can start. onDestroy releases the
 * animation's image resources and drops the reference.
 */
package cn.telvebex.sdk.example;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import cn.telvebex.gamebilling.api.GameInterface;
import cn.telvebex.gamebilling.view.OpeningAnimation;

public class GameInitialization extends Activity {
  private OpeningAnimation mOpeningAnimation;
  /** Called when the activity is first created. */
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    /**
     * 第一步：在activity的onCreate方法中调用以下方法进行计费系统初始化.gameCode和companyName是申请游戏换取的
     */
    GameInterface.initializeApp(this, "AgileBuddy", "Emag Software Beijing.", "111222");
    
    
    /**
     * 第二步：播放开场动画,如果需要使用默认提供的开场动画--则使用下面示例代码：
     */
    mOpeningAnimation = new OpeningAnimation(this,
        new GameInterface.AnimationCompleteCallback() {
          public void onAnimationCompleted(boolean succeed) {
            // opening animation complete callback,when this callback is called,it's time to switch activity
        	// succeed代表是否播放游戏开启背景音乐，true表示播放
        	if (succeed) {
        		System.out.println("开启游戏背景音乐");
        	}
        	// The target is built from this app's package name and BillingDemo's class name.
        	// succeed only controls the log line above, not whether the menu opens.
        	Intent in = new Intent();
        	in.setComponent(new ComponentName(getPackageName(), BillingDemo.class.getName()));
        	startActivity(in);
          }
        });
    setContentView(mOpeningAnimation);
    
  }

  public void onDestroy() {
    super.onDestroy();
    // destroy splash
    if (mOpeningAnimation != null) {
    		mOpeningAnimation.destroySplash();//清除图像资源占用的内存
    		mOpeningAnimation = null;
    }
  }

}
