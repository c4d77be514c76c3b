/*
 * Decides, for chat and favourites file messages, whether a file is already on the device, which
 * status string and progress to show, and whether to open the file or start a download. Each
 * lookup checks sources in a fixed order: the message's own local path (pIsOk), the OkUpload task
 * for the upload tag, the OkDownload task for the download tag, and finally the FileCacheMmkv
 * cache keyed by the message's view path. Tags from getDownTag and getUploadTag are the keys that
 * tie a message to its tasks, and getDownFilePath gives where a new download is written. When no
 * local copy exists, down and openOrDown resolve a URL, asynchronously if needed, and hand a saved
 * DownloadTask to DownloadPartFileManager.
 */
package com.peldeno.cc.common.http;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.LogUtils;
import com.peldeno.cc.CCApplication;
import com.peldeno.cc.R;
import com.peldeno.cc.common.event.FileTaskInfoEvent;
import com.peldeno.cc.common.http.okgo.translate.download.DownloadTask;
import com.peldeno.cc.common.http.okgo.translate.download.OkDownload;
import com.peldeno.cc.common.http.okgo.translate.upload.OkUpload;
import com.peldeno.cc.common.http.okgo.translate.upload.UploadTask;
import com.peldeno.cc.common.http.util.DeleteFileStatus;
import com.peldeno.cc.common.utils.FileUtil;
import com.peldeno.cc.common.utils.MsgUtilKt;
import com.peldeno.cc.config.Configs;
import com.peldeno.cc.data.bean.FileMessageBeanInfo;
import com.peldeno.cc.data.bean.message.FileMessageBean;
import com.peldeno.cc.data.bean.message.MessageBean;
import com.peldeno.cc.data.entity.CollectionBean;
import com.peldeno.cc.data.mmkv.FileCacheMmkv;
import com.peldeno.cc.imservice.manager.IMLoginManager;
import com.peldeno.cc.modules.collection.CollectionTypeTool;
import com.peldeno.cc.modules.image.BrowserLocalPictureActivity;
import com.peldeno.common.config.FileUrlMmkv;
import com.peldeno.common.utils.toast.ToastUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.GetRequest;

import java.io.File;
import java.util.List;

/**
 * All members are static and the class holds no fields. Shared state lives in the OkDownload and
 * OkUpload task registries and in the FileCacheMmkv and FileUrlMmkv stores, so the same call can
 * return different results as tasks progress.
 */
public class UploadDownloadHelper {

    //====================================文件操作部分====================================

    public static boolean isOk(FileMessageBean fileMessageBean) {
        // Returns true when any of these finds the file: a complete local path, an upload task
        // whose file still exists, a finished download whose file exists, or a cache entry. A null
        // bean returns false.
        if (fileMessageBean == null) {
            return false;
        }
        //p层级的文件地址
        if (pIsOk(fileMessageBean)) {
            return true;
        }
        String uploadTag = fileMessageBean.getUploadFileTag();
        Progress progress = getUploadProgress(uploadTag);
        //发送状态的文件地址
        if (progress != null) {
            if (FileUtils.isFileExists(progress.filePath)) {
                return true;
            }
        }
        //获取收到的文件的本地路径
        String downTag = getDownTag(fileMessageBean);
        Progress progress1 = getDownProgress(downTag);
        // If a download task exists but is unfinished or its file is gone, the cache is never
        // consulted and the result is false. The cache lookup below applies only when no download
        // task is registered.
        if (progress1 != null) {
            if (FileUtils.isFileExists(progress1.filePath) && progress1.status == Progress.FINISH) {
                return true;
            }
        }
        if (progress1 == null) {
            String localFile = FileCacheMmkv.instance().getPath(fileMessageBean.getViewPath());
            return !TextUtils.isEmpty(localFile);
        }
        return false;
    }

    /**
     * Runs the same checks as openOrDown, but only reports that the file is present instead of
     * opening it. A complete local path returns silently with no toast.
     */
    public static void down(Context context, String downTag, FileMessageBean fileMessageBean) {
        if (fileMessageBean != null) {
            String uploadTag = fileMessageBean.getUploadFileTag();
            if (!TextUtils.isEmpty(uploadTag)) {
                Progress progress = getUploadProgress(uploadTag);
                if (progress != null) {
                    if (FileUtils.isFileExists(progress.filePath)) {
                        ToastUtils.show(R.string.chat_file_download_completely);
                        return;
                    }
                }
            }
            if (pIsOk(fileMessageBean)) {
                return;
            }
        }

        // A finished download task whose file is still on disk stops here, before any network
        // work.
        if (!TextUtils.isEmpty(downTag)) {
            DownloadTask task = OkDownload.getInstance().getTask(downTag);
            if (task != null) {
                File file = new File(task.progress.filePath);
                if (file.exists() && task.progress.status == Progress.FINISH) {
                    ToastUtils.show(R.string.chat_file_download_completely);
                    return;
                }
            }
        }
        // Returns the path recorded by an existing task for this tag, or else the default
        // .downloading placeholder under the download folder.
        String filePath = getDownFilePath(downTag);

        if (fileMessageBean == null) {
            ToastUtils.show(R.string.chat_file_open_fail_not_exist);
            return;
        }

        if (TextUtils.isEmpty(fileMessageBean.getViewPath()) && TextUtils.isEmpty(fileMessageBean.getUrl())) {
            ToastUtils.show(R.string.chat_file_open_fail_not_exist);
            return;
        }
        if (fileMessageBean.getViewPath().indexOf("gns://") == 0) {
            ToastUtils.show(R.string.chat_file_open_fail_gns);
            return;
        }

        // A registered task in any state is restored from its Progress and passed to
        // DownloadPartFileManager.fileDownloadOperation; no new request is built.
        Progress progress = getDownProgress(downTag);
        if (progress != null) {
            DownloadTask task = OkDownload.restore(progress);
            DownloadPartFileManager.instance().fileDownloadOperation(context, task);
        } else {
            String localFile = FileCacheMmkv.instance().getPath(fileMessageBean.getViewPath());
            if (!TextUtils.isEmpty(localFile)) {
                ToastUtils.show(R.string.chat_file_download_completely);
                LogUtils.i("从FileCacheMmkv缓存打开文件:" + localFile);
                return;
            }

            // flag is true when the message carries a thumbnail URL, and it is passed through to
            // the URL request.
            boolean flag = !TextUtils.isEmpty(fileMessageBean.getThumbUrl());
            if (fileMessageBean.getUrl().contains("http://")) {
                download(context, downTag, filePath, fileMessageBean);
            } else {
                // 去掉文件消息内容的前后缀，再请求下载地址
                String contentEncryptWithoutPrefixSuffix = MsgUtilKt.getFileMsgContentWithoutPrefixSuffix(fileMessageBean.getViewPath());
                fileMessageBean.setViewPath(contentEncryptWithoutPrefixSuffix);
                // The bean's view path was already overwritten with the stripped value, so callers
                // see it changed afterwards. When the URL arrives, the callback stores it on the
                // bean and caches it in FileUrlMmkv under that stripped path, where
                // createFileMessageBean reads it back. It then starts the download.
                DownloadPartFileManager.instance().requestDownloadFileUrl(fileMessageBean.getViewPath(), flag, (url) -> {
                    fileMessageBean.setUrl(url);
                    FileUrlMmkv.instance().saveHttpUrl(fileMessageBean.getViewPath(), url);
                    download(context, downTag, filePath, fileMessageBean);
                });
            }
        }
    }

    /**
     * Opens the first local copy found, in the same order as isOk. Images go to
     * BrowserLocalPictureActivity and other files to FileUtil.openFile. Only when no copy is found
     * does it follow the same download path as down.
     */
    public static void openOrDown(Context context, String downTag, FileMessageBean fileMessageBean) {
        if (fileMessageBean != null) {
            String uploadTag = fileMessageBean.getUploadFileTag();
            if (!TextUtils.isEmpty(uploadTag)) {
                Progress progress = getUploadProgress(uploadTag);
                if (progress != null) {
                    if (FileUtils.isFileExists(progress.filePath)) {

                        File img = new File(progress.filePath);
                        if (ImageUtils.isImage(img)) {
                            BrowserLocalPictureActivity.startBrowserLocalPictureActivity(context, fileMessageBean, img);
                        } else {
                            FileUtil.openFile(context, img);
                        }
                        return;
                    }
                }
            }
            // The message's own path is used only when its size equals the expected length, so a
            // partly written file falls through to the download checks.
            if (pIsOk(fileMessageBean)) {

                File img = new File(fileMessageBean.getPath());
                if (ImageUtils.isImage(img)) {
                    BrowserLocalPictureActivity.startBrowserLocalPictureActivity(context, fileMessageBean, img);
                } else {
                    FileUtil.openFile(context, new File(fileMessageBean.getPath()));
                }
                return;
            }
        }

        if (!TextUtils.isEmpty(downTag)) {
            DownloadTask task = OkDownload.getInstance().getTask(downTag);
            if (task != null) {
                File file = new File(task.progress.filePath);
                // The task's recorded path may still be the .downloading placeholder; fixPath
                // swaps in the finished file from the same folder.
                file = fixPath(file);
                if (file.exists() && task.progress.status == Progress.FINISH) {

                    // Without a bean the picture browser cannot be started, so images are then
                    // opened as plain files.
                    if (fileMessageBean != null && ImageUtils.isImage(file)) {
                        BrowserLocalPictureActivity.startBrowserLocalPictureActivity(context, fileMessageBean, file);
                    } else {
                        FileUtil.openFile(context, file);
                    }
                    return;
                }
            }
        }
        String filePath = getDownFilePath(downTag);

        if (fileMessageBean == null) {
            ToastUtils.show(R.string.chat_file_open_fail_not_exist);
            return;
        }

        if (TextUtils.isEmpty(fileMessageBean.getViewPath()) && TextUtils.isEmpty(fileMessageBean.getUrl())) {
            ToastUtils.show(R.string.chat_file_open_fail_not_exist);
            return;
        }
        if (fileMessageBean.getViewPath().indexOf("gns://") == 0) {
            ToastUtils.show(R.string.chat_file_open_fail_gns);
            return;
        }
        Progress progress = getDownProgress(downTag);
        if (progress != null) {

            DownloadTask task = OkDownload.restore(progress);
            DownloadPartFileManager.instance().fileDownloadOperation(context, task);
        } else {
            // Unlike down, a cached path is opened here rather than just reported.
            String localFile = FileCacheMmkv.instance().getPath(fileMessageBean.getViewPath());
            if (!TextUtils.isEmpty(localFile)) {
                LogUtils.i("从FileCacheMmkv缓存打开文件:" + localFile);
                File img = new File(localFile);
                if (ImageUtils.isImage(img)) {
                    BrowserLocalPictureActivity.startBrowserLocalPictureActivity(context, fileMessageBean, img);
                } else {
                    FileUtil.openFile(context, new File(localFile));
                }
                return;
            }

            boolean flag = !TextUtils.isEmpty(fileMessageBean.getThumbUrl());
            if (fileMessageBean.getUrl().contains("http://")) {
                download(context, downTag, filePath, fileMessageBean);
            } else {
                // 去掉文件消息内容的前后缀，再请求下载地址
                String contentEncryptWithoutPrefixSuffix = MsgUtilKt.getFileMsgContentWithoutPrefixSuffix(fileMessageBean.getViewPath());
                fileMessageBean.setViewPath(contentEncryptWithoutPrefixSuffix);
                DownloadPartFileManager.instance().requestDownloadFileUrl(fileMessageBean.getViewPath(), flag, (url) -> {
                    fileMessageBean.setUrl(url);
                    FileUrlMmkv.instance().saveHttpUrl(fileMessageBean.getViewPath(), url);
                    download(context, downTag, filePath, fileMessageBean);
                });
            }
        }
    }

    /**
     * For an existing file whose name ends with .downloading, returns the first entry the folder
     * listing gives whose name does not end with "downloading". For example, a folder holding
     * t1.downloading and report.pdf yields report.pdf. Any exception, such as no matching entry or
     * an unreadable folder, returns the original file.
     */
    private static File fixPath(File file) {
        try {
            if (file.exists() && file.getName().endsWith(".downloading")) {
                return file.getParentFile().listFiles(pathname -> !pathname.getName().endsWith("downloading"))[0];
            }
        } catch (Exception e) {
        }
        return file;
    }

    /**
     * Builds an OkGo GET for the bean's URL, registers it in OkDownload under downTag, and presets
     * totalSize from the message length. The folder and file name come from filePath, and extra1
     * and extra2 hold the display name and view path. save() persists the task before it is passed
     * to DownloadPartFileManager.
     */
    private static void download(Context context, String downTag, String filePath, FileMessageBean fileMessageBean) {
        GetRequest<File> request = OkGo.get(fileMessageBean.getUrl());
        DownloadTask downloadTask = OkDownload.request(downTag, request);
        downloadTask.progress.totalSize = fileMessageBean.getLength();
        File file = new File(filePath);
        downloadTask.folder(file.getParent())
                .fileName(file.getName())
                .extra1(fileMessageBean.getName())
                .extra2(fileMessageBean.getViewPath())
                .save();
        Log.i("fileEventBus", "下载文件==> tag:" + downTag + ",path:" + filePath + ",fileName:" + fileMessageBean.getName());
        DownloadPartFileManager.instance().fileDownloadOperation(context, downloadTask);
    }

    public static int getFileStatusStr(MessageBean data, FileMessageBean fileMessageBean) {
        if (fileMessageBean.getViewPath().indexOf("gns://") == 0) {
            return R.string.chat_file_status_gns;
        }
        String downTag = getDownTag(data);
        Progress downProgress = getDownProgress(downTag);
        Progress uploadProgress = getUploadProgress(fileMessageBean.getUploadFileTag());
        if (uploadProgress != null) {
            return getUploadStatusStr(uploadProgress, data);
        }
        if (downProgress != null) {
            return getDownFileStatusStr(downProgress, data, fileMessageBean);
        }
        if (data.getSendStatus() == 2) {
            return R.string.chat_file_status_send_fail;
        }
        // Messages with display type 302 never consult the cache. Other types report downloaded
        // when FileCacheMmkv holds a path for the view path.
        if (data.getDisPlayType() == 302) {
            if (data.getSendStatus() == 1) {
                return R.string.chat_file_status_uploading;
            } else {
                return R.string.chat_file_status_send_success;
            }
        } else {
            //下载，但看缓存的状态
            String localFile = FileCacheMmkv.instance().getPath(fileMessageBean.getViewPath());
            if (!TextUtils.isEmpty(localFile)) {
                return R.string.chat_file_status_down_success;
            }
        }
        return R.string.chat_file_status_down_none;
    }

    /**
     * Maps an upload Progress to a string resource. A tag that DeleteFileStatus marks as being
     * deleted still shows as uploading. A FINISH upload reads as success only when the message's
     * send status is neither 2 (failed) nor 1 (uploading).
     */
    private static int getUploadStatusStr(Progress progress, MessageBean data) {
        if (progress == null) {
            return R.string.chat_file_status_upload_fail;
        } else {
            if (DeleteFileStatus.isDeletingUploadFile(progress.tag)) {
                return R.string.chat_file_status_uploading;
            }
            switch (progress.status) {
                case Progress.NONE:
                case Progress.WAITING:
                    return R.string.chat_file_status_send_waiting;
                case Progress.LOADING:
                    return R.string.chat_file_status_uploading;
                case Progress.PAUSE:
                    return R.string.chat_file_status_send_pause;
                case Progress.ERROR:
                    return R.string.chat_file_status_upload_fail;
                case Progress.FINISH:
                    if (data != null && data.getSendStatus() == 2) {
                        return R.string.chat_file_status_send_fail;
                    }

                    if (data != null && data.getSendStatus() == 1) {
                        return R.string.chat_file_status_uploading;
                    }
                    return R.string.chat_file_status_send_success;
                default:
                    return R.string.chat_file_status_unknown;
            }
        }
    }

    /**
     * A complete local file (pIsOk) overrides the task, so FINISH and ERROR tasks both read as
     * downloaded when the file matches its length. Otherwise each Progress status maps to a
     * download string, and a null progress reads as not downloaded.
     */
    private static int getDownFileStatusStr(Progress progress, FileMessageBean fileMessageBean) {
        if (pIsOk(fileMessageBean)) {
            return R.string.chat_file_status_down_success;
        }
        if (progress == null) {
            return R.string.chat_file_status_down_none;
        } else {
            switch (progress.status) {
                case Progress.NONE:
                    return R.string.chat_file_status_down_none;
                case Progress.WAITING:
                    return R.string.chat_file_status_down_waiting;
                case Progress.LOADING:
                    return R.string.chat_file_status_down_loading;
                case Progress.PAUSE:
                    return R.string.chat_file_status_down_pause;
                case Progress.ERROR:
                    return R.string.chat_file_status_down_fail;
                case Progress.FINISH:
                    return R.string.chat_file_status_down_success;
                default:
                    return R.string.chat_file_status_unknown;
            }
        }
    }

    /**
     * Used where only a tag and file id are known. With no task or a NONE task, the result falls
     * back to FileCacheMmkv.hasCache(fileId) before reporting not downloaded.
     */
    public static int getDownFileStatusStr(String downTag, String fileId) {
        if (fileId.indexOf("gns://") == 0) {
            return R.string.chat_file_status_gns;
        }

        Progress downProgress = getDownProgress(downTag);
        int downFileStatusStr = getDownFileStatusStr(downProgress, null, null);

        if (downFileStatusStr == R.string.chat_file_status_down_none && !TextUtils.isEmpty(fileId)) {
            //cc有缓存，就显示已下载
            if (FileCacheMmkv.instance().hasCache(fileId)) {
                return R.string.chat_file_status_down_success;
            }
        }

        return downFileStatusStr;
    }

    /**
     * For messages the current user sent, "not downloaded" and "downloaded" both become "sent
     * successfully". Waiting, loading, pause and failure strings pass through unchanged.
     */
    public static int getDownFileStatusStr(Progress progress, MessageBean data, FileMessageBean fileMessageBean) {
        int downFileStatusStr = getDownFileStatusStr(progress, fileMessageBean);
        if (data != null && MsgUtilKt.isSender(data)) {
            switch (downFileStatusStr) {
                case R.string.chat_file_status_down_none:
                case R.string.chat_file_status_down_success:
                    downFileStatusStr = R.string.chat_file_status_send_success;
                    break;
            }
        }
        return downFileStatusStr;
    }

    /**
     * Shows the bar only while a download task is waiting, loading or paused. Every other case,
     * including a cached copy, returns false.
     */
    public static boolean showDownProgress(String downTag, String fileId) {
        Progress downProgress = getDownProgress(downTag);
        if (downProgress != null) {
            switch (downProgress.status) {
                case Progress.WAITING:
                case Progress.LOADING:
                case Progress.PAUSE:
                    return true;
            }
        }
        if (!TextUtils.isEmpty(fileId)) {
            String localFile = FileCacheMmkv.instance().getPath(fileId);
            if (!TextUtils.isEmpty(localFile)) {
                return false;
            }
        }
        return false;
    }

    /**
     * Same rule as above, but a complete local file hides the bar first, even while a task is
     * still registered.
     */
    public static boolean showDownProgress(String downTag, FileMessageBean fileMessageBean) {
        if (pIsOk(fileMessageBean)) {
            return false;
        }
        Progress downProgress = getDownProgress(downTag);
        if (downProgress != null) {
            switch (downProgress.status) {
                case Progress.WAITING:
                case Progress.LOADING:
                case Progress.PAUSE:
                    return true;
            }
        }
        if (fileMessageBean != null) {
            String localFile = FileCacheMmkv.instance().getPath(fileMessageBean.getViewPath());
            if (!TextUtils.isEmpty(localFile)) {
                return false;
            }
        }
        return false;
    }

    /**
     * The upload bar also shows while the message itself is sending (status 1), even with no
     * upload task. Unlike downloads, NONE counts as active.
     */
    public static boolean showUploadProgress(MessageBean data, FileMessageBean fileMessageBean) {
        if (data.getSendStatus() == 1) { //发送状态也显示进度条
            return true;
        }
        String uploadTag = fileMessageBean.getUploadFileTag();
        Progress progress = getUploadProgress(uploadTag);
        if (progress != null) {
            switch (progress.status) {
                case Progress.NONE:
                case Progress.WAITING:
                case Progress.LOADING:
                case Progress.PAUSE:
                    return true;
            }
        }
        return false;
    }

    /**
     * Download progress takes precedence over upload progress for the same message. When a
     * download task exists and the local file is complete, the result is 1. The value is clamped
     * to 0..1, so -0.5 gives 0 and 1.02 gives 1.
     */
    public static float getProgressFraction(MessageBean msgBean, FileMessageBean fileMessageBean) {
        //下载状态时 不显示上传状态进度
        Progress downProgress = getDownProgress(getDownTag(msgBean));
        Progress uploadProgress = getUploadProgress(fileMessageBean.getUploadFileTag());
        float fraction = 0;
        if (downProgress != null) {
            if (pIsOk(fileMessageBean)) {
                return 1;
            }
            fraction = downProgress.fraction;
        } else if (uploadProgress != null) {
            fraction = uploadProgress.fraction;
        }
        if (fraction < 0) {
            fraction = 0;
        }
        if (fraction > 1) {
            fraction = 1;
        }
        return fraction;
    }

    /**
     * Returns 0 when no task is registered for the tag, and clamps like getProgressFraction.
     */
    public static float getDownloadProgressFraction(String downloadTag) {
        Progress downProgress = getDownProgress(downloadTag);
        float fraction = 0;
        if (downProgress != null) {
            fraction = downProgress.fraction;
        }
        if (fraction < 0) {
            fraction = 0;
        }
        if (fraction > 1) {
            fraction = 1;
        }
        return fraction;
    }

    //===============================下载上传TAG============================================================
    //获取下载tag
    public static String getDownTag(CollectionBean collectionBean) {
        // Favourites with a negative message id get "fav_" plus the login id and collection id
        // joined with no separator, so login 12 and collection 345 give "fav_12345". Otherwise the
        // peer is the receiver, or the sender when the current user is the receiver. The message
        // id is appended through Double, so session type 1, peer 99 and id 7 give
        // "msgFile_12__1_997.0".
        if (collectionBean.getMsgId() < 0) {
            //cc收藏
            return "fav_" + IMLoginManager.instance().getLoginId() + collectionBean.getCollectionId();

        } else {
            int _myId = IMLoginManager.instance().getLoginId();
            int _toId = collectionBean.getReceiverId();
            if (_myId == collectionBean.getReceiverId()) {
                _toId = collectionBean.getSenderId();
            }
            return "msgFile_" + IMLoginManager.instance().getLoginId() + "__" + collectionBean.getSessionType() + "_" + _toId + new Double(collectionBean.getMsgId());

        }
    }

    //下载
    public static String getDownTag(MessageBean messageBean) {
        // Chat tags combine the login id, session key and message id. The upload tag below differs
        // only by its prefix, so each message gets separate download and upload keys for each
        // logged-in user.
        return "msgFile_" + IMLoginManager.instance().getLoginId() + "__" + messageBean.getSessionKey() + messageBean.getMsgId();
    }

    public static String getUploadTag(MessageBean messageBean) {
        return "upload_" + IMLoginManager.instance().getLoginId() + "__" + messageBean.getSessionKey() + messageBean.getMsgId();
    }

    /**
     * Builds a FileMessageBean for a favourite so the chat open and download paths can handle it.
     * Its local path is the download path for the favourite's tag, and the name, size, view path
     * and thumbnail come from the parsed collection content. The message content and encrypted
     * send content are generated only after those fields are set.
     */
    public static FileMessageBean createFileMessageBean(CollectionBean collectionBean) {
        String tag = UploadDownloadHelper.getDownTag(collectionBean);
        File localFile = new File(UploadDownloadHelper.getDownFilePath(tag));
        FileMessageBean fileMessageBean = FileMessageBean.createMessageBean(localFile, 1, 1);
        FileMessageBeanInfo fileMessageBeanInfo = CollectionTypeTool.getInstance().getFileMessageBeanInfo(collectionBean.getContent());
        fileMessageBean.setFromId(collectionBean.getSenderId());
        fileMessageBean.setToId(collectionBean.getReceiverId());
        fileMessageBean.setSessionType(collectionBean.getSessionType());
        fileMessageBean.setMsgId(Double.parseDouble(collectionBean.getMsgId() + ""));
        fileMessageBean.buildSessionKey();
        fileMessageBean.setName(fileMessageBeanInfo.getName());
        fileMessageBean.setLength(fileMessageBeanInfo.getSize());
        fileMessageBean.setViewPath(fileMessageBeanInfo.getPath());
        fileMessageBean.setThumbUrl(fileMessageBeanInfo.getThumbUrl());
        fileMessageBean.setPath(localFile.getPath());
        fileMessageBean.setMsgContent(fileMessageBean.getJsonMsgContent());
        fileMessageBean.setSendContent(fileMessageBean.getContentEncryptByte());

        // A numeric stored path is looked up in FileUrlMmkv, where down and openOrDown save
        // resolved URLs. A non-numeric path containing "http" is used as the URL itself. If
        // neither applies, the URL stays as createMessageBean left it.
        if (CollectionTypeTool.getInstance().isNumeric(fileMessageBeanInfo.getPath())) {
            String url = FileUrlMmkv.instance().getHttpUrl(fileMessageBean.getViewPath());
            if (url != null && url.contains("http")) {
                fileMessageBean.setUrl(url);
            }
        } else {
            if (fileMessageBeanInfo.getPath().contains("http")) {//收藏后下载的文件，有可能是http地址链接，这里判断一下
                fileMessageBean.setUrl(fileMessageBeanInfo.getPath());
            }
        }
        return fileMessageBean;
    }

    /**
     * The default is PATH_CHAT_FILE_DOWNLOAD, then a folder named after the tag, then a
     * placeholder named tag plus ".downloading"; tag t1 gives t1/t1.downloading under that base. A
     * registered task with a non-empty recorded path overrides the default.
     */
    public static String getDownFilePath(String downTag) {
        String downFilePath = Configs.PATH_CHAT_FILE_DOWNLOAD.concat(downTag).concat(File.separator).concat(downTag + ".downloading");
        DownloadTask task = OkDownload.getInstance().getTask(downTag);
        if (task != null) {
            if (task.progress != null) {
                if (!TextUtils.isEmpty(task.progress.filePath)) {
                    downFilePath = task.progress.filePath;
                }
            }
        }
        return downFilePath;
    }

    //获取需要刷新的某个小文件消息item
    public static int getMsgPosition(List<MessageBean> mMessageBeanList, FileTaskInfoEvent fileTaskInfoEvent) {
        // Scans from the highest index down, returning the match with the highest index, or -1 if
        // none matches. Download events match on the message's download tag. Upload events match
        // on the session key id stored in the progress's extra3, which is cast to String.
        int messagePosition = -1;
        final int size = mMessageBeanList.size();
        for (int index = size - 1; index >= 0; --index) {
            MessageBean msgBean = mMessageBeanList.get(index);
            if (MsgUtilKt.isFileMsg(msgBean)) { //点击的消息tag
                if (fileTaskInfoEvent.isDownload) {
                    String downTag = getDownTag(msgBean);
                    if (TextUtils.equals(fileTaskInfoEvent.tag, downTag)) {
                        //找到msg下标
                        messagePosition = index;
                        break;
                    }
                } else {
                    String msgKeyId = (String) fileTaskInfoEvent.progress.extra3;
                    if (TextUtils.equals(msgKeyId, msgBean.getSessionKeyId())) {
                        messagePosition = index;
                        break;
                    }
                }
            }
        }
        return messagePosition;
    }

    /**
     * Returns null when no download task is registered under the tag.
     */
    public static Progress getDownProgress(String downTag) {
        DownloadTask downloadTask = OkDownload.getInstance().getTask(downTag);
        if (downloadTask != null) {
            return downloadTask.progress;
        }
        return null;
    }

    /**
     * Returns null when no upload task is registered under the tag.
     */
    public static Progress getUploadProgress(String uploadTag) {
        UploadTask task = OkUpload.getInstance().getTask(uploadTag);
        if (task != null) {
            return task.progress;
        }
        return null;
    }

    /**
     * Wraps a string resource for display as three spaces followed by the text in parentheses,
     * e.g. "   (text)".
     */
    public static String format(int res) {
        return "   (" + CCApplication.getContext().getString(res) + ")";
    }

    /**
     * A local file counts only if it exists and its size equals the message length exactly. A
     * partial or larger file returns false, as does a null bean or an empty path.
     */
    private static boolean pIsOk(FileMessageBean fileMessageBean) {
        if (fileMessageBean != null && !TextUtils.isEmpty(fileMessageBean.getPath())) {
            File file = new File(fileMessageBean.getPath());
            if (FileUtil.fileExists(file.getAbsolutePath())) {
                if (file.length() == fileMessageBean.getLength()) {
                    return true;
                }
            }
        }
        return false;
    }

}
