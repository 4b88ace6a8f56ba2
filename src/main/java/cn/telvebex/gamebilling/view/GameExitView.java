/*
 * Builds the exit prompt in code: the logo bitmap, a question, and exit and continue buttons that
 * share one listener. A static flag is raised when the view is constructed and lowered by either
 * button, and GameInterface.runExitingView checks it so that no second exit screen opens.
 * destroySplash frees the logo bitmap once the view is done with it.
 */
package cn.telvebex.gamebilling.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.telvebex.gamebilling.api.GameInterface;
import cn.telvebex.sdk.util.ResourcesUtil;

/**
 * 退出界面：图片、询问、退出与继续两个按钮。询问期间sMoreGameAsk为true。
 */
public class GameExitView extends LinearLayout {

    /**
     * Static, so it spans all instances and outlives activities; only the buttons here and
     * setMoreGameAsk change it.
     */
    private static boolean sMoreGameAsk;

    private final ImageView mImageView;
    private Bitmap mImage;

    public GameExitView(Context context, final GameInterface.GameExitCallback callback) {
        super(context);
        setOrientation(VERTICAL);
        // Uses the same drawable as the opening animation.
        mImage = OpeningAnimation.loadLogo(context);
        mImageView = new ImageView(context);
        mImageView.setImageBitmap(mImage);
        addView(mImageView);
        TextView ask = new TextView(context);
        ask.setText(ResourcesUtil.getRString("gc_exit_ask"));
        addView(ask);
        final Button exit = new Button(context);
        exit.setText(ResourcesUtil.getRString("gc_billing_dialog_exit"));
        addView(exit);
        Button cancel = new Button(context);
        cancel.setText(ResourcesUtil.getRString("gc_billing_dialog_continue"));
        addView(cancel);
        OnClickListener answer = new OnClickListener() {
            public void onClick(View v) {
                // Lowered before the callback, so a new exit screen can be opened from inside it.
                setMoreGameAsk(false);
                if (v == exit)
                    callback.onConfirmExit();
                else
                    callback.onCancelExit();
            }
        };
        exit.setOnClickListener(answer);
        cancel.setOnClickListener(answer);
        // Raised last, once the view is complete.
        setMoreGameAsk(true);
    }

    public static void setMoreGameAsk(boolean ask) {
        sMoreGameAsk = ask;
    }

    public static boolean isMoreGameAsk() {
        return sMoreGameAsk;
    }

    /**
     * 释放图像。
     */
    public void destroySplash() {
        // The ImageView is cleared first so it never draws a recycled bitmap. mImage is nulled so
        // that a second call does nothing.
        mImageView.setImageDrawable(null);
        if (mImage != null) {
            mImage.recycle();
            mImage = null;
        }
    }
}
