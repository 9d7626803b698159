/*
 * Reads the conversion type (default VALUE_PDF_WORD) and the filter type (default 4) from the
 * intent, and titles the screen from the conversion type. It then shows one WordMergeFrangment per
 * entry of types in a tabbed ViewPager. Every page gets the same two types and differs only by its
 * source type string, and the tab labels come from titles in the same order.
 */
package com.elredor.treasure.view.sonview.home.merge;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.elredor.treasure.R;
import com.elredor.treasure.adapter.FileFragmentPagerAdapter;
import com.elredor.treasure.utils.AppUtils;
import com.elredor.treasure.view.sonview.home.trans.WordMergeFrangment;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 文档转换/合并：本地、微信、QQ 三个文件页
 */
public class WordMergeActivity extends AppCompatActivity {

    public static String PARAM_FILE_CONVRT_TYPE = "file_convert_type";
    public static String PARAM_FILE_FILTER_TYPE = "file_filter_type";

    public static int VALUE_PDF_WORD = 1;
    public static int VALUE_WORD_PDF = 2;
    public static int VALUE_WORD_PIC = 3;
    public static int VALUE_PIC_PDF = 4;
    public static int VALUE_PDF_PIC = 5;
    public static int VALUE_PDF_PPT = 6;
    public static int VALUE_PDF_MERGE = 7;

    /**
     * titles and types are parallel: the page built from types[i] is labelled titles[i], so both
     * arrays must keep the same length and order.
     */
    private String[] titles = {"本地", "微信", "QQ"};
    private String[] types = {"loca", "wx", "qq"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_word_merge);
        Intent intent = getIntent();
        int convertType = intent.getIntExtra(PARAM_FILE_CONVRT_TYPE, VALUE_PDF_WORD);
        int filterType = intent.getIntExtra(PARAM_FILE_FILTER_TYPE, 4);
        ((TextView) findViewById(R.id.tv_sign_in)).setText(AppUtils.getTitleByConvertType(convertType));
        findViewById(R.id.imgclose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        ArrayList<Fragment> fragments = new ArrayList<>();
        for (String type : types) {
            fragments.add(WordMergeFrangment.getInstance(type, convertType, filterType));
        }
        ViewPager viewpager = findViewById(R.id.viewpager);
        viewpager.setAdapter(new FileFragmentPagerAdapter(Arrays.asList(titles), fragments, getSupportFragmentManager()));
        // With three pages, a limit of 2 keeps every page alive, so switching tabs does not
        // rebuild any fragment.
        viewpager.setOffscreenPageLimit(2);
        ((TabLayout) findViewById(R.id.tab)).setupWithViewPager(viewpager);
    }
}
