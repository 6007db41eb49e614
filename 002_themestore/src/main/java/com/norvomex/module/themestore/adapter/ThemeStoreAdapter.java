/*
 * Serves a fixed list of views as ViewPager pages, titling each page with the tag at the same
 * index, so both lists must line up. instantiateItem adds the page's own view and returns it as
 * the key. isViewFromObject matches that key by identity, and destroyItem removes it.
 */
package com.norvomex.module.themestore.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * The pager of the store's screens: a page a view, titled by its tag.
 */
public class ThemeStoreAdapter extends PagerAdapter {

    private List<View> views;
    private List<String> tags;

    public ThemeStoreAdapter(List<View> views, List<String> tags) {
        this.views = views;
        this.tags = tags;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(views.get(position));
        return views.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tags.get(position);
    }
}
