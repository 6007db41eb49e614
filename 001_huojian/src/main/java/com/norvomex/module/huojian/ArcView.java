/*
 * Draws a white ring arc that starts at twelve o'clock and sweeps clockwise as a percentage rises.
 * startUp counts that percentage upward on its own thread. At each step it stores the value, asks
 * for a redraw with postInvalidate and reports the value to the listener. When the count ends it
 * calls the listener's setSucc, while onDraw reads the shared value on the UI thread.
 */
package com.norvomex.module.huojian;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 清理进度圆弧
 * 
 * 
 */
public class ArcView extends View {

	/**
	 * 进度回调, 在计数线程中调用
	 */
	public interface PercentViewListener {
		void setPerc(int percent);

		void setSucc();
	}

	private PercentViewListener listener;
	/**
	 * Volatile, so onDraw on the UI thread sees each value the counting thread writes.
	 */
	private volatile int percent;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();

	public ArcView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(6 * context.getResources().getDisplayMetrics().density);
		paint.setColor(Color.WHITE);
	}

	public void setListener(PercentViewListener listener) {
		this.listener = listener;
	}

	/**
	 * 从0数到target, 每一步重画圆弧并回调
	 * 
	 * @param target
	 *            百分比
	 */
	public void startUp(final int target) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The loop includes target itself, so a target of 100 takes 101 steps of about 20
				// ms each, roughly two seconds. A negative target skips the loop but still reaches
				// setSucc.
				for (int i = 0; i <= target; i++) {
					percent = i;
					postInvalidate();
					// The listener is read once into a local, so a setListener(null) from another
					// thread cannot clear it between the check and the call.
					PercentViewListener l = listener;
					if (l != null) {
						l.setPerc(i);
					}
					try {
						Thread.sleep(20);
					} catch (InterruptedException e) {
					}
				}
				PercentViewListener l = listener;
				if (l != null) {
					l.setSucc();
				}
			}
		}).start();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Insetting the oval by half the stroke keeps the stroke inside the view, so it is not
		// clipped. The sweep is 360 * percent / 100, so 25 gives 90 degrees, and the -90 start
		// puts the arc at the top.
		float half = paint.getStrokeWidth() / 2;
		oval.set(half, half, getWidth() - half, getHeight() - half);
		canvas.drawArc(oval, -90, 360 * percent / 100f, false, paint);
	}
}
