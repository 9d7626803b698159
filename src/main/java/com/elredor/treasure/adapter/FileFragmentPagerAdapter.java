/*
 * A ViewPager adapter over a fixed list of fragments, with tab titles taken from strList at the
 * same index. A null or empty fragment list gives zero pages.
 */
package com.elredor.treasure.adapter;

import android.os.Parcelable;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * FragmentPagerAdapter 用于ViewPager，适合 Tab 的适配
 */
public class FileFragmentPagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragmentList;
    /**
     * Needs at least as many entries as there are fragments, because getPageTitle indexes it
     * directly.
     */
    public List<String> strList;

    public FileFragmentPagerAdapter(List<String> strList, List<Fragment> framentList, FragmentManager fm) {
        super(fm);
        this.strList = strList;
        this.fragmentList = framentList;
    }

    @Override
    public int getCount() {
        if (fragmentList != null && !fragmentList.isEmpty()) {
            return fragmentList.size();
        }
        return 0;
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentList.get(position);//返回ViewPager中的界面，在这里是碎片
    }

    @Override
    public void restoreState(Parcelable arg0, ClassLoader arg1) {
        // saved fragment state is deliberately not restored
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // pages are kept instead of being destroyed
    }


    @Override
    public CharSequence getPageTitle(int position) {
        return strList.get(position);
    }
}
