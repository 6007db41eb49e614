/*
 * Full-screen activity that asks the system to kill other apps' background processes on a worker
 * thread while it plays a chain of rocket animations, then reports the memory gained to a static
 * callback. The finished kill and the end of the last animation each add one to the static count,
 * and reportCleanSuccess fires the callback only when count reaches 2, so whichever finishes last
 * triggers it. The stages run in a fixed order: an optional circle growing from the launching
 * icon's bounds, the blue round, dots converging while the rocket pops in and shakes, then the arc
 * progress, whose 50 mark launches the rocket and whose success shrinks the whole view. A
 * background loop feeds frame deltas to the TweenManager on the UI thread until onStop clears
 * istween.
 */
package com.norvomex.module.huojian;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.client.AndroidSdk;
import com.android.client.ClientNativeAd;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenEquations;
import aurelienribon.tweenengine.TweenManager;

import java.util.List;

public class Huojian extends Activity {


	FrameLayout view_bl;

	FrameLayout fl_pop;

	FrameLayout fl_all;

	ImageView blue_round;

	ImageView huojian_lib;

	LinearLayout huojian_all;

	ImageView huojian_huo;

	ImageView iv1;
	ImageView iv2;
	ImageView iv3;
	ImageView iv4;
	ImageView iv5;
	ImageView iv6;
	ImageView iv7;
	ImageView iv8;
	ImageView iv9;
	ImageView iv10;
	ImageView iv11;
	ImageView iv12;
	ImageView iv13;
	ImageView iv14;
	ImageView iv15;
	ImageView iv16;
	ImageView iv17;
	ImageView iv18;
	ImageView iv19;
	ImageView iv20;

	ArcView arc_view;

	TextView tv_baifen;

	LinearLayout ll_text;

	/**
	 * Twenty random dot start points, each stored as {x, y, alpha}; filled in initId and read by
	 * stopDian, which also uses alpha as the scale.
	 */
	private float[][] dian;

	Dialog dialog;

	private AnimationDrawable animationDrawable;

	/**
	 * Memory gained by killAll, written on the clean thread before it posts its count increment,
	 * so it is set by the time the second completion reads it.
	 */
	private static long size = 0L;

	/**
	 * Completion counter shared by the clean thread's posted runnable and the final animation;
	 * both update it on the UI thread.
	 */
	private static int count = 0;

	static int x;
	static int y;
	int width;
	int height;

	private Intent intent;
	private Rect rect;
	TweenManager tweenManager;
	private FrameLayout.LayoutParams layoutParams;
	/**
	 * Keeps the rocket-shake thread looping; cleared when the rocket launches at 50 and in onStop.
	 */
	private volatile boolean isdoudong = true;
	private LinearLayout ll_ad;
	private View nativeView;
	/**
	 * Static so CleanManager can set it before this activity exists.
	 */
	public static CallbackListener callbackListener;

	/**
	 * 设置回调
	 */
	public static void setCallbackListener(CallbackListener listener) {
		callbackListener = listener;
	}

	/**
	 * 回调接口
	 * 
	 * 
	 */
	public interface CallbackListener {
		void cleanSuccess(Context cx, long cleanCacheSize, boolean ad);
	}

	/**
	 * 初始化控件
	 */
	public void initId() {
		view_bl = findViewById(R.id.view_bl);
		fl_pop = findViewById(R.id.fl_pop);
		fl_all = findViewById(R.id.fl_all);
		blue_round = findViewById(R.id.blue_round);
		huojian_lib = findViewById(R.id.huojian_lib);
		huojian_all = findViewById(R.id.huojian_all);
		huojian_huo = findViewById(R.id.huojian_huo);
		arc_view = findViewById(R.id.arc_view);
		tv_baifen = findViewById(R.id.tv_baifen);
		ll_text = findViewById(R.id.ll_text);
		iv1 = findViewById(R.id.iv_q1);
		iv2 = findViewById(R.id.iv_q2);
		iv3 = findViewById(R.id.iv_q3);
		iv4 = findViewById(R.id.iv_q4);
		iv5 = findViewById(R.id.iv_q5);
		iv6 = findViewById(R.id.iv_q6);
		iv7 = findViewById(R.id.iv_q7);
		iv8 = findViewById(R.id.iv_q8);
		iv9 = findViewById(R.id.iv_q9);
		iv10 = findViewById(R.id.iv_q10);
		iv11 = findViewById(R.id.iv_q11);
		iv12 = findViewById(R.id.iv_q12);
		iv13 = findViewById(R.id.iv_q13);
		iv14 = findViewById(R.id.iv_q14);
		iv15 = findViewById(R.id.iv_q15);
		iv16 = findViewById(R.id.iv_q16);
		iv17 = findViewById(R.id.iv_q17);
		iv18 = findViewById(R.id.iv_q18);
		iv19 = findViewById(R.id.iv_q19);
		iv20 = findViewById(R.id.iv_q20);
		// istween must be true before setAnimationThread, or the update loop exits on its first
		// check.
		istween = true;
		first = true;
		// This loop drives this first manager; onCreate later replaces tweenManager and starts a
		// second loop bound to the new one.
		tweenManager = new TweenManager();
		setAnimationThread();

		// The tweens below pass four target values each, so the combined limit is raised to 4.
		Tween.setCombinedAttributesLimit(4);
		Tween.registerAccessor(ImageView.class, new ImageAccessor());
		Tween.registerAccessor(LinearLayout.class, new LinerAccessor());

		// Rejection sampling: random points in a 360dp square are kept only if they fall in the
		// ring between 120dp and half the square from its centre. With density 2, fl = 720 and r =
		// 360; the point (360, 100) is 260 from the centre, which is inside the ring, so its alpha
		// is 260/360 ≈ 0.72.
		int count = 0;
		dian = new float[20][3];
		int fl = dp2px(360);
		int r = fl / 2;
		while (count < 20) {
			int x = (int) (Math.random() * fl);
			int y = (int) (Math.random() * fl);
			double sqrt = Math.sqrt(((x - r) * (x - r)) + ((y - r) * (y - r)));
			if (sqrt > dp2px(120) && sqrt < r) {
				float alph = (float) (sqrt / r);
				// Capped so the outermost dots are never fully opaque; the ring's inner edge keeps
				// the lowest alpha near 120/180 ≈ 0.67.
				if (alph > 0.8)
					alph = 0.8f;
				dian[count] = new float[] { x, y, alph };
				count++;
			}
		}
	}

	/**
	 * Uses the system display density and truncates toward zero; for example, 120dp at density
	 * 2.75 gives 330 px.
	 */
	public int dp2px(int dp) {
		final float scale = Resources.getSystem().getDisplayMetrics().density;
		return (int) (dp * scale);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AndroidSdk.onCreate(this);
		//// 设置窗口格式
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉窗口标题
		// The translucent status and navigation flags exist only from KitKat on.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);// 透明状态栏
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}
		setContentView(R.layout.ivy_module_huojian_pop_libgdx);// 填充布局
		initId();
		intent = getIntent();
		// A launcher may fill this with the tapped icon's screen rectangle; the intent built by
		// CleanManager.runClean carries none, so rect is null and the circle stage is skipped.
		rect = intent.getSourceBounds();
		tweenManager = new TweenManager();
		setAnimationThread();
		// killAll blocks, so it runs off the UI thread; the increment is posted back so count is
		// only changed on the UI thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				clear(Huojian.this);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						count += 1;
						reportCleanSuccess();
					}
				});
			}
		}).start();
		overridePendingTransition(R.anim.ivy_module_huojian_fade_in, R.anim.ivy_module_huojian_fade_out);
	}

	@Override
	protected void onResume() {
		super.onResume();
		AndroidSdk.onResumeWithoutTransition(this);
		count = 0;
		width = getWindowManager().getDefaultDisplay().getWidth();
		height = getWindowManager().getDefaultDisplay().getHeight();
		// first limits the animation chain to the first resume after initId.
		if (first) {
			first = false;
			if (rect != null) {
				layoutParams = (FrameLayout.LayoutParams) view_bl.getLayoutParams();
				// Places the circle over the icon rectangle, raised by a quarter of its height;
				// bounds with top 400 and bottom 560 give height 160 and topMargin 360.
				layoutParams.topMargin = rect.top - ((rect.bottom - rect.top) / 4);
				layoutParams.width = rect.right - rect.left;
				layoutParams.height = rect.bottom - rect.top;
				layoutParams.leftMargin = rect.left;
				layoutParams.rightMargin = width - rect.right;
				fl_pop.updateViewLayout(view_bl, layoutParams);
				startFirstAnimation();
			} else {
				startSecondAnimation();
			}
		}
	}

	private AnimatorSet set;

	private void startFirstAnimation() {

		set = new AnimatorSet();
		// Growing from 0 to 18 times the icon's size over 500 ms lets the circle spread far past
		// the icon before the blue round appears.
		ObjectAnimator scaleX = ObjectAnimator.ofFloat(view_bl, "scaleX", 0, 18);
		ObjectAnimator scaleY = ObjectAnimator.ofFloat(view_bl, "scaleY", 0, 18);
		set.setDuration(500);
		set.setInterpolator(new AccelerateInterpolator());
		set.play(scaleX).with(scaleY);
		set.start();
		view_bl.setVisibility(View.VISIBLE);
		set.removeAllListeners();
		set.addListener(new Animator.AnimatorListener() {
			public void onAnimationStart(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				startSecondAnimation();
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}
		});
	}

	private void startSecondAnimation() {
		set = new AnimatorSet();
		ObjectAnimator scaleX_round = ObjectAnimator.ofFloat(blue_round, "scaleX", 0, 1);
		ObjectAnimator scaleY_round = ObjectAnimator.ofFloat(blue_round, "scaleY", 0, 1);
		set.setDuration(300);
		set.setInterpolator(new AccelerateDecelerateInterpolator());
		set.play(scaleX_round).with(scaleY_round);
		set.start();
		blue_round.setVisibility(View.VISIBLE);
		set.addListener(new Animator.AnimatorListener() {
			public void onAnimationStart(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				startThirdAnimation();
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}
		});
	}

	private void startThirdAnimation() {
		stopDian();
		// The dots start converging at the same moment the rocket pops in.
		Animation animation = AnimationUtils.loadAnimation(Huojian.this, R.anim.ivy_module_huojian_pop);
		huojian_all.startAnimation(animation);
		animation.setFillAfter(true);
		huojian_all.setVisibility(View.VISIBLE);
		animation.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The rest position is captured once, so each shake offset is measured from the
				// same point instead of adding up.
				final float hx = huojian_all.getX();
				final float hy = huojian_all.getY();
				set = new AnimatorSet();
				ObjectAnimator scaleX_round = ObjectAnimator.ofFloat(arc_view, "scaleX", 0, 1);
				ObjectAnimator scaleY_round = ObjectAnimator.ofFloat(arc_view, "scaleY", 0, 1);
				set.setDuration(300);
				set.setInterpolator(new AccelerateDecelerateInterpolator());
				set.play(scaleX_round).with(scaleY_round);
				set.start();
				arc_view.setVisibility(View.VISIBLE);
				new Thread(new Runnable() {
					@Override
					public void run() {
						// Every 80 ms a new 0.08 s tween moves the rocket to a random offset of -8
						// to 7 px from rest. Tweens are created on this worker thread and advanced
						// by the UI-side update loop.
						while (isdoudong) {
							int x = (int) (Math.random() * 16) - 8;
							int y = (int) (Math.random() * 16) - 8;
							try {
								Thread.sleep(80);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							Tween tween = Tween.to(huojian_all, 1, 0.08f).target(hx + x, hy + y, 1, 1).ease(TweenEquations.easeInQuad).delay(0);
							tween.start(tweenManager);
						}
					}
				}).start();
				set.addListener(new Animator.AnimatorListener() {
					public void onAnimationStart(Animator animation) {
					}

					@Override
					public void onAnimationRepeat(Animator animation) {
					}

					@Override
					public void onAnimationEnd(Animator animation) {
						// The progress run and its listener start only after the arc has finished
						// growing; both callbacks post to the UI thread because they change views
						// and start animations.
						arc_view.startUp(100);
						arc_view.setListener(new ArcView.PercentViewListener() {
							@Override
							public void setPerc(final int percent) {
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										tv_baifen.setText(percent + "");
										// The launch is tied to the exact value 50, so it depends
										// on the arc reporting that value.
										if (percent == 50) {
											startFourthAnimation();
										}
									}
								});
							}

							@Override
							public void setSucc() {
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										startFifthAnimation();
									}
								});
							}
						});
					}

					@Override
					public void onAnimationCancel(Animator animation) {
					}
				});
			}
		});
	}

	private void startFourthAnimation() {
		// Stops the shake thread from retargeting the rocket while it flies off.
		isdoudong = false;
		Animation translate = AnimationUtils.loadAnimation(Huojian.this, R.anim.ivy_module_huojian_text_pop);
		ll_text.startAnimation(translate);
		ll_text.setVisibility(View.VISIBLE);
		set = new AnimatorSet();

		// Moves the rocket 2500 px up while the flame stretches tenfold vertically but only 1.5
		// times horizontally.
		ObjectAnimator a = ObjectAnimator.ofFloat(huojian_all, "translationY", 0, -2500);
		ObjectAnimator scaleX = ObjectAnimator.ofFloat(huojian_lib, "scaleX", 1, 1.5f);
		ObjectAnimator scaleY = ObjectAnimator.ofFloat(huojian_lib, "scaleY", 1, 1.5f);

		ObjectAnimator scaleX_huo = ObjectAnimator.ofFloat(huojian_huo, "scaleX", 1, 1.5f);
		ObjectAnimator scaleY_huo = ObjectAnimator.ofFloat(huojian_huo, "scaleY", 1, 10);

		set.setDuration(1000);
		set.setInterpolator(new AccelerateInterpolator());
		set.play(a).with(scaleX).with(scaleY).with(scaleX_huo).with(scaleY_huo);
		set.start();
	}

	private void startFifthAnimation() {
		set = new AnimatorSet();
		ObjectAnimator scaleX = ObjectAnimator.ofFloat(fl_all, "scaleX", 1, 0);
		ObjectAnimator scaleY = ObjectAnimator.ofFloat(fl_all, "scaleY", 1, 0);
		set.setDuration(300);
		set.setInterpolator(new AccelerateInterpolator());
		set.play(scaleX).with(scaleY);
		set.start();
		set.addListener(new Animator.AnimatorListener() {
			public void onAnimationStart(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				fl_all.setVisibility(View.GONE);
				// This is the animation's completion signal; it is paired with the clean thread's.
				count += 1;
				reportCleanSuccess();
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}
		});
	}

	public void stopDian() {
		// Both widths need laid-out views, which they are by this point. Subtracting the dot's
		// half width puts each dot's centre on fl_all's centre.
		final float center = fl_all.getWidth() / 2;
		final float dotRadius = iv1.getWidth() / 2;
		final ImageView[] iv = { iv1, iv2, iv3, iv4, iv5, iv6, iv7, iv8, iv9, iv10, iv11, iv12, iv13, iv14, iv15, iv16, iv17, iv18, iv19, iv20 };
		new Thread(new Runnable() {
			@Override
			public void run() {
				// One dot is released every 100 ms, so all 20 are moving after about 2 s; each 0.8
				// s tween pulls its dot to the centre.
				for (int i = 0; i < 20; i++) {
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					final int finalI = i;
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							iv[finalI].setX(dian[finalI][0]);
							iv[finalI].setY(dian[finalI][1]);
							iv[finalI].setAlpha(dian[finalI][2]);
							iv[finalI].setScaleX(dian[finalI][2]);
							iv[finalI].setScaleY(dian[finalI][2]);
							iv[finalI].setVisibility(View.VISIBLE);
							Tween tween = Tween.to(iv[finalI], 1, 0.8f).target(center - dotRadius, center - dotRadius, 0.2f, 0.0f).ease(TweenEquations.easeInQuad)
									.delay(0);
							tween.start(tweenManager);
						}
					});
				}
			}
		}).start();
	}

	public void reportCleanSuccess() {
		Pre.initialize(Huojian.this);
		// Acts only on the second completion; for example, if the clean thread finishes first,
		// count is 1 and nothing happens.
		if (Huojian.count == 2) {
			long time = System.currentTimeMillis();
			long t = time - Pre.getTime(0);
			if (callbackListener != null) {
				// The ad flag is true only when more than 60 s have passed since the last true
				// report, and only then is the stored time advanced; on a first run the default of
				// 0 makes the flag true.
				if (t > (1000 * 60)) {
					Pre.setTime(time);
					callbackListener.cleanSuccess(Huojian.this, Huojian.size, true);
				} else {
					callbackListener.cleanSuccess(Huojian.this, Huojian.size, false);
				}
			}
			count = 0;
		}
	}
	
	private void postAd(){
    	if(AndroidSdk.hasNativeAd(TAG_CLEAN, 2)){
    		if(nativeView!=null){
    			AndroidSdk.destroyNativeAdView(TAG_CLEAN, nativeView);
    		}
    		nativeView = AndroidSdk.peekNativeAdViewWithLayout(TAG_CLEAN, 2, R.layout.ivy_module_huojian_native_ad,new ClientNativeAd.NativeAdClickListener() {
				
				@Override
				public void onNativeAdClicked(ClientNativeAd clientNativeAd) {
				}
			});
    		if(nativeView!=null && ll_ad!=null)
    			ll_ad.addView(nativeView);
    	}
    }

	private void clear(Context context) {
		size = killAll(context);
	}

	/**
	 * Reads the system's available memory before and after asking for the background processes of
	 * each installed package to be killed; the result is the difference, which other activity in
	 * between can make zero or negative.
	 */
	public long killAll(Context mContext) {
		ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
		long beforeMem = getAvailMemory(am);
		// 得到手机已安装的应用程序的PackageInfo类
		final List<PackageInfo> installedPackages = mContext.getPackageManager().getInstalledPackages(0);
		for (PackageInfo packageInfo : installedPackages) {
			// Skips this app's own package.
			if (packageInfo.packageName.equals(mContext.getPackageName())) {
				continue;
			}
			am.killBackgroundProcesses(packageInfo.packageName);
		}
		long afterMem = getAvailMemory(am);

		return afterMem - beforeMem;
	}

	// 获取当前可用内存
	private long getAvailMemory(ActivityManager am) {
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(mi);
		return mi.availMem;
	}

	private volatile boolean istween;
	private boolean first;

	private void setAnimationThread() {
		// Each loop updates only the manager it was started for, so no tween is advanced twice.
		final TweenManager manager = tweenManager;
		new Thread(new Runnable() {
			// The first pass only records the time, so no update gets a delta measured from -1.
			private long lastMillis = -1;

			@Override
			public void run() {
				while (istween) {
					if (lastMillis > 0) {
						long currentMillis = System.currentTimeMillis();
						// Delta in seconds of real elapsed time; a pass 17 ms later gives 0.017.
						final float delta = ((currentMillis - lastMillis) / 1000f);
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// update runs on the UI thread because the tweens set view
								// properties.
								manager.update(delta);
							}
						});
						lastMillis = currentMillis;
					} else {
						lastMillis = System.currentTimeMillis();
					}
					try {
						Thread.sleep(16);// 60fps
					} catch (InterruptedException e) {
					}
				}
			}
		}).start();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected void onStop() {
		super.onStop();
		count = 0;
		// Clearing these flags ends the tween loop and the shake thread at their next check.
		istween = false;
		isdoudong = false;
		if (set != null) {
			set.cancel();
			set.end();
			set.removeAllListeners();
			set = null;
		}
		// Keeps late progress callbacks from launching the rocket or shrinking the view on a
		// stopped screen.
		arc_view.setListener(null);
		if (dialog != null)
			dialog.dismiss();
		// The activity finishes whenever it stops, so each clean starts a new instance with fresh
		// state.
		finish();
	}

	@Override public void onBackPressed() {
		finish();
	}

	/**
	 * Ad placement name used by postAd.
	 */
	public static final String TAG_CLEAN = "clean";
}
