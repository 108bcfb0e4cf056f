/*
 * Keeps a single floating button as an overlay window above other apps. createFloatView builds it
 * once: a layout holding a 45dp image, placed through WindowManager.LayoutParams with
 * Gravity.CENTER, so x and y are offsets from the screen centre. showFloat and hideFloat only
 * toggle visibility, and removeFloat detaches the view so a later createFloatView can rebuild it.
 * Touches on the image go to onTouch, which drags the window after ten move events and, on
 * release, snaps it to the nearer left or right edge. Clicks are forwarded to the listener given
 * to createFloatView.
 */
package com.lib.master.ui;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lib.master.utils.DisplayUtil;
import com.lib.master.utils.ResApkUtil;

import java.util.List;

/**
 * 悬浮框
 */
public class FloatView implements View.OnTouchListener {

    /**
     * Shared instance handed out by getInstance; it holds the view and window state for the whole
     * process.
     */
    private static FloatView floatView = null;

    private LinearLayout view = null;
    private WindowManager windowManager = null;
    private WindowManager.LayoutParams layoutParams = null;
    private GestureDetector gestureDetector = null;

    private static Context mContext = null;

    /**
     * Used only as the monitor for the synchronized block in getInstance.
     */
    private static Object objs[] = new Object[0];

    private int width; // 屏幕宽度
    private int height; // 屏幕高度
    /**
     * These starting values are replaced by 58dp in pixels when createFloatView builds the view,
     * and updatePosition uses them to centre the window on the finger.
     */
    private int viewWidth = 87; // 视图宽度
    private int viewHeight = 87; // 视图高度
    /**
     * Touch position inside the image at ACTION_DOWN, kept so the window keeps the same grab
     * offset while it is dragged.
     */
    private float x; // 记录按下时候的坐标
    private float y;
    private float rawX; // 记录屏幕按下时的坐标
    private float rawY;
    /**
     * Only half of this is subtracted in updatePosition.
     */
    private int statusBarHeight = 0; // 状态栏的高度
    /**
     * Set once a drag starts and cleared on release.
     */
    private boolean isMoveFloat = false; // 是否移动浮标

    private ImageView mSprite; // 悬浮框
    private View.OnClickListener onClickListener;

    /**
     * 私有构造方法
     */
    private FloatView (Context context) {
        // The context is stored in a static field, so the context from the first getInstance call
        // stays in use for every later call.
        mContext = context;
    }

    /**
     * 获取FloatView单例
     */
    public static FloatView getInstance (Context context) {
        // Once an instance exists, later calls return it and ignore their context argument.
        if (floatView == null) {
            synchronized (objs) {
                floatView = new FloatView(context);
            }
        }
        return floatView;
    }

    /**
     * 显示悬浮窗
     */
    public void showFloat() {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 隐藏悬浮窗
     */
    public void hideFloat() {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * 移除悬浮窗
     */
    public void removeFloat() {
        if (view != null) {
            view.setVisibility(View.GONE);
            windowManager.removeView(view);
            // Clearing the field lets a later createFloatView build and add a new view.
            view = null;
        }
    }

    /**
     * 初始化 FloatView
     */
    public void createFloatView(View.OnClickListener onClickListener) {
        // Stored before the early return, so calling again replaces the click target of an
        // existing view; the click handler reads this field at click time.
        this.onClickListener = onClickListener;
        if (view != null) {
            return;
        }

        ActivityManager activityManager = ((ActivityManager)mContext.getSystemService(Context.ACTIVITY_SERVICE));

        // The view is built only when the top task's package is empty or equals this app's
        // package, so nothing is created while another app is in front.
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(1);
        ComponentName cn = runningTaskInfos.get(0).topActivity;
        String className = cn.getPackageName();
        if (mContext == null || TextUtils.isEmpty(className) || className.equals(mContext.getPackageName())) {
            viewWidth = DisplayUtil.dip2px(mContext.getApplicationContext(), 58);
            viewHeight = DisplayUtil.dip2px(mContext.getApplicationContext(), 58);
            statusBarHeight = DisplayUtil.getStatusBarHeight(mContext.getApplicationContext());
            // 获取WindowManager
            windowManager = (WindowManager) mContext.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics metrics = new DisplayMetrics();

            // 获取手机屏幕宽度
            windowManager.getDefaultDisplay().getMetrics(metrics);
            width = metrics.widthPixels;
            height = metrics.heightPixels;
            // 设置LayoutParams(全局变量）相关参数
            layoutParams = new WindowManager.LayoutParams();

            // 系统提示类型,重要
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else {
                layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
            }
            layoutParams.format = PixelFormat.RGBA_8888;
            layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
            // 设置宽高
            layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            // Width wraps the content but height is fixed to the 58dp value computed above.
            layoutParams.height = viewHeight;
            layoutParams.gravity = Gravity.CENTER;
            // Under Gravity.CENTER these are offsets from the centre: on a 1080x1920 screen x =
            // 1080 pushes it to the right side and y = -640 sets it a third of the height above
            // centre.
            layoutParams.x = width;
            layoutParams.y = -height / 3;
            gestureDetector = new GestureDetector(mContext, new GestureListener());
            // 实例化悬浮框视图
            view = new LinearLayout(mContext);
            view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            mSprite = new ImageView(mContext);
            // The 45dp image sits inside a window that is 58dp high.
            mSprite.setLayoutParams(new ViewGroup.LayoutParams(DisplayUtil.dip2px(mContext, 45), DisplayUtil.dip2px(mContext, 45)));
            mSprite.setImageBitmap(ResApkUtil.getBitmapFromAssets(mContext, "master_float.png"));
            view.addView(mSprite);
            mSprite.setOnTouchListener(this);
            mSprite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (FloatView.this.onClickListener != null) {
                        FloatView.this.onClickListener.onClick(v);
                    }
                }
            });
            // 视图已有父布局时不再添加; nor without the user's permission to draw over other apps
            if (mContext == null || view == null || (view != null && view.getParent() != null)
                    || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(mContext))) {
                // Clearing view means the next createFloatView call tries again from the start.
                view = null;
                return;
            }
            // 将布局添加到窗口
            windowManager.addView(view, layoutParams);
            // 默认是隐藏浮窗
            view.setVisibility(View.GONE);
        }
    }

    /**
     * 悬浮框的触摸事件监听器
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // 获取相对屏幕的坐标
        rawX = event.getRawX();
        rawY = event.getRawY();
        if (v.getId() == mSprite.getId()) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // The move counter restarts with each press, so a tap with small jitter (fewer
                    // than ten move events) never moves the window.
                    count = 0;
                    x = event.getX();
                    y = event.getY();
                    break;
                case MotionEvent.ACTION_UP:
                    // Runs on every release, even when no drag happened, so the window always ends
                    // up at an edge.
                    autoMove();
                    isMoveFloat = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    count++;
                    if (count >= 10) {
                        isMoveFloat = true;
                        updatePosition();
                    }
                    break;
            }
        }
        // The gesture detector still sees every event, and its result is what this listener
        // reports.
        return gestureDetector.onTouchEvent(event);
    }

    /**
     * Number of ACTION_MOVE events since the last ACTION_DOWN.
     */
    int count = 0;
    /**
     * 更新悬浮框位置
     */
    private void updatePosition() {
        // Converts screen coordinates to centre-based offsets: with width 1080, rawX 900, x 20 and
        // viewWidth 174, x becomes 900 - 540 - 20 + 87 = 427.
        layoutParams.x = ((int) rawX) - width / 2 - (int) x + viewWidth / 2;
        // Same idea vertically, minus half the status bar: height 1920, rawY 400, y 20, viewHeight
        // 174, statusBarHeight 72 gives 400 - 960 - 20 + 87 - 36 = -529.
        layoutParams.y = ((int) rawY) - height / 2 - (int) y + viewHeight / 2 - statusBarHeight / 2;
        windowManager.updateViewLayout(view, layoutParams);
    }

    /**
     * 松手后将悬浮框贴靠到屏幕左右边缘
     */
    private void autoMove() {
        // A centre offset at or left of zero snaps to -width/2, otherwise to +width/2; on a
        // 1080-wide screen that is -540 or 540.
        if (layoutParams.x <= 0) {
            layoutParams.x = -width / 2;
            windowManager.updateViewLayout(view, layoutParams);
        } else if (layoutParams.x > 0) {
            layoutParams.x = width / 2;
            windowManager.updateViewLayout(view, layoutParams);
        }
    }

    /**
     * 检测用户的触摸手势
     */
    class GestureListener extends GestureDetector.SimpleOnGestureListener {
        /**
         * Each override only calls super, so the detector behaves as the default
         * SimpleOnGestureListener does.
         */
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            return super.onSingleTapConfirmed(e);
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            return super.onDoubleTap(e);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return super.onScroll(e1, e2, distanceX, distanceY);
        }

        @Override
        public void onLongPress(MotionEvent e) {
            super.onLongPress(e);
        }
    }
}
