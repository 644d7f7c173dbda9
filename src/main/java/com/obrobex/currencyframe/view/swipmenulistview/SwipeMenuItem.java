/*
 * Holds the settings for one menu button, which the list reads when it builds that button's
 * TextView. The width is in pixels and becomes the button's layout width. It defaults to 0, so the
 * button has no width unless the width is set. The title size is in sp and defaults to 16; the
 * title color defaults to white. The constructor ignores its context.
 */
package com.obrobex.currencyframe.view.swipmenulistview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

/**
 * 侧滑菜单的一个按钮：宽度(px)、背景、文字、文字颜色和大小(sp)
 */
public class SwipeMenuItem {
    private int width;
    private Drawable background;
    private String title;
    private int titleColor = Color.WHITE;
    private int titleSize = 16;

    public SwipeMenuItem(Context context) {
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public Drawable getBackground() {
        return background;
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getTitleColor() {
        return titleColor;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }

    public int getTitleSize() {
        return titleSize;
    }

    public void setTitleSize(int titleSize) {
        this.titleSize = titleSize;
    }
}
