/*
 * Starts its timing when attached to a window. It reads the GameInterface config, draws the
 * centred logo for two seconds when the config asks for one, then either asks about sound in a
 * dialog or completes at once. GameInterface must be initialised before the view is attached.
 */
package cn.telvebex.gamebilling.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;

import cn.telvebex.gamebilling.api.GameInterface;
import cn.telvebex.gamebilling.resource.BillingConfig;
import cn.telvebex.sdk.util.ResourcesUtil;

/**
 * 开场动画：配置需要时显示一会儿Logo，再询问是否开启声音，然后调用回调。
 */
public class OpeningAnimation extends View {

    /** 显示比例 */
    public static float sRatio = 1.0f;
    /**
     * Milliseconds the logo stays up.
     */
    private static final int LOGO_TIME = 2000;

    private final GameInterface.AnimationCompleteCallback mCallback;
    private Bitmap mLogo;
    /**
     * Read by onDraw; cleared when the delay ends, so the next draw leaves the logo out.
     */
    private boolean mShowLogo;

    public OpeningAnimation(Context context, GameInterface.AnimationCompleteCallback callback) {
        super(context);
        mCallback = callback;
    }

    /**
     * Looks the drawable up by name in the host package; GameExitView uses it too.
     */
    static Bitmap loadLogo(Context context) {
        return BitmapFactory.decodeResource(context.getResources(),
                context.getResources().getIdentifier("gc_logo", "drawable", context.getPackageName()));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Needs initializeApp to have run, since getInstance returns the stored instance.
        final BillingConfig config = GameInterface.getInstance().getConfig();
        mShowLogo = config.isNeedLogo();
        if (mShowLogo)
            mLogo = loadLogo(getContext());
        // Without a logo the delay is 0, so the rest still runs as a later message on the UI
        // thread, not inside onAttachedToWindow.
        postDelayed(new Runnable() {
            public void run() {
                mShowLogo = false;
                invalidate();
                if (config.isNeedSoundAsk())
                    askSound();
                else
                    complete(true);
            }
        }, mShowLogo ? LOGO_TIME : 0);
    }

    private void askSound() {
        DialogInterface.OnClickListener answer = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                complete(which == DialogInterface.BUTTON_POSITIVE);
            }
        };
        // Not cancelable, so the callback fires only through one of the two buttons.
        new AlertDialog.Builder(getContext()).setMessage(ResourcesUtil.getRString("gc_sound_ask")).setCancelable(false)
                .setPositiveButton(ResourcesUtil.getRString("gc_billing_dialog_yes"), answer)
                .setNegativeButton(ResourcesUtil.getRString("gc_billing_dialog_no"), answer).show();
    }

    private void complete(boolean succeed) {
        if (mCallback != null)
            mCallback.onAnimationCompleted(succeed);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mShowLogo && mLogo != null) {
            canvas.drawColor(Color.WHITE);
            // The logo is scaled by sRatio and centred, e.g. a 200x100 logo at ratio 1.5 in a
            // 480x800 view fills 300x150 from (90, 325).
            int w = (int) (mLogo.getWidth() * sRatio);
            int h = (int) (mLogo.getHeight() * sRatio);
            int left = (getWidth() - w) / 2;
            int top = (getHeight() - h) / 2;
            canvas.drawBitmap(mLogo, null, new Rect(left, top, left + w, top + h), null);
        }
    }

    /**
     * 释放Logo图像。
     */
    public void destroySplash() {
        // A second call does nothing.
        if (mLogo != null) {
            mLogo.recycle();
            mLogo = null;
        }
    }
}
