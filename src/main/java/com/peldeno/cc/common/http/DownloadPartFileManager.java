/*
 * Resolves file view paths into real download URLs and drives OkDownload tasks when a file is
 * tapped. requestDownloadFileUrl posts the view path, group, user and optional image type as JSON
 * to the download-URL endpoint. fileDownloadOperation starts, pauses, resumes or opens a task
 * according to its status, attaching the shared globalDownloadListener before each start. That
 * listener rebroadcasts each lifecycle step on EventBus as a FileTaskInfoEvent. On finish it
 * renames the file to extra1, saves the task and caches the final path under the view path held in
 * extra2.
 */
package com.peldeno.cc.common.http;

import android.content.Context;
import android.util.Log;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.peldeno.cc.CCApplication;
import com.peldeno.cc.R;
import com.peldeno.cc.common.event.FileTaskInfoEvent;
import com.peldeno.cc.common.http.okgo.callback.JsonCallback;
import com.peldeno.cc.common.http.okgo.model.LzyResponse;
import com.peldeno.cc.common.http.okgo.translate.download.DownloadTask;
import com.peldeno.cc.common.http.okgo.translate.download.OkDownload;
import com.peldeno.cc.common.utils.FileUtil;
import com.peldeno.cc.config.UrlConst;
import com.peldeno.cc.data.entity.UserBean;
import com.peldeno.cc.data.mmkv.FileCacheMmkv;
import com.peldeno.cc.imservice.manager.IMLoginManager;
import com.peldeno.common.utils.toast.ToastUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okserver.download.DownloadListener;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class DownloadPartFileManager {
    private static String TAG = DownloadPartFileManager.class.getName();

    private static final String downloadPrefix = "data";

    private static DownloadPartFileManager singleton;

    private Map<String, Boolean> taskMap = new HashMap<>();

    /**
     * Creates the manager on the first call, so later callers share one globalDownloadListener.
     */
    public static DownloadPartFileManager instance() {
        if (singleton == null) {
            singleton = new DownloadPartFileManager();
        }
        return singleton;
    }

    /**
     * Receives the resolved URL; the wrapper below calls it only on success.
     */
    public interface RequestDownloadFileUrl {
        void callback(String url);
    }

    public interface RequestDeleteUploadFile {
        void success();

        void fail();
    }

    // 获取真实下载路径
    public void requestDownloadFileUrl(String viewPath, boolean forImage,
                                       RequestDownloadFileUrl callback) {
        // On error the exception is logged and a toast shown, but callback is not invoked, so the
        // caller gets no signal of failure.
        requestDownloadFileUrl(viewPath, forImage, new JsonCallback<LzyResponse<String>>() {
            @Override
            public void onSuccess(Response<LzyResponse<String>> response) {
                callback.callback(response.body().data);
            }

            @Override
            public void onError(Response<LzyResponse<String>> response) {
                LogUtils.e(response.getException());
                ToastUtils.show(CCApplication.getContext().getString(R.string.download_manager_toast_get_download_url_fail));
            }
        });
    }

    public void requestDownloadFileUrl(String viewPath, boolean forImage,
                                       JsonCallback<LzyResponse<String>> callback) {
        // Capacity 5 matches the at most five keys put below: viewPath, groupName, username, uid
        // and type.
        HashMap<String, String> params = new HashMap<>(5);
        UserBean loginUser = IMLoginManager.instance().getLoginUser();
        params.put("viewPath", viewPath);
        params.put("groupName", "CC");
        // Without a logged-in user, username and uid are sent as empty strings rather than
        // omitted, so the JSON always has both keys.
        if (loginUser != null) {
            params.put("username", loginUser.getUserName());
            params.put("uid", String.valueOf(loginUser.getUserId()));
        } else {
            params.put("username", "");
            params.put("uid", "");
        }
        // The type key is present only for image requests.
        if (forImage) {
            params.put("type", "image");
        }
        JSONObject jsonObject = new JSONObject(params);
        // Tagging with this manager lets OkGo cancel these requests together by tag.
        OkGo.<LzyResponse<String>>post(UrlConst.URL_DOWNLOAD_FILE)
                .tag(this)
                .upJson(jsonObject)
                .execute(callback);
    }


    public void fileDownloadOperation(Context context, DownloadTask task) {
        Progress progress = task.progress;
        switch (progress.status) {
            // Not started, paused and failed tasks are all (re)started; the listener is registered
            // first so the start event reaches it.
            case Progress.NONE:
            case Progress.PAUSE:
            case Progress.ERROR:
                instance().registerDownloadDataListener(task);
                task.start();
                Log.i("fileEventBus", "start==>" + task.progress.tag);
                break;
            // A tap on a queued or running task pauses it.
            case Progress.WAITING:
            case Progress.LOADING:
                task.pause();
                Log.i("fileEventBus", "pause==>" + task.progress.tag);
                break;
            // A finished task opens its file; if the file was deleted from disk, the status is
            // still FINISH, so the task is downloaded again.
            case Progress.FINISH:
                File file = new File(task.progress.filePath);
                if (FileUtil.fileExists(file.getAbsolutePath())) {
                    FileUtil.openFile(context, file);
                } else {
                    instance().registerDownloadDataListener(task);
                    task.start();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Built once per manager instance; stages are posted as FileTaskInfoEvent codes 1 start, 2
     * progress, 3 error, 4 remove and 5 finish.
     */
    private DownloadListener globalDownloadListener = new DownloadListener(TimeUtils.getNowString()) {
        @Override
        public void onStart(Progress progress) {
            EventBus.getDefault().post(FileTaskInfoEvent.pause(1, progress));
        }

        @Override
        public void onProgress(Progress progress) {
            EventBus.getDefault().post(FileTaskInfoEvent.pause(2, progress));
        }

        @Override
        public void onError(Progress progress) {
            EventBus.getDefault().post(FileTaskInfoEvent.pause(3, progress));
        }

        @Override
        public void onRemove(Progress progress) {
            EventBus.getDefault().post(FileTaskInfoEvent.pause(4, progress));
        }

        @Override
        public void onFinish(File file, Progress progress) {
            // extra1 holds the wanted final name; on a successful rename fileName and filePath are
            // updated and the task saved so the stored record points to the renamed file, while a
            // failed rename or exception keeps the original name.
            if (progress.extra1 instanceof String) {
                try {
                    String rename = (String) progress.extra1;
                    boolean success = FileUtils.rename(file.getPath(), rename);
                    if (success) {
                        progress.fileName = rename;
                        progress.filePath = new File(file.getParent(), rename).getPath();
                        OkDownload.getInstance().getTask(progress.tag).save();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Runs after the rename, so the cached path is the renamed one when the rename
            // succeeded.
            if (progress.extra2 instanceof String) {
                String viewPath = (String) progress.extra2;
                FileCacheMmkv.instance().cachePath(viewPath, progress.filePath);
                LogUtils.i("下载完成 FileCacheMmkv缓存文件 viewPath:" + viewPath + ",filePath:" + progress.filePath);
            }
            // Posted last so subscribers see the final name and path.
            EventBus.getDefault().post(FileTaskInfoEvent.pause(5, progress));
        }
    };

    public void registerDownloadDataListener(DownloadTask task) {
        task.registerData(globalDownloadListener);
    }


}
