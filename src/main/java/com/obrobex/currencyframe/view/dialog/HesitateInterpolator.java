/*
 * Eases animation progress along two square-root curves that meet at the midpoint: it moves fast
 * at the start, slows around 0.5 and speeds up again at the end.
 */
package com.obrobex.currencyframe.view.dialog;

import android.view.animation.Interpolator;

/**
 * 对话框动画的插值器
 */
class HesitateInterpolator implements Interpolator {

    private static double POW = 0.5;// 插值曲线的指数

    @Override
    public float getInterpolation(float input) {
        if (input < 0.5f) {
            // Input 0.125 gives 0.5 * sqrt(0.25) = 0.25, and 0.5 maps to 0.5 in the other branch,
            // so both halves join without a jump.
            return 0.5f * (float) Math.pow(input * 2f, POW);
        }
        else {
            return -0.5f * (float) Math.pow((1f - input) * 2f, POW) + 1f;
        }
    }
}
