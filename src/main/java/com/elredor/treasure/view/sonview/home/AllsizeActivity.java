/*
 * Lists photo-size categories and the sizes in each. onCreate wires a horizontal category strip
 * and a vertical size list, then calls gettype. gettype sorts the categories by weight, can move
 * the one matching the "name" extra to the front, and then calls gettypelist for whichever
 * category is first. Tapping a category reloads the size list through gettypelist, and tapping a
 * size opens SizedetailsActivity with that size's entry. Both Rx subscriptions are kept in fields,
 * so a newer list request can cancel an older one and onDestroy can cancel both.
 */
package com.elredor.treasure.view.sonview.home;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elredor.treasure.R;
import com.elredor.treasure.adapter.PhototypeAdapter;
import com.elredor.treasure.adapter.PhototypelistAdapter;
import com.elredor.treasure.api.ApiRetrofit;
import com.elredor.treasure.entity.Phototypeentity;
import com.elredor.treasure.entity.Phototypelistentity;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 全部尺寸列表页面
 */
public class AllsizeActivity extends AppCompatActivity {
    private PhototypeAdapter adapter;//照片的分类
    private PhototypelistAdapter adapterlist;//照片的列表
    /**
     * Optional search text from the launching intent; when it is null the categories stay in
     * weight order.
     */
    private  String name;
    /**
     * Kept so onDestroy can unsubscribe them, after which neither callback touches the adapters or
     * shows a toast.
     */
    private Subscription typesub, typelistsub;//分类请求  列表请求

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_allsize);

        Window window = getWindow();
        // From Lollipop on, the status bar colour takes effect only after the translucent flag is
        // cleared and the window is asked to draw system bar backgrounds. The layout-fullscreen
        // flag lets content extend under the now transparent bar. Older versions fall back to the
        // translucent flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //穿透状态栏
            window.clearFlags(WindowManager.LayoutParams. FLAG_TRANSLUCENT_STATUS);
            //把内容展示到状态栏，同时保留状态栏原本的颜色
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            //设置状态栏颜色
            window.setStatusBarColor(Color.TRANSPARENT);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        findViewById(R.id.imgclose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.searchly).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(AllsizeActivity.this,SearchActivity.class));
            }
        });

        // Read before gettype runs, so gettype's onNext callback can use it to reorder the
        // categories.
        name=getIntent().getStringExtra("name");

        RecyclerView rlview=findViewById(R.id.typerl);
        rlview.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false));
        adapter=new PhototypeAdapter(this);
        // Marks the tapped category in the strip before its list is requested, so the highlight
        // moves while the request is still pending.
        adapter.setOnItemClickListener(new PhototypeAdapter.OnItemClickListener() {
            @Override
            public void onClick(Phototypeentity.DataBean date,int positions) {
                adapter.setPositions(positions);
                gettypelist(date.getId());
            }
        });
        rlview.setAdapter(adapter);

        RecyclerView rlviewlist=findViewById(R.id.typelistrl);
        rlviewlist.setLayoutManager(new LinearLayoutManager(this));
        adapterlist=new PhototypelistAdapter(this);
        // The tapped entry is passed whole under the "date" key. MakesuccessActivity reads that
        // key with getSerializableExtra, so the entry type has to remain Serializable.
        adapterlist.setOnItemClickListener(new PhototypelistAdapter.OnItemClickListener() {
            @Override
            public void onClick(Phototypelistentity.DataBean date) {
                Intent intent= new Intent(AllsizeActivity.this,SizedetailsActivity.class);
                intent.putExtra("date",date);
                startActivity(intent);
            }
        });
        rlviewlist.setAdapter(adapterlist);
        // Starts the chain: gettype fills the strip and then loads the first category's list
        // itself.
        gettype();
    }

    public void  gettype(){//查询大类
        Observable<Phototypeentity> type = ApiRetrofit.getInstance().getApiService().gettype("20", "1");
        typesub = type.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Phototypeentity>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        System.out.println(e);
                        Toast.makeText(AllsizeActivity.this, "网络故障", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(Phototypeentity response) {
                        System.out.println(response.toString());
                        Log.d("print",getClass().getSimpleName()+">>>>----查询分类--------->"+response.toString());

                        List<Phototypeentity.DataBean> data = response.getData();
                        // Sorts ascending by numeric weight. Parsing before subtracting puts "3"
                        // before "10", which a plain string comparison would reverse.
                        Collections.sort(data, new Comparator<Phototypeentity.DataBean>() {
                            @Override    //实现比较器接口，返回int类型值
                            public int compare(Phototypeentity.DataBean o1, Phototypeentity.DataBean o2) {
                                return Integer.parseInt(o1.getQuanzhong())-Integer.parseInt(o2.getQuanzhong());
                            }
                        });
                        // Moves the first category whose title contains name to index 0 and leaves
                        // the rest in weight order. For [A,B,C,D] with a match at C (i=2),
                        // add(0,C) gives [C,A,B,C,D]. The old copy is now at i+1=3, and removing
                        // it gives [C,A,B,D]. The break is needed because the list has just
                        // shifted.
                        if (name!=null){
                            for(int i=0;i<data.size();i++){
                                if (data.get(i).getTitle().contains(name)){
                                    data.add(0,data.get(i));
                                    data.remove(i+1);
                                    break;
                                }
                            }
                        }
                        adapter.setDatas(data);
                        // Loads the list for whichever category ended up first, which is the
                        // matched one when name found a match.
                        gettypelist(data.get(0).getId());
                    }
                });
    }

    public void  gettypelist(String id){//查询分类列表
        Observable<Phototypelistentity> type = ApiRetrofit.getInstance().getApiService().gettypelist("100", "1",id);
        // Only the latest category's list may arrive, so an earlier request still running is dropped.
        if (typelistsub != null) {
            typelistsub.unsubscribe();
        }
        typelistsub = type.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Phototypelistentity>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        System.out.println(e);
                        Toast.makeText(AllsizeActivity.this, "网络故障", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(Phototypelistentity response) {
                        System.out.println(response.toString());
                        Log.d("print",getClass().getSimpleName()+">>>>----分类列表--------->"+response.toString());

                        List<Phototypelistentity.DataBean> data = response.getData();
                        // Applies the same numeric weight order to the sizes before they replace
                        // the adapter's contents.
                        Collections.sort(data, new Comparator<Phototypelistentity.DataBean>() {
                            @Override    //实现比较器接口，返回int类型值
                            public int compare(Phototypelistentity.DataBean o1, Phototypelistentity.DataBean o2) {
                                return Integer.parseInt(o1.getQuanzhong())-Integer.parseInt(o2.getQuanzhong());
                            }
                        });
                        adapterlist.setDatas(data);
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels both requests, so no callback updates this activity's views after it is
        // destroyed.
        if (typesub != null) {
            typesub.unsubscribe();
        }
        if (typelistsub != null) {
            typelistsub.unsubscribe();
        }
    }
}
