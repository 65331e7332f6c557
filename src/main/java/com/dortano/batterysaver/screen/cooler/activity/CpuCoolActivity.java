/*
 * Runs a CPU temperature check and a staged cooling animation, or a short all-clear sequence when
 * the last cooling is under a minute old or the reading is 25 °C or less. Steps are chained
 * through postDelayed calls on mTitleView and animator end listeners, so timing adds up: on a full
 * run the temperature is read at 500 ms, the scan shrinks at 3500 ms, cool() runs at 5000 ms, the
 * snow stops at 6000 ms and missCoolLayout runs at 7500 ms. Both paths end in scrollLayout,
 * directly or after an interstitial closes.
 */
package com.dortano.batterysaver.screen.cooler.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.button.MaterialButton;
import com.dortano.batterylover.R;
import com.dortano.batterysaver.activity.OptimizeCleanActivity;
import com.dortano.batterysaver.ads.AdmobHelpNewIntersAd;
import com.dortano.batterysaver.screen.cooler.util.SharedPreferenceUtil;
import com.dortano.batterysaver.screen.cooler.util.TemptureUtil;
import com.dortano.batterysaver.screen.cooler.views.BackGroundChangeLayout;
import com.dortano.batterysaver.screen.cooler.views.SelfFontTextViewRegular;
import com.dortano.batterysaver.screen.cooler.views.SnowView;
import com.dortano.batterysaver.view.math.DimenUtil;

public class CpuCoolActivity extends BaseActivity implements View.OnClickListener {
    private ImageView cpu;
    private TextView optimalText;
    private SelfFontTextViewRegular temperatureText;
    private SelfFontTextViewRegular temperatureAction;
    private BackGroundChangeLayout changeBgLayout;
    private RelativeLayout temperatureTextLayout;
    private RelativeLayout scanAnimLayout;
    private RelativeLayout coolingLayout;
    SnowView snowView;
    private RelativeLayout coolActionLayout;
    private TextView coolResultText;
    /**
     * Set once in onDestroy; the callbacks that test it (the temperature read, both scan-shrink
     * runnables and the inner missCoolLayout step) then do nothing.
     */
    private boolean isRelease;
    private LinearLayout lrRtBody;
    private MaterialButton btnOptimize;
    private RelativeLayout rlHeaderRS;
    private ImageView scanImage;
    private LottieAnimationView mAnimCoolDone;
    /**
     * Kept so onDestroy can cancel the infinitely repeating pulse.
     */
    private ObjectAnimator cpuAnimator;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before initView and everything after it: the override in BaseActivity also
        // fills mTitleView, and every delayed step here is posted on that view.
        this.setContentView(R.layout.activity_cupcool);
        this.initView();
        // Scan again only if the last cooling was at least a minute ago
        if (System.currentTimeMillis() - SharedPreferenceUtil.getCoolTime(this) >= 60000L) {
            // startDetect starts the looping scan visuals at once, while startChangeBg waits 500
            // ms before reading the temperature.
            this.startDetect();
            this.startChangeBg();
        } else {
            this.coolGood();
        }

    }

    /**
     * Every view is looked up once here; the other methods use these fields, so each id must exist
     * in activity_cupcool.
     */
    private void initView() {
        this.mAnimCoolDone = this.findViewById(R.id.mAnimCoolDone);
        this.btnOptimize = this.findViewById(R.id.btnOptimize);
        this.btnOptimize.setOnClickListener(this);
        this.rlHeaderRS = this.findViewById(R.id.rlHeaderRS);
        this.scanImage = this.findViewById(R.id.scan_img);
        this.cpu = this.findViewById(R.id.cpu);
        this.temperatureText = this.findViewById(R.id.temperature_text);
        this.temperatureAction = this.findViewById(R.id.temperature_action);
        this.changeBgLayout = this.findViewById(R.id.change_bg);
        this.scanAnimLayout = this.findViewById(R.id.scan_anim_layout);
        this.coolingLayout = this.findViewById(R.id.cooling_layout);
        this.snowView = this.findViewById(R.id.snow_view);
        this.coolActionLayout = this.findViewById(R.id.cool_action_layout);
        this.coolResultText = this.findViewById(R.id.cool_result_text);
        this.optimalText = this.findViewById(R.id.optimal_text);
        this.temperatureTextLayout = this.findViewById(R.id.temperature_text_layout);
        this.lrRtBody = this.findViewById(R.id.lrRtBody);
    }

    private void coolGood() {
        // The all-clear path hides the temperature and scan layers and fades the background to the
        // neutral color over 2000 ms instead of a warning tint.
        this.temperatureTextLayout.setVisibility(View.GONE);
        this.changeBgLayout.changeBg(ContextCompat.getColor(this, R.color.public_background), 2000);
        this.scanAnimLayout.setVisibility(View.GONE);
        this.coolingLayout.setVisibility(View.GONE);
        this.mAnimCoolDone.setVisibility(View.VISIBLE);
        this.mAnimCoolDone.playAnimation();
        // When the Lottie clip ends, the result pop-in in optOptimalLayout starts.
        this.mAnimCoolDone.addAnimatorListener(new Animator.AnimatorListener() {
            public void onAnimationStart(Animator animation) {
            }

            public void onAnimationEnd(Animator animation) {
                CpuCoolActivity.this.optOptimalLayout();
            }

            public void onAnimationCancel(Animator animation) {
            }

            public void onAnimationRepeat(Animator animation) {
            }
        });
    }

    public void optOptimalLayout() {
        this.optimalText.setVisibility(View.VISIBLE);
        // optimalText grows from zero to full size on both axes together over 500 ms, while
        // lrRtBody plays result_anim.
        AnimatorSet set = new AnimatorSet();
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(this.optimalText, "scaleX", 0.0F, 1.0F);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(this.optimalText, "scaleY", 0.0F, 1.0F);
        set.setDuration(500L);
        set.play(scaleX).with(scaleY);
        set.start();
        Animation bodyAnimation = AnimationUtils.loadAnimation(this, R.anim.result_anim);
        this.lrRtBody.startAnimation(bodyAnimation);
        AnimationUtils.loadAnimation(this, R.anim.header_anim);
        // 1500 ms later the header collapses through scrollLayout; when
        // SharedPreferenceUtil.isExpired() is true an interstitial is shown first, and
        // scrollLayout waits for its close callback.
        this.mTitleView.postDelayed(new Runnable() {
            public void run() {
                if (!SharedPreferenceUtil.isExpired()) {
                    CpuCoolActivity.this.scrollLayout();
                } else {
                    AdmobHelpNewIntersAd.getInstance(CpuCoolActivity.this).showInterstitialAd(CpuCoolActivity.this, new AdmobHelpNewIntersAd.AdCloseListener() {
                        @Override
                        public void onAdClosed() {
                            CpuCoolActivity.this.scrollLayout();
                        }
                    });
                }
            }

        }, 1500L);
        // Storing the time here, as cool() does, sends a reopen within 60000 ms down the coolGood
        // path.
        SharedPreferenceUtil.setCoolTime(this, System.currentTimeMillis());
    }

    private void startDetect() {
        this.scanImage.setVisibility(View.VISIBLE);
        this.cpu.setVisibility(View.VISIBLE);
        this.startScanAnim();
        this.startCpuAnim();
    }

    private void startScanAnim() {
        this.scanImage.startAnimation(AnimationUtils.loadAnimation(this, R.anim.scan_anim));
    }

    private void startCpuAnim() {
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(this.cpu, "alpha", 1.0F, 0.3F);
        // The CPU icon pulses between full and 0.3 alpha every 900 ms until onDestroy cancels it.
        alphaAnimator.setRepeatMode(ValueAnimator.REVERSE);
        alphaAnimator.setRepeatCount(ValueAnimator.INFINITE);
        alphaAnimator.setDuration(900L);
        alphaAnimator.start();
        this.cpuAnimator = alphaAnimator;
    }

    private void startChangeBg() {
        // Waits 500 ms, then reads the Celsius temperature and maps it to a level: level 2 fades
        // from safe to risk and level 3 from safe to danger over 1000 ms, while any other level
        // leaves the background as it is.
        this.mTitleView.postDelayed(new Runnable() {
            public void run() {
                if (!CpuCoolActivity.this.isRelease) {
                    int temperature = TemptureUtil.getInstance(CpuCoolActivity.this).getTemperatureC();
                    int level = TemptureUtil.getInstance(CpuCoolActivity.this).getLevelByTemperature(temperature);
                    if (level == 2) {
                        CpuCoolActivity.this.changeBgLayout.changeBg(ContextCompat.getColor(CpuCoolActivity.this, R.color.safe), ContextCompat.getColor(CpuCoolActivity.this, R.color.risk), 1000);
                    } else if (level == 3) {
                        CpuCoolActivity.this.changeBgLayout.changeBg(ContextCompat.getColor(CpuCoolActivity.this, R.color.safe), ContextCompat.getColor(CpuCoolActivity.this, R.color.danger), 1000);
                    }

                    // Called for every level, so the temperature branch in
                    // startTemperatureTextAnim decides between cooling and the all-clear path.
                    CpuCoolActivity.this.startTemperatureTextAnim();
                }
            }
        }, 500L);
    }

    public void startTemperatureTextAnim() {
        // The temperature is read again here rather than passed in from startChangeBg, so the two
        // readings can differ.
        final int temperature = TemptureUtil.getInstance(this).getTemperatureC();
        // Above 25 °C the readout counts up from 25 to the reading over 2000 ms, slowing toward
        // the end, each value converted by tpCtoF and shown with ℉; for a reading of 42 the
        // animator runs from 25 up to 42. gotoCool is posted at the same moment, so its 3000 ms
        // delay covers the whole count-up.
        if (temperature > 25) {
            ValueAnimator animator = ValueAnimator.ofInt(25, temperature);
            animator.setDuration(2000L);
            animator.setInterpolator(new DecelerateInterpolator());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                public void onAnimationUpdate(ValueAnimator animation) {
                    CpuCoolActivity.this.temperatureText.setText(TemptureUtil.tpCtoF((Integer) animation.getAnimatedValue()) + "℉");
                }
            });
            animator.start();
            this.gotoCool();
        } else {
            this.mTitleView.postDelayed(new Runnable() {
                public void run() {
                    CpuCoolActivity.this.coolGood();
                }
            }, 3000L);
        }

    }

    private void gotoCoolMain() {
        // Posts GotoCoolRunnable, which performs the same sequence as the runnable in gotoCool.
        this.mTitleView.postDelayed(new CpuCoolActivity.GotoCoolRunnable(), 3000L);
    }

    private void gotoCool() {
        // After 3000 ms the scan layer shrinks to 80% and fades out over 500 ms; its end listener
        // starts the cooling phase.
        this.mTitleView.postDelayed(new Runnable() {
            public void run() {
                if (!CpuCoolActivity.this.isRelease) {
                    AnimatorSet set = new AnimatorSet();
                    ObjectAnimator scaleX = ObjectAnimator.ofFloat(CpuCoolActivity.this.scanAnimLayout, "scaleX", 1.0F, 0.8F);
                    ObjectAnimator scaleY = ObjectAnimator.ofFloat(CpuCoolActivity.this.scanAnimLayout, "scaleY", 1.0F, 0.8F);
                    ObjectAnimator alpha = ObjectAnimator.ofFloat(CpuCoolActivity.this.scanAnimLayout, "alpha", 1.0F, 0.0F);
                    set.setDuration(500L);
                    set.setInterpolator(new DecelerateInterpolator());
                    set.addListener(new Animator.AnimatorListener() {
                        public void onAnimationStart(Animator animation) {
                        }

                        public void onAnimationEnd(Animator animation) {
                            // The cooling phase starts the snow, pops the cooling layout in from
                            // zero scale and switches the action label to the cooling string.
                            // Three follow-ups are timed from this moment: cool() at 1000 ms, snow
                            // stop at 2000 ms and missCoolLayout at 3500 ms, so the 2000 ms
                            // temperature count-down ends at 3000 ms, just before the layout is
                            // dismissed.
                            CpuCoolActivity.this.showSnow();
                            CpuCoolActivity.this.coolingLayout.setVisibility(View.VISIBLE);
                            CpuCoolActivity.this.temperatureAction.setText(CpuCoolActivity.this.getString(R.string.cooling));
                            AnimatorSet coolingSet = new AnimatorSet();
                            ObjectAnimator coolingScaleX = ObjectAnimator.ofFloat(CpuCoolActivity.this.coolingLayout, "scaleX", 0.0F, 1.0F);
                            ObjectAnimator coolingScaleY = ObjectAnimator.ofFloat(CpuCoolActivity.this.coolingLayout, "scaleY", 0.0F, 1.0F);
                            coolingSet.setDuration(500L);
                            coolingSet.play(coolingScaleX).with(coolingScaleY);
                            coolingSet.start();
                            CpuCoolActivity.this.mTitleView.postDelayed(new Runnable() {
                                public void run() {
                                    CpuCoolActivity.this.cool();
                                }
                            }, 1000L);
                            CpuCoolActivity.this.mTitleView.postDelayed(new Runnable() {
                                public void run() {
                                    CpuCoolActivity.this.snowView.stop();
                                }
                            }, 2000L);
                            CpuCoolActivity.this.mTitleView.postDelayed(new Runnable() {
                                public void run() {
                                    CpuCoolActivity.this.missCoolLayout();
                                }
                            }, 3500L);
                        }

                        public void onAnimationCancel(Animator animation) {
                        }

                        public void onAnimationRepeat(Animator animation) {
                        }
                    });
                    set.play(scaleX).with(scaleY).with(alpha);
                    set.start();
                }
            }
        }, 3000L);
    }

    public void cool() {
        // Reads the current temperature and asks TemptureUtil.cool for the new value; the readout
        // then animates from one to the other over 2000 ms, each value converted by tpCtoF and
        // shown with ℉.
        int current = TemptureUtil.getInstance(this).getTemperatureC();
        final int cooled = TemptureUtil.getInstance(this).cool(current);
        ValueAnimator animator = ValueAnimator.ofInt(current, cooled);
        animator.setDuration(2000L);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                CpuCoolActivity.this.temperatureText.setText(TemptureUtil.tpCtoF((Integer) animation.getAnimatedValue()) + "℉");
            }
        });
        animator.start();
        // The time is stored as soon as the count-down starts, not when it ends, so leaving
        // mid-animation still counts as a cooling.
        SharedPreferenceUtil.setCoolTime(this, System.currentTimeMillis());
        // The background follows the level of the cooled value, not the starting one: levels 1, 2
        // and 3 fade to safe, risk and danger over 2000 ms, and any other level keeps the current
        // color.
        int level = TemptureUtil.getInstance(this).getLevelByTemperature(cooled);
        if (level == 1) {
            this.changeBgLayout.changeBg(ContextCompat.getColor(this, R.color.safe), 2000);
        } else if (level == 2) {
            this.changeBgLayout.changeBg(ContextCompat.getColor(this, R.color.risk), 2000);
        } else if (level == 3) {
            this.changeBgLayout.changeBg(ContextCompat.getColor(this, R.color.danger), 2000);
        }

    }

    public void missCoolLayout() {
        SharedPreferenceUtil.isExpired();
        // After a 300 ms pause the header collapses, with an interstitial first when isExpired()
        // is true, as in optOptimalLayout.
        this.mTitleView.postDelayed(new Runnable() {
            public void run() {
                if (!CpuCoolActivity.this.isRelease) {
                    if (!SharedPreferenceUtil.isExpired()) {
                        CpuCoolActivity.this.scrollLayout();
                    } else {
                        AdmobHelpNewIntersAd.getInstance(CpuCoolActivity.this).showInterstitialAd(CpuCoolActivity.this, new AdmobHelpNewIntersAd.AdCloseListener() {
                            @Override
                            public void onAdClosed() {
                                CpuCoolActivity.this.scrollLayout();
                            }
                        });
                    }

                }
            }
        }, 300L);
    }

    public void scrollLayout() {
        // The action layer fades out in 100 ms while the colored header shrinks.
        this.missActionAnim();
        // The cast needs changeBgLayout to sit in a RelativeLayout. The height animates from its
        // current pixel height to 190 dp converted to pixels, and layoutParams is written back on
        // each frame so the layout is redone.
        final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.changeBgLayout.getLayoutParams();
        ValueAnimator animator = ValueAnimator.ofInt(this.changeBgLayout.getHeight(), DimenUtil.dpToPx(190.0F, this));
        animator.setDuration(500L);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                layoutParams.height = (Integer) animation.getAnimatedValue();
                CpuCoolActivity.this.changeBgLayout.setLayoutParams(layoutParams);
            }
        });
        animator.start();
        // The result header appears at 400 ms, shortly before the 500 ms shrink finishes.
        this.mTitleView.postDelayed(new Runnable() {
            public void run() {
                CpuCoolActivity.this.showCoolResultTextAnim();
            }
        }, 400L);
    }

    private void missActionAnim() {
        ObjectAnimator animator = ObjectAnimator.ofFloat(this.coolActionLayout, "alpha", 1.0F, 0.0F);
        animator.setDuration(100L);
        animator.start();
    }

    public void showCoolResultTextAnim() {
        // Fades the header back to the neutral background over 2000 ms, hides the done animation,
        // and grows rlHeaderRS from zero to full size over 500 ms.
        this.changeBgLayout.changeBg(ContextCompat.getColor(this, R.color.public_background), 2000);
        this.mAnimCoolDone.setVisibility(View.GONE);
        this.coolResultText.setVisibility(View.GONE);
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(this.coolResultText, "alpha", 0.0F, 1.0F);
        alphaAnimator.setDuration(200L);
        alphaAnimator.start();
        this.rlHeaderRS.setVisibility(View.VISIBLE);
        AnimationUtils.loadAnimation(this, R.anim.header_anim);
        AnimatorSet set = new AnimatorSet();
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(this.rlHeaderRS, "scaleX", 0.0F, 1.0F);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(this.rlHeaderRS, "scaleY", 0.0F, 1.0F);
        set.setDuration(500L);
        set.play(scaleX).with(scaleY);
        set.start();
    }

    public void showSnow() {
        this.snowView.start();
    }

    public void onStop() {
        // The snow is stopped whenever the screen is no longer visible, not only at the end of the
        // cooling phase.
        super.onStop();
        if (this.snowView != null) {
            this.snowView.stop();
        }

    }

    public void onDestroy() {
        super.onDestroy();
        this.isRelease = true;
        // The endless pulse and the snow timer would otherwise outlive the screen.
        if (this.cpuAnimator != null) {
            this.cpuAnimator.cancel();
        }
        this.snowView.onRelease();
    }

    public void onClick(View v) {
        // Finishing after the launch takes this screen out of the back stack, so going back from
        // the optimizer does not replay the cooling.
        if (v.getId() == R.id.btnOptimize) {
            this.startActivity(new Intent(this, OptimizeCleanActivity.class));
            this.finish();
        }

    }

    /**
     * Runs the same staged sequence as the runnable posted by gotoCool: shrink the scan layer,
     * then start the snow and cooling layout and post cool(), snow stop and missCoolLayout at
     * 1000, 2000 and 3500 ms. It does nothing once isRelease is set.
     */
    public class GotoCoolRunnable implements Runnable {
        public void run() {
            if (!CpuCoolActivity.this.isRelease) {
                AnimatorSet set = new AnimatorSet();
                ObjectAnimator scaleX = ObjectAnimator.ofFloat(CpuCoolActivity.this.scanAnimLayout, "scaleX", 1.0F, 0.8F);
                ObjectAnimator scaleY = ObjectAnimator.ofFloat(CpuCoolActivity.this.scanAnimLayout, "scaleY", 1.0F, 0.8F);
                ObjectAnimator alpha = ObjectAnimator.ofFloat(CpuCoolActivity.this.scanAnimLayout, "alpha", 1.0F, 0.0F);
                set.setDuration(500L);
                set.setInterpolator(new DecelerateInterpolator());
                set.addListener(new Animator.AnimatorListener() {
                    public void onAnimationStart(Animator animation) {
                    }

                    public void onAnimationEnd(Animator animation) {
                        CpuCoolActivity.this.showSnow();
                        CpuCoolActivity.this.coolingLayout.setVisibility(View.VISIBLE);
                        CpuCoolActivity.this.temperatureAction.setText(CpuCoolActivity.this.getString(R.string.cooling));
                        AnimatorSet coolingSet = new AnimatorSet();
                        ObjectAnimator coolingScaleX = ObjectAnimator.ofFloat(CpuCoolActivity.this.coolingLayout, "scaleX", 0.0F, 1.0F);
                        ObjectAnimator coolingScaleY = ObjectAnimator.ofFloat(CpuCoolActivity.this.coolingLayout, "scaleY", 0.0F, 1.0F);
                        coolingSet.setDuration(500L);
                        coolingSet.play(coolingScaleX).with(coolingScaleY);
                        coolingSet.start();
                        CpuCoolActivity.this.mTitleView.postDelayed(new Runnable() {
                            public void run() {
                                CpuCoolActivity.this.cool();
                            }
                        }, 1000L);
                        CpuCoolActivity.this.mTitleView.postDelayed(new Runnable() {
                            public void run() {
                                CpuCoolActivity.this.snowView.stop();
                            }
                        }, 2000L);
                        CpuCoolActivity.this.mTitleView.postDelayed(new Runnable() {
                            public void run() {
                                CpuCoolActivity.this.missCoolLayout();
                            }
                        }, 3500L);
                    }

                    public void onAnimationCancel(Animator animation) {
                    }

                    public void onAnimationRepeat(Animator animation) {
                    }
                });
                set.play(scaleX).with(scaleY).with(alpha);
                set.start();
            }
        }
    }
}
