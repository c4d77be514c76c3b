/*
 * Bulk actions for selected history messages: saving images to the gallery, starting file
 * downloads, and adding messages to the collection one after another. saveImage returns an
 * Observable that shows a loading dialog on subscribe and, on an IO thread, finds each image's
 * source and downloads it through Glide. When no source is found, it asks the server for a
 * download URL instead. saveFile only starts downloads, and collectMessages chains its socket
 * requests through their own callbacks.
 */
package com.peldeno.cc.modules.history.presenter;

import android.content.Context;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.peldeno.cc.common.http.RetrofitManager;
import com.peldeno.cc.common.http.UploadDownloadHelper;
import com.peldeno.cc.common.http.HttpCustomObserver2;
import com.peldeno.cc.common.utils.FileUtil;
import com.peldeno.cc.common.utils.ImageUtil;
import com.peldeno.cc.common.utils.compresshelper.StringUtil;
import com.peldeno.cc.config.Configs;
import com.peldeno.cc.data.bean.DownFileUrl;
import com.peldeno.cc.data.bean.ImageUrlInfo;
import com.peldeno.cc.data.bean.message.FileMessageBean;
import com.peldeno.cc.data.bean.message.ImageMessageBean;
import com.peldeno.cc.data.bean.message.MessageBean;
import com.peldeno.cc.data.mmkv.ImageMmkv;
import com.peldeno.cc.imservice.manager.IMCollectionManager;
import com.peldeno.cc.modules.collection.callback.CollectionCallback;
import com.peldeno.common.base.BasePresenter;
import com.shehuan.nicedialog.BaseNiceDialog;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class HistoryMessagePresenter extends BasePresenter {

    /**
     * Set in the doOnSubscribe of saveImage and dismissed in its doFinally.
     */
    private BaseNiceDialog loading;

    /**
     * 保存图片
     *
     * @param messageBeans
     */
    public Observable<List<MessageBean>> saveImage(FragmentActivity activity, List<MessageBean> messageBeans) {
        // Each image's source is chosen in this order: the local path, then an http URL, then a
        // cached URL stored in ImageMmkv under the url key, then one stored under the thumbnail
        // key.
        return Observable.fromCallable(() -> {
            List<MessageBean> results = new ArrayList<>();
            for (MessageBean item : messageBeans) {
                ImageMessageBean imageMessageBean = ImageMessageBean.parseMsgContent(item);
                String path = null;
                if (!TextUtils.isEmpty(imageMessageBean.getPath())) {
                    path = imageMessageBean.getPath();
                } else if (!TextUtils.isEmpty(imageMessageBean.getUrl())
                        && imageMessageBean.getUrl().startsWith("http")) {
                    path = imageMessageBean.getUrl();
                } else {
                    ImageUrlInfo imageUrlInfo = ImageMmkv.instance().getImageUrlInfo(imageMessageBean.getUrl());
                    if (!StringUtil.isEmpty(imageUrlInfo.getUrl())) {
                        path = imageUrlInfo.getUrl();
                    } else {
                        imageUrlInfo = ImageMmkv.instance().getImageUrlInfo(imageMessageBean.getThumbUrl());
                        if (!StringUtil.isEmpty(imageUrlInfo.getUrl())) {
                            path = imageUrlInfo.getUrl();
                        }
                    }
                }

                // The server is asked for a download URL only when no source was found but a url
                // exists. On success the returned URL is cached under the url key and the image is
                // downloaded from it; errors are only printed.
                if (TextUtils.isEmpty(path) && !TextUtils.isEmpty(imageMessageBean.getUrl())) {
                    HashMap<String, String> param = new HashMap<>(4);
                    param.put("viewPath", imageMessageBean.getUrl());
                    param.put("groupName", "CC");
                    param.put("type", "image");
                    param.put("year", imageMessageBean.getMessageYear());

                    RetrofitManager.builder(1).apiService.getDownloadFileUrl(param)
                            .subscribe(new HttpCustomObserver2<DownFileUrl>() {
                                @Override
                                public void onSuccess(DownFileUrl response) {
                                    ImageUrlInfo imageUrlInfo = ImageMmkv.instance().getImageUrlInfo(imageMessageBean.getUrl());
                                    imageUrlInfo.setImageId(imageMessageBean.getUrl());
                                    imageUrlInfo.setUrl(response.getData());
                                    ImageMmkv.instance().saveImageUrl(imageUrlInfo.getImageId(), imageUrlInfo);
                                    downloadImageToGallery(activity, response.getData());
                                }

                                @Override
                                public void onError(Throwable e) {
                                    e.printStackTrace();
                                }
                            });
                } else {
                    downloadImageToGallery(activity, path);
                }
            }
            // No message is ever added to results, so subscribers receive an empty list once the
            // loop ends.
            return results;
        })
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(disposable -> {
                    loading = getLoadingDialog();
                    loading.show(activity.getSupportFragmentManager());
                })
                .doFinally(() -> {
                    // doFinally dismisses the dialog on completion, error or disposal.
                    if (loading != null) {
                        loading.dismiss();
                    }
                });
    }

    private void downloadImageToGallery(FragmentActivity activity, String path) {
        File file = null;
        try {
            // submit().get() blocks until Glide has the file, so this must run off the main
            // thread. An exception leaves file null, and then nothing is saved.
            file = Glide.with(activity).downloadOnly().load(path).submit().get();
        } catch (ExecutionException | InterruptedException e) {
            e.printStackTrace();
        }
        if (file != null && file.isFile()) {
            // The name keeps its leading slash: a path ending in photos/b.jpg gives /b.jpg.
            // Glide's cached file is copied to the temp folder under that name, added to the
            // gallery, and then the temp copy is deleted.
            String imageName = path.substring(path.lastIndexOf('/'));
            File imageTempFile = new File(Configs.PATH_TEMP.concat(File.separator).concat(imageName));
            FileUtil.copyFile(file.getAbsolutePath(), imageTempFile.getPath());
            ImageUtil.galleryAddPic(activity, imageName, imageTempFile);
            FileUtil.delete(imageTempFile);
        }
    }

    /**
     * 保存文件
     *
     * @param messageBeans
     */
    public void saveFile(Context context, List<MessageBean> messageBeans) {
        // Each message's file content is parsed and a download is started under the tag from
        // UploadDownloadHelper.getDownTag; this method does not wait for the downloads to finish.
        for (MessageBean item : messageBeans) {
            FileMessageBean fileMessageBean = FileMessageBean.parseMsgContent(item);
            String tag = UploadDownloadHelper.getDownTag(item);
            UploadDownloadHelper.down(context, tag, fileMessageBean);
        }
    }

    /**
     * 收藏消息
     */
    public void collectMessages(Iterator<MessageBean> iterator, CollectionCallback.IAddCollection callback) {
        // A null iterator ends the chain at once without calling the callback.
        if (iterator == null) return;
        // Messages are sent one at a time: the next request goes out only from the previous
        // request's callback, and the outer onSuccess fires once the iterator is empty. An empty
        // iterator succeeds at once. With three messages where the second fails, all three are
        // still sent and onSuccess still fires, because the outer onError is never called.
        if (!iterator.hasNext()) {
            if (callback != null) {
                callback.onSuccess();
            }
            return;
        }
        MessageBean messageBean = iterator.next();

        // The flag is false here, while the single-message action passes true. Both outcomes go on
        // to the next message, so a failure neither stops the chain nor is reported.
        IMCollectionManager.instance().sendSocketRequestAddMessageCollection(messageBean, false, new CollectionCallback.IAddCollection() {
            @Override
            public void onSuccess() {
                collectMessages(iterator, callback);
            }

            @Override
            public void onError() {
                collectMessages(iterator, callback);
            }
        });
    }
}
