/*
 * Boots the billing layer and then the game: onCreate registers the billing config type, loads the
 * config, initializes GameInterface and starts the game Activity named by the "g_class_name"
 * string resource. The Activity then stays underneath the game as a sentinel, unless the
 * activation flag for the first billing index is already set. The "GameStarted" flag in the
 * "game_active" preferences is written in onStop and removed in onDestroy. A later launch
 * therefore sees whether a live instance is already stopped behind the game. Destroying the
 * sentinel calls forceExit on GameInterface while mNeedKillProcess is still true.
 */
package cn.telvebex.gamebilling.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Build;
import android.os.Bundle;

import cn.telvebex.gamebilling.api.GameInterface;
import cn.telvebex.gamebilling.resource.BillingConfig;
import cn.telvebex.gamebilling.view.OpeningAnimation;
import cn.telvebex.sdk.resource.Resource;
import cn.telvebex.sdk.util.ResourcesUtil;

/**
 * 计费组件的入口Activity：初始化计费配置后启动游戏主Activity；<br>
 * 通过SharedPreferences中的标识判断游戏是否已经启动。
 *
 */
public class AdditionalActivity extends Activity {
    
    /**
     * Boolean key in the "game_active" preferences, true only between onStop and onDestroy of an
     * instance.
     */
    public static final String KEY_GAME_STARTED="GameStarted";
    /**
     * Intent extra that GameExitFinalActivity sets when the user confirms exit, telling a fresh
     * instance to finish at once.
     */
    public static final String KEY_WHEN_USER_CANCEL="userCancelBilling";
    
    /**
     * Set by onStop so that coming back to this Activity (for example after the game closes) makes
     * onResume finish it.
     */
    private boolean mIsNeedCloseThis;
    /**
     * Cleared only when the first billing index is already activated, so that finishing early in
     * onCreate does not take the game down in onDestroy.
     */
    private boolean mNeedKillProcess=true;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent in = this.getIntent();
        if(in!=null){
            // The exit path finishes here; onDestroy still runs, clears the start flag and, with
            // mNeedKillProcess still true, calls forceExit.
            if(in.getBooleanExtra(KEY_WHEN_USER_CANCEL, false)){
                this.finish();
                return;
            }
            // A set flag means an earlier instance has already been stopped behind the game, so
            // this launch only finishes. A flag left by a killed process, which never reached
            // onDestroy, has no GameInterface instance beside it and is passed over.
            if(getStartFlag() && GameInterface.getInstance()!=null){
                this.finish();
                return;
            }else{
                ResourcesUtil.init(this);
                // Registered before getBillingConfig so the "billingconfig" resource type is known
                // when the config is read.
                Resource.registerSubclass(BillingConfig.getResourceClass());// 添加基本数据
                BillingConfig billingConfig = GameInterface.getBillingConfig(this);
                // Without a config the game is never started; onDestroy calls forceExit only if a
                // GameInterface instance exists.
                if(billingConfig==null){
                    this.finish();
                }else{
                    initDpi();
                    Intent intent=new Intent();
                    GameInterface.initializeApp(this, billingConfig);
                    intent.setClassName(getPackageName(), ResourcesUtil.getRString("g_class_name"));
                    startActivity(intent);
                    
                    // When activated, no sentinel is needed; otherwise this Activity remains and
                    // is stopped behind the game.
                    if(GameInterface.getActivateFlag(GameInterface.getInstance().getFirstBillingIndex())){
                        mNeedKillProcess=false;
                        this.finish();
                    }
                }
            }
        }
    }
    
    /**
     * Creates and destroys a splash view, then scales OpeningAnimation.sRatio down for old API
     * levels.
     */
    private void initDpi() {
        OpeningAnimation open = new OpeningAnimation(this, null);
        open.destroySplash();
        
        // API等级低于4时，将显示比例缩小为原来的0.7倍
        try {
            String apiLevel = ResourcesUtil.getRString("gc_api_level");
            // DONUT is 4, so "3" turns a ratio of 1.0 into 0.7; a non-numeric value throws and
            // leaves the ratio unchanged.
            if(Integer.valueOf(apiLevel) < Build.VERSION_CODES.DONUT){
                OpeningAnimation.sRatio = (float) (OpeningAnimation.sRatio * 0.7);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * commit() writes synchronously, so the flag is on disk before a later launch reads it.
     */
    private void saveStartFlag(){
        SharedPreferences sp = getSharedPreferences("game_active", Context.MODE_PRIVATE);
        Editor edit = sp.edit();
        edit.putBoolean(KEY_GAME_STARTED, true);
        edit.commit();
    }
    
    private void removeStartFlag(){
        SharedPreferences sp = getSharedPreferences("game_active", Context.MODE_PRIVATE);
        Editor edit = sp.edit();
        edit.remove(KEY_GAME_STARTED);
        edit.commit();
    }
    
    private boolean getStartFlag(){
        SharedPreferences sp = getSharedPreferences("game_active", Context.MODE_PRIVATE);
        return sp.getBoolean(KEY_GAME_STARTED, false);
    }
    
    @Override
    public void onResume(){
        super.onResume();
        if(mIsNeedCloseThis){
            this.finish();
        }
    }
    
    @Override
    public void onStop(){
        super.onStop();
        // Marks this instance as backgrounded for both onResume and later launches.
        mIsNeedCloseThis = true;
        saveStartFlag();
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Flag removed first, then the process is exited unless activation cleared
        // mNeedKillProcess.
        removeStartFlag();
        if(GameInterface.getInstance()!=null && mNeedKillProcess)
            GameInterface.getInstance().forceExit();
    }
}
