package com.norvomex.module.huojian;

/**
 * LinearLayout的补间: 与ImageView相同, 类型1为 x, y, 缩放, 透明度
 * 
 * 
 */
public class LinerAccessor extends ImageAccessor {
}
