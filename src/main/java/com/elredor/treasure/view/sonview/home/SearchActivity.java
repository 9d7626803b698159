/*
 * Lets the user search a photo-type catalogue by keyword, with a history panel and a results area
 * sharing one screen. Focusing the search box shows the history panel, which is loaded from a JSON
 * string kept through SharedUtil. Tapping a history item, a fixed tag, the search button or the
 * keyboard's search key all lead to onsearch. onsearch clears focus, hides the keyboard, swaps the
 * panels, starts the request through searchaddress and saves the updated history. Responses arrive
 * on the main thread and fill the list adapter, and tapping a result opens SizedetailsActivity
 * with that item.
 */
package com.elredor.treasure.view.sonview.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.google.gson.Gson;
import com.elredor.treasure.R;
import com.elredor.treasure.adapter.HistoryAdapter;
import com.elredor.treasure.adapter.PhototypelistAdapter;
import com.elredor.treasure.adapter.WordAdapter;
import com.elredor.treasure.api.ApiRetrofit;
import com.elredor.treasure.entity.Groupnameentity;
import com.elredor.treasure.entity.Phototypelistentity;
import com.elredor.treasure.utils.SharedUtil;
import com.elredor.treasure.view.main.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SearchActivity extends BaseActivity {

    private ImageView icon_novisitor;
    private TextView tv_no_date;
    private ProgressBar bufferid;
    private LinearLayout historyly;
    private EditText searchedittext;
    private String searchname;
    private RecyclerView recyclerView;
    private PhototypelistAdapter adapter;
    private RecyclerView wordry;
    private WordAdapter wordadapter;
    /**
     * In-memory search history, newest first, capped at 15 entries by onsearch; it is replaced
     * with the stored list each time the search box gains focus.
     */
    private List<String> list = new ArrayList<>();
    private HistoryAdapter historyAdapter;
    private RecyclerView rllist;//历史
    private ImageView historyimage;
    private TextView historytext;
    /**
     * Container for the results area (spinner, empty or failure views and the result list); it is
     * hidden while the history panel is shown.
     */
    private FrameLayout relist;
    /**
     * Handle to the latest search request; onDestroy unsubscribes it so a late response does not
     * reach views of a destroyed screen.
     */
    private Subscription subscription;//搜索请求

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        // From Lollipop on, the layout draws under a transparent status bar; on KitKat only the
        // translucent flag is available, and older versions keep the default bar.
        Window window = getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        findViewById(R.id.imgclose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        relist = findViewById(R.id.relist);
        tv_no_date = findViewById(R.id.tv_no_date);
        icon_novisitor = findViewById(R.id.image_no_visitor);
        bufferid = findViewById(R.id.bufferid);

        recyclerView = findViewById(R.id.rl);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new PhototypelistAdapter(this);
        recyclerView.setAdapter(adapter);
        // The tapped entry is passed whole as the "date" extra; SizedetailsActivity reads it back
        // with getSerializableExtra and forwards it.
        adapter.setOnItemClickListener(new PhototypelistAdapter.OnItemClickListener() {
            @Override
            public void onClick(Phototypelistentity.DataBean data) {
                Intent intent = new Intent(SearchActivity.this, SizedetailsActivity.class);
                intent.putExtra("date", data);
                startActivity(intent);
            }
        });
        searchedittext = findViewById(R.id.searchedittext);
        // All three callbacks are empty, so typing alone never starts a search.
        searchedittext.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {

            }

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });

        historyly = findViewById(R.id.historyly);
        historyimage = findViewById(R.id.historyimage);
        historytext = findViewById(R.id.historytext);
        rllist = findViewById(R.id.rllist);
        // History chips are laid out four per row in a vertical staggered grid.
        rllist.setLayoutManager(new StaggeredGridLayoutManager(4, RecyclerView.VERTICAL));
        historyAdapter = new HistoryAdapter(this);
        rllist.setAdapter(historyAdapter);
        historyAdapter.setOnItemClickListener(new HistoryAdapter.OnItemClickListener() {
            @Override
            public void onClick(View view, String name) {
                // The text must be set first because onsearch reads the query from the box, not
                // from the tapped item.
                searchedittext.setText(name);
                onsearch();
            }
        });

        //标签
        wordry = findViewById(R.id.rv);
        wordry.setLayoutManager(new StaggeredGridLayoutManager(4, RecyclerView.VERTICAL));
        wordadapter = new WordAdapter(this);
        wordry.setAdapter(wordadapter);
        wordadapter.setOnItemClickListener(new WordAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position, String name) {
                searchedittext.setText(name);
                onsearch();
            }
        });
        // Fixed suggestion tags; tapping one behaves like typing it and then searching.
        List<String> namelist = new ArrayList<>();
        namelist.add("中级会计");
        namelist.add("四六级");
        namelist.add("省考");
        namelist.add("普通话");
        namelist.add("专升本");
        namelist.add("社保卡");
        namelist.add("教师");
        namelist.add("简历");
        namelist.add("计算机");
        wordadapter.setDatas(namelist);

        findViewById(R.id.searchtext).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onsearch();
            }
        });

        //监听键盘回车事件
        searchedittext.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action starts a search; returning false leaves the editor's
                // default handling of the action in place.
                switch (actionId) {
                    case EditorInfo.IME_ACTION_SEARCH:
                        Log.d("print", getClass().getSimpleName() + ">>>>-----回车--搜索------>" + actionId);
                        onsearch();
                        break;
                }

                return false;
            }
        });

        //监听焦点变化事件
        searchedittext.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus switches from the results area to the history panel and hides the
                // spinner and the result list.
                if (hasFocus) {
                    Log.d("print", getClass().getSimpleName() + ">>>>-----获得焦点-------->");
                    relist.setVisibility(View.GONE);
                    bufferid.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.GONE);
                    historyly.setVisibility(View.VISIBLE);

                    // History is reloaded from storage on every focus, so it reflects the last
                    // save made by onsearch; when nothing is stored, the in-memory list is emptied
                    // instead.
                    String datalistgson = SharedUtil.getString("searchnamelist");
                    if (datalistgson != null) {
                        Groupnameentity groupnameentity = new Gson().fromJson(datalistgson, Groupnameentity.class);
                        list = groupnameentity.getList();
                        Log.d("print", getClass().getSimpleName() + ">>>>-----搜索历史-------->" + list);
                    } else {
                        list.clear();
                    }
                    // An empty history shows the placeholder image and text in place of the grid;
                    // the adapter still receives the list in both branches.
                    if (list.size() == 0) {
                        historyimage.setVisibility(View.VISIBLE);
                        historytext.setVisibility(View.VISIBLE);
                        historyAdapter.setDatas(list);
                        rllist.setVisibility(View.GONE);
                    } else {
                        historyimage.setVisibility(View.GONE);
                        historytext.setVisibility(View.GONE);
                        historyAdapter.setDatas(list);
                        rllist.setVisibility(View.VISIBLE);
                    }
                } else {
                    Log.d("print", getClass().getSimpleName() + ">>>>-----失去焦点-------->");
                }
            }
        });
        // Focus is requested after the focus listener is attached, so the history panel is set up
        // when the screen opens.
        searchedittext.requestFocus();
    }

    /**
     * Runs one search from the current box text; clearing focus here ends history mode, and
     * because the focus-loss branch only logs, the panel swap below is what changes the screen.
     */
    public void onsearch() {
        searchedittext.clearFocus();

        //隐藏键盘
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchedittext.getWindowToken(), 0);

        searchname = searchedittext.getText().toString();
        // An empty box searches a fixed default term instead, and that term is also recorded in
        // the history.
        if (TextUtils.isEmpty(searchname)) {
            searchname = "证件照";
        }

        if (!TextUtils.isEmpty(searchname)) {
            historyly.setVisibility(View.GONE);
            relist.setVisibility(View.VISIBLE);
            tv_no_date.setVisibility(View.GONE);
            icon_novisitor.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            // The spinner is shown and the adapter reset before the request starts, so old results
            // are not visible while waiting; the callbacks in searchaddress decide what replaces
            // the spinner.
            bufferid.setVisibility(View.VISIBLE);
            adapter.refresh();
            searchaddress(searchname);

            // Removing before inserting keeps each term once and moves a repeat to the front: with
            // [a, b, c], searching b gives [b, a, c].
            list.remove(searchname);
            list.add(0, searchname);

            // Trims from the end down to 15 entries: with 17 entries the loop removes indices 16
            // and then 15.
            if (list.size() > 15) {
                for (int i = list.size() - 1; i > 14; i--) {
                    list.remove(i);
                }
            }

            // The whole list is saved as JSON, wrapped in a Groupnameentity, under the same key
            // the focus listener reads.
            Groupnameentity entity = new Groupnameentity();
            entity.setList(list);
            String datalistgson = new Gson().toJson(entity);
            SharedUtil.putString("searchnamelist", datalistgson);
        }
    }

    //证件照型号
    public void searchaddress(String name) {
        // Requests the list for the given name with the fixed arguments "100" and "1", runs the
        // call on an IO thread and delivers callbacks on the main thread so they can update views.
        subscription = ApiRetrofit.getInstance().getApiService().searchlist("100", "1", name)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Phototypelistentity>() {
                    @Override
                    public void onCompleted() {
                        // Hides the spinner once the stream finishes normally; on failure onError
                        // hides it instead.
                        bufferid.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any failure shows the refresh-failed image and a network message and
                        // hides the result list.
                        System.out.println(e);
                        icon_novisitor.setImageResource(R.drawable.icon_refreshfailed);
                        icon_novisitor.setVisibility(View.VISIBLE);
                        tv_no_date.setText("网络故障，请检查网络");
                        tv_no_date.setVisibility(View.VISIBLE);
                        bufferid.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onNext(Phototypelistentity data) {
                        System.out.println(data.toString());
                        Log.d("print", getClass().getSimpleName() + ">>>>----分类列表--------->" + data.toString());
                        // Only a response code of 1 updates the views; for any other code they
                        // stay as onsearch left them, and onCompleted then hides the spinner.
                        if (data.getCode() == 1) {
                            // A successful but empty result shows the search placeholder and a
                            // no-data message in place of an empty list.
                            if (data.getData().size() != 0) {
                                tv_no_date.setVisibility(View.GONE);
                                icon_novisitor.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.VISIBLE);
                                adapter.setDatas(data.getData());
                            } else {
                                icon_novisitor.setImageResource(R.drawable.icon_searchlogo);
                                icon_novisitor.setVisibility(View.VISIBLE);
                                tv_no_date.setText("暂无搜索数据");
                                tv_no_date.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);
                            }
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null if no search has run yet.
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }
}
