/*
 * Only forwards its constructor to DirectionBigAdapter, so its layout, text and choiced colouring
 * are exactly the parent's.
 */
package com.calvilio.service.adapter;

import android.content.Context;

import com.calvilio.service.bean.BigDirectionTypeBean;

import java.util.List;

/**
 * 指南大分类adapter (DirectionActivity's popup); same rows as DirectionBigAdapter.
 */
public class DirectionBigdapter extends DirectionBigAdapter {

    public DirectionBigdapter(Context context, List<BigDirectionTypeBean> list) {
        super(context, list);
    }
}
