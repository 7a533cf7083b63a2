/*
 * Stacks a white channel tab strip above a ViewPager that takes the rest of the height;
 * NewsFragment fetches both through the getters to set the adapter and link the tabs to the pager.
 */
package com.zj.zjsdkplug.internal.news;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import com.zj.zjsdk.widget.ZjViewPager;
import com.zj.zjsdkplug.internal.widget.ChannelTabLayout;

import java.lang.reflect.Field;

public class TabPagerLayout extends LinearLayout {

    public ZjViewPager viewPager;
    public ChannelTabLayout tabLayout;

    public TabPagerLayout(Context context) {
        super(context);
        initView(context);
    }

    public final void initView(Context context) {
        setOrientation(VERTICAL);
        // 55 dp in pixels for the current screen, e.g. 110 px at a density of 2.
        int tabH = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 55, context.getResources().getDisplayMetrics());
        LayoutParams tabParams = new LayoutParams(LayoutParams.MATCH_PARENT, tabH);
        tabLayout = new ChannelTabLayout(context);
        tabLayout.setLayoutParams(tabParams);
        tabLayout.setBackgroundColor(Color.WHITE);
        // Widen the minimum tab width through the private field
        try {
            int minW = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, context.getResources().getDisplayMetrics());
            // getDeclaredField looks only at fields declared in ChannelTabLayout itself; if the
            // field is missing or cannot be set, the default minimum width stays.
            Field tabMinWidthField = tabLayout.getClass().getDeclaredField("requestedTabMinWidth");
            tabMinWidthField.setAccessible(true);
            tabMinWidthField.set(tabLayout, minW);
        } catch (Throwable ignored) {

        }
        // Zero height with weight 1 lets the pager fill what the 55 dp strip leaves.
        LayoutParams viewPagerParams = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
        viewPagerParams.weight = 1;
        viewPager = new ZjViewPager(context);
        viewPager.setId(View.generateViewId());
        viewPager.setLayoutParams(viewPagerParams);
        viewPager.setBackgroundColor(Color.WHITE);
        addView(tabLayout);
        addView(viewPager);
    }

    public ZjViewPager getViewPager() {
        return viewPager;
    }

    public ChannelTabLayout getTabLayout() {
        return tabLayout;
    }
}
