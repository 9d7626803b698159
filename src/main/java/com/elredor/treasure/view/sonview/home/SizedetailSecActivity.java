/*
 * Shows the detail screen for one ID-photo size and runs the capture, check and payment flows that
 * start from it. onCreate reads the size type and a spec bean from the intent, sets the size label
 * and file name, and fills a banner with two sample images. Camera and album clicks lead, through
 * permission checks and onActivityResult, to a preview screen; a confirmed preview goes to jiance,
 * which may rotate or shrink the image on a worker thread and sends it as base64 to GetimagesTask.
 * A reply containing "图片正常" opens the result screen through startm, carrying the same size type
 * and spec bean. The pay methods build orders on the server, then hand off to PayTask for Alipay,
 * whose result comes back through mHandler, or to a WeChat PayReq.
 */
package com.elredor.treasure.view.sonview.home;

import static android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.elredor.treasure.R;
import com.elredor.treasure.api.ApiRetrofit;
import com.elredor.treasure.entity.Alipayentity;
import com.elredor.treasure.entity.MemberPricesBean;
import com.elredor.treasure.entity.MemberPricessBean;
import com.elredor.treasure.entity.Phototypelistentity;
import com.elredor.treasure.entity.Wxplyentity;
import com.elredor.treasure.utils.AppUtils;
import com.elredor.treasure.utils.DateUtil;
import com.elredor.treasure.utils.FileUtils;
import com.elredor.treasure.utils.GetimagesTask;
import com.elredor.treasure.utils.Getmtdate;
import com.elredor.treasure.utils.PayResult;
import com.elredor.treasure.utils.PhotoBitmapUtils;
import com.elredor.treasure.utils.SharedUtil;
import com.elredor.treasure.utils.Sharepayment;
import com.elredor.treasure.utils.Showbuffer;
import com.elredor.treasure.utils.Showdiog;
import com.elredor.treasure.utils.sin.SignForInster;
import com.elredor.treasure.view.main.activity.MainActivity;
import com.elredor.treasure.view.main.fragment.Camera4Activity;
import com.elredor.treasure.view.sonview.my.login.LoginActivity;
import com.elredor.treasure.view.sonview.my.login.OneKeyLoginActivity;
import com.elredor.treasure.weight.CenterCropRoundCornerTransform;
import com.elredor.treasure.wxapi.WXEntryActivity;
import com.elredor.treasure.view.sonview.my.login.Constant;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * mSizeType and dataBean are set once in onCreate and read again in startm, so the result screen
 * gets the same values this screen was opened with.
 */
public class SizedetailSecActivity extends AppCompatActivity {
  /**
   * The value the Alipay worker thread puts in Message.what; mHandler acts only on messages
   * carrying this value.
   */
  private static final int SDK_PAY_FLAG = 1;

  private String TAG = SizedetailSecActivity.class.getName();

  /**
   * Read from the "date" extra and passed unchanged to MakesuccessActivity; it is null when the
   * extra is absent, and nothing here reads its fields.
   */
  private Phototypelistentity.DataBean dataBean;

  /**
   * Comes from the "sizeType" extra and defaults to PID_ONE_SIZE; it selects the size label and
   * file-name prefix and is forwarded in startm.
   */
  private int mSizeType;
  public ConvenientBanner mConvenientBanner;

  TextView txtvSize;
  private String mFileName = "";
  /**
   * onAlbumClick checks this pair before opening the gallery; its permission request uses code
   * 111.
   */
  String[] mPermissionList = new String[] {
      Manifest.permission.READ_EXTERNAL_STORAGE,
      Manifest.permission.WRITE_EXTERNAL_STORAGE
  };
  String[] mCAMERAPermissionList = new String[] {
      Manifest.permission.CAMERA
  };

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_sizedetails_sec);
    //设置状态栏透明
    Window window = getWindow();
    // From Lollipop on, the translucent flag is cleared and the window draws its own bar
    // background, so the status bar can be set to transparent while the layout extends under it.
    // Below Lollipop only the translucent flag is available.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
      window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
      // The second setSystemUiVisibility call replaces the first value, so the fullscreen-layout
      // flag is ORed in again together with the light-status-bar flag, which gives dark icons on
      // the transparent bar.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        window.getDecorView().setSystemUiVisibility(
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
      }

      window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
      window.setStatusBarColor(Color.TRANSPARENT);
    } else {
      getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }
    findViewById(R.id.imgclose).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        finish();
      }
    });
    mConvenientBanner = findViewById(R.id.convenientBanner);
    txtvSize = findViewById(R.id.txtv_pid_size);
    TextView textView = findViewById(R.id.tv_sign_in);
    textView.setText("拍照说明");
    Intent intent = getIntent();
    // With no extra, the value defaults to the one-inch size.
    mSizeType = intent.getIntExtra("sizeType", Constant.PID_ONE_SIZE);
    dataBean = (Phototypelistentity.DataBean) intent.getSerializableExtra("date");
    mFileName = "";
    // Any value other than the three named constants falls into the final else branch and gets the
    // 22 * 32mm label. For example, PID_TWO_SIZE gives "尺寸：35 * 49mm" and a file name of "二寸证件照"
    // followed by the current year and month.
    if (mSizeType == Constant.PID_ONE_SIZE) {
      txtvSize.setText("尺寸：25 * 35mm");
      mFileName = "一寸证件照" + DateUtil.getCurrentYearAndMonth();
    } else if (mSizeType == Constant.PID_TWO_SIZE) {
      txtvSize.setText("尺寸：35 * 49mm");
      mFileName = "二寸证件照" + DateUtil.getCurrentYearAndMonth();
    } else if (mSizeType == Constant.PID_BIG_ONE_SIZE) {
      txtvSize.setText("尺寸：33 * 48mm");
      mFileName = "大一寸证件照" + DateUtil.getCurrentYearAndMonth();
    } else {
      txtvSize.setText("尺寸：22 * 32mm");
      mFileName = "小一寸证件照" + DateUtil.getCurrentYearAndMonth();
    }
    // initView uses mConvenientBanner, so it must run after the findViewById call above.
    initView();
    Log.d(TAG, getClass().getSimpleName() + ">>>>----sizeType 详情数据--------->" + mSizeType);
  }

  /**
   * Picks the action from the clicked view's id. Ids other than the camera and album buttons do
   * nothing.
   */
  public void onViewClick(View view) {//使用view参数接收当前点击的控件
    Log.i(TAG, "onViewClick ...");
    switch (view.getId()) {

      case R.id.txtv_camera://拍照
        onCameraClick();
        break;

      case R.id.txtv_album://相册
        onAlbumClick();
        break;
    }
  }

  @Override
  public void onResume() {
    super.onResume();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
  }

  /**
   * The banner shows the two local drawables, advances every 5000 ms and uses the page/page_now
   * pair as its dots. A tap only checks login: with no stored userID it opens one-key login and
   * shows a toast, and for a logged-in user it does nothing.
   */
  private void initView() {
    ArrayList<Integer> localImages = new ArrayList<>();
    localImages.add(R.drawable.pid_capture_1);
    localImages.add(R.drawable.pid_capture_2);

    mConvenientBanner.setPages(
        new CBViewHolderCreator<LocalImageHolderView>() {

          @Override
          public LocalImageHolderView createHolder() {
            return new LocalImageHolderView();
          }
        },
        localImages)
        .startTurning(5000)
        //设置两个点图片作为翻页指示器，不设置则没有指示器
        .setPageIndicator(new int[] { R.drawable.page, R.drawable.page_now })
        .setOnItemClickListener(new OnItemClickListener() {
          @Override
          public void onItemClick(int position) {
            if (SharedUtil.getString("userID") == null) {
              startActivity(new Intent(SizedetailSecActivity.this, OneKeyLoginActivity.class));
              Toast.makeText(SizedetailSecActivity.this, "请登录后在进行操作", Toast.LENGTH_SHORT).show();
            }
          }
        });
  }

  /**
   * createView makes one ImageView per holder that fills its parent, with 10dp margins on the
   * left, top and right and 24dp at the bottom; FIT_XY stretches the image to that box. UpdateUI
   * loads the drawable id it receives into that same view with Glide, so createView must run
   * before UpdateUI.
   */
  public class LocalImageHolderView implements com.bigkoo.convenientbanner.holder.Holder<Integer> {
    private ImageView imageView;

    @Override
    public View createView(Context context) {
      imageView = new ImageView(context);
      ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_XY;
      imageView.setScaleType(scaleType);
      LinearLayout.LayoutParams layoutParams =
          new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
              ViewGroup.LayoutParams.MATCH_PARENT);
      layoutParams.setMargins(AppUtils.dp2px(SizedetailSecActivity.this, 10),
          AppUtils.dp2px(SizedetailSecActivity.this, 10),
          AppUtils.dp2px(SizedetailSecActivity.this, 10),
          AppUtils.dp2px(SizedetailSecActivity.this, 24));
      imageView.setLayoutParams(layoutParams);
      return imageView;
    }

    @Override
    public void UpdateUI(Context context, int position, Integer data) {
      RequestOptions requestOptions =
          RequestOptions.bitmapTransform(new CenterCropRoundCornerTransform(20));
      Glide.with(context).load(data).into(imageView);
    }
  }

  /********************
   * request_code
   *****************/
  private static final int REQUEST_GALLERY = 101;

  /**
   * 检查危险权限
   */

  public boolean checkDangerousPermissionsexternal(final String[] permissions) {
    //如果系统版本小于23直接返回true
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
      return true;
    }
    // Returns true only when every listed permission is already granted. Otherwise it shows the
    // explanation dialog and returns false at once; the gallery then opens later, from
    // onRequestPermissionsResult with code 111, only if the user grants access.
    boolean isDangerous = checkDangerousPermission(SizedetailSecActivity.this, permissions);
    if (isDangerous) {
      return true;
    } else {
      new Showdiog().showpermissionexternal(SizedetailSecActivity.this, new Showdiog.OnClickListeners() {
        @Override
        public void determine() {
          // As soon as one permission is missing, the whole array is requested once; the break
          // stops the loop from sending a second request.
          for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(SizedetailSecActivity.this, permission)
                != PackageManager.PERMISSION_GRANTED) {
              ActivityCompat.requestPermissions(SizedetailSecActivity.this, permissions, 111);
              break;
            }
          }
        }

        @Override
        public void onCancel() {

        }
      });
    }
    return false;
  }

  // 判断版本 检查危险权限
  public static boolean checkDangerousPermission(Context context, String[] permissions) {
    // Below API 23 permissions are granted at install time, so the result is true. Otherwise it
    // returns false at the first permission that is not granted; an empty array gives true.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
      return true;
    }
    for (String permission : permissions) {
      if (ContextCompat.checkSelfPermission(context, permission)
          != PackageManager.PERMISSION_GRANTED) { //没有该权限
        return false;
      }
    }
    return true;
  }

  /**
   * 请求权限结果回掉
   */
  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions,
      @NonNull int[] grantResults) {

    Log.d("print", getClass().getSimpleName()
        + ">>>>-------权限------>"
        + grantResults.length
        + " "
        + requestCode);
    // Only the first result is checked. For code 111 that is READ_EXTERNAL_STORAGE, because of the
    // order in mPermissionList. For example, results of [GRANTED, DENIED] still open the gallery.
    if ((grantResults.length > 0)
        && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
      if (requestCode == 111) {
        gallery();
      }
      if (requestCode == 112) {
        openCAMERA();
      }
    }
    //解释原因，并且引导用户至设置页手动授权
    if ((grantResults.length > 0 && (requestCode == 111))
        && !ActivityCompat.shouldShowRequestPermissionRationale(this,
        Manifest.permission.READ_EXTERNAL_STORAGE)
        && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
        != PackageManager.PERMISSION_GRANTED) {
      new AlertDialog.Builder(this).setTitle(R.string.mis_permission_dialog_title)
          .setMessage("需要授权才能访问相册")
          .setPositiveButton("好", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
              Intent intent = new Intent();
              // NEW_TASK lets settings start in its own task. From Gingerbread on, the app-details
              // action with a package URI opens this app's page; on older versions the settings
              // component is named directly, with the package passed as an extra.
              intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
              if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                intent.setAction(ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", getPackageName(), null));
              } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
                intent.setAction(Intent.ACTION_VIEW);
                intent.setClassName("com.android.settings",
                    "com.android.settings.InstalledAppDetails");
                intent.putExtra("com.android.settings.ApplicationPkgName", getPackageName());
              }
              startActivity(intent);
            }
          })
          .setNegativeButton("拒绝", null)
          .show();
    }

    //解释原因，并且引导用户至设置页手动授权
    if ((grantResults.length > 0 && (requestCode == 112))
        && !ActivityCompat.shouldShowRequestPermissionRationale(this,
        Manifest.permission.CAMERA)) {
      String cont = "需要授权才能访问相册";

      if (requestCode == 112) {
        cont = "需要授权才能访问相机";
      }
      // The camera dialog appears only while CAMERA is still not granted and the rationale check
      // above returned false.
      if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
          != PackageManager.PERMISSION_GRANTED) {
        new AlertDialog.Builder(this).setTitle(R.string.mis_permission_dialog_title)
            .setMessage(cont)
            .setPositiveButton("好", new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                  intent.setAction(ACTION_APPLICATION_DETAILS_SETTINGS);
                  intent.setData(Uri.fromParts("package", getPackageName(), null));
                } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
                  intent.setAction(Intent.ACTION_VIEW);
                  intent.setClassName("com.android.settings",
                      "com.android.settings.InstalledAppDetails");
                  intent.putExtra("com.android.settings.ApplicationPkgName", getPackageName());
                }
                startActivity(intent);
              }
            })
            .setNegativeButton("拒绝", null)
            .show();
      }
    }
  }

  private void onCameraClick() {
    openCAMERA();
  }

  private void onAlbumClick() {
    // The gallery opens here only when access is already granted; in every other case it waits for
    // the permission callback.
    boolean isPermission = checkDangerousPermissionsexternal(mPermissionList);
    if (isPermission) {
      gallery();
    }
  }
  //获取支付金额

  private void getprice() {
    // Shows a loading dialog, then posts the user token, app-store tag and joinType to the
    // goods-info endpoint. onCompleted and onError both close the dialog, and onError also shows a
    // network toast.
    Showbuffer showbuffer = new Showbuffer().showdialoggolden(SizedetailSecActivity.this);
    JSONObject jsonObject1 = new JSONObject();
    jsonObject1.put("userToken", SharedUtil.getString("userID"));
    jsonObject1.put("appStore", SharedUtil.getString("appStore"));
    jsonObject1.put("joinType", getString(R.string.joinType));
    Getmtdate.getmktdate("/Publicapi/Goods/getGoosInfo",
        jsonObject1.toString(), new Getmtdate.OndateListener() {
          @Override
          public void onCompleted() {
            showbuffer.closedialog();
          }

          @Override
          public void onError(Throwable e) {
            System.out.println(e);
            Log.d("print", getClass().getSimpleName() + ">>>>------------->" + e);
            showbuffer.closedialog();
            Toast.makeText(SizedetailSecActivity.this, "网络异常，请检查网络连接", Toast.LENGTH_SHORT)
                .show();
          }

          @Override
          public void onNext(String msg) {
            Log.d("print", getClass().getSimpleName() + ">>>>------------->" + msg);

            MemberPricessBean info = new Gson().fromJson(msg, MemberPricessBean.class);
            // Items are sorted by quanZhong from highest to lowest; each value must parse as an
            // integer or parseInt throws. For example, weights "5", "10", "1" sort to 10, 5, 1.
            // The name loop then keeps only the first, and so highest-weighted, item for each
            // goods name.
            if (info.getCode() == 1) {
              List<String> stringList = new ArrayList<>();

              List<MemberPricessBean.InfoBean> infoBeanList = info.getInfo();
              // 按权重从大到小排序
              Collections.sort(infoBeanList, (o1, o2) -> Integer.parseInt(o2.getQuanZhong()) - Integer.parseInt(o1.getQuanZhong()));
              for (MemberPricessBean.InfoBean infoBean : infoBeanList) {
                if (!stringList.contains(infoBean.getGoodsName())) {
                  stringList.add(infoBean.getGoodsName());//相同商品名只添加第一条
                }
              }
              Log.d("print", getClass().getSimpleName() + ">>>>------------->" + stringList.toString());
              List<MemberPricesBean.PersonalvipBean> personalvipBeanList = new ArrayList<>();
              for (String name : stringList) {
              }
              // Both pay flags are passed as true. In ontype, the type value is an index into
              // getPersonalvip(), and that bean's own wx and zfb flags decide which buttons
              // Sharepayment shows. WeChat leads to addPreTradingRecord and Alipay to alipay.
              MemberPricesBean memberPricesBean =
                  new MemberPricesBean(true, true, personalvipBeanList);
              if (memberPricesBean.isWxStatus()
                  || memberPricesBean.isZfbStatus()) {
                new Showdiog().showviplist(SizedetailSecActivity.this, memberPricesBean,
                    new Showdiog.OnClickListenersvip() {
                      @Override
                      public void ontype(int type) {
                        new Sharepayment().showDialog(
                            SizedetailSecActivity.this,
                            memberPricesBean.getPersonalvip().get(type),
                            memberPricesBean.getPersonalvip().get(type).isWxStatus(),
                            memberPricesBean.getPersonalvip().get(type).isZfbStatus(),
                            new Sharepayment.OnClicklistener() {
                              @Override
                              public void onClickwx() {
                                addPreTradingRecord(memberPricesBean.getPersonalvip().get(type));
                              }

                              @Override
                              public void onClickzfb() {
                                alipay(memberPricesBean.getPersonalvip().get(type));
                              }

                              @Override
                              public void onCancel() {
                              }
                            });
                      }
                    }
                );
              } else {
                Toast.makeText(SizedetailSecActivity.this, "支付系统在维护", Toast.LENGTH_SHORT).show();
              }
            }
          }
        });
  }

  /*
   * 实现动态权限：相机
   */
  public boolean checkDangerousPermissionscamera(final String[] permissions) {
    //如果系统版本小于23直接返回true
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
      return true;
    }
    // Works the same way as the storage check, but shows the camera explanation and requests with
    // code 112, so a grant in onRequestPermissionsResult calls openCAMERA.
    boolean isDangerous = checkDangerousPermission(SizedetailSecActivity.this, permissions);
    if (isDangerous) {
      return true;
    } else {
      //执行申请权限操作逻辑
      new Showdiog().showpermissioncamera(SizedetailSecActivity.this, new Showdiog.OnClickListeners() {
        @Override
        public void determine() {
          for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(SizedetailSecActivity.this, permission)
                != PackageManager.PERMISSION_GRANTED) {
              ActivityCompat.requestPermissions(SizedetailSecActivity.this, permissions, 112);
              break;
            }
          }
        }

        @Override
        public void onCancel() {

        }
      });
    }
    return false;
  }

  /**
   * 打开相册
   */

  private void gallery() {
    Intent intent = new Intent();
    intent.setType("image/*");
    intent.setAction(Intent.ACTION_GET_CONTENT);
    startActivityForResult(intent, REQUEST_GALLERY);
  }

  /**
   * 相机
   */

  private void openCAMERA() {
    // Uses request code 1. onActivityResult expects result code 2 with a "path" extra from
    // Camera4Activity.
    Intent intent = new Intent(this, Camera4Activity.class);
    startActivityForResult(intent, 1);
  }

  public void alipay(MemberPricesBean.PersonalvipBean vipBean) {
    // Without a stored userID this only shows a toast; unlike addPreTradingRecord, it does not
    // open the login screen.
    if (SharedUtil.getString("userID") == null) {
      Toast.makeText(SizedetailSecActivity.this, "请登录后在进行操作", Toast.LENGTH_SHORT).show();
      return;
    }
    // The order request sends getPrice() as total_amount; the WeChat path sends getWxprice()
    // instead.
    JSONObject jsonObject1 = new JSONObject();
    jsonObject1.put("userToken", SharedUtil.getString("userID"));
    jsonObject1.put("goodsId", vipBean.getId());
    jsonObject1.put("joinType", getString(R.string.joinType));
    jsonObject1.put("total_amount", vipBean.getPrice());
    jsonObject1.put("dayNum", vipBean.getDay());
    Getmtdate.getmktdate("/Publicapi/Payzfb/createOrder", jsonObject1.toString(), new Getmtdate.OndateListener() {
      @Override
      public void onCompleted() {
      }

      @Override
      public void onError(Throwable e) {
        System.out.println(e);
        Toast.makeText(SizedetailSecActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
      }

      @Override
      public void onNext(String msg) {

        Alipayentity alipayentity = new Gson().fromJson(msg, Alipayentity.class);

        if (alipayentity.getCode() == 1) {
          // payV2 blocks until the Alipay flow ends, so it runs on a new thread. The result map is
          // passed to mHandler, which was built on the main thread, so handleMessage runs there.
          Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
              PayTask alipay = new PayTask(SizedetailSecActivity.this);
              Map<String, String> result = alipay.payV2(alipayentity.getOrderString(), true);
              Log.i("msp", result.toString());

              Message msg = new Message();
              msg.what = SDK_PAY_FLAG;
              msg.obj = result;
              mHandler.sendMessage(msg);
            }
          };
          // 必须异步调用
          Thread payThread = new Thread(payRunnable);
          payThread.start();
        } else {
          Toast.makeText(SizedetailSecActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
        }
      }
    });
  }

  /**
   * 获取微信支付所需参数
   */
  private IWXAPI api;

  /**
   * Requires login and opens one-key login if there is none. The parameters go into a TreeMap with
   * an ascending comparator, so SignForInster.maptobody always receives them in key order: dayNum,
   * goodsId, joinType, total_amount, userToken.
   */
  public void addPreTradingRecord(MemberPricesBean.PersonalvipBean vipBean) {
    if (SharedUtil.getString("userID") == null) {
      startActivity(new Intent(SizedetailSecActivity.this, OneKeyLoginActivity.class));
      Toast.makeText(SizedetailSecActivity.this, "请登录后在进行操作", Toast.LENGTH_SHORT).show();
      return;
    }

    Showbuffer showbuffer = new Showbuffer().showdialog(SizedetailSecActivity.this);
    Map map = new TreeMap<String, String>(new Comparator<String>() {
      @Override
      public int compare(String obj1, String obj2) {
        // 升序排列
        return obj1.compareTo(obj2);
      }
    });
    map.put("joinType", getString(R.string.joinType));
    map.put("userToken", SharedUtil.getString("userID"));
    map.put("goodsId", vipBean.getId());
    map.put("total_amount", vipBean.getWxprice());
    map.put("dayNum", vipBean.getDay());
    String body = SignForInster.maptobody(map);
    RequestBody requestBody =
        RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), body);
    // The request runs on the IO scheduler and its callbacks run on the main thread, so they can
    // close the dialog and show toasts directly.
    ApiRetrofit.getInstance()
        .getApiService()
        .addPreTradingRecord(requestBody)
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
            Toast.makeText(SizedetailSecActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
          }

          @Override
          public void onNext(Wxplyentity wxplyentity) {
            // Only the errorMsg "success" leads to a pay request. Every PayReq field except
            // packageValue is copied from app_response, and the timestamp is appended to "" to
            // turn it into a string. Any other reply shows the server's msg in a toast.
            if (wxplyentity.getInfo().getErrorMsg().equals("success")) {
              api = WXAPIFactory.createWXAPI(SizedetailSecActivity.this, WXEntryActivity.WX_APP_ID,
                  true);
              api.registerApp(WXEntryActivity.WX_APP_ID);
              PayReq req = new PayReq();
              req.appId = wxplyentity.getInfo().getResponseData().getApp_response().getAppid();
              req.partnerId =
                  wxplyentity.getInfo().getResponseData().getApp_response().getPartnerid();
              req.prepayId = wxplyentity.getInfo().getResponseData().getApp_response().getPrepayid();
              req.nonceStr = wxplyentity.getInfo().getResponseData().getApp_response().getNoncestr();
              req.timeStamp = wxplyentity.getInfo().getResponseData().getApp_response().getTimestamp() + "";
              req.packageValue = "Sign=WXPay";
              req.sign = wxplyentity.getInfo().getResponseData().getApp_response().getSign();
              api.sendReq(req);
            } else {
              Toast.makeText(SizedetailSecActivity.this, wxplyentity.getMsg(), Toast.LENGTH_SHORT)
                  .show();
            }
          }
        });
  }


  /*   SDK_PAY_FLAG  支付宝回调*/
  @SuppressLint("HandlerLeak")
  private Handler mHandler = new Handler() {
    @Override
    @SuppressWarnings("unused")
    public void handleMessage(Message msg) {
      switch (msg.what) {
        case SDK_PAY_FLAG: {
          // msg.obj must be the Map that payV2 returned; the cast is unchecked.
          PayResult payResult = new PayResult((Map<String, String>) msg.obj);
          /*
           对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
           */
          String resultInfo = payResult.getResult();// 同步返回需要验证的信息
          String resultStatus = payResult.getResultStatus();
          // 判断resultStatus 为9000则代表支付成功
          if (TextUtils.equals(resultStatus, "9000")) {
            // 支付成功
            showdiogsuccess();
          } else {
            // 该笔订单真实的支付结果，需要依赖服务端的异步通知。

            // 判断resultStatus 为非"9000"则代表可能支付失败
            // "6001"为用户中途取消
            // 其它值就可以判断为支付失败，包含系统的支付渠道原因或者其它原因的支付失败。
          }

          break;
        }
        default:
          break;
      }
    }
  };

  /**
   * After a successful Alipay payment this refreshes the user info with this app's joinType. The
   * onOk callback is empty, so nothing else changes on this screen.
   */
  public void showdiogsuccess() {
    MainActivity.getUserInfo(getString(R.string.joinType), new MainActivity.OnClickListeners() {
      @Override
      public void onOk() {
      }
    });
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Request codes here: 101 is the gallery, 1 is the camera, and 8 is the preview. From the
    // preview, result 9 means check the image and 16 means capture again. For example, an album
    // pick goes 101 → preview with type 1; if the preview returns 16 with type 1, the gallery
    // reopens.
    super.onActivityResult(requestCode, resultCode, data);
    //相册
    if (requestCode == REQUEST_GALLERY && resultCode == RESULT_OK && data != null) {
      // handleImage returns null when no file path can be resolved, and that null is still passed
      // to the preview.
      String imagePath = handleImage(data);
      Intent intent = new Intent(this, PidPreviewActivity.class);
      intent.putExtra("path", imagePath);
      intent.putExtra("type", 1);
      startActivityForResult(intent, 8);
    }

    // 拍照返回
    if (requestCode == 1 && resultCode == 2) {
      // This branch reads data without a null check, so a result of 2 must always carry an intent.
      String path = data.getStringExtra("path");
      Intent intent = new Intent(this, PidPreviewActivity.class);
      intent.putExtra("path", path);
      intent.putExtra("type", 2);//拍照类型
      startActivityForResult(intent, 8);
    }

    // 首次检测
    if (requestCode == 8 && resultCode == 9) {
      String path = data.getStringExtra("path");
      jiance(path);
    }

    // 跳转至拍照 相册
    if (requestCode == 8 && resultCode == 16) {
      // A missing type defaults to 1, which reopens the gallery; any other value opens the camera.
      int type = data.getIntExtra("type", 1);
      if (type == 1) { //相册
        gallery();
      } else { //相机
        openCAMERA();
      }
    }
  }

  //二次检测

  public void jiance(final String imagePath) {
    // Nothing is decoded or uploaded until the user confirms the dialog. The loading dialog opened
    // in determine is closed inside the runnable posted from downSucc.
    Log.d(TAG, "jiance.imagePath : " + imagePath);
    new Showdiog().showtipsconsumejiance(SizedetailSecActivity.this, new Showdiog.OnClickListeners() {
      @Override
      public void determine() {
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
        Log.d("print", getClass().getSimpleName() + ">>>>----压缩前--------->"
            + bitmap.getWidth() + bitmap.getHeight());
        if (bitmap.getWidth() > 1000 || bitmap.getHeight() > 1000) {
          String path = PhotoBitmapUtils.amendRotatePhoto(imagePath, SizedetailSecActivity.this);
          Bitmap bitmapaa = BitmapFactory.decodeFile(path);
        }

        Showbuffer showbuffer = new Showbuffer().showdialog(SizedetailSecActivity.this);
        new Thread() {
          @Override
          public void run() {
            super.run();

            // Runs on a worker thread. If either side is over 1000 px, amendRotatePhoto writes a
            // new file, and both the bitmap and the path switch to it. For example, 3000x4000 uses
            // the new path, while 800x600 keeps imagePath. The logs join width and height with no
            // separator, so 800x600 logs as "800600".
            Bitmap photoBitmap = BitmapFactory.decodeFile(imagePath);
            Log.d("print", getClass().getSimpleName() + ">>>>----压缩前--------->"
                + photoBitmap.getWidth() + photoBitmap.getHeight());

            String path;
            if (photoBitmap.getWidth() > 1000 || photoBitmap.getHeight() > 1000) {
              path = PhotoBitmapUtils.amendRotatePhoto(imagePath, SizedetailSecActivity.this);
              photoBitmap = BitmapFactory.decodeFile(path);
            } else {
              path = imagePath;
            }
            Log.d("print", getClass().getSimpleName() + ">>>>-----压缩后-------->"
                + photoBitmap.getWidth() + photoBitmap.getHeight());

            // The path is copied to a final variable so the anonymous listener can capture it.
            final String finalPath = path;
            org.json.JSONObject jsonObject = new org.json.JSONObject();
            try {
              // The base64 of the possibly replaced bitmap is sent under "file_base64". A
              // JSONException is only printed, and the request is still sent.
              jsonObject.put("file_base64", FileUtils.bitmapToBase64(photoBitmap));
            } catch (JSONException e) {
              e.printStackTrace();
            }
            GetimagesTask getimages = new GetimagesTask(new GetimagesTask.OnDownListener() {
              @Override
              public void downSucc(final String t) {
                // reduceCishu runs before the post. The UI work is posted through handler, which
                // belongs to the main thread, so the dialog and the next screen are handled there.
                LoginActivity.reduceCishu();
                handler.post(new Runnable() {
                  @Override
                  public void run() {
                    showbuffer.closedialog();
                    Log.d("print", getClass().getSimpleName() + ">>>>----------msg--->" + t);
                    // Any reply text containing "图片正常" counts as a pass and opens the result
                    // screen with the checked path; any other text is shown in the problem dialog.
                    if (t.contains("图片正常")) {
                      startm(finalPath);
                    } else {
                      new Showdiog().showtipsproblem(SizedetailSecActivity.this, t);
                    }
                  }
                });
              }
            });
            getimages.execute(jsonObject.toString());
          }
        }.start();
      }

      @Override
      public void onCancel() {

      }
    });
  }


  /**
   * Created when the activity is constructed on the main thread, so it runs the posts from
   * jiance's worker on the UI thread.
   */
  Handler handler = new Handler();

  /**
   * Passes the checked path, the size type and the chosen spec on to the result screen.
   */
  public void startm(String path) {
    Intent makesuccessintent = new Intent(SizedetailSecActivity.this, MakesuccessActivity.class);
    makesuccessintent.putExtra("path", path);
    makesuccessintent.putExtra("sizeType", mSizeType);
    // dataBean is sent as it came in, and it can be null.
    makesuccessintent.putExtra("date", dataBean);
    startActivity(makesuccessintent);
  }

  /**
   * A media-provider document id has the form type:id. For example, "image:42" splits to "42" and
   * gives the selection "_id=42" on external images. A downloads "raw:/sdcard/x.jpg" id gives
   * "/sdcard/x.jpg". A plain numeric id is appended to public_downloads, and Long.valueOf throws
   * if it is not a number. Other document authorities, and non-content URIs on KitKat and later,
   * return null.
   */
  @TargetApi(Build.VERSION_CODES.KITKAT)
  private String handleImage(Intent data) {
    String imagePath = null;
    Uri uri = data.getData();
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      // 如果是document类型的Uri，则通过document id处理
      if (DocumentsContract.isDocumentUri(this, uri)) {
        String docId = DocumentsContract.getDocumentId(uri);
        if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
          String id = docId.split(":")[1]; // 解析出数字格式的id
          String selection = MediaStore.Images.Media._ID + "=" + id;
          imagePath = getImagePath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, selection);
        } else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
          // Download document ids are a number, or on recent versions "raw:" and the file path,
          // or "msf:" and the media row id.
          if (docId.startsWith("raw:")) {
            imagePath = docId.substring(4);
          } else if (docId.startsWith("msf:")) {
            imagePath = getImagePath(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                Long.valueOf(docId.substring(4))), null);
          } else {
            Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"),
                Long.valueOf(docId));
            imagePath = getImagePath(contentUri, null);
          }
        }
      } else if ("content".equals(uri.getScheme())) {
        // 如果是content类型的Uri，则使用普通方式处理
        imagePath = getImagePath(uri, null);
      }
    } else {
      // 如果是content类型的Uri，则使用普通方式处理
      imagePath = getImagePath(uri, null);
    }
    return imagePath;
  }

  /**
   * Reads the DATA column of the first row only. It returns null when the query gives no cursor or
   * an empty one, and it always closes the cursor it gets.
   */
  private String getImagePath(Uri uri, String selection) {
    String path = null;
    // 通过Uri和selection来获取真实的图片路径
    Cursor cursor = getContentResolver().query(uri, null, selection, null, null);
    if (cursor != null) {
      if (cursor.moveToFirst()) {
        path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
      }
      cursor.close();
    }
    return path;
  }

}
