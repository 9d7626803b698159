/*
 * Runs the membership purchase screen: it shows three membership tiers built from the server price
 * list, a choice between two payment paths, a collapsible table of which features each tier
 * includes, and then starts the chosen payment SDK. onResume calls getprice, which fills info and
 * the tier cards. The click handlers write the shared fields viptype (tier index 0..2) and play (0
 * for the zfb path, 1 for the wx path), and the pay button reads both to call alipay or
 * addPreTradingRecord. A zfb result comes back through mHandler and a success message through the
 * sticky FirstEvent in onMsgEvent; either one shows the success toast and closes the screen.
 */
package com.elredor.treasure.view.sonview.my;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.alipay.sdk.app.PayTask;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.chaychan.library.ExpandableLinearLayout;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.elredor.treasure.R;
import com.elredor.treasure.api.ApiRetrofit;
import com.elredor.treasure.entity.Alipayentity;
import com.elredor.treasure.entity.FirstEvent;
import com.elredor.treasure.entity.MemberPricesBean;
import com.elredor.treasure.entity.MemberPricesBean.PersonalvipBean;
import com.elredor.treasure.entity.MemberPricessBean;
import com.elredor.treasure.entity.MemberPricessBean.InfoBean;
import com.elredor.treasure.entity.Wxplyentity;
import com.elredor.treasure.utils.OnMultiClickListener;
import com.elredor.treasure.utils.PayResult;
import com.elredor.treasure.utils.SharedUtil;
import com.elredor.treasure.utils.Showbuffer;
import com.elredor.treasure.utils.sin.SignForInster;
import com.elredor.treasure.view.main.activity.BaseActivity;
import com.elredor.treasure.view.main.fragment.HomeFragment;
import com.elredor.treasure.view.sonview.my.login.OneKeyLoginActivity;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Description: 会员中心
 */

public class MembersActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Auto-turning banner over localImages; it is set up once in onCreate and has no click action.
     */
    private ConvenientBanner convenientBanner;//顶部广告栏控件

    /**
     * Drawable resource ids shown by the banner, three entries added in onCreate.
     */
    private List<Integer> localImages;// 本地图片集合

    /**
     * Created and registered again each time a wx order request succeeds in addPreTradingRecord.
     */
    private IWXAPI api;

    /**
     * The selected state of these two layouts marks the current payment path. getprice hides one
     * of them when the first tier lacks that path.
     */
    private LinearLayout playzfb, playwx;

    /**
     * The what code used on messages that the zfb payment thread posts to mHandler.
     */
    private static final int SDK_PAY_FLAG = 1;

    /**
     * Each set of three views maps in order to tiers 0, 1 and 2, and to the cards purchase1,
     * purchase2 and purchase3.
     */
    private TextView description1, description2, description3, texttime1, texttime2, texttime3,
            datetiem1, datetiem2, datetiem3, pricetext1, pricetext2, pricetext3, pricedatetext1, pricedatetext2, pricedatetext3;

    /**
     * Order matters: index i here is the card for viptype i and for tier i of
     * info.getPersonalvip().
     */
    private int rids[] = new int[]{R.id.purchase1, R.id.purchase2, R.id.purchase3};

    /**
     * Stays null until the first getprice response with code 1. Every price and pay handler checks
     * it first. The tier list is read at indexes 0, 1 and 2, so it needs at least three tiers.
     */
    private MemberPricesBean info;

    /**
     * play is 0 for the zfb path and 1 for the wx path. viptype is the selected tier index, 0..2,
     * and starts at 2 to match settype(R.id.purchase3) in onCreate.
     */
    int play = 0, viptype = 2;

    /**
     * Holds only the back-confirmation dialog. It is set to null when the close button dismisses
     * it.
     */
    private AlertDialog alertDialog;

    /**
     * Holds a title row and then one row per privilege entry. toggle() expands or collapses it.
     */
    private ExpandableLinearLayout ellyProduct;
    /**
     * Shows an up or down arrow that follows the expanded state of ellyProduct.
     */
    private TextView txtvBottom;
    /**
     * Each entry holds four strings: a feature name, then "1" or another value for the forever,
     * year and month columns.
     */
    private List<String[]> privilege;

    /**
     * Taken from the launching intent. When it is non-null, both payment requests send it as
     * beinvitedPhone.
     */
    private String phone;

    /**
     * Fills one privilege row from a four-string entry. onCreate does not keep the instance,
     * because building it is enough to fill the row's views.
     */
    class ViewHolder {
        TextView tv_privilege;//特权名称
        ImageView imgv_forver, imgv_year, imgv_month;//特权开启状态 是/否

        public ViewHolder(View view, String[] info) {
            tv_privilege = view.findViewById(R.id.tv_privilege);
            imgv_forver = view.findViewById(R.id.imgv_forver);
            imgv_year = view.findViewById(R.id.imgv_year);
            imgv_month = view.findViewById(R.id.imgv_month);

            tv_privilege.setText(info[0]);

            // Only an exact "1" swaps in the yes icon. Any other value leaves the image that the
            // layout already has, so the row shows "no" for that column.
            if (info[1].equals("1")) {
                imgv_forver.setImageDrawable(getDrawable(R.drawable.mm_privilege_yes));
            }
            if (info[2].equals("1")) {
                imgv_year.setImageDrawable(getDrawable(R.drawable.mm_privilege_yes));
            }
            if (info[3].equals("1")) {
                imgv_month.setImageDrawable(getDrawable(R.drawable.mm_privilege_yes));
            }

        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member);

        // On API 21 and above the status bar is made transparent and the content is drawn behind
        // it. On API 19–20 the translucent flag is used instead. Older versions keep the default
        // bar.
        Window window = getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //19
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        //返回按钮
        findViewById(R.id.imgclose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The on-screen close button asks for confirmation in the same way as the hardware
                // back key in onKeyDown.
                showdiogback();
            }
        });

        // Must run after setContentView, because it looks up the three tier cards by id.
        bindEvent();

        ellyProduct = findViewById(R.id.ell_product);
        txtvBottom = findViewById(R.id.txtv_bottom);


        description1 = findViewById(R.id.txtvtitle1);
        description2 = findViewById(R.id.txtvtitle2);
        description3 = findViewById(R.id.txtvtitle3);

        texttime1 = findViewById(R.id.texttime1);
        texttime2 = findViewById(R.id.texttime2);
        texttime3 = findViewById(R.id.texttime3);

        pricetext1 = findViewById(R.id.pricetext1);
        pricetext2 = findViewById(R.id.pricetext2);
        pricetext3 = findViewById(R.id.pricetext3);

        datetiem1 = findViewById(R.id.datetiem1);
        datetiem2 = findViewById(R.id.datetiem2);
        datetiem3 = findViewById(R.id.datetiem3);

        pricedatetext1 = findViewById(R.id.pricedatetext1);
        // Original-price labels are drawn struck through so they read as the price before
        // discount. The same is done for all three labels.
        pricedatetext1.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

        pricedatetext2 = findViewById(R.id.pricedatetext2);
        pricedatetext2.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

        pricedatetext3 = findViewById(R.id.pricedatetext3);
        pricedatetext3.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

        // Preselects the third card so the screen matches the starting value viptype = 2 before
        // any prices arrive.
        settype(R.id.purchase3);

        playzfb = findViewById(R.id.playzfb);
        playzfb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("print", getClass().getSimpleName() + ">>>>-------zfb------>");
                // The selection and play change even when info is missing. Only the price refresh
                // is skipped by the check below.
                playzfb.setSelected(true);
                playwx.setSelected(false);
                play = 0;
                if (info == null || info.getPersonalvip() == null) {
                    Toast.makeText(MembersActivity.this, "支付系统故障", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The zfb path shows getPrice of each tier; for example, a price of "68" is shown
                // as "￥68".
                pricetext1.setText("￥" + info.getPersonalvip().get(0).getPrice());
                pricetext2.setText("￥" + info.getPersonalvip().get(1).getPrice());
                pricetext3.setText("￥" + info.getPersonalvip().get(2).getPrice());
            }
        });

        // playwx is assigned after playzfb's listener is created. That listener reads playwx only
        // when clicked, and by then playwx is set.
        playwx = findViewById(R.id.playwx);
        playwx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("print", getClass().getSimpleName() + ">>>>-------wx------>");
                playzfb.setSelected(false);
                playwx.setSelected(true);
                play = 1;
                if (info == null || info.getPersonalvip() == null) {
                    Toast.makeText(MembersActivity.this, "支付系统故障", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The wx path shows getWxprice. For a tier with only the zfb path, getprice stored
                // "0" here, so the card shows "￥0".
                pricetext1.setText("￥" + info.getPersonalvip().get(0).getWxprice());
                pricetext2.setText("￥" + info.getPersonalvip().get(1).getWxprice());
                pricetext3.setText("￥" + info.getPersonalvip().get(2).getWxprice());
            }
        });

        // Starts on the zfb path. getprice can switch play to 1 when the first tier has no zfb
        // option.
        playzfb.setSelected(true);


        ImageView gotopayment = findViewById(R.id.gotopayment);
        gotopayment.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // Before getprice succeeds there is no tier data, so the pay button only shows a
                // toast.
                if (info == null || info.getPersonalvip() == null) {
                    Toast.makeText(MembersActivity.this, "支付系统故障: info.personalvip 为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                // viptype chooses the tier and play chooses the path. For example, viptype 1 with
                // play 1 calls addPreTradingRecord(tier 1). Any viptype outside 0..2 does nothing.
                switch (viptype) {
                    case 0:
                        if (play == 0) {
                            alipay(info.getPersonalvip().get(0));
                        } else {
                            addPreTradingRecord(info.getPersonalvip().get(0));
                        }
                        break;
                    case 1:
                        if (play == 0) {
                            alipay(info.getPersonalvip().get(1));
                        } else {
                            addPreTradingRecord(info.getPersonalvip().get(1));
                        }
                        break;
                    case 2:
                        if (play == 0) {
                            alipay(info.getPersonalvip().get(2));
                        } else {
                            addPreTradingRecord(info.getPersonalvip().get(2));
                        }
                        break;
                }
            }
        });

        // Registration is sticky-aware, so a FirstEvent posted before this screen opened is
        // delivered here right away. onDestroy unregisters.
        EventBus.getDefault().register(this);

        // May be null, in which case no beinvitedPhone is sent with either payment request.
        phone = getIntent().getStringExtra("phone");

        convenientBanner = findViewById(R.id.convenientBanner);// 顶部广告栏控件
        // 添加本地图片
        localImages = new ArrayList<>();

        localImages.add(R.drawable.home_banner_a);
        localImages.add(R.drawable.home_banner_b);
        localImages.add(R.drawable.home_banner_c);
        // 初始化控件
        convenientBanner.setPages(new CBViewHolderCreator<HomeFragment.LocalImageHolderView>() {
            @Override
            public HomeFragment.LocalImageHolderView createHolder() {
                // Reuses the image holder from HomeFragment, so the pages render the same way as
                // the home banner.
                return new HomeFragment.LocalImageHolderView();
            }
        }, localImages)
                .startTurning(7000)
                .setPageIndicator(new int[]{R.drawable.page, R.drawable.page_now})
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
                .setOnItemClickListener(new OnItemClickListener() {
                    // Banner taps have no action.
                    @Override
                    public void onItemClick(int position) {
                    }
                });


        // Must run before the loop below, which reads privilege; privilege is null until initData
        // creates it.
        initData();

        // Clears any children of the layout so only the title row and the rows added below remain.
        ellyProduct.removeAllViews();

        View view = View.inflate(this, R.layout.item_privilege_title, null);
        ellyProduct.addItem(view);


        // One row per privilege entry, 23 in all, added after the title row in list order.
        for (int i = 0; i < privilege.size(); i++) {
            View view2 = View.inflate(this, R.layout.item_privilege_item, null);
            new ViewHolder(view2, privilege.get(i));
            ellyProduct.addItem(view2);
        }


        final Drawable arrowDownDrawable = getResources().getDrawable(R.drawable.mm_arrow_down);
        final Drawable arrowUpDrawable = getResources().getDrawable(R.drawable.mm_arrow_up);
        // setCompoundDrawables uses each drawable's existing bounds, so the bounds are set to the
        // drawable's minimum size first. Without this the arrows would have zero size.
        arrowDownDrawable.setBounds(0, 0, arrowDownDrawable.getMinimumWidth(), arrowDownDrawable.getMinimumHeight());
        arrowUpDrawable.setBounds(0, 0, arrowUpDrawable.getMinimumWidth(), arrowUpDrawable.getMinimumHeight());

        // Shows the up arrow while the table is expanded and the down arrow while it is collapsed.
        ellyProduct.setOnStateChangeListener(new ExpandableLinearLayout.OnStateChangeListener() {
            @Override
            public void onStateChanged(boolean isExpanded) {
                if (isExpanded) {
                    txtvBottom.setCompoundDrawables(null, null, arrowUpDrawable, null);
                } else {
                    txtvBottom.setCompoundDrawables(null, null, arrowDownDrawable, null);
                }
            }
        });

        // Tapping the table itself or the bottom bar below both toggle it.
        ellyProduct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ellyProduct.toggle();
            }
        });

        findViewById(R.id.lly_bottom).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ellyProduct.toggle();
            }
        });

    }

    /**
     * The activity's own onClick handles all three tier cards, using the order of rids.
     */
    private void bindEvent(){
        for (int i = 0; i < rids.length; i++) {
            findViewById(rids[i]).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        // The toast does not stop the method: the card selection and viptype still change while
        // info is null.
        if(info == null){
            Toast.makeText(MembersActivity.this, "支付系统故障", Toast.LENGTH_SHORT).show();
        }
        switch (view.getId()) {
            case R.id.purchase1:
                viptype = 0;
                settype(R.id.purchase1);
                break;
            case R.id.purchase2:
                viptype = 1;
                settype(R.id.purchase2);
                break;
            case R.id.purchase3:
                viptype = 2;
                settype(R.id.purchase3);
                break;
        }
    }

    /**
     * Marks only the card whose id equals id and deselects the others. An id not in rids leaves
     * all three deselected.
     */
    public void settype(int id) {
        for (int i = 0; i < rids.length; i++) {
            findViewById(rids[i]).setSelected(id == rids[i]);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Prices are fetched again on every resume, for example after returning from the login
        // screen or a payment app. The current viptype and play are kept and applied again.
        getprice();
    }


    /**
     * Fixed feature table; columns 1..3 are the forever, year and month flags that ViewHolder
     * reads.
     */
    private void initData() {
        privilege = new ArrayList<>();
        privilege.add(new String[]{"文件扫描", "1", "1", "1"});
        privilege.add(new String[]{"PDF转Word", "1", "1", "1"});
        privilege.add(new String[]{"图片转Word", "1", "1", "1"});
        privilege.add(new String[]{"图片转PDF", "1", "0", "0"});
        privilege.add(new String[]{"拍照翻译", "1", "0", "0"});
        privilege.add(new String[]{"图片压缩(单张)", "1", "0", "0"});
        privilege.add(new String[]{"图片压缩(批量)", "1", "1", "0"});
        privilege.add(new String[]{"证件照", "1", "1", "0"});
        privilege.add(new String[]{"一寸证件照", "1", "1", "0"});
        privilege.add(new String[]{"二寸证件照", "1", "0", "0"});
        privilege.add(new String[]{"修复模糊照片", "1", "0", "0"});
        privilege.add(new String[]{"去水印", "1", "0", "0"});
        privilege.add(new String[]{"照片扫描器", "1", "1", "0"});
        privilege.add(new String[]{"批量水印", "1", "1", "0"});
        privilege.add(new String[]{"拍照水印", "1", "1", "0"});
        privilege.add(new String[]{"GIF制作", "1", "0", "0"});
        privilege.add(new String[]{"老照片修复", "1", "0", "0"});
        privilege.add(new String[]{"二维码扫描", "1", "0", "0"});
        privilege.add(new String[]{"语音翻译", "1", "1", "0"});
        privilege.add(new String[]{"PDF转图片", "1", "1", "0"});
        privilege.add(new String[]{"PDF转PPT", "1", "1", "0"});
        privilege.add(new String[]{"PDF合并", "1", "0", "0"});
        privilege.add(new String[]{"文档翻译", "1", "0", "0"});

    }


    /**
     * Shows a loading dialog and requests prices for this joinType and appStore. On code 1 it
     * groups the items by goods name into tiers ordered by QuanZhong, stores them in info and
     * fills the three cards. Codes -1 and -2 clear the stored login and go to OneKeyLoginActivity.
     * Other codes leave the screen unchanged.
     */
    private void getprice() {
        Showbuffer showbuffer = new Showbuffer().showdialoggolden(this);

        // With no stored userID the request sends the literal "no" as the user value.
        ApiRetrofit.getInstance().getApiService().getPrices(getString(R.string.joinType),
                SharedUtil.getString("appStore"),
                SharedUtil.getString("userID") == null ? "no" : SharedUtil.getString("userID"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                        // The loading dialog closes on either completion or error. A failed
                        // request leaves info as it was.
                        showbuffer.closedialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        System.out.println(e);
                        showbuffer.closedialog();
                        Log.d("print", getClass().getSimpleName() + ">>>>------------->" + e);
                    }

                    @Override
                    public void onNext(String responsestr) {
                        Log.d("print", ">>>>--------getPrices.onNext.responsestr----->" + responsestr);
                        System.out.println(responsestr);

                        // The response arrives as a raw string and is parsed here on the main
                        // thread.
                        MemberPricessBean mbean = new Gson().fromJson(responsestr, MemberPricessBean.class);
                        System.out.println(mbean);
                        if (mbean.getCode() == 1) {
                            Log.d("print", getClass().getSimpleName() + ">>>>------------->" + mbean.toString());

                            List<String> goodsNames = new ArrayList<>();
                            List<PersonalvipBean> tiers = new ArrayList<>();

                            List<InfoBean> infoList = mbean.getInfo();
                            // Sorts by QuanZhong as integers in ascending order; for example,
                            // weights "3", "1", "2" give the order 1, 2, 3. A value that is not a
                            // number throws NumberFormatException from inside onNext.
                            Collections.sort(infoList, new Comparator<InfoBean>() {
                                @Override
                                public int compare(InfoBean o1, InfoBean o2) {
                                    return Integer.parseInt(o1.getQuanZhong()) - Integer.parseInt(o2.getQuanZhong());
                                }
                            });
                            // Keeps each goods name once, in sorted order. For example, items
                            // A/wx, A/zfb, B/zfb give the names [A, B], so A becomes tier 0.
                            for (InfoBean infoBean : infoList) {
                                if (!goodsNames.contains(infoBean.getGoodsName())) {
                                    goodsNames.add(infoBean.getGoodsName());
                                }
                            }
                            InfoBean wxItem, zfbItem;

                            // Each tier takes its wx and zfb items by name. The tier's position in
                            // tiers is its index for purchase1..3 and viptype 0..2.
                            for (String s : goodsNames) {
                                // Looks up the first wx item and the first zfb item with this
                                // name; either one may be null.
                                wxItem = getinfobean(s, "wx", mbean);
                                zfbItem = getinfobean(s, "zfb", mbean);

                                // Both paths: zfb price as the price, wx price as wxprice, wx id,
                                // and the per-day figure from the zfb price. The two flags record
                                // which paths the tier has: (true,true) both, (false,true) wx
                                // only, (true,false) zfb only. A name that matches neither path
                                // adds no tier, so there can be fewer tiers than names.
                                if (wxItem != null && zfbItem != null) {
                                    tiers.add(new PersonalvipBean(true, true,
                                            wxItem.getId(), zfbItem.getPrice(), wxItem.getPrice(), wxItem.getYuanPrice(),
                                            wxItem.getHuiyuanDays(), getdatepice(zfbItem.getPrice(), wxItem.getHuiyuanDays()),
                                            wxItem.getGoodsName(),wxItem.getDescription(),wxItem.getYuanPrice()));
                                } else if (wxItem != null) {
                                    // For a wx-only tier, the wx price fills both price slots.
                                    tiers.add(new PersonalvipBean(false, true,
                                            wxItem.getId(), wxItem.getPrice(), wxItem.getPrice(), wxItem.getYuanPrice(),
                                            wxItem.getHuiyuanDays(), getdatepice(wxItem.getPrice(), wxItem.getHuiyuanDays()),
                                            wxItem.getGoodsName(),wxItem.getDescription(),wxItem.getYuanPrice()));
                                } else if (zfbItem != null) {
                                    // For a zfb-only tier, wxprice is "0".
                                    tiers.add(new PersonalvipBean(true, false,
                                            zfbItem.getId(), zfbItem.getPrice(), "0", zfbItem.getYuanPrice(),
                                            zfbItem.getHuiyuanDays(), getdatepice(zfbItem.getPrice(), zfbItem.getHuiyuanDays()),
                                            zfbItem.getGoodsName(),zfbItem.getDescription(),zfbItem.getYuanPrice()));
                                }
                            }

                            for (InfoBean infoBean : mbean.getInfo()) {
                                Log.d("print", getClass().getSimpleName() + ">>>>------------->" + infoBean.toString());
                            }

                            // tiers is passed in here, and later lines read it both through info
                            // and directly, in the same order.
                            MembersActivity.this.info = new MemberPricesBean(true, true,
                                    tiers);
                            // Only tier 0 decides which payment options show, and that choice
                            // applies to all tiers. Hiding wx uses GONE, which removes its space.
                            // Hiding zfb uses INVISIBLE, which keeps the space, and also forces
                            // play to 1 because zfb can no longer be chosen.
                            if (!info.getPersonalvip().get(0).isWxStatus()) {//判断微信未开通
                                playwx.setVisibility(View.GONE);
                            }
                            if (!info.getPersonalvip().get(0).isZfbStatus()) {//判断支付宝未开通
                                playzfb.setVisibility(View.INVISIBLE);
                                play = 1;
                            }

                            // Reads tiers 0..2. Any tiers beyond three are ignored, and fewer than
                            // three throws here.
                            description1.setText(info.getPersonalvip().get(0).getDescription());
                            description2.setText(info.getPersonalvip().get(1).getDescription());
                            description3.setText(info.getPersonalvip().get(2).getDescription());

                            texttime1.setText(info.getPersonalvip().get(0).getDaytitle());
                            texttime2.setText(info.getPersonalvip().get(1).getDaytitle());
                            texttime3.setText(info.getPersonalvip().get(2).getDaytitle());

                            pricedatetext1.setText("原价" + tiers.get(0).getYuanPrice());
                            pricedatetext2.setText("原价" + tiers.get(1).getYuanPrice());
                            pricedatetext3.setText("原价" + tiers.get(2).getYuanPrice());

                            datetiem1.setText(info.getPersonalvip().get(0).getMean());
                            datetiem2.setText(info.getPersonalvip().get(1).getMean());
                            datetiem3.setText(info.getPersonalvip().get(2).getMean());

                            // Applies the saved card selection again, since viptype keeps its
                            // value across refetches on resume.
                            if (viptype == 2) {
                                settype(R.id.purchase3);
                            }
                            if (viptype == 1) {
                                settype(R.id.purchase2);
                            }
                            if (viptype == 0) {
                                settype(R.id.purchase1);
                            }

                            // Shows the prices for the current path. The two path click listeners
                            // do the same when the user switches.
                            if (play == 0) {
                                playzfb.setSelected(true);
                                playwx.setSelected(false);
                                pricetext1.setText("￥" + tiers.get(0).getPrice());
                                pricetext2.setText("￥" + tiers.get(1).getPrice());
                                pricetext3.setText("￥" + tiers.get(2).getPrice());
                            } else {
                                playzfb.setSelected(false);
                                playwx.setSelected(true);
                                pricetext1.setText("￥" + tiers.get(0).getWxprice());
                                pricetext2.setText("￥" + tiers.get(1).getWxprice());
                                pricetext3.setText("￥" + tiers.get(2).getWxprice());

                            }

                        } else if (mbean.getCode() == -2 || mbean.getCode() == -1) {
                            // 前台token失效
                            SharedUtil.putString("userID", null);
                            // Removes every stored login field and the membership flag, so later
                            // price requests send "no" and the payment calls see no user.
                            SharedUtil.putString("headimgurl", null);
                            SharedUtil.putString("username", null);
                            SharedUtil.putString("phonenumber", null);
                            SharedUtil.putBoolean("member", false);

                            // Shows the server's message, opens login, and finishes this screen so
                            // that back does not return to it.
                            Toast.makeText(MembersActivity.this, mbean.getMsg(), Toast.LENGTH_SHORT).show();
                            Intent intent1 = new Intent(MembersActivity.this, OneKeyLoginActivity.class);
                            startActivity(intent1);
                            finish();
                        }
                    }
                });
    }

    /**
     * Divides price by days and truncates to two decimals. For example, "68" and "30" give
     * 2.2666…, which becomes "2.26/天". Zero days throws ArithmeticException, and a non-numeric
     * string throws NumberFormatException.
     */
    public String getdatepice(String price, String days) {
        return new BigDecimal(price).divide(new BigDecimal(days), 2, BigDecimal.ROUND_DOWN).toString() + "/天";
    }

    /**
     * Returns the first item whose goods name equals text and whose pay type contains type as a
     * substring, or null when none does. A pay type such as "wx,zfb" would match both lookups.
     */
    public MemberPricessBean.InfoBean getinfobean(String text, String type, MemberPricessBean mbean) {
        for (MemberPricessBean.InfoBean infoBean : mbean.getInfo()) {
            if (infoBean.getGoodsName().equals(text) && infoBean.getPayType().contains(type)) {
                return infoBean;
            }
        }
        return null;
    }


    /**
     * 得到当前时间三分钟后的毫秒
     */
    public static long gettimelong() {
        // 设置时间
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 24);// 时
        c.set(Calendar.SECOND, 0);// 秒
        c.set(Calendar.MINUTE, 0);// 分
        c.set(Calendar.MILLISECOND, 0);// 毫秒
        // 1000 * 60 * 3 = 180000 ms, so the result is the current time plus three minutes and does
        // not depend on c.
        return System.currentTimeMillis() + (1000 * 60 * 3);
    }

    public static long gettimelongs() {
        // 返回当前时间三分钟后的毫秒，注册时间解析失败时返回0
        try {
            long registertime = 0;
            if (SharedUtil.getString("registertime") != null) {
                // A stored registertime that does not match yyyy-MM-dd HH:mm:ss throws
                // ParseException, and the method then returns 0.
                registertime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(SharedUtil.getString("registertime")).getTime();
            } else {
                registertime = gettimelong();
            }

            Calendar calendar1 = Calendar.getInstance();//实例化当前时间

            int years = calendar1.get(Calendar.YEAR);
            int mouths = calendar1.get(Calendar.MONTH);
            int days = calendar1.get(Calendar.DAY_OF_MONTH);
            calendar1.setTimeInMillis(registertime);//实例化注册时间，并赋值
            calendar1.set(Calendar.YEAR, years);
            calendar1.set(Calendar.MONTH, mouths);
            calendar1.set(Calendar.DAY_OF_MONTH, days);
            if (System.currentTimeMillis() > calendar1.getTimeInMillis()) {
                //过时了
                calendar1.add(Calendar.HOUR_OF_DAY, 12);
            }

        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }

        // When parsing succeeds, the result is always the current time plus 180000 ms.
        return System.currentTimeMillis() + (1000 * 60 * 3);
    }

    public void getlist() {

    }


    /**
     * 唤起支付宝进行支付
     */
    public void alipay(MemberPricesBean.PersonalvipBean bean) {

        // Without a stored userID the zfb path only shows a toast. The wx path also opens the
        // login screen.
        if (SharedUtil.getString("userID") == null) {
            Toast.makeText(MembersActivity.this, "请登录后在进行操作", Toast.LENGTH_SHORT).show();
            return;
        }

        Log.d("print", getClass().getSimpleName() + ">>>>------支付宝------->");


        // A TreeMap with plain ascending string order, so maptobody gets the keys in a fixed
        // order: beinvitedPhone, dayNum, goodsId, joinType, total_amount, userToken.
        Map<String, String> map = new TreeMap<>(new Comparator<String>() {
            public int compare(String obj1, String obj2) {
                // 升序排序
                return obj1.compareTo(obj2);
            }
        });

        map.put("joinType", getString(R.string.joinType));
        map.put("userToken", SharedUtil.getString("userID"));
        map.put("goodsId", bean.getId());
        // The zfb path charges getPrice, while addPreTradingRecord charges getWxprice for the same
        // tier.
        map.put("total_amount", bean.getPrice());
        map.put("dayNum", bean.getDay());
        if (phone != null) {
            map.put("beinvitedPhone", phone);
        }

        String body = SignForInster.maptobody(map);

        // The request is sent as a form-encoded body built from the sorted map.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), body);


        ApiRetrofit.getInstance().getApiService().alipay(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Alipayentity>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        System.out.println(e);
                        Log.d("print", getClass().getSimpleName() + ">>>>------zh------->" + e);
                        // A network or parse error only shows a failure toast. No loading dialog
                        // is open on this path.
                        Toast.makeText(MembersActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(Alipayentity response) {
                        System.out.println(response.toString());
                        if (response.getCode() == 1) {
                            Log.d("print", getClass().getSimpleName() + ">>>>---支付宝订单---------->" + response.toString());

                            // payV2 blocks until the payment UI returns, so it runs on its own
                            // thread. The result map is posted to mHandler as an SDK_PAY_FLAG
                            // message so the success handling runs on the main thread.
                            Runnable payRunnable = new Runnable() {
                                @Override
                                public void run() {
                                    PayTask alipay = new PayTask(MembersActivity.this);
                                    Map<String, String> result = alipay.payV2(response.getOrderString(), true);
                                    Log.i("msp", result.toString());
                                    Log.d("print", getClass().getSimpleName() + ">>>>------------->" + result.toString());
                                    Message msg = new Message();
                                    msg.what = SDK_PAY_FLAG;
                                    msg.obj = result;
                                    // mHandler was created on the main thread as a field of the
                                    // activity, so handleMessage runs on the main looper.
                                    mHandler.sendMessage(msg);
                                }
                            };
                            Thread payThread = new Thread(payRunnable);
                            payThread.start();

                        } else {
                            Toast.makeText(MembersActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }


    /**
     * 统一下单-微信
     *
     * @param bean
     */
    public void addPreTradingRecord(MemberPricesBean.PersonalvipBean bean) {
        // Without a stored userID it opens login and stops, before any dialog or request.
        if (SharedUtil.getString("userID") == null) {
            Intent intent1 = new Intent(this, OneKeyLoginActivity.class);
            startActivity(intent1);
            Toast.makeText(MembersActivity.this, "请登录后在进行操作", Toast.LENGTH_SHORT).show();
            return;
        }

        // The loading dialog closes on completion or error, including when the order is refused or
        // the wx client is not installed.
        Showbuffer showbuffer = new Showbuffer().showdialog(this);

        Map<String, String> map = new TreeMap<>(new Comparator<String>() {
            public int compare(String obj1, String obj2) {
                // 升序排序
                return obj1.compareTo(obj2);
            }
        });

        map.put("joinType", getString(R.string.joinType));
        map.put("userToken", SharedUtil.getString("userID"));
        map.put("goodsId", bean.getId());
        // The amount sent is the wx price of the tier, which is "0" for a zfb-only tier.
        map.put("total_amount", bean.getWxprice());
        map.put("dayNum", bean.getDay());
        if (phone != null) {
            map.put("beinvitedPhone", phone);
        }

        String body = SignForInster.maptobody(map);

        RequestBody requestBody = RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), body);

        ApiRetrofit.getInstance().getApiService().addPreTradingRecord(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Wxplyentity>() {
                    @Override
                    public void onCompleted() {
                        showbuffer.closedialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        showbuffer.closedialog();
                        System.out.println(e);
                        Toast.makeText(MembersActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(Wxplyentity wxplyentity) {
                        System.out.println(wxplyentity);
                        Log.d("print", getClass().getSimpleName() + ">>>>------------->" + wxplyentity);

                        // The order counts as accepted only when info.errorMsg equals "success".
                        // Otherwise the server's top-level msg is shown in a toast.
                        if (wxplyentity.getInfo().getErrorMsg().equals("success")) {

                            // The SDK client is created and registered again for each accepted
                            // order, and kept in api.
                            api = WXAPIFactory.createWXAPI(MembersActivity.this, "YOUR_WX_APP_ID", true);
                            api.registerApp("YOUR_WX_APP_ID");
                            if (!api.isWXAppInstalled()) {
                                Toast.makeText(MembersActivity.this, "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            PayReq request = new PayReq(); //调起微信
                            request.appId = wxplyentity.getInfo().getResponseData().getApp_response().getAppid();
                            request.partnerId = wxplyentity.getInfo().getResponseData().getApp_response().getPartnerid();
                            request.prepayId = wxplyentity.getInfo().getResponseData().getApp_response().getPrepayid();
                            request.nonceStr = wxplyentity.getInfo().getResponseData().getApp_response().getNoncestr();
                            request.timeStamp = "" + wxplyentity.getInfo().getResponseData().getApp_response().getTimestamp();
                            // packageValue is a constant. Every other field of the request is
                            // copied from the server's app_response, and timeStamp is turned into
                            // a string by concatenation.
                            request.packageValue = "Sign=WXPay";
                            request.sign = wxplyentity.getInfo().getResponseData().getApp_response().getSign();
                            // No result is handled here. Apart from mHandler, this class reacts to
                            // a payment success only through onMsgEvent.
                            api.sendReq(request);

                        } else {
                            Toast.makeText(MembersActivity.this, wxplyentity.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMsgEvent(FirstEvent event) {
        Log.d("printg", getClass().getSimpleName() + ">>>>-----修改--onMsgEvent------>" + event.getMsg());

        // The sticky copy is removed so it is not delivered again on the next registration, for
        // example when this screen is opened again.
        EventBus.getDefault().removeStickyEvent(event);

        // Any message containing "success" counts as success. Other messages are only logged.
        if (event.getMsg().contains("success")) {
            Log.d("print", getClass().getSimpleName() + ">>>>------支付成功------->");
            showdiogsuccess();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back shows the confirmation dialog and returns false without calling super, so the
        // default back handling, which would close the activity, never runs.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                showdiogback();
                return false;
            default:
                break;
        }

        return super.onKeyDown(keyCode, event);
    }

    public void showdiogsuccess() {
        //提示成功
        Toast.makeText(MembersActivity.this, "会员开通成功", Toast.LENGTH_SHORT).show();
        // Both payment paths end here on success, which closes the member screen.
        finish();//返回
    }


    /**
     * 询问返回
     */
    public void showdiogback() {
        // Each call builds a new dialog and replaces alertDialog. Tapping the dialog's root view
        // only dismisses it, while the close button dismisses it and leaves the screen.
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_memberback, null);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (alertDialog != null) {
                    alertDialog.dismiss();
                    alertDialog = null;
                }
                finish();
            }
        });

        alertDialog = new AlertDialog.Builder(this, R.style.TransparentDialog)
                .setView(view).create();
        // The dialog is not cancelable, so the back key and outside taps do not dismiss it; only
        // the view's own click handlers do.
        alertDialog.setCancelable(false);
        alertDialog.show();
    }


    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // Only the pay thread sends SDK_PAY_FLAG, and it always sets obj to the result
                    // map from payV2, so this cast matches what is sent.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Log.d("print", getClass().getSimpleName() + ">>>>------支付成功------->");
                        // A non-success status only writes a log line, so the user stays on this
                        // screen and can try again.
                        showdiogsuccess();
                    } else {
                        // 非"9000"视为支付失败
                        Log.d("print", getClass().getSimpleName() + ">>>>------支付失败------->");
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate, so events stop reaching this instance once it
        // is destroyed.
        EventBus.getDefault().unregister(this);
    }
}
