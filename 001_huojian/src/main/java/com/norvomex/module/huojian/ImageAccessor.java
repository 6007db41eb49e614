/*
 * Lets the tween engine read and write a view's x, y, scale and alpha as four values, whatever the
 * tweenType. A single scale value drives both axes.
 */
package com.norvomex.module.huojian;

import android.view.View;

import aurelienribon.tweenengine.TweenAccessor;

/**
 * ImageView的补间: 类型1为 x, y, 缩放, 透明度
 * 
 * 
 */
public class ImageAccessor implements TweenAccessor<View> {

	@Override
	public int getValues(View target, int tweenType, float[] returnValues) {
		returnValues[0] = target.getX();
		returnValues[1] = target.getY();
		returnValues[2] = target.getScaleX();
		returnValues[3] = target.getAlpha();
		return 4;
	}

	@Override
	public void setValues(View target, int tweenType, float[] newValues) {
		target.setX(newValues[0]);
		target.setY(newValues[1]);
		target.setScaleX(newValues[2]);
		// Y scale copies the single scale value, so the view scales evenly.
		target.setScaleY(newValues[2]);
		target.setAlpha(newValues[3]);
	}
}
