/*
 * Runs the same diagonal snow effect: flakes enter from the left or top edge and slide down and
 * right until they reach the right or bottom edge. After start() and a measured size, initSnow
 * builds a 120 px and a 60 px flake bitmap, schedules a Timer task every 50 ms that posts one new
 * flake to the UI thread, and seeds ten flakes on a background thread. Finished flakes are hidden
 * and pooled; stop() pauses new flakes and onRelease() cancels the timer.
 */
package com.dortano.batterysaver.screen.cooler.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dortano.batterylover.R;

import java.util.LinkedList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class SnowViewMain extends RelativeLayout {
    private final int ALPHA_TIME = 2000;
    private final int WIDTH_MOVE_MMSEC = 3000;
    private final int BIG_SNOW = 120;
    private final int SMALL_SNOW = 60;
    private static final String TAG = "SnowView";
    private final int SNOW_STATUS_APPEAR = 1;
    private final int SNOW_DELAY = 50;
    int mWidth = 0;
    int mHeight = 0;
    /**
     * Read by addSnowView for every flake: 1 fades a flake in, -1 fades it out, any other value
     * only moves it.
     */
    int mSnowStatus = SNOW_STATUS_APPEAR;
    boolean mStart = false;
    Random random;

    private Bitmap mBitmapBigSnow;
    private Bitmap mBitmapSmallSnow;
    Timer mTimer;
    private List<ImageView> mSnow;

    public SnowViewMain(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        updateSize();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        updateSize();
    }

    /**
     * Runs after both measure and layout; it starts the snow only when start() was called, the
     * size is nonzero and no timer exists yet.
     */
    private void updateSize() {
        int width = getWidth();
        int height = getHeight();
        if (width > 0 && height > 0) {
            mWidth = width;
            mHeight = height;
            if (mStart && width > 0) {
                if (mTimer == null) {
                    initSnow();
                }
            }
        }
    }


    /**
     * Without a size yet, only the flag is set and updateSize finishes the start.
     */
    public void start() {
        mStart = true;
        if (mWidth > 0 && mTimer == null) {
            initSnow();
        }
    }

    private void initSnow() {
        Bitmap bmSnow = BitmapFactory.decodeResource(getResources(),
                R.drawable.coolcpu_snow);
        mBitmapBigSnow = getBitmap(bmSnow, BIG_SNOW);
        mBitmapSmallSnow = getBitmap(bmSnow, SMALL_SNOW);
        initTimer();
        createSnows();
    }

    /**
     * Scales by px over the source width on both axes; a 480 px wide source with px 60 uses 0.125,
     * giving a 60 px wide bitmap.
     */
    public static Bitmap getBitmap(Bitmap bmSnow, int px) {
        int w = bmSnow.getWidth();
        int h = bmSnow.getHeight();
        Matrix matrix = new Matrix();
        float scaleWidth = ((float) px / w);
        matrix.postScale(scaleWidth, scaleWidth);
        Bitmap b = Bitmap.createBitmap(bmSnow, 0, 0, w, h, matrix, true);
        return b;
    }

    private void initTimer() {
        random = new Random();
        random.setSeed(System.currentTimeMillis());

        if (mTimer == null) {
            mTimer = new Timer();
        }
        mTimer.schedule(new SnowTimerTask(), SNOW_DELAY, SNOW_DELAY);
    }

    public class SnowTimerTask extends TimerTask {
        private SnowTimerTask() {}

        @Override
        public void run() {
            if (!mStart) {
                return;
            }
            post(new Runnable() {
                public void run() {
                    addSnowView(random.nextInt(mWidth + mHeight));
                }
            });
        }
    }

    /**
     * Start points for the first ten flakes, in parts of 160 of the left-plus-top path.
     */
    int[] initPos = new int[]{
            21, 31, 70, 81, 90, 95, 110, 121, 130, 150
    };

    /**
     * The pool list is created on this thread before the ten seed flakes are queued; each
     * addSnowView call posts its view work to the UI thread.
     */
    private void createSnows() {
        new Thread(new Runnable() {
            public void run() {
                mSnow = new LinkedList<ImageView>();
                for (int j = 0; j < initPos.length; j++) {
                    addSnowView(initPos[j] * (mHeight + mWidth) / 160);
                }
            }
        }).start();
    }

    /**
     * delta is the shorter distance to the right or bottom edge, so the flake stops at whichever
     * it meets first; time is 3000 ms per view width. Example, width 720, height 1280, start (100,
     * -120): xD 620, yD 1400, delta 620, dtTime 2583 ms, limited to 2000 ms for a fade.
     */
    private Animation createAnimation(int fromXDelta, int fromYDelta, int status) {
        int xD = mWidth - fromXDelta;
        int yD = mHeight - fromYDelta;
        int delta = xD > yD ? yD : xD;
        long dtTime = delta * WIDTH_MOVE_MMSEC / mWidth;

        TranslateAnimation alp = new TranslateAnimation(0, delta, 0, delta);
        AnimationSet animaSet = new AnimationSet(false);
        animaSet.addAnimation(alp);
        if (status == SNOW_STATUS_APPEAR) {
            AlphaAnimation anim = new AlphaAnimation((float) .1, 1);
            animaSet.addAnimation(anim);
            animaSet.setDuration(dtTime > ALPHA_TIME ? ALPHA_TIME : dtTime);
        } else if (-1 == status) {
            AlphaAnimation anim = new AlphaAnimation(1, (float) .1);
            animaSet.addAnimation(anim);
            animaSet.setDuration(dtTime > ALPHA_TIME ? ALPHA_TIME : dtTime);
        } else {
            animaSet.setDuration(dtTime);
        }
        return animaSet;
    }

    /**
     * Takes the oldest pooled view under the same lock the animation listener uses; with an empty
     * pool a fresh VISIBLE ImageView is made.
     */
    public ImageView getSnow() {
        if (mSnow.size() > 0) {
            synchronized (this) {
                ImageView view = mSnow.get(0);
                mSnow.remove(0);
                return view;
            }
        }

        return new ImageView(getContext());
    }

    /**
     * Example, height 1280: 1380 is even, so a 120 px flake, and not below the height, so it
     * starts at x 100, y -120 above the top; 501 is odd, so a 60 px flake starting at x -60, y
     * 501.
     */
    public void addSnowView(int random) {
        boolean isBig = (random) % 2 == 0;
        boolean big;
        int size;
        int fromX;
        int fromY = random;
        if (!isBig) {
            big = false;
            size = SMALL_SNOW;
        } else {
            big = true;
            size = BIG_SNOW;
        }
        if (random < mHeight) {  //左 -》下
            fromX = -size;
        } else {   //上--》右
            fromX = random - mHeight;
            fromY = -size;
        }

        final Animation anim = createAnimation(fromX, fromY, mSnowStatus);
        final LayoutParams lp = new LayoutParams(size, size);
        lp.addRule(ALIGN_PARENT_LEFT);
        lp.addRule(ALIGN_PARENT_TOP);
        lp.leftMargin = fromX;
        lp.topMargin = fromY;
        post(new Runnable() {
            public void run() {
                ImageView view = getSnow();
                // Visibility tells new views from pooled ones: only a new VISIBLE view needs
                // addView; a GONE pooled view is still a child.
                if (view.getVisibility() == View.VISIBLE) {
                    view.setVisibility(View.VISIBLE);
                    addView(view, lp);
                } else {
                    view.setVisibility(View.VISIBLE);
                    view.setLayoutParams(lp);
                }
                if (!big) {
                    view.setImageBitmap(mBitmapSmallSnow);
                    view.setAlpha((float) 0.5);
                } else {
                    view.setImageBitmap(mBitmapBigSnow);
                    view.setAlpha((float) 0.8);
                }
                anim.setAnimationListener(new SnowAnimationListener(view));
                view.startAnimation(anim);
            }
        });
    }

    /**
     * Hides a finished snow flake and returns it to the reuse pool.
     */
    private class SnowAnimationListener implements Animation.AnimationListener {
        private ImageView mView;

        public SnowAnimationListener(ImageView view) {
            mView = view;
        }

        @Override
        public void onAnimationEnd(Animation arg0) {
            // Hiding instead of removing keeps the view a child, which is what lets addSnowView
            // reuse it without addView.
            synchronized (SnowViewMain.this) {
                mView.setVisibility(View.GONE);
                if (mSnow != null)
                    mSnow.add(mView);
            }
        }

        @Override
        public void onAnimationRepeat(Animation arg0) {

        }

        @Override
        public void onAnimationStart(Animation arg0) {

        }

    }


    /**
     * Nulling the timer lets start() or the next layout pass schedule a fresh one.
     */
    public void onRelease() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mSnow != null && mSnow.size() > 0) {
            mSnow.clear();
        }
    }

    public void stop() {
        mStart = false;
    }


}
