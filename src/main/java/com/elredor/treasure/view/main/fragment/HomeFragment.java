/*
 * Builds the home screen of tool tiles, a rotating banner and a repeating countdown, and sends
 * each tile tap to a feature activity. onClick first gates every tile except the member tile
 * behind AppUtils.checkLoginAndMember. It then either starts an activity at once or goes through
 * getPermissionread, which checks the two storage permissions. If they are held, the feature
 * starts right away; if not, EasyPermissions asks using the tile's request code, and
 * onPermissionsGranted maps that same code back to the same start method. The tag numbers in
 * onClick, getPermissionread, cancleWater and onPermissionsGranted must therefore stay in step.
 */
package com.elredor.treasure.view.main.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.elredor.treasure.R;
import com.elredor.treasure.entity.FirstEvent;
import com.elredor.treasure.utils.AppUtils;
import com.elredor.treasure.utils.SharedUtil;
import com.elredor.treasure.view.sonview.home.AllsizeActivity;
import com.elredor.treasure.view.sonview.home.SizedetailsActivity;
import com.elredor.treasure.view.sonview.home.addwatermark.AddwatermarkActivity;
import com.elredor.treasure.view.sonview.home.imageprocess.OldPictureRepaireActivity;
import com.elredor.treasure.view.sonview.home.makegif.MakeGifActivity;
import com.elredor.treasure.view.sonview.home.merge.WordMergeActivity;
import com.elredor.treasure.view.sonview.home.pidscan.PidScanActivity;
import com.elredor.treasure.view.sonview.home.removewatermark.CancelwatermarkActivity;
import com.elredor.treasure.view.sonview.home.trans.AudioTransActivity;
import com.elredor.treasure.view.sonview.home.trans.WordTransActivity;
import com.elredor.treasure.view.sonview.my.MembersActivity;
import com.elredor.treasure.view.sonview.my.login.OneKeyLoginActivity;
import com.elredor.treasure.view.sonview.tool.CompressActivity;
import com.elredor.treasure.weight.CenterCropRoundCornerTransform;
import com.elredor.treasure.weight.CountdownsView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * One instance serves three roles: the click listener for every tile, the target of
 * EasyPermissions callbacks, and the listener told when the countdown ends.
 */
public class HomeFragment extends Fragment implements View.OnClickListener,
        EasyPermissions.PermissionCallbacks, CountdownsView.OnCountdownsViewListener {
    public static String TAG = "print";

    public ConvenientBanner mConvenientBanner;
    private CountdownsView countdownView;
    /**
     * These hold the last convert tile's choice across the asynchronous permission request. Each
     * convert tap overwrites both, and both are 0 before any tap.
     */
    private int convertType, filterType;
    /**
     * EasyPermissions.hasPermissions is true only when every entry is granted, so holding just one
     * of these two still counts as not held and triggers a request.
     */
    String[] mPermissionList = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    Handler handler = new Handler();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        mConvenientBanner = view.findViewById(R.id.convenientBanner);
        countdownView = view.findViewById(R.id.datetimeid);
        view.findViewById(R.id.lly_member).setOnClickListener(this);
        view.findViewById(R.id.lly_file_scan).setOnClickListener(this);
        view.findViewById(R.id.lly_pid_scan).setOnClickListener(this);
        view.findViewById(R.id.lly_capture_scan).setOnClickListener(this);
        view.findViewById(R.id.lly_old_repaire).setOnClickListener(this);
        view.findViewById(R.id.lly_blurred_repaire).setOnClickListener(this);
        view.findViewById(R.id.lly_pdf_word).setOnClickListener(this);
        view.findViewById(R.id.lly_word_pdf).setOnClickListener(this);
        view.findViewById(R.id.lly_picture_word).setOnClickListener(this);
        view.findViewById(R.id.lly_picture_pdf).setOnClickListener(this);
        view.findViewById(R.id.lly_pdf_picture).setOnClickListener(this);
        view.findViewById(R.id.lly_pdf_ppt).setOnClickListener(this);
        view.findViewById(R.id.lly_pdf_merge).setOnClickListener(this);
        view.findViewById(R.id.lly_one_size).setOnClickListener(this);
        view.findViewById(R.id.lly_two_size).setOnClickListener(this);
        view.findViewById(R.id.lly_big_one_size).setOnClickListener(this);
        view.findViewById(R.id.lly_small_one_size).setOnClickListener(this);
        view.findViewById(R.id.lly_all_size).setOnClickListener(this);
        view.findViewById(R.id.lly_audio_trans).setOnClickListener(this);
        view.findViewById(R.id.lly_file_trans).setOnClickListener(this);
        view.findViewById(R.id.lly_picture_trans).setOnClickListener(this);
        view.findViewById(R.id.lly_picture_compress).setOnClickListener(this);
        view.findViewById(R.id.lly_del_water).setOnClickListener(this);//删除水印
        view.findViewById(R.id.lly_gif_make).setOnClickListener(this);//制作gif
        view.findViewById(R.id.lly_batch_water).setOnClickListener(this);//批量添加水印
        // This must run after mConvenientBanner is looked up above, since initView configures that
        // view.
        initView();
        countdownView.setListener(this);
        // The target is the current epoch time plus 5 * 60 * 1000 = 300000 ms, so the countdown
        // shows five minutes from creation.
        long time = System.currentTimeMillis() + 5 * 60 * 1000L;
        countdownView.setlongtime(time);
        return view;
    }

    /**
     * Fills the banner with three local drawable ids. The holder creator makes one
     * LocalImageHolderView per page, and the pages turn by themselves every 5000 ms. The two
     * drawables are the indicator images for the pages.
     */
    private void initView() {
        List<Integer> banner = new ArrayList<>();
        banner.add(R.drawable.home_banner_a);
        banner.add(R.drawable.home_banner_b);
        banner.add(R.drawable.home_banner_c);

        mConvenientBanner.setPages(new CBViewHolderCreator<LocalImageHolderView>() {
            @Override
            public LocalImageHolderView createHolder() {
                return new LocalImageHolderView();
            }
        }, banner)
                .startTurning(5000)
                .setPageIndicator(new int[]{R.drawable.page, R.drawable.page_now})
                .setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        // A banner tap only does something when no userID string is stored: it
                        // opens OneKeyLoginActivity and shows a toast. The tapped position is
                        // never read.
                        if (SharedUtil.getString("userID") == null) {
                            startActivity(new Intent(getContext(), OneKeyLoginActivity.class));
                            Toast.makeText(getContext(), "请登录后在进行操作", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Each banner page gets its own ImageView from createView, and UpdateUI later reuses it. The
     * data is a drawable resource id, which Glide loads by id.
     */
    public static class LocalImageHolderView implements Holder<Integer> {
        private ImageView imageView;

        @Override
        public View createView(Context context) {
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            return imageView;
        }

        @Override
        public void UpdateUI(Context context, int position, Integer data) {
            //图片填充
            RequestOptions Options = RequestOptions.bitmapTransform(new CenterCropRoundCornerTransform(20));
            // bitmapTransform makes the CenterCropRoundCornerTransform(20) the only transformation
            // applied to the bitmap. The FIT_XY scale type then stretches the result to the view.
            Glide.with(context).load(data).apply(Options).into(imageView);
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        Log.d(TAG, "打印>>>>全部授权------------->");
        Intent intent;
        switch (requestCode) {
            case 2://启动
                // The convert mode and filter come from the convertType and filterType fields,
                // which onClick set before asking for permission.
                startWordConvert();
                break;
            // Codes 1, 5 and 12 launch fixed classes here. The clazz argument given to
            // getPermissionread is not carried through the request, so these classes must match
            // the ones onClick passes for the same tags.
            case 1://批量添加水印
                intent = new Intent(getContext(), AddwatermarkActivity.class);
                startActivity(intent);
                break;
            case 5://GIF制作
                intent = new Intent(getContext(), MakeGifActivity.class);
                startActivity(intent);
                break;

            case 11://扫描文件
                startFileScan();
                break;
            case 12://证件扫描
                startActivity(new Intent(getContext(), PidScanActivity.class));
                break;
            case 14://老照片修复
                startOldPicRepaire();
                break;
            case 15://模糊照片修复
                startBluredPicRepaire();
                break;
            case 16://删除水印
                callGallery(1);
                break;
            case 43://跨语言
                startCaptureTrans();
                break;
        }
    }

    /**
     * Opens CameraCommonActivity in file-scan mode. Only the PARAM_ACTION_TYPE extra tells it
     * apart from startCaptureTrans.
     */
    public void startFileScan() {
        Intent intent = new Intent(getContext(), CameraCommonActivity.class);
        intent.putExtra(CameraCommonActivity.PARAM_ACTION_TYPE, CameraCommonActivity.VALUE_ACTION_FILE_SCAN);
        Log.d(TAG, "onPermissionsGranted.value : " + CameraCommonActivity.VALUE_ACTION_FILE_SCAN);
        startActivity(intent);
    }

    /**
     * startOldPicRepaire and startBluredPicRepaire open the same activity. They differ only in the
     * PARAM_PROGRESS_TYPE value they put in the intent.
     */
    public void startOldPicRepaire() {
        Intent intent = new Intent(getActivity(), OldPictureRepaireActivity.class);
        intent.putExtra(OldPictureRepaireActivity.PARAM_PROGRESS_TYPE, OldPictureRepaireActivity.VALUE_OLD_PIC_REPAIR);
        Log.d(TAG, "OldPictureRepaireActivity.value : " + OldPictureRepaireActivity.VALUE_OLD_PIC_REPAIR);
        startActivity(intent);
    }

    public void startBluredPicRepaire() {
        Intent intent = new Intent(getActivity(), OldPictureRepaireActivity.class);
        intent.putExtra(OldPictureRepaireActivity.PARAM_PROGRESS_TYPE, OldPictureRepaireActivity.VALUE_BLURED_PIC_REPAIR);
        Log.d(TAG, "OldPictureRepaireActivity.value : " + OldPictureRepaireActivity.VALUE_BLURED_PIC_REPAIR);
        startActivity(intent);
    }

    /**
     * Opens CameraCommonActivity in capture-translate mode. Both tag 43 paths use it, whether
     * permission was already held or granted later.
     */
    public void startCaptureTrans() {
        Intent intent = new Intent(getActivity(), CameraCommonActivity.class);
        intent.putExtra(CameraCommonActivity.PARAM_ACTION_TYPE, CameraCommonActivity.VALUE_ACTION_CAPTURE_TRANS);
        Log.d(TAG, "onPermissionsGranted.value : " + CameraCommonActivity.VALUE_ACTION_CAPTURE_TRANS);
        startActivity(intent);
    }

    /**
     * convertType and filterType must be set before this runs. Each convert tile in onClick assigns
     * both, then requests tag 2.
     */
    public void startWordConvert() {
        Intent intent = new Intent(getActivity(), WordMergeActivity.class);
        intent.putExtra(WordMergeActivity.PARAM_FILE_CONVRT_TYPE,
                convertType);
        intent.putExtra(WordMergeActivity.PARAM_FILE_FILTER_TYPE, filterType);
        startActivity(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        Log.d(TAG, getClass().getSimpleName() + ">>>>-------拒绝或者部分授权------>");
        if (requestCode == 2) {
            new AppSettingsDialog.Builder(this)
                    .setTitle("温馨提示")
                    .setRationale("需要获取权限，是否打开设置")
                    .setPositiveButton("是")
                    .setNegativeButton("不行")
                    .build()
                    .show();
        } else {
            new AppSettingsDialog.Builder(this)
                    .setTitle("温馨提示")
                    .setRationale("需要获取读写手机存储，是否打开设置")
                    .setPositiveButton("是")
                    .setNegativeButton("不行")
                    .setRequestCode(3)
                    .build()
                    .show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onFinish() {
        Log.d(TAG, "onFinish");
        long time = System.currentTimeMillis() + 5 * 60 * 1000L;
        countdownView.setlongtime(time);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onClick(View view) {
        // The member tile skips this gate because it handles the logged-out case itself below. For
        // every other tile, a false result from checkLoginAndMember ends the click with nothing
        // started.
        if (view.getId() != R.id.lly_member) {
            if (!AppUtils.checkLoginAndMember(getActivity())) {
                return;
            }
        }
        Log.d(TAG, "view.id : " + view.getId());
        switch (view.getId()) {
            case R.id.lly_file_scan:
                getPermissionread(CameraCommonActivity.class, 11);
                break;
            case R.id.lly_capture_scan:
                // Capture scan has no permission check. startActivity(1, 1) opens
                // CameraFileScanActivity with serviceType 1.
                startActivity(1, 1);
                break;
            case R.id.lly_old_repaire:
                getPermissionread(OldPictureRepaireActivity.class, 14);
                break;
            case R.id.lly_blurred_repaire:
                getPermissionread(OldPictureRepaireActivity.class, 15);
                break;
            case R.id.lly_pid_scan:
                getPermissionread(PidScanActivity.class, 12);//证件扫描
                break;
            case R.id.lly_pdf_word:
                convertType = WordMergeActivity.VALUE_PDF_WORD;
                // filterType is sent as WordMergeActivity's file filter. The numbers used here are
                // 4, 0 and 6, and each one belongs to a specific convert mode.
                filterType = 4;
                // Request code 2 is shared by all convert tiles. Only the convertType and
                // filterType fields tell the conversions apart.
                getPermissionread(WordMergeActivity.class, 2);
                break;
            case R.id.lly_word_pdf:
                convertType = WordMergeActivity.VALUE_WORD_PDF;
                filterType = 0;
                getPermissionread(WordMergeActivity.class, 2);
                break;
            case R.id.lly_picture_word:
                convertType = WordMergeActivity.VALUE_WORD_PIC;
                filterType = 0;
                getPermissionread(WordMergeActivity.class, 2);
                break;
            // Example: picture-to-PDF sets VALUE_PIC_PDF and 6. If storage access is already held,
            // startWordConvert sends both at once. If not, they wait in the fields until code 2 is
            // granted, and a later convert tap in between would replace them.
            case R.id.lly_picture_pdf:
                convertType = WordMergeActivity.VALUE_PIC_PDF;
                filterType = 6;
                getPermissionread(WordMergeActivity.class, 2);
                break;
            case R.id.lly_pdf_picture:
                convertType = WordMergeActivity.VALUE_PDF_PIC;
                filterType = 4;
                getPermissionread(WordMergeActivity.class, 2);
                break;
            case R.id.lly_pdf_ppt:
                convertType = WordMergeActivity.VALUE_PDF_PPT;
                filterType = 4;
                getPermissionread(WordMergeActivity.class, 2);
                break;
            case R.id.lly_pdf_merge:
                convertType = WordMergeActivity.VALUE_PDF_MERGE;
                filterType = 4;
                getPermissionread(WordMergeActivity.class, 2);
                break;
            case R.id.lly_member:
                Log.d(TAG, "lly_member.userID : " + SharedUtil.getString("userID"));
                // A null userID means this tile opens the login screen with a toast. Otherwise it
                // opens MembersActivity.
                if (SharedUtil.getString("userID") == null) {
                    startActivity(new Intent(getActivity(), OneKeyLoginActivity.class));
                    Toast.makeText(getActivity(), "请登录后在进行操作", Toast.LENGTH_SHORT).show();
                } else {
                    startActivity(new Intent(getActivity(), MembersActivity.class));
                }
                break;
            case R.id.lly_one_size:
                // The four fixed-size tiles all open SizedetailsActivity and pass 1, 2, 3 or 4 as
                // sizeType. AllsizeActivity below takes no extra.
                startActivity(3, 1);
                break;
            case R.id.lly_two_size:
                startActivity(3, 2);
                break;
            case R.id.lly_big_one_size:
                startActivity(3, 3);
                break;
            case R.id.lly_small_one_size:
                startActivity(3, 4);
                break;
            case R.id.lly_all_size:
                startActivity(new Intent(getActivity(), AllsizeActivity.class));
                break;
            case R.id.lly_audio_trans:
                // Audio translation opens AudioTransActivity directly with type 4 and no
                // permission check.
                startActivity(4, 4);
                break;
            case R.id.lly_file_trans:
                startActivity(new Intent(getActivity(), WordTransActivity.class));
                break;
            case R.id.lly_picture_trans://跨语言
                getPermissionread(CameraCommonActivity.class, 43);
                break;
            case R.id.lly_picture_compress://压缩
                startActivity(new Intent(getActivity(), CompressActivity.class));
                break;
            case R.id.lly_del_water://删除水印
                // Watermark removal uses its own request code 16 and goes through cancleWater
                // rather than getPermissionread.
                cancleWater();
                break;
            case R.id.lly_batch_water: //批量添加水印
                getPermissionread(AddwatermarkActivity.class, 1);
                break;
            case R.id.lly_gif_make://GIF制作
                getPermissionread(MakeGifActivity.class, 5);
                break;
        }
    }

    /**
     * When permission is already held, this opens CancelwatermarkActivity through callGallery(1).
     * Otherwise it requests storage permission on this fragment with code 16.
     */
    public void cancleWater() {
        if (EasyPermissions.hasPermissions(getActivity(), mPermissionList)) {
            callGallery(1);
        } else {
            EasyPermissions.requestPermissions(this, "需要授权才能访问相册", 16, mPermissionList);
        }
    }

    /**
     * The shorter overload passes 0 for value and filter.
     */
    private void getPermissionread(Class clazz, int tag) {
        getPermissionread(clazz, tag, 0, 0);
    }

    private void getPermissionread(Class clazz, int tag, int value, int filter) {
        // requireContext throws IllegalStateException if the fragment is not attached, unlike the
        // getContext calls elsewhere, which can return null.
        if (EasyPermissions.hasPermissions(requireContext(), mPermissionList)) {
            Log.d(TAG, "getPermissionread.requstcode : " + tag);
            // Tags 11, 14, 15, 43 and 2 go to start methods that add mode extras. Any other tag,
            // such as 1, 5 or 12, starts clazz with a bare intent.
            if (tag == 11) {//文件扫描
                startFileScan();
            } else if (tag == 14) {//老照片修复
                startOldPicRepaire();
            } else if (tag == 15) {//模糊照片修复
                startBluredPicRepaire();
            } else if (tag == 43) {//跨语言
                startCaptureTrans();
            } else if (tag == 2) {
                startWordConvert();
            } else {
                startActivity(new Intent(getContext(), clazz));
            }
        } else { // 无权限申请权限
            // The tag becomes the request code, and that is how onPermissionsGranted later knows
            // which feature to start.
            EasyPermissions.requestPermissions(this, "需要授权才能访问", tag, mPermissionList);
        }
    }

    /**
     * The two-argument form passes -1 as filter. With type 2, that value goes on to
     * getPermissionread.
     */
    public void startActivity(int type, int value) {
        startActivity(type, value, -1);
    }

    public void startActivity(int type, int value, int filter) {
        // type = 1 : scan
        // type = 2 : file convert
        // type = 3 : image photo
        // type = 4 : audio convert
        Log.d(TAG, "startActivity.type : " + type + " , value : " + value);
        if (type == 1) {
            Intent intent = new Intent(getActivity(), CameraFileScanActivity.class);
            // Each type sends value under a different extra key: serviceType for scan, sizeType
            // for photo size and type for audio. The key string has to match the one read by the
            // receiving activity.
            intent.putExtra("serviceType", value);
            startActivity(intent);
        } else if (type == 2) {
            // Type 2 uses tag 2, so the conversion that starts is whatever convertType and
            // filterType currently hold.
            getPermissionread(CameraCommonActivity.class, 2, value, filter);
        } else if (type == 3) {
            Intent intent = new Intent(getActivity(), SizedetailsActivity.class);
            intent.putExtra("sizeType", value);
            startActivity(intent);
        } else if (type == 4) {
            Intent intent = new Intent(getActivity(), AudioTransActivity.class);
            intent.putExtra("type", value);
            startActivity(intent);
        }
    }

    /**
     * Only code 1 has an action, which opens CancelwatermarkActivity. Any other code returns
     * without doing anything.
     */
    private void callGallery(int requestCode) {
        if (requestCode == 1) {
            Intent intent = new Intent(getContext(), CancelwatermarkActivity.class);
            startActivity(intent);
        }
    }

    /**
     * EventBus delivers FirstEvent posts to this method on the main thread, but only after this
     * object has been registered with an EventBus instance.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)//表示subscribe在哪个线程执行, 主线程（UI线程）
    public void onEventMainThread(FirstEvent event) {

    }
}
