/*
 * Runs chunked uploads of chat attachments: setUploadFileParams builds an OkGo post carrying the
 * chunk size, length, name, MD5 and user of a file, and uploadFile wraps it in a saved UploadTask
 * tagged from the message. uploadWithFileMessageBean stores that tag in the message, persists it,
 * registers a listener and starts the task. The listener posts FileTaskInfoEvent codes over
 * EventBus and sends errors and finishes back into fileUploadOperation, which marks the message
 * failed or writes the returned URLs into it and sends it. restart may first ask the server to
 * delete its copy, by MD5, through requestDelFile. splitFile separately cuts a file into 1 MB
 * parts in a cache directory.
 */
package com.peldeno.cc.common.http;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.peldeno.cc.CCApplication;
import com.peldeno.cc.R;
import com.peldeno.cc.common.event.FileTaskInfoEvent;
import com.peldeno.cc.common.event.MessageEvent;
import com.peldeno.cc.common.http.okgo.callback.JsonCallback;
import com.peldeno.cc.common.http.okgo.model.LzyResponse;
import com.peldeno.cc.common.http.okgo.translate.upload.OkUpload;
import com.peldeno.cc.common.http.okgo.translate.upload.UploadTask;
import com.peldeno.cc.common.http.util.DeleteFileStatus;
import com.peldeno.cc.common.utils.FileUtil;
import com.peldeno.cc.common.utils.compresshelper.BitmapUtil;
import com.peldeno.cc.config.Configs;
import com.peldeno.cc.config.UrlConst;
import com.peldeno.cc.data.bean.message.FileMessageBean;
import com.peldeno.cc.data.bean.message.ImageMessageBean;
import com.peldeno.cc.data.bean.message.MessageBean;
import com.peldeno.cc.data.db.MessageDaoHelper;
import com.peldeno.cc.data.entity.UserBean;
import com.peldeno.cc.imservice.manager.IMLoginManager;
import com.peldeno.cc.imservice.manager.message.IMMessageManager;
import com.peldeno.common.utils.MD5Util;
import com.peldeno.common.utils.toast.ToastUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.convert.StringConvert;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okserver.upload.UploadListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class UploadPartFileManager {

    protected final String TAG = getClass().getSimpleName();
    /**
     * Prepended to the task tag to form the key under which registerUploadDataListener registers
     * its listener.
     */
    private static final String uploadPrefix = "data";
    private static UploadPartFileManager singleton;

    /**
     * Created lazily on first call with no locking; fileUploadOperation and restart go through it
     * to register listeners.
     */
    public static UploadPartFileManager instance() {
        if (singleton == null) {
            singleton = new UploadPartFileManager();
        }
        return singleton;
    }

    public static List<File> getSplitFile(File sourceFile) {
        return splitFile(sourceFile);
    }

    /**
     * Parts go into a cache subdirectory named after the file without its extension, emptied first
     * so stale parts of a same-named file cannot mix in. For a 2.5 MB file the loop reads 1 MB, 1
     * MB, then 0.5 MB, giving parts 1 to 3; the last is written with only its read length.
     */
    private static List<File> splitFile(final File sourceFile) {
        String splitDirPath = Configs.PATH_CHAT_FILE_UPLOAD_SPLIT_CACHE.concat(FileUtils.getFileNameNoExtension(sourceFile));
        FileUtil.deleteDirectoryFiles(new File(splitDirPath));

        int partNumber = 0;
        List<File> fileList = new ArrayList<>();
        try {
            InputStream ips = new FileInputStream(sourceFile.getPath());
            // The properties file sits in the cache root, not the per-file directory, so each
            // split overwrites the previous mapping.
            File configFile = new File(Configs.PATH_CHAT_FILE_UPLOAD_SPLIT_CACHE.concat(File.separator).concat("config.properties"));
            FileUtils.createOrExistsFile(configFile);
            OutputStream configOps = new FileOutputStream(configFile);
            // 1048576 bytes is 1 MB, the same value sent as chunkSize in setUploadFileParams.
            byte[] buffer = new byte[1048576];
            int tempLength;
            Properties partInfo = new Properties();

            // 按 1MB 分片写入缓存目录
            while ((tempLength = ips.read(buffer, 0, 1048576)) != -1) {
                partNumber++;
                // Part names join the current millis and the 1-based part number, keeping the
                // source extension; the properties map each part number to this path.
                String targetFilePath = splitDirPath + "/" + TimeUtils.getNowMills() + "_" + partNumber + "." + FileUtils.getFileExtension(sourceFile);
                partInfo.setProperty("" + partNumber, targetFilePath);
                File targetFile = new File(targetFilePath);
                FileUtils.createFileByDeleteOldFile(targetFile);
                OutputStream ops = new FileOutputStream(targetFile);
                ops.write(buffer, 0, tempLength);
                ops.close();
                fileList.add(targetFile);
            }
            partInfo.setProperty("name", sourceFile.getName());
            partInfo.store(configOps, "ConfigFile");
            configOps.close();
            ips.close();
        } catch (IOException e) {
            e.printStackTrace();
            ToastUtils.show(CCApplication.getContext().getString(R.string.upload_manager_toast_file_not_found));
        }
        return fileList;
    }

    /**
     * 在后台创建并保存上传任务，完成后回调 listener
     */
    public void uploadFile(MessageBean messageBean, final String path, final boolean isPicMsg, final UploadFileListener listener) {
        // Runs in the background because setUploadFileParams hashes the whole file and save
        // persists the task; the listener gets the finished task only through onSuccess.
        ThreadUtils.executeByCpu(new ThreadUtils.SimpleTask<UploadTask>() {
            @Override
            public UploadTask doInBackground() {
                PostRequest<String> postRequest = setUploadFileParams(path, isPicMsg);

                // The tag comes from the message, linking task and message; extra3 holds the
                // session key id and save stores the task before the caller starts it.
                UploadTask uploadTask = OkUpload.request(UploadDownloadHelper.getUploadTag(messageBean), postRequest)
                        .path(path);
                uploadTask.extra3(messageBean.getSessionKeyId());
                uploadTask.save();
                return uploadTask;
            }

            @Override
            public void onSuccess(UploadTask result) {
                listener.callback(result);
            }
        });
    }

    /**
     * The MD5 covers the whole file and lets requestDelFile later name the same upload. With no
     * logged-in user, uname and uid are sent as empty strings.
     */
    public static PostRequest<String> setUploadFileParams(String path, final boolean isPicMsg) {
        File sourceFile = new File(path);
        String sourceFileMd5 = MD5Util.md5FileSpec(sourceFile);
        String userName = "",userId ="";
        if (IMLoginManager.instance().getLoginUser() != null) {
            userName = IMLoginManager.instance().getLoginUser().getUserName();
            userId = IMLoginManager.instance().getLoginUser().getUserId();
        }
        PostRequest postRequest = OkGo.<String>post(UrlConst.URL_UPLOAD_MULTI_FILE)
                .params("chunkSize", 1048576)
                .params("size", FileUtils.getLength(sourceFile))
                .params("name", sourceFile.getName())
                .params("fileMd5", sourceFileMd5)
                .params("groupName", "CC")
                .params("uname", userName)
                .params("uid",userId);

        // Image parameters are added only when the extension does not map to the video icon, so a
        // video never gets them even with isPicMsg true; otherwise the caller's flag or a
        // decodable image is enough.
        if (FileUtil.getResourceIdByExtension(sourceFile) != R.mipmap.file_video_small
                && (isPicMsg || BitmapUtil.isNormalImage(sourceFile.getAbsolutePath()))) {
            postRequest.params("scale", "0.8")
                    .params("picGroup", "PIC")
                    .params("type", "image");
        }
        // StringConvert makes the response body a plain string for the task.
        postRequest.converter(new StringConvert());
        return postRequest;
    }

    /**
     * Display type 402 is treated as a picture; every other type goes down the file branch.
     */
    public void uploadWithFileMessageBean(final MessageBean messageBean, final UploadWithFileMessageBean listener) {
        boolean isPicMsg = messageBean.getDisPlayType() == 402;

        if (isPicMsg) {
            final ImageMessageBean imageMessageBean = ImageMessageBean.parseMsgContent(messageBean);
            // Inside the callback the tag is written into the content, the message is marked
            // sending (1) and persisted before the caller is told. The listener is registered
            // before start so onStart is not missed.
            this.uploadFile(messageBean, imageMessageBean.getPath(), true, uploadTask -> {
                imageMessageBean.setUploadFileTag(uploadTask.progress.tag);
                messageBean.setSendStatus(1);
                messageBean.setMsgContent(imageMessageBean.getJsonMsgContent());
                messageBean.setSendContent(imageMessageBean.getContentEncryptByte());
                MessageDaoHelper.instance().insertOrUpdateMessage(messageBean);
                if (listener != null) {
                    listener.callback(uploadTask, messageBean);
                }
                registerUploadDataListener(messageBean, uploadTask);
                uploadTask.start();
            });
        } else {
            final FileMessageBean fileMessageBean = FileMessageBean.parseMsgContent(messageBean);
            this.uploadFile(messageBean, fileMessageBean.getPath(), false, uploadTask -> {
                fileMessageBean.setUploadFileTag(uploadTask.progress.tag);
                messageBean.setSendStatus(1);
                messageBean.setMsgContent(fileMessageBean.getJsonMsgContent());
                messageBean.setSendContent(fileMessageBean.getContentEncryptByte());
                MessageDaoHelper.instance().insertOrUpdateMessage(messageBean);
                if (listener != null) {
                    listener.callback(uploadTask, messageBean);
                }
                registerUploadDataListener(messageBean, uploadTask);
                uploadTask.start();
            });
        }
    }

    public void registerUploadDataListener(final MessageBean messageBean, final UploadTask uploadTask) {
        // Status codes passed to pauseUploadEvent are 1 start, 2 progress, 3 error, 4 remove and 5
        // finish.
        uploadTask.registerData(new UploadListener(uploadPrefix + uploadTask.progress.tag) {
            @Override
            public void onStart(Progress progress) {
                EventBus.getDefault().post(FileTaskInfoEvent.pauseUploadEvent(1, progress));
            }

            @Override
            public void onProgress(Progress progress) {
                EventBus.getDefault().post(FileTaskInfoEvent.pauseUploadEvent(2, progress));
            }

            @Override
            public void onRemove(Progress progress) {
                EventBus.getDefault().post(FileTaskInfoEvent.pauseUploadEvent(4, progress));
            }

            @Override
            public void onError(Progress progress) {
                EventBus.getDefault().post(FileTaskInfoEvent.pauseUploadEvent(3, progress));
                // Runs with the task in its error state, so fileUploadOperation takes its ERROR
                // branch and marks the message failed.
                fileUploadOperation(uploadTask, messageBean);
            }

            @Override
            public void onFinish(Object o, Progress progress) {
                EventBus.getDefault().post(FileTaskInfoEvent.pauseUploadEvent(5, progress));
                // On finish fileUploadOperation takes its FINISH branch, storing the URLs and
                // sending the message.
                fileUploadOperation(uploadTask, messageBean);
            }
        });
    }

    /**
     * Sends a JSON body with fileMd5, groupName and uid, where uid is "0" when nobody is logged
     * in. The callback may be null; failures are logged either way.
     */
    public void requestDelFile(String fileMd5, DownloadPartFileManager.RequestDeleteUploadFile callback) {
        HashMap<String, String> params = new HashMap<>(3);
        UserBean userBean = IMLoginManager.instance().getLoginUser();
        params.put("fileMd5", fileMd5);
        params.put("groupName", "CC");
        if (userBean != null) {
            params.put("uid", String.valueOf(userBean.getUserId()));
        } else {
            params.put("uid", String.valueOf(0));
        }
        JSONObject jsonObject = new JSONObject(params);
        OkGo.<LzyResponse<String>>post(UrlConst.URL_UPLOAD_DEL_FILE)
                .tag(this)
                .upJson(jsonObject)
                .execute(new JsonCallback<LzyResponse<String>>() {
                    @Override
                    public void onSuccess(Response<LzyResponse<String>> response) {
                        if (callback != null) {
                            callback.success();
                        }
                    }

                    @Override
                    public void onError(Response<LzyResponse<String>> response) {
                        if (callback != null) {
                            callback.fail();
                        }
                        LogUtils.e(response.getException());
                    }
                });
    }

    /**
     * Acts as a toggle driven by the task status: NONE or PAUSE registers a listener and starts,
     * LOADING pauses. Statuses not listed fall through with no action.
     */
    public void fileUploadOperation(final UploadTask uploadTask, MessageBean messageBean) {
        switch (uploadTask.progress.status) {
            case Progress.NONE:
            case Progress.PAUSE:
                instance().registerUploadDataListener(messageBean, uploadTask);
                uploadTask.start();
                break;
            case Progress.LOADING:
                uploadTask.pause();
                break;
            case Progress.ERROR:
                // Send status 2 marks the message failed; MessageEvent 10 tells observers.
                messageBean.setSendStatus(2);
                MessageDaoHelper.instance().insertOrUpdateMessage(messageBean);
                EventBus.getDefault().post(new MessageEvent(10, messageBean));
                break;
            case Progress.FINISH:
                switch (messageBean.getDisPlayType()) {
                    // extra1 carries the main URL and extra2 an optional thumbnail; for pictures
                    // the URL goes to url, for files (302) to viewPath.
                    case 402:
                        ImageMessageBean imageMessageBean = ImageMessageBean.parseMsgContent(messageBean);
                        imageMessageBean.setUrl((String) uploadTask.progress.extra1);
                        if (uploadTask.progress.extra2 != null) {
                            imageMessageBean.setThumbUrl((String) uploadTask.progress.extra2);
                        }
                        messageBean.setSendStatus(1);
                        saveDownloadState(messageBean, imageMessageBean);
                        break;
                    case 302:
                        FileMessageBean fileMessageBean = FileMessageBean.parseMsgContent(messageBean);
                        fileMessageBean.setViewPath((String) uploadTask.progress.extra1);
                        if (uploadTask.progress.extra2 != null) {
                            fileMessageBean.setThumbUrl((String) uploadTask.progress.extra2);
                        }
                        messageBean.setSendStatus(1);
                        saveDownloadState(messageBean, fileMessageBean);
                        break;
                    default:
                        break;
                }
                // Any other display type keeps its content unchanged but is still announced with
                // MessageEvent 9 and sent.
                EventBus.getDefault().post(new MessageEvent(9, messageBean));
                IMMessageManager.instance().sendMessage(messageBean);
                break;
        }
    }

    /**
     * Once retries reach zero the server copy is deleted before restarting. While the request runs
     * the tag is recorded in DeleteFileStatus and event 6 is posted before and after. In this
     * branch callback is called without a null check, so it must be non-null.
     */
    public void restart(final UploadTask uploadTask, final MessageBean messageBean, final DownloadPartFileManager.RequestDeleteUploadFile callback) {
        if (uploadTask.getRetryCount() <= 0) {
            DeleteFileStatus.addDeletingUploadFile(uploadTask.progress.tag);
            EventBus.getDefault().post(FileTaskInfoEvent.pauseUploadEvent(6, uploadTask.progress));
            // Reads back the MD5 that setUploadFileParams put on the request.
            String fileMd5 = uploadTask.progress.request.getUrlParam("fileMd5");
            requestDelFile(fileMd5, new DownloadPartFileManager.RequestDeleteUploadFile() {
                @Override
                public void fail() {
                    DeleteFileStatus.removeDeletingUploadFile(uploadTask.progress.tag);
                    EventBus.getDefault().post(FileTaskInfoEvent.pauseUploadEvent(6, uploadTask.progress));
                    // The failure is pushed onto the task, then fileUploadOperation is called with
                    // the message.
                    uploadTask.postOnError(uploadTask.progress, new Exception("删除服务器文件失败"));
                    callback.fail();
                    fileUploadOperation(uploadTask, messageBean);
                }

                @Override
                public void success() {
                    DeleteFileStatus.removeDeletingUploadFile(uploadTask.progress.tag);
                    EventBus.getDefault().post(FileTaskInfoEvent.pauseUploadEvent(6, uploadTask.progress));
                    // Deletion succeeded, so the retry budget is reset to 3 before restarting, and
                    // a fresh listener is registered.
                    uploadTask.setRetryCount(3);
                    uploadTask.restart();
                    callback.success();
                    instance().registerUploadDataListener(messageBean, uploadTask);
                }
            }) ;
        } else {
            // Retries remain: restart without touching the server and re-register; callback is not
            // used here.
            uploadTask.restart();
            instance().registerUploadDataListener(messageBean, uploadTask);
        }
    }

    /**
     * Copies the edited content and its encrypted form into the message and persists it; the two
     * overloads differ only in content type.
     */
    private void saveDownloadState(MessageBean messageBean, ImageMessageBean jsonMessageBean) {
        messageBean.setMsgContent(jsonMessageBean.getJsonMsgContent());
        messageBean.setSendContent(jsonMessageBean.getContentEncryptByte());
        MessageDaoHelper.instance().insertOrUpdateMessage(messageBean);
    }

    private void saveDownloadState(MessageBean messageBean, FileMessageBean jsonMessageBean) {
        messageBean.setMsgContent(jsonMessageBean.getJsonMsgContent());
        messageBean.setSendContent(jsonMessageBean.getContentEncryptByte());
        MessageDaoHelper.instance().insertOrUpdateMessage(messageBean);
    }

    /**
     * Receives the created, saved but not yet started task from uploadFile.
     */
    public interface UploadFileListener {
        void callback(UploadTask uploadTask);
    }

    /**
     * Called after the message has been persisted and before the task starts.
     */
    public interface UploadWithFileMessageBean {
        void callback(UploadTask uploadTask, MessageBean fileMessageBean);
    }
}
