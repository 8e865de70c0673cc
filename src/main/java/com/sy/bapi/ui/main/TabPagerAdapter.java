package com.sy.bapi.ui.main;

import android.support.v4.a.e;
import android.support.v4.a.h;
import android.support.v4.a.k;

import java.util.ArrayList;

public class TabPagerAdapter extends k {

    private ArrayList<String> titles = new ArrayList<String>();
    private ArrayList<WebFragment> fragments = new ArrayList<WebFragment>();

    public TabPagerAdapter(h fm) {
        super(fm);
    }

    public void addFragment(String title, WebFragment frag) {
        titles.add(title);
        fragments.add(frag);
    }

    @Override
    public e a(int index) {
        return fragments.get(index);
    }

    @Override
    public int b() {
        return fragments.size();
    }

    @Override
    public CharSequence c(int position) {
        return titles.get(position);
    }
}
