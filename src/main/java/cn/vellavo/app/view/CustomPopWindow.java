/*
 * Wraps an Android PopupWindow that is set up through the nested PopupWindowBuilder, and can dim
 * the host activity's window while the popup shows. The builder only collects values. create
 * passes the builder to the private constructor, which builds the PopupWindow and installs a
 * dismiss listener. showAtLocation lowers the window alpha before showing. Any dismissal, whether
 * from dissmiss or from an outside touch, sets the alpha back to 1 through that listener.
 */
package cn.vellavo.app.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * A PopupWindow built by PopupWindowBuilder. With background dark on, the activity window is
 * dimmed to the given alpha while the popup shows.
 */
public class CustomPopWindow {
    private Context mContext;
    private PopupWindow mPopupWindow;
    private boolean mIsBackgroundDark;
    private float mBackgroundDarkAlpha;

    private CustomPopWindow(PopupWindowBuilder builder) {
        mContext = builder.mContext;
        mIsBackgroundDark = builder.mIsBackgroundDark;
        mBackgroundDarkAlpha = builder.mBackgroundDarkAlpha;
        mPopupWindow = new PopupWindow(builder.mContentView, builder.mWidth, builder.mHeight);
        // Zero is the builder's unset value, so in that case the platform's default animation
        // stays in place.
        if (builder.mAnimationStyle != 0) {
            mPopupWindow.setAnimationStyle(builder.mAnimationStyle);
        }
        // One flag drives both focus and outside touch, so dismissing on an outside touch and
        // taking key focus are always on or off together.
        mPopupWindow.setFocusable(builder.mEnableOutsideTouchDismiss);
        mPopupWindow.setOutsideTouchable(builder.mEnableOutsideTouchDismiss);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Runs on every dismissal, whatever caused it, so the dim never outlasts the
                // popup, even when dimming was never turned on.
                setWindowAlpha(1f);
            }
        });
    }

    public void showAtLocation(View parent, int gravity, int x, int y) {
        // The alpha is changed before showing, so the dim and the popup appear together.
        if (mIsBackgroundDark) {
            setWindowAlpha(mBackgroundDarkAlpha);
        }
        mPopupWindow.showAtLocation(parent, gravity, x, y);
    }

    public void dissmiss() {
        mPopupWindow.dismiss();
    }

    /**
     * Only an Activity context has a window to change. With any other context, both dimming and
     * restoring do nothing. The alpha takes effect by writing the window's layout params back; for
     * example, 0.5 shows the activity at half opacity behind the popup.
     */
    private void setWindowAlpha(float alpha) {
        if (!(mContext instanceof Activity)) {
            return;
        }
        Window window = ((Activity) mContext).getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.alpha = alpha;
        window.setAttributes(params);
    }

    /**
     * Fields stay at Java defaults (null, 0, false) until a setter is called. Every setter returns
     * this so that calls can be chained before create.
     */
    public static class PopupWindowBuilder {
        private Context mContext;
        private View mContentView;
        private int mWidth;
        private int mHeight;
        private boolean mEnableOutsideTouchDismiss;
        private int mAnimationStyle;
        private boolean mIsBackgroundDark;
        private float mBackgroundDarkAlpha;

        public PopupWindowBuilder(Context context) {
            mContext = context;
        }

        public PopupWindowBuilder setView(View contentView) {
            mContentView = contentView;
            return this;
        }

        /**
         * Both values go unchanged into the PopupWindow constructor, so the LayoutParams constants
         * such as WRAP_CONTENT work here as well as pixel sizes.
         */
        public PopupWindowBuilder size(int width, int height) {
            mWidth = width;
            mHeight = height;
            return this;
        }

        public PopupWindowBuilder enableOutsideTouchableDissmiss(boolean enable) {
            mEnableOutsideTouchDismiss = enable;
            return this;
        }

        public PopupWindowBuilder setAnimationStyle(int animationStyle) {
            mAnimationStyle = animationStyle;
            return this;
        }

        public PopupWindowBuilder enableBackgroundDark(boolean isDark) {
            mIsBackgroundDark = isDark;
            return this;
        }

        public PopupWindowBuilder setBgDarkAlpha(float alpha) {
            mBackgroundDarkAlpha = alpha;
            return this;
        }

        public CustomPopWindow create() {
            return new CustomPopWindow(this);
        }
    }
}
