/*
 * Asks the ad service for the splash ad record and downloads its image only when the image is new
 * or missing locally. Two asynchronous network calls chain together on the io scheduler, and
 * doWork returns success before either finishes. The stored "splash_info_PELDENO" record links
 * them: requestSplashAd reads it before asking, and saveSplashImageFile reads it again to find the
 * old image to delete. The record is rewritten only after a new image is saved, or when the
 * service returns an empty list.
 */
package com.peldeno.cc.common.worker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.peldeno.cc.common.http.CCApiFunction;
import com.peldeno.cc.common.http.RetrofitManager;
import com.peldeno.cc.common.http.observer.CCApiObserver;
import com.peldeno.cc.common.http.HttpCustomObserver2;
import com.peldeno.cc.common.utils.FileUtil;
import com.peldeno.cc.common.utils.log.Logger;
import com.peldeno.cc.config.Configs;
import com.peldeno.cc.data.bean.SplashAdBean;
import com.peldeno.common.config.SysConfigMmkv;

import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import okhttp3.ResponseBody;

/**
 * Fetches the splash ad record and caches its image under the base image path, named by the file
 * hash with a .png suffix. The stored info under "splash_info_PELDENO" is the reference the next run
 * compares against.
 */
public class CheckSplashImageWorker extends Worker {

    public CheckSplashImageWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    /**
     * The result never reflects the download, because requestSplashAd only subscribes and returns.
     */
    @Override
    @NonNull
    public Result doWork() {
        requestSplashAd();
        return Result.success();
    }

    /**
     * 请求广告接口
     */
    private void requestSplashAd() {
        // Captured before the request, so the version check in onNext compares against what was
        // stored when the worker started.
        SplashAdBean oldSplashAdBean = getSplashAdBean();
        HashMap<String, String> params = new HashMap<>();
        params.put("position", "3");
        params.put("sysId", "PELDENO");
        RetrofitManager.builder(4).apiService.getAdvertise(params)
                .map(new CCApiFunction<>())
                .map(new Function<List<SplashAdBean>, SplashAdBean>() {
                    @Override
                    public SplashAdBean apply(List<SplashAdBean> splashAdBeans) throws Exception {
                        // Only the first record is used. An empty list overwrites the stored info
                        // with a blank record, which then fails the hash and URL check in onNext,
                        // so nothing is downloaded.
                        if (splashAdBeans.size() > 0) {
                            SplashAdBean bean = splashAdBeans.get(0);
                            return bean;
                        } else {
                            SplashAdBean bean = new SplashAdBean();
                            SysConfigMmkv.instance().setStringConfig("splash_info_PELDENO", bean.toString());
                            return bean;
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new CCApiObserver<SplashAdBean>() {
                    @Override
                    public void onNext(SplashAdBean splashAdBean) {
                        // A record needs both a file hash and a file URL before anything is
                        // downloaded.
                        if (!TextUtils.isEmpty(splashAdBean.getFileHash()) && !TextUtils.isEmpty(splashAdBean.getFileUrl())) {
                            // Same version means download only if the cached file is gone.
                            // Example: stored version 5 and received 5 with the .png present gives
                            // no download, while received 6 always downloads.
                            if (splashAdBean.getVersion() == oldSplashAdBean.getVersion()) {//两次广告版本一样时
                                String path = Configs.PATH_BASE_IMAGE + File.separator + splashAdBean.getFileHash() + ".png";
                                File file = new File(path);
                                if (!file.exists()) saveSplashImageFile(splashAdBean);
                            } else {
                                saveSplashImageFile(splashAdBean);
                            }

                        }

                    }

                    @Override
                    protected void onFailed(Throwable throwable) {
                        super.onFailed(throwable);
                        // Looks up the string stored under the old record's file hash as a config
                        // key, and deletes the .png named by that string.
                        String namePng = SysConfigMmkv.instance().getStringConfig(oldSplashAdBean.getFileHash());
                        String path = Configs.PATH_BASE_IMAGE + File.separator + namePng + ".png";
                        FileUtil.delete(new File(path));

                    }
                });
    }

    /**
     * Never returns null, so callers can call getters on the result without checking.
     */
    private SplashAdBean getSplashAdBean() {
        SplashAdBean bean = (SplashAdBean) SysConfigMmkv.instance().getObject("splash_info_PELDENO", SplashAdBean.class);
        if (bean == null) bean = new SplashAdBean();
        return bean;
    }


    /**
     * 保存图片
     *
     * @param splashAdBean 广告信息
     */
    private void saveSplashImageFile(SplashAdBean splashAdBean) {
        // Read again at download time so onSuccess deletes the image of the record currently
        // stored.
        SplashAdBean oldSplashAdBean = getSplashAdBean();
        RetrofitManager.builder(0)
                .apiService
                .dynamicUrl(splashAdBean.getFileUrl())
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new HttpCustomObserver2<ResponseBody>() {
                    @Override
                    public void onSuccess(ResponseBody response) {
                        //删除以前保存的广告图
                        String namePng = oldSplashAdBean.getFileHash();
                        String path = Configs.PATH_BASE_IMAGE + File.separator + namePng + ".png";
                        FileUtil.delete(new File(path));

                        Bitmap imageBitmap = null;
                        try {
                            // The whole body is read into memory; an IOException here skips both
                            // the save and the record update.
                            byte[] bys = response.bytes();
                            imageBitmap = BitmapFactory.decodeByteArray(bys, 0, bys.length);
                            FileUtil.saveImage(imageBitmap,  Configs.PATH_BASE_IMAGE,splashAdBean.getFileHash());
                            // The stored record advances only after saveImage returns, so the next
                            // run's version check sees this ad only once its image is written.
                            SysConfigMmkv.instance().setStringConfig("splash_info_PELDENO",splashAdBean.toString());
                        } catch (IOException e) {
                            Logger.e("启动页广告图片保存失败");
                            e.printStackTrace();
                        }
                        // The bitmap is null if decoding failed or reading threw; otherwise its
                        // pixels are freed once the file has been written.
                        if (imageBitmap != null) imageBitmap.recycle();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }


}
