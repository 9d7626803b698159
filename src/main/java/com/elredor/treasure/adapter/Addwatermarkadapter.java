/*
 * A ViewPager adapter that shows one Watermarkfrangment per image path. Each page is built fresh
 * from a Bundle holding "path" and the page's position. setDatas swaps in a new list, and because
 * getItemPosition returns POSITION_NONE, all pages are recreated from it.
 */
package com.elredor.treasure.adapter;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.elredor.treasure.view.sonview.home.addwatermark.Watermarkfrangment;

import java.util.ArrayList;

public class Addwatermarkadapter extends FragmentStatePagerAdapter {

    /**
     * Must not be null, since getCount and getItem read it directly. Page i shows datas.get(i).
     */
    private ArrayList<String> datas;

    public Addwatermarkadapter(FragmentManager fm, ArrayList<String> datas) {
        super(fm);
        this.datas = datas;
    }

    public void setDatas(ArrayList<String> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }


    @Override
    public Fragment getItem(int position) {
        Bundle bundle = new Bundle();
        bundle.putString("path", datas.get(position));
        bundle.putInt("position", position);
        Watermarkfrangment instance = Watermarkfrangment.getInstance(bundle);
        return instance;
    }

    /** Every page is rebuilt on notifyDataSetChanged, so a changed list shows its own images. */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

}
