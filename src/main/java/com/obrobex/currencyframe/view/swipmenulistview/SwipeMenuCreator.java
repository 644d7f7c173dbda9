/*
 * Callback that fills an empty SwipeMenu each time a new row is built.
 */
package com.obrobex.currencyframe.view.swipmenulistview;

/**
 * 为每一行建立侧滑菜单
 */
public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
