/*
 * Runs one package install as an RxJava pipeline on the io scheduler. It downloads a temporary zip
 * named by md5, checks the file's md5, and unpacks it into the md5 folder; the zip is deleted
 * after the check and unzip steps whether they succeed or not. Percent updates go to postProgress,
 * and then one postResult follows: true on completion, or false with the exception from the
 * failing step. Both are delivered on the main thread. start() returns at once and keeps no
 * subscription, so a started run cannot be cancelled from here.
 */
package com.peldeno.cc.modules.miniapp.utils;

import android.text.TextUtils;

import com.peldeno.cc.common.utils.FileUtil;
import com.peldeno.cc.config.Configs;
import com.peldeno.cc.config.UrlConst;
import com.peldeno.cc.modules.miniapp.bean.AppPersonal;
import com.peldeno.common.utils.MD5Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads a mini-app package (zip) from the mini-app host, checks its md5 and unzips it to
 * PATH_MINI_APP/appId/md5/. Progress and the result are reported on the main thread.
 */
public class DownLoadMd5UnzipUtil {

    /**
     * Callback of a run. Both methods are called on the main thread.
     */
    public interface DownloadUnzipCallback {
        void postProgress(int progress);

        void postResult(boolean success, Throwable e);
    }

    private final AppPersonal appPersonal;
    private final String md5;
    private final DownloadUnzipCallback callback;
    /**
     * This is read only when download builds its client on the io thread, so set it before
     * start().
     */
    private boolean checkPoorNetWork;

    /**
     * @param md5 md5 of the package to fetch; null takes the app's own md5
     */
    public DownLoadMd5UnzipUtil(AppPersonal appPersonal, String md5, DownloadUnzipCallback callback) {
        this.appPersonal = appPersonal;
        // An empty md5, as well as a null one, falls back to the app's md5. This value names the
        // zip and the target folder, and the downloaded file is checked against it.
        this.md5 = TextUtils.isEmpty(md5) ? appPersonal.getMd5() : md5;
        this.callback = callback;
    }

    /**
     * Poor-network mode: the read timeout is stretched so that a slow download is not cut off.
     */
    public void setCheckPoorNetWork(boolean checkPoorNetWork) {
        this.checkPoorNetWork = checkPoorNetWork;
    }

    public void start() {
        Observable.<Integer>create(emitter -> {
            String appDir = Configs.PATH_MINI_APP + appPersonal.getAppId() + File.separator;
            File zipFile = new File(appDir, md5 + ".zip");
            // Progress values are emitted from the io thread. An HTTP failure throws an
            // IOException, which the create lambda turns into onError.
            download(zipFile, emitter::onNext);
            try {
                String fileMd5 = MD5Util.md5File(zipFile);
                // The comparison ignores case, so a hex digest written in either case matches.
                if (!fileMd5.equalsIgnoreCase(md5)) {
                    throw new IOException("md5 verify fail!! " + fileMd5 + " != " + md5);
                }
                File target = new File(appDir + md5 + File.separator);
                FileUtil.deleteDirectoryFiles(target);
                unzip(zipFile, target);
            } finally {
                // The zip is removed whether the check and unzip succeed or fail; the unpacked
                // folder is what remains.
                zipFile.delete();
            }
            // This is reached only when every step above succeeded, and it leads to
            // postResult(true, null).
            emitter.onComplete();
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback::postProgress,
                        e -> callback.postResult(false, e),
                        () -> callback.postResult(true, null));
    }

    private interface Progress {
        void onProgress(int percent);
    }

    private void download(File zipFile, Progress progress) throws IOException {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(checkPoorNetWork ? 120 : 30, TimeUnit.SECONDS)
                .build();
        // The app's updateUrl is passed as the viewPath query parameter on the host that
        // UrlConst.getHost(5) returns.
        String url = UrlConst.getHost(5) + "/wapAppInfo/download?viewPath=" + appPersonal.getUpdateUrl();
        // try-with-resources closes the response, and with it the connection, on every path.
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                throw new IOException("download failed: HTTP " + response.code());
            }
            // Creates PATH_MINI_APP/appId/ if it is missing. The result of mkdirs is ignored, so a
            // failure surfaces as the FileOutputStream error.
            zipFile.getParentFile().mkdirs();
            // The length is -1 when the server sends none, and then every update reports 0.
            long total = body.contentLength();
            long done = 0;
            int lastPercent = -1;
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(zipFile)) {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                    done += len;
                    // This is the integer percent of bytes so far; for example, 2,500 of 10,000
                    // bytes gives 25. done * 100 is computed as a long, so large files do not
                    // overflow it, and only changed values are emitted.
                    int percent = total > 0 ? (int) (done * 100 / total) : 0;
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        progress.onProgress(percent);
                    }
                }
            }
        }
    }

    private static void unzip(File zipFile, File target) throws IOException {
        // Entries are written as they stream, so an error partway leaves the earlier entries on
        // disk.
        try (ZipInputStream zis = new ZipInputStream(new java.io.FileInputStream(zipFile))) {
            ZipEntry entry;
            byte[] buffer = new byte[8192];
            String targetPath = target.getCanonicalPath();
            while ((entry = zis.getNextEntry()) != null) {
                File file = new File(target, entry.getName());
                String filePath = file.getCanonicalPath();
                // Canonical paths resolve ../ and links. An entry such as ../x, which would land
                // outside target, aborts the whole unzip with an IOException.
                if (!filePath.equals(targetPath) && !filePath.startsWith(targetPath + File.separator)) {
                    throw new IOException("zip entry outside target dir: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                // An entry can arrive without its directory entries, so the parent folders are
                // made here.
                file.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(file)) {
                    int len;
                    // zis.read returns -1 at the end of the current entry, not at the end of the
                    // archive.
                    while ((len = zis.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                }
            }
        }
    }
}
