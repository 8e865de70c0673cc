/*
 * Supplies a ViewPager with WebFragment pages and their tab titles, kept in two parallel lists
 * indexed by page position.
 */
package com.sy.bapi.ui.main;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class TabPagerAdapter extends FragmentPagerAdapter {

    private ArrayList<String> titles = new ArrayList<String>();
    private ArrayList<WebFragment> fragments = new ArrayList<WebFragment>();

    public TabPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Appends to both lists together so a title and its fragment share one index; nothing here
     * calls notifyDataSetChanged, so pages added after the pager reads the count need that call
     * from the caller.
     */
    public void addFragment(String title, WebFragment frag) {
        titles.add(title);
        fragments.add(frag);
    }

    @Override
    public Fragment getItem(int index) {
        return fragments.get(index);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
