/*
 * Lists files on external storage by scanning the MediaStore Files table through one shared
 * ContentResolver, and lists pictures in a single directory straight from the file system.
 * getInstance must run first with a Context: without it the resolver is null, the query throws,
 * and the catch returns an empty list. The three query methods read every row, classify each path
 * with FileUtils.getFileType, drop paths that FileUtils.isExists rejects, and wrap the rest in
 * FileBean objects. Two of them also narrow the result by a directory constant. Any exception
 * during a scan is printed, and the method returns whatever it had collected up to that point.
 */
package com.elredor.treasure.managerutli;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import com.elredor.treasure.entity.bean.FileBean;
import com.elredor.treasure.utils.AppUtils;
import com.elredor.treasure.utils.FileUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * <p>
 * 普通文件筛选器
 * </p>
 */
public class FileManager {

    /**
     * Monitor used only for the first creation inside getInstance.
     */
    private static Object mLock = new Object();
    private static volatile FileManager mInstance;
    /** 上下文对象 */
    private static Context mContext;

    /** 数据库内容解析者 */
    private static ContentResolver mContentResolver;

    /**
     * 文件目录：本地
     */
    public final static int DIR_TYPE_LOCA = 100;
    /**
     * 文件目录：微信
     */
    public final static int DIR_TYPE_WX = 101;
    /*
     * 文件目录：QQ
     */
    public final static int DIR_TYPE_QQ = 102;
    /**
     * Tag for the filter methods' logs; getFilesByType writes the same text "print" as a literal.
     */
    private static String TAG = "print";
    /**
     * Only getFilesByTypeAndFilter gives these two values their own path checks; getFilesByTypes
     * treats them like any other unmatched value and keeps every match.
     */
    public final static int DIR_TYPE_PICTURE = 103;
    public final static int DIR_TYPE_WORD = 104;

    /**
     * Double-checked singleton: only the first caller's context is kept, and later contexts are
     * ignored. The context and resolver are set before the volatile mInstance, so no thread sees
     * the instance without them. The stored context lives as long as the class does.
     */
    public static FileManager getInstance(Context context) {
        if (mInstance == null) {
            synchronized (mLock) {
                if (mInstance == null) {
                    mContext = context;
                    mContentResolver = mContext.getContentResolver();
                    mInstance = new FileManager();

                }
            }
        }
        return mInstance;
    }

    /**
     * 按照文件类型去读取数据库
     * @param type
     * @return
     */
    public List<FileBean> getFilesByType(int type) {
        // Projects only id, path and size, so each row is judged by its path alone and the icon
        // comes from AppUtils.getFileTypcIcon.
        List<FileBean> files = new ArrayList<FileBean>();
        Cursor cursor = null;
        try {
            Uri uri = MediaStore.Files.getContentUri("external");
            String[] projection = new String[] {
                    MediaStore.Files.FileColumns._ID,
                    MediaStore.Files.FileColumns.DATA,
                    MediaStore.Files.FileColumns.SIZE };
            // A null cursor here makes the next line throw, and the catch then returns the
            // still-empty list.
            cursor = mContentResolver.query(uri, projection, null, null, null);
            int indexData = cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA);
            int indexSize = cursor.getColumnIndex(MediaStore.Files.FileColumns.SIZE);
            while (cursor.moveToNext()) {
                // 获取绝对路径
                String path = cursor.getString(indexData);
                if (path == null) {
                    continue;
                }
                int fileType = FileUtils.getFileType(path);
                // 获取文件类型
                if (fileType == type) {
                    Log.d("print",getClass().getSimpleName()+">>>>----查看路径--------->"+path);
                    // The index can list paths that are no longer on disk, so only paths
                    // FileUtils.isExists accepts become FileBean objects.
                    if (!FileUtils.isExists(path)) {
                        continue;
                    }
                    long size = cursor.getLong(indexSize);
                    int res = AppUtils.getFileTypcIcon(path);
                    files.add(new FileBean(path, res));
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            // Runs on both the normal and the failing path, so the cursor is released even when a
            // row throws partway through the scan.
            if (cursor != null) {
                cursor.close();
            }
        }
        return files;
    }

    /**
     * 去读取文件类型, 去除文件大小为0的
     * @param dirType
     * @param fileType
     * @return
     */
    public List<FileBean> getFilesByTypeAndFilter(int dirType,int fileType) {
        Log.d("print","getFilesByTypeAndFilter.dirType : "+ dirType + " , filterType : " + fileType);
        List<FileBean> files = new ArrayList<>();
        Cursor cursor = null;
        try {
            Uri uri = MediaStore.Files.getContentUri("external");
            // A null projection returns all columns. getColumnIndexOrThrow below throws
            // IllegalArgumentException if one of the five is missing, and the catch then returns
            // an empty list.
            cursor =mContentResolver.query(uri, null, null, null, null);
            int indexId = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns._ID);
            int indexMimeType = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.MIME_TYPE);
            int indexData = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA);
            int indexSize = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.SIZE);
            int indexDate = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATE_MODIFIED);
            int idCount = 0;

            while (cursor.moveToNext()) {
                // 获取绝对路径
                String path = cursor.getString(indexData);
                // 获取文件类型 如：text/plain
                String mineType = cursor.getString(indexMimeType);
                // Paths with no dot anywhere are skipped; for example
                // "/storage/emulated/0/Download/README" never reaches classification.
                if (path == null || path.lastIndexOf(".") == -1) {
                    continue;
                }

                int indexOf = path.lastIndexOf(File.separator);
                if (indexOf == -1) {
                    continue;
                }
                // Takes the text after the last separator, so "/sdcard/Word/a.docx" gives the name
                // "a.docx".
                String fileName = path.substring(indexOf + 1, path.length());
                long size = cursor.getLong(indexSize);
                // Rows whose indexed size is 0 are dropped before any file-system check.
                if (size == 0) {
                    continue;
                }
                long date = cursor.getLong(indexDate);
                File file = new File(path);
                // The shown time comes from File.lastModified(), not from the DATE_MODIFIED column
                // read just above. It is formatted in the default time zone, and a new formatter
                // is built for each row that reaches this point.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String data = simpleDateFormat.format(new Date(file.lastModified()));


                int type = FileUtils.getFileType(path);
                if (type == fileType) {
                    if (!FileUtils.isExists(path)) {
                        continue;
                    }
                    FileBean fileBean = new FileBean();
                    fileBean.setName(fileName);
                    fileBean.setPath(path);
                    fileBean.setSize(size);
                    // The counter advances only when a bean is built, which happens before the
                    // directory test. If beans 0, 1 and 2 are built and bean 1 fails its directory
                    // test, the list holds ids "0" and "2".
                    fileBean.setId("" + idCount++);
                    fileBean.setTime(data);

                    if (dirType == DIR_TYPE_WX) {
                        // Only the "download/weixin" test ignores case, so "Download/WeiXin/x.pdf"
                        // matches, while "com.tencent.mm" and "MicroMsg" must match case exactly.
                        if (path.contains("com.tencent.mm")||path.contains("MicroMsg")||path.toLowerCase().contains("download/weixin")) {
                            Log.d(TAG, "files.add add path wx : " + path);
                            files.add(fileBean);
                        }
                    } else if (dirType == DIR_TYPE_QQ) {
                        if (path.contains("com.tencent.mobileqq")||path.contains("MobileQQ")) {
                            files.add(fileBean);
                        }
                    } else if (dirType == DIR_TYPE_PICTURE) {
                        // Matches files under this app's own Pictures folder, which is reached by
                        // substring anywhere in the path.
                        if (path.contains("com.elredor.treasure/files/Pictures")) {
                            Log.d(TAG, "add pic :" + fileBean.getPath());
                            files.add(fileBean);
                        }
                    } else if (dirType == DIR_TYPE_WORD) {
                        if (path.contains("com.elredor.treasure/files/Word")) {
                            Log.d(TAG, "add word :" + fileBean.getPath());
                            files.add(fileBean);
                        }
                    } else if (dirType == DIR_TYPE_QQ) {
                        if (path.contains("com.tencent.mobileqq")||path.contains("MobileQQ")) {
                            files.add(fileBean);
                        }
                    } else {
                        Log.d(TAG, "files.add add path : " + path);
                        files.add(fileBean);
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return files;
    }

    /**
     * 去读取文件类型, 去除文件大小为0的
     * @param dirType
     * @return
     */
    public List<FileBean> getFilesByTypes(int dirType) {
        List<FileBean> files = new ArrayList<>();
        Cursor cursor = null;
        try {
            Uri uri = MediaStore.Files.getContentUri("external");
            // Same row pipeline as getFilesByTypeAndFilter: skip paths without a dot or separator,
            // skip zero size, format the time from the file, then classify the path.
            cursor =mContentResolver.query(uri, null, null, null, null);
            int indexId = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns._ID);
            int indexMimeType = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.MIME_TYPE);
            int indexData = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA);
            int indexSize = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.SIZE);
            int indexDate = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATE_MODIFIED);
            int idCount = 0;

            while (cursor.moveToNext()) {
                // 获取绝对路径
                String path = cursor.getString(indexData);
                // 获取文件类型 如：text/plain
                String mineType = cursor.getString(indexMimeType);
                if (path == null || path.lastIndexOf(".") == -1) {
                    continue;
                }

                int indexOf = path.lastIndexOf(File.separator);
                if (indexOf == -1) {
                    continue;
                }
                String fileName = path.substring(indexOf + 1, path.length());
                long size = cursor.getLong(indexSize);
                if (size == 0) {
                    continue;
                }
                long date = cursor.getLong(indexDate);
                File file = new File(path);
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String data = simpleDateFormat.format(new Date(file.lastModified()));


                int type = FileUtils.getFileType(path);
                // The type is fixed rather than passed in, and a row is kept only when
                // FileUtils.getFileType returns 4 or 0.
                if (type == 4 || type == 0) {
                    if (!FileUtils.isExists(path)) {
                        continue;
                    }
                    FileBean fileBean = new FileBean();
                    fileBean.setName(fileName);
                    fileBean.setPath(path);
                    fileBean.setSize(size);
                    fileBean.setId("" + idCount++);
                    fileBean.setTime(data);

                    // Unlike getFilesByTypeAndFilter, the WeChat test here has no
                    // "download/weixin" case, so files under that folder alone are not kept.
                    if (dirType == DIR_TYPE_WX) {
                        if (path.contains("com.tencent.mm")||path.contains("MicroMsg")) {
                            files.add(fileBean);
                        }
                    } else if (dirType == DIR_TYPE_QQ) {
                        if (path.contains("com.tencent.mobileqq")||path.contains("MobileQQ")) {
                            files.add(fileBean);
                        }
                    } else {
                        files.add(fileBean);
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return files;
    }

    /**
     * Runs outside Android and prints the type code FileUtils.getFileType gives for one sample
     * path.
     */
    public static void main(String[] args) {
        int fileType = FileUtils.getFileType("/storage/emulated/0/Download/ggsdapph.apk");
        System.out.println(fileType);
    }

    /**
     * 遍历目录下所有图片
     * @param path
     * @return
     */
    public List<String> getImgListByDir(String path) {
        List<String> list = new ArrayList<String>();
        File mFile = new File(path);
        // A missing path yields an empty list instead of an error.
        if(!mFile.exists()){
            return list;
        }
        File[] children = mFile.listFiles();
        // 不是目录或无法读取时没有子项
        if (children == null) {
            return list;
        }
        // Only direct children are checked, and subdirectories are not entered. A child is kept
        // when FileUtils.isPicFile accepts its absolute path.
        for (File item : children) {
            String absolutePath = item.getAbsolutePath();
            if (FileUtils.isPicFile(absolutePath)) {
                list.add(absolutePath);
            }
        }

        return list;
    }
}
