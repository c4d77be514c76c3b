/*
 * Turns a collected file entry into a FileMessageBean tied to an OkGo download task, and reflects
 * that task's status in a list row. createFileMessageBean builds the bean with a temporary
 * ".downloading" path and resolves an http URL, either from the stored path or from a cached
 * mapping. It then restores or creates a task and registers a listener on it. startDownloadFile
 * first asks for a URL when none is known, then download starts or pauses the task according to
 * its status. The listener callbacks redraw the row through setDownloadState, and on finish the
 * file is renamed to its real name and opened after a delay.
 */
package com.peldeno.cc.modules.collection;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.chad.library.adapter.base.BaseViewHolder;
import com.peldeno.cc.R;
import com.peldeno.cc.common.http.DownloadPartFileManager;
import com.peldeno.cc.common.http.okgo.translate.download.DownloadTask;
import com.peldeno.cc.common.http.okgo.translate.download.OkDownload;
import com.peldeno.cc.common.utils.DeviceUtils;
import com.peldeno.cc.common.utils.FileUtil;
import com.peldeno.common.utils.toast.ToastUtils;
import com.peldeno.cc.common.views.NumberProgressBar;
import com.peldeno.cc.common.views.clickView.RCRelativeLayout;
import com.peldeno.cc.config.Configs;
import com.peldeno.cc.data.bean.FileMessageBeanInfo;
import com.peldeno.cc.data.bean.message.FileMessageBean;
import com.peldeno.cc.data.entity.CollectionBean;
import com.peldeno.common.config.FileUrlMmkv;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.db.DownloadManager;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okserver.download.DownloadListener;

import java.io.File;

public class DownloadFileProcessor {
    /**
     * Used only to open finished files through FileUtil.openFile.
     */
    private Context context;

    public DownloadFileProcessor(Context context) {
        this.context = context;
    }

    /**
     * 设置下载 ui
     */
    public void setDownloadState(BaseViewHolder helper, FileMessageBean fileMessageBean) {
        TextView tvFileSize = helper.getView(R.id.tv_item_collection_file_size);
        RCRelativeLayout layoutProgress = helper.getView(R.id.rcrl_progress);
        DownloadTask task = fileMessageBean.getDownloadTask();
        String fileSize = DeviceUtils.getUnit(fileMessageBean.getLength());
        // A bean gets no task when it had no http URL at the point its task was looked up, so the
        // row shows the size with the not-downloaded suffix and no progress bar.
        if (task == null) {
            tvFileSize.setText(fileSize + "(未下载)");
            layoutProgress.setVisibility(View.GONE);
            return;
        }
        // PAUSE and LOADING keep the progress bar visible, while NONE, ERROR and FINISH hide it.
        // Only LOADING shows the bare size. Any other status value matches no case and leaves the
        // row as it was.
        int status = task.progress.status;
        switch (status) {
            case Progress.NONE:
                tvFileSize.setText(fileSize + "(未下载)");
                layoutProgress.setVisibility(View.GONE);
                break;
            case Progress.PAUSE:
                tvFileSize.setText(fileSize + "(已暂停)");
                layoutProgress.setVisibility(View.VISIBLE);
                break;
            case Progress.ERROR:
                tvFileSize.setText(fileSize + "(下载失败)");
                layoutProgress.setVisibility(View.GONE);
                break;
            case Progress.LOADING:
                tvFileSize.setText(fileSize);
                layoutProgress.setVisibility(View.VISIBLE);
                break;
            case Progress.FINISH:
                tvFileSize.setText(fileSize + "(已下载)");
                layoutProgress.setVisibility(View.GONE);
                break;
        }
    }


    /**
     * 创建下载监听
     */
    public DownloadListener getDownloadListener(BaseViewHolder helper, FileMessageBean fileMessageBean) {
        // Looked up once here and captured by the callbacks below.
        NumberProgressBar npbDownload = helper.getView(R.id.npb_download);
        DownloadListener listener;
        // The URL is passed as the listener's tag.
        listener = new DownloadListener(fileMessageBean.getUrl()) {

            @Override
            public void onStart(Progress progress) {
                setDownloadState(helper, fileMessageBean);
            }

            @Override
            public void onProgress(Progress progress) {
                // fraction runs from 0 to 1, so 0.456 gives 45; the next line caps the value at
                // 100.
                int progressVal = ((int) (progress.fraction / 1.0f * 100));
                int progressShow;
                progressShow = progressVal > 100 ? 100 : progressVal;
                npbDownload.setProgress(progressShow);
                setDownloadState(helper, fileMessageBean);
            }

            @Override
            public void onError(Progress progress) {
                setDownloadState(helper, fileMessageBean);
            }

            @Override
            public void onFinish(File file, Progress progress) {
                // The task wrote to the temporary ".downloading" name. It is renamed to the
                // display name in the same folder, and progress is pointed at the new path. save
                // then persists it, so a later restore from DownloadManager finds the renamed
                // file.
                FileUtils.rename(file.getPath(),fileMessageBean.getName());
                progress.fileName = fileMessageBean.getName();
                progress.filePath = new File(file.getParent(), fileMessageBean.getName()).getPath();
                fileMessageBean.getDownloadTask().save();
                fileMessageBean.setPath(progress.filePath);
                // 隔1秒再打开
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on the thread whose looper the Handler was created on.
                        // openDownloadFile opens the file only if the status is FINISH at that
                        // moment.
                        setDownloadState(helper, fileMessageBean);
                        openDownloadFile(fileMessageBean);
                    }
                }, 1000);
            }

            @Override
            public void onRemove(Progress progress) {

            }
        };
        return listener;
    }

    /**
     * 获取下载任务
     */
    private DownloadTask getDownloadTask(FileMessageBean fileMessageBean) {
        // Returns null when the bean already holds a task or its URL does not contain "http".
        DownloadTask task = null;
        if (fileMessageBean.getDownloadTask() == null) {
            if (fileMessageBean.getUrl().contains("http")) {
                // DownloadManager keeps progress records keyed by URL. An existing record is
                // restored, so an earlier partial or finished download continues instead of
                // starting over.
                Progress progress = DownloadManager.getInstance().get(fileMessageBean.getUrl());
                boolean isExistRecord = false;
                if (progress != null) {
                    isExistRecord = true;
                }
                if (isExistRecord) {
                    task = OkDownload.restore(progress);
                } else {
                    // A new task is tagged by URL and its totalSize is preset from the bean
                    // length. Its folder and file name come from the bean's temporary path, and it
                    // is saved so the lookup above finds it next time.
                    GetRequest<File> request = OkGo.get(fileMessageBean.getUrl());
                    task = OkDownload.request(fileMessageBean.getUrl(), request);
                    task.progress.totalSize = fileMessageBean.getLength();
                    File file = new File(fileMessageBean.getPath());
                    task.folder(file.getParent()).fileName(file.getName()).save();
                }
            }

        }
        return task;
    }

    /**
     * 下载文件
     */
    public void download(FileMessageBean fileMessageBean) {
        // Works as a toggle. NONE, PAUSE and ERROR start the task, LOADING pauses it and FINISH
        // opens the file; any other status does nothing.
        DownloadTask task = fileMessageBean.getDownloadTask();
        if (task == null) {
            return;
        }
        int status = task.progress.status;

        switch (status) {
            case Progress.NONE:
                task.start();
                break;
            case Progress.PAUSE:
                task.start();
                break;
            case Progress.ERROR:
                task.start();
                break;
            case Progress.LOADING:
                task.pause();
                break;
            case Progress.FINISH:
                openDownloadFile(fileMessageBean);
                break;
        }

        fileMessageBean.setDownloadTask(task);


    }

    /**
     * 获取下载的路径
     */
    public String getDownLoadPath(FileMessageBean fileMessageBean) {
        // Precondition: the bean must hold a task. openDownloadFile calls this only after
        // isDownloaded has confirmed one.
        return fileMessageBean.getDownloadTask().progress.filePath;
    }


    /**
     * 打开下载的文件
     */
    public void openDownloadFile(FileMessageBean fileMessageBean) {
        if (isDownloaded(fileMessageBean)) {
            File file = new File(getDownLoadPath(fileMessageBean));
            FileUtil.openFile(context, file);
        }
    }

    /**
     * 打开下载的文件
     */
    public void openDownloadFile(BaseViewHolder helper, CollectionBean item) {
        // Builds a fresh bean on every call. If DownloadManager has a record for the URL, the task
        // is restored, so a download finished earlier is opened instead of fetched again.
        FileMessageBean fileMessageBean = createFileMessageBean(helper, item);
        if (isDownloaded(fileMessageBean)) {
            openDownloadFile(fileMessageBean);
        } else {
            startDownloadFile(helper, fileMessageBean);
        }
    }


    /**
     * 获取下载状态
     */
    public int getDownloadStatus(FileMessageBean fileMessageBean) {
        // Gives -1 when no task is attached, otherwise the task's Progress status.
        int result = -1;
        if (fileMessageBean.getDownloadTask() != null) {
            result = fileMessageBean.getDownloadTask().progress.status;
        }
        return result;
    }

    /**
     * 是否已下载
     */
    public boolean isDownloaded(FileMessageBean fileMessageBean) {
        return getDownloadStatus(fileMessageBean) == Progress.FINISH;
    }

    /**
     * 创建文件消息
     */
    public FileMessageBean createFileMessageBean(BaseViewHolder helper, CollectionBean item) {
        // The path is the download root, the current millis, a separator, then the current millis
        // again plus ".downloading", for example root/12345/12346.downloading. The two clock reads
        // can differ.
        File file = new File(Configs.PATH_CHAT_FILE_DOWNLOAD.concat(String.valueOf(TimeUtils.getNowMills())).concat(File.separator).concat(TimeUtils.getNowMills() + ".downloading"));
        FileMessageBean fileMessageBean = FileMessageBean.createSendingMessageBean(file, 1, 1);
        FileMessageBeanInfo fileInfoBean = CollectionTypeTool.getInstance().getFileMessageBeanInfo(item.getContent());
        fileMessageBean.setName(fileInfoBean.getName());
        fileMessageBean.setLength(fileInfoBean.getSize());
        fileMessageBean.setViewPath(fileInfoBean.getPath());
        fileMessageBean.setPath(file.getPath());
        fileMessageBean.setMsgContent(fileMessageBean.getJsonMsgContent());
        fileMessageBean.setSendContent(fileMessageBean.getContentEncryptByte());
        // A numeric path is looked up in the URL cache instead of being used as a URL. If no
        // cached http URL exists, the URL is left as set here, and startDownloadFile requests one
        // later.
        if (CollectionTypeTool.getInstance().isNumeric(fileInfoBean.getPath())) {
            // 无记录时在开始下载时再向服务器获取
            String url = FileUrlMmkv.instance().getHttpUrl(fileMessageBean.getViewPath());
            if (url != null && url.contains("http")) {
                fileMessageBean.setUrl(url);
            }
        } else if (fileInfoBean.getPath().contains("http")) {
            fileMessageBean.setUrl(fileInfoBean.getPath());
        }
        // The listener is built first so it can be registered at once. With no task (no usable URL
        // yet), nothing is registered here; startDownloadFile does it once a URL arrives.
        DownloadListener downloadListener = getDownloadListener(helper, fileMessageBean);
        DownloadTask downloadTask = getDownloadTask(fileMessageBean);
        if (downloadTask != null) {
            downloadTask.register(downloadListener);
            fileMessageBean.setDownloadTask(downloadTask);
        }
        return fileMessageBean;
    }


    /**
     * 开始文件下载
     */
    public void startDownloadFile(BaseViewHolder helper, FileMessageBean fileMessageBean) {
        if (fileMessageBean.getViewPath().indexOf("gns://") == 0) {
            ToastUtils.show("请到PC端下载文件");
        } else if(!fileMessageBean.getUrl().contains("http")) {
            boolean isImage=fileMessageBean.isImageFile();
            // The URL request is asynchronous. The callback caches the URL under the view path so
            // a later createFileMessageBean finds it at the cache lookup above, then builds the
            // task, registers a listener, starts it and redraws the row.
            DownloadPartFileManager.instance().requestDownloadFileUrl(fileMessageBean.getViewPath(), isImage, url -> {
                fileMessageBean.setUrl(url);
                FileUrlMmkv.instance().saveHttpUrl(fileMessageBean.getViewPath(), url);
                DownloadTask  downloadTask = getDownloadTask(fileMessageBean);
                if (downloadTask != null) {
                    downloadTask.register(getDownloadListener(helper, fileMessageBean));
                    fileMessageBean.setDownloadTask(downloadTask);
                }
                download(fileMessageBean);
                setDownloadState(helper, fileMessageBean);
            });
        }else{
            // The URL is already known, so the task is toggled and the row refreshed right away.
            download(fileMessageBean);
            setDownloadState(helper, fileMessageBean);
        }
    }

}
