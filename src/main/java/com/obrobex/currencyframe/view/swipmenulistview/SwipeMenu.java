/*
 * Holds the ordered buttons of one row's menu. getMenuItems returns the live list, not a copy.
 */
package com.obrobex.currencyframe.view.swipmenulistview;

import java.util.ArrayList;
import java.util.List;

/**
 * 一行的侧滑菜单项
 */
public class SwipeMenu {
    private final List<SwipeMenuItem> menuItems = new ArrayList<>();

    public void addMenuItem(SwipeMenuItem item) {
        menuItems.add(item);
    }

    public List<SwipeMenuItem> getMenuItems() {
        return menuItems;
    }
}
