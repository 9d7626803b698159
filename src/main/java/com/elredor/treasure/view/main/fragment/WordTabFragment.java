/*
 * Hosts a two-page ViewPager, photos and files, each page a PictureSecFragment built with the
 * matching entry of types, with tabs bound to the pager. On resume it reads a page request stored
 * in SharedUtil under MainActivity.PARAM_SHOW_PAGE. If the request is for images or words, it
 * switches to that page, posts the matching load event for the pages to reload, and resets the
 * request to VALUE_SHOW_NONE so it is handled once.
 */
package com.elredor.treasure.view.main.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.baidu.mobstat.StatService;
import com.google.android.material.tabs.TabLayout;
import com.elredor.treasure.R;
import com.elredor.treasure.adapter.FileFragmentPagerAdapter;
import com.elredor.treasure.entity.FirstEvent;
import com.elredor.treasure.utils.SharedUtil;
import com.elredor.treasure.view.main.activity.MainActivity;

import java.util.ArrayList;
import java.util.Arrays;

import net.lucode.hackware.magicindicator.MagicIndicator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WordTabFragment extends Fragment {
    private static String TAG = "print";

    private MagicIndicator magicIndicator;

    private ViewPager mViewpager;
    TabLayout mTabLayout;
    /**
     * Filled only on the first onCreateView; later calls return the cached view and add nothing.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    /**
     * Index-aligned with types and fragments: 0 is photos with "img", 1 is files with "word".
     */
    private String[] titles = {"照片", "文件"};

    private View mView;

    public String[] types = {"img", "word"};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.d(TAG,"WordTabFragment.onCreateView...");
        // Reuses the cached root after detaching it from its old parent, so the pages are not
        // rebuilt.
        if (mView != null) {
            ViewGroup viewGroup = (ViewGroup) mView.getParent();
            if (viewGroup != null) {
                viewGroup.removeView(mView);
            }
            Log.d(TAG,"WordTabFragment.return mView" );

            return mView;
        }

        mView = inflater.inflate(R.layout.fragment_word, container, false);
        mViewpager = mView.findViewById(R.id.viewpager);

        mTabLayout = mView.findViewById(R.id.tab);

        fragments.add(PictureSecFragment.getInstance(types[0]));
        fragments.add(PictureSecFragment.getInstance(types[1]));
        // Uses the child fragment manager because the pages are nested inside this fragment.
        FileFragmentPagerAdapter fragmentPagerAdapter = new FileFragmentPagerAdapter(Arrays.asList(titles), fragments, getChildFragmentManager());
        mViewpager.setAdapter(fragmentPagerAdapter);
        // With two pages, a limit of 2 keeps both page fragments alive, so each stays subscribed
        // to EventBus while hidden.
        mViewpager.setOffscreenPageLimit(2);
        // The tabs take their labels from the adapter's page titles.
        mTabLayout.setupWithViewPager(mViewpager);
        Log.d(TAG,"WordTabFragment.return mView 2" );

        return mView;

    }




    /**
     * Does nothing before the view exists. VALUE_SHOW_IMAGE selects page 0 and posts
     * "picture_load"; any other value selects page 1 and posts "word_load".
     */
    public void showPage(int page) {
        Log.d(TAG, "WordTabFragment.showPage.page : " + page);
        if (mViewpager == null){
            Log.d(TAG, "WordTabFragment.showPage.mViewpager null return. ");
            return;
        }
        if(page == MainActivity.VALUE_SHOW_IMAGE) {
            Log.d(TAG, "WordTabFragment.showPage.mViewpager mViewpager.setCurrentItem(0). ");

            mViewpager.setCurrentItem(0);
            EventBus.getDefault().post(new FirstEvent("picture_load"));
        }
        else {
            Log.d(TAG, "WordTabFragment.showPage.mViewpager mViewpager.setCurrentItem(1). ");

            mViewpager.setCurrentItem(1);
            EventBus.getDefault().post(new FirstEvent("word_load"));

        }
    }



    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "WordTabFragment.onResume...");
        // Only an image or word request triggers a switch. The request is reset to VALUE_SHOW_NONE
        // even when showPage returned early because the pager was not yet built.
        int page = SharedUtil.getInt(MainActivity.PARAM_SHOW_PAGE);
        if ((page == MainActivity.VALUE_SHOW_IMAGE) ||
        (page == MainActivity.VALUE_SHOW_WORD)) {
            showPage(page);
            SharedUtil.putInt(MainActivity.PARAM_SHOW_PAGE, MainActivity.VALUE_SHOW_NONE) ;

        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d(TAG, "WordTabFragment.onPause...");
        EventBus.getDefault().unregister(this);
        // Ends statistics tracking for the page named "MyFragment".
        StatService.onPageEnd(getContext(), "MyFragment");

    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FirstEvent event){
        String msg = event.getMsg();
        if(msg.equals("MyFragment")){
        }
    }





}
