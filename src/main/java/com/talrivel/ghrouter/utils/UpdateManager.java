/*
 * Compares a server version record with the installed version, asks the user whether to update,
 * then downloads the APK and hands it to the system installer. isUpdate compares version parts,
 * and checkUpdate shows the prompt, whose positive button starts downloadApk. downloadApk streams
 * the file on a background thread into the app's external downloads folder. The progress dialog is
 * shared with that thread, and every change to it is posted through mainHandler. A failed download
 * closes the dialog and shows a toast.
 */
package com.talrivel.ghrouter.utils;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.widget.Toast;

import com.talrivel.ghrouter.BuildConfig;
import com.talrivel.ghrouter.entity.VersionEntity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 版本更新：比较服务器版本，下载新版 APK 并交给系统安装
 */
public class UpdateManager {
    private Context context;
    private VersionEntity versionEntity;
    private ProgressDialog progressDialog;
    /**
     * Bound to the main looper, so the worker thread can post UI updates no matter which thread
     * created this object.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    public UpdateManager(Context context, VersionEntity versionEntity) {
        this.context = context;
        this.versionEntity = versionEntity;
    }

    /**
     * 服务器版本 SV_Major.SV_Minor.SV_Revision 是否高于当前版本
     */
    public boolean isUpdate() {
        // Each part is trimmed and parsed; a non-numeric part throws NumberFormatException out of
        // isUpdate.
        int[] server = {Integer.parseInt(versionEntity.getSV_Major().trim()),
                Integer.parseInt(versionEntity.getSV_Minor().trim()),
                Integer.parseInt(versionEntity.getSV_Revision().trim())};
        // Parts are compared from left to right and the first difference decides; missing local
        // parts count as 0. So server 1.2.0 against local 1.2 is equal and returns false, while
        // 1.10.0 beats 1.9.5 because the parts are compared as numbers.
        String[] local = BuildConfig.VERSION_NAME.split("\\.");
        for (int i = 0; i < server.length; i++) {
            int localPart = i < local.length ? Integer.parseInt(local[i]) : 0;
            if (server[i] != localPart) {
                return server[i] > localPart;
            }
        }
        return false;
    }

    /**
     * 提示更新，强制更新时不能取消
     */
    public void checkUpdate() {
        // A forced update has no negative button and cannot be cancelled by back or an outside
        // tap, so downloading is the only way to leave the prompt.
        boolean isForce = versionEntity.getSV_IsForce() == 1;
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("发现新版本");
        builder.setMessage(versionEntity.getSV_Memo());
        builder.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                downloadApk();
            }
        });
        if (!isForce) {
            builder.setNegativeButton("以后再说", null);
        }
        AlertDialog dialog = builder.create();
        dialog.setCancelable(!isForce);
        dialog.setCanceledOnTouchOutside(!isForce);
        dialog.show();
    }

    private void downloadApk() {
        progressDialog = new ProgressDialog(context);
        progressDialog.setTitle("正在下载");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMax(100);
        // Not cancellable, so the dialog stays open until the worker posts either success or
        // failure.
        progressDialog.setCancelable(false);
        progressDialog.show();
        // The file name is fixed, so each download overwrites the previous one; this app-specific
        // folder needs no storage permission on API 19 and later.
        final File apkFile = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "ghrouter.apk");
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(versionEntity.getSV_URL()).openConnection();
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    // getContentLength returns -1 when the server sends no length; in that case no
                    // progress is reported.
                    int total = conn.getContentLength();
                    // Creates the downloads folder in case it does not exist yet.
                    apkFile.getParentFile().mkdirs();
                    InputStream is = conn.getInputStream();
                    FileOutputStream fos = new FileOutputStream(apkFile);
                    byte[] buf = new byte[8192];
                    int len;
                    long count = 0;
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        count += len;
                        if (total > 0) {
                            // Computed in long so that count * 100 cannot overflow: 3,000,000 of
                            // 12,000,000 bytes gives 25.
                            final int progress = (int) (count * 100 / total);
                            // Each chunk posts its own update, and the captured final value keeps
                            // each posted percent fixed.
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    progressDialog.setProgress(progress);
                                }
                            });
                        }
                    }
                    fos.close();
                    is.close();
                    conn.disconnect();
                    // Closing the dialog and starting the installer both touch UI and context, so
                    // they run on the main thread.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.dismiss();
                            installApk(apkFile);
                        }
                    });
                } catch (Exception e) {
                    // Failures while connecting, on an HTTP error status (which makes
                    // getInputStream throw) or while writing all end here.
                    Log.e("UpdateManager", "下载失败", e);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.dismiss();
                            Toast.makeText(context, "下载失败，请稍后重试", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }).start();
    }

    private void installApk(File apkFile) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets the installer screen start even when the context is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The authority has to match a provider declared in the manifest, or getUriForFile
            // throws.
            uri = FileProvider.getUriForFile(context, MyProvider.getFileProviderName(context), apkFile);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apkFile);
        }
        // This MIME type is what routes the intent to the system package installer.
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }
}
