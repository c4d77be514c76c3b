/*
 * Binds chat message rows (images, text, voice, files and locations) onto recycled list item views
 * for a BaseChatProvider, which supplies the item width, context, long-press popup and adapter.
 * File rows are tied to okgo upload or download tasks. A task is restored from the upload or
 * download manager by the tag stored in the message content, a UI listener is registered on it,
 * and its callbacks redraw the size label and progress bar. The view's tag holds the
 * FileMessageBean last bound to it, so each bind detaches the previous bean's listeners before
 * storing the new bean. Changes to paths, tags, sizes and send status are written back into the
 * message JSON and saved through MessageDaoHelper.
 */
package com.peldeno.cc.modules.conversation.provider;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.util.Linkify;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import com.blankj.utilcode.util.ClickUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.chad.library.adapter.base.BaseViewHolder;
import com.peldeno.cc.GlideApp;
import com.peldeno.cc.R;
import com.peldeno.cc.common.event.MessageEvent;
import com.peldeno.cc.common.http.DownloadPartFileManager;
import com.peldeno.cc.common.http.UploadPartFileManager;
import com.peldeno.cc.common.http.okgo.translate.download.DownloadTask;
import com.peldeno.cc.common.http.okgo.translate.download.OkDownload;
import com.peldeno.cc.common.http.okgo.translate.upload.OkUpload;
import com.peldeno.cc.common.http.okgo.translate.upload.UploadTask;
import com.peldeno.cc.common.utils.DeviceUtils;
import com.peldeno.cc.common.utils.FileUtil;
import com.peldeno.cc.common.utils.GlideManager;
import com.peldeno.common.utils.CCUtils;
import com.peldeno.common.utils.toast.ToastUtils;
import com.peldeno.cc.common.views.audioRecord.CircleBarView;
import com.peldeno.cc.common.views.audioRecord.andioWaveView.AudioWaveView;
import com.peldeno.cc.common.views.clickView.RCRelativeLayout;
import com.peldeno.cc.common.views.spEditText.mention.MentionUser;
import com.peldeno.cc.common.views.spEditText.view.SpXTextView;
import com.peldeno.cc.config.Configs;
import com.peldeno.cc.data.bean.message.AudioMessageBean;
import com.peldeno.cc.data.bean.message.FileMessageBean;
import com.peldeno.cc.data.bean.message.ImageMessageBean;
import com.peldeno.cc.data.bean.message.LocationMessageBean;
import com.peldeno.cc.data.bean.message.MessageBean;
import com.peldeno.cc.data.db.MessageDaoHelper;
import com.peldeno.common.config.FileUrlMmkv;
import com.peldeno.cc.imservice.support.audio.AudioManager;
import com.peldeno.cc.modules.conversation.ConversationPresenter;
import com.peldeno.cc.modules.conversation.activity.PreviewTextActivity;
import com.peldeno.cc.modules.conversation.tabbar.emojiLayout.EmojiParser;
import com.peldeno.cc.modules.conversation.views.MessageStatusLayout;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.db.DownloadManager;
import com.lzy.okgo.db.UploadManager;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okserver.download.DownloadListener;
import com.lzy.okserver.upload.UploadListener;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

public class BaseChatProviderPresenter {
    /**
     * Owning provider; every row width, context, popup and adapter refresh used here comes from
     * it.
     */
    private BaseChatProvider baseChatProvider;

    public BaseChatProviderPresenter(BaseChatProvider baseChatProvider) {
        this.baseChatProvider = baseChatProvider;
    }

    /**
     * --------图片--------
     */
    //设置图片
    public void pictureSetPic(BaseViewHolder helper, MessageBean data, ImageMessageBean imageMessageBean) {
        ImageView ivChatPic = helper.getView(R.id.iv_chat_pic);
        String path;
        // A local path wins over remote URLs, and the thumbnail URL over the full URL, so the
        // sender's own image loads from its local file.
        if (!TextUtils.isEmpty(imageMessageBean.getPath())) {
            path = imageMessageBean.getPath();
        } else {
            path = TextUtils.isEmpty(imageMessageBean.getThumbUrl()) ? imageMessageBean.getUrl() : imageMessageBean.getThumbUrl();
        }
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) ivChatPic.getLayoutParams();
        // The stored size is used only when both dimensions are non-zero; otherwise a 200×150 dp
        // box reserves space until the image arrives, e.g. 600×450 px at density 3.
        if (imageMessageBean.getWidth() != 0 && imageMessageBean.getHeight() != 0) {
            layoutParams.width = imageMessageBean.getWidth();
            layoutParams.height = imageMessageBean.getHeight();
        } else {
            layoutParams.width = ConvertUtils.dp2px(200);
            layoutParams.height = ConvertUtils.dp2px(150);
        }
        ivChatPic.setLayoutParams(layoutParams);
        // Returning false from both callbacks lets Glide still put the result or error drawable
        // into the view itself.
        GlideApp.with(helper.getConvertView().getContext()).load(path).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                // The content is parsed again from the message rather than taken from the captured
                // bean, so the size check uses what is stored at this moment.
                ImageMessageBean imageMessageBean1 = ImageMessageBean.parseMsgContent(data);
                int[] widthHeight = ConversationPresenter.getImageWidthHeight(resource.getIntrinsicWidth(), resource.getIntrinsicHeight());
                // getImageWidthHeight gives dimensions that are treated as dp. If the stored pixel
                // size is smaller in either dimension, the box grows to the converted size, the
                // bean is flagged as downloaded, and both the JSON and the encrypted content are
                // saved, so later binds start at the larger size; otherwise the stored size is
                // kept.
                if (imageMessageBean1.getWidth() < ConvertUtils.dp2px(widthHeight[0]) || imageMessageBean1.getHeight() < ConvertUtils.dp2px(widthHeight[1])) {
                    layoutParams.width = ConvertUtils.dp2px(widthHeight[0]);
                    layoutParams.height = ConvertUtils.dp2px(widthHeight[1]);
                    imageMessageBean1.setDownloadStatus(true);
                    imageMessageBean1.setWidth(layoutParams.width);
                    imageMessageBean1.setHeight(layoutParams.height);
                    data.setMsgContent(imageMessageBean1.getJsonMsgContent());
                    data.setSendContent(imageMessageBean1.getContentEncryptByte());
                    MessageDaoHelper.instance().insertOrUpdateMessage(data);
                } else {
                    layoutParams.width = imageMessageBean1.getWidth();
                    layoutParams.height = imageMessageBean1.getHeight();
                }
                ivChatPic.setLayoutParams(layoutParams);
                return false;
            }
        }).placeholder(R.mipmap.default_pic).into(ivChatPic);
        // A pending upload for this image, found by its tag, is restored and handed to the status
        // layout so that layout can follow the upload.
        if (!TextUtils.isEmpty(imageMessageBean.getUploadFileTag())) {
            Progress progress = UploadManager.getInstance().get(imageMessageBean.getUploadFileTag());
            if (progress != null) {
                messageStateLayoutSetUploadTask(helper, OkUpload.restore(progress));
            }
        }
    }

    /**
     * ---------文本消息---------
     */
    //设置文字
    public void setChatText(BaseViewHolder helper, MessageBean data, EmojiParser emojiParser, int color) {
        SpXTextView spXTextView = helper.getView(R.id.tv_chat_text);
        // The max width comes from the provider so the text wraps inside the bubble.
        spXTextView.setMaxWidth(baseChatProvider.getItemWith(data));
        spXTextView.setText(setChatTextSpan(emojiParser, color, data.getMsgContent()), TextView.BufferType.SPANNABLE);
        spXTextView.setAutoLinkMask(Linkify.WEB_URLS);
        // The long press opens the tag popup and returns false, leaving the event unconsumed.
        spXTextView.setOnLongClickListener(v -> {
            baseChatProvider.showTagPopWindow(spXTextView, data);
            return false;
        });
        // The full-text preview opens only after two clicks within 300 ms, so a single tap does
        // nothing here.
        spXTextView.setOnClickListener(new ClickUtils.OnMultiClickListener(2, 300L) {
            @Override
            public void onTriggerClick(View v) {
                Intent intent1 = new Intent(baseChatProvider.mContext, PreviewTextActivity.class);
                intent1.putExtra("content", data.getMsgContent());
                baseChatProvider.mContext.startActivity(intent1);
            }

            @Override
            public void onBeforeTriggerClick(View view, int triggerCount) {

            }
        });
    }

    //设置聊天文字高亮显示。
    private Spannable setChatTextSpan(EmojiParser emojiParser, int color, String content) {
        //解析@的用户
        MentionUser.Companion.HighlightUser users = MentionUser.Companion.setHighlightUsers(content, color);
        //把符标签表情匹配出来
        Spannable spannable = emojiParser.getSpannableByPattern(CCUtils.toDBC(users.getOutputValue().toString()));
        // Each mention gets its own span object, because attaching the same span instance again to
        // a Spannable only moves it.
        for (MentionUser user : users.getMentionUsers()) {
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(color);
            int highStart = user.getReplaceStartIndex();
            int highEnd = user.getReplaceEndIndex();
            // The first mention with a negative index ends the loop, so mentions after it stay
            // uncoloured.
            if (highStart < 0 || highEnd < 0) {
                break;
            }
            spannable.setSpan(foregroundColorSpan, user.getReplaceStartIndex(), user.getReplaceEndIndex(), 33);
        }

        return spannable;
    }

    /**
     * ---------语音----------
     */
    //设置语音播放
    public void audioPlayVoice(AudioWaveView awvVoice, AudioMessageBean data) {
        AudioManager audioManager = AudioManager.instance();
        // Tapping the clip that is currently playing stops it; any other tap stops whatever is
        // playing and then starts this clip.
        if (data.getPath().equals(audioManager.getPlayPath()) && audioManager.isPlaying()) {
            audioManager.stopPlay();
        } else {
            audioManager.stopPlay();
            // A fresh handler is installed for each playback so that progress reaches this clip's
            // wave view. It converts the reported position into a percentage of the clip duration,
            // e.g. 5 with a duration of 10 gives 50.
            audioManager.setUiHandler(new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    //播放进度消息
                    if (msg.what == 31541944) {
                        int duration = (int) msg.obj;
                        // Negative values are ignored, which leaves the wave at its last progress.
                        if (duration >= 0) {
                            float progress = (float) duration / (float) data.getDuration() * 100;
                            awvVoice.setProgress(progress);
                        }
                    }
                }
            });
            audioManager.startPlay(data.getPath(), data.getDuration(), -1);
        }
    }

    //设置语音宽度
    public void audioSetAwvWidth(AudioWaveView awvVoice, MessageBean data, AudioMessageBean audioMessageBean) {
        int width = baseChatProvider.getItemWith(data);
        //最小宽度
        int minWidth = ConvertUtils.dp2px(76);
        //实际设置宽度
        int realWidth = (Math.abs(width - minWidth) / 60) * audioMessageBean.getDuration();
        realWidth = realWidth >= minWidth ? realWidth : minWidth;
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) awvVoice.getLayoutParams();
        layoutParams.width = realWidth;
        awvVoice.setLayoutParams(layoutParams);
        awvVoice.setVisibility(View.VISIBLE);
    }

    //设置语音时间
    public void audioSetTime(BaseViewHolder helper, AudioMessageBean audioMessageBean) {
        TextView tvTime = helper.getView(R.id.tv_time);
        // The duration is shown as-is, followed by a double-prime sign.
        tvTime.setText(audioMessageBean.getDuration() + "″");
    }

    /**
     * ---------文件---------
     */
    //设置文件图标
    public void fileSetFileIconType(BaseViewHolder helper, FileMessageBean fileMessageBean) {
        ImageView ivFile = helper.getView(R.id.iv_file);
        // The extension keeps its dot, e.g. "report.pdf" gives ".pdf"; a name with no dot is
        // passed whole to the icon lookup.
        String extension = fileMessageBean.getName();
        int lastIndex = extension.lastIndexOf(".");
        if (lastIndex != -1) {
            extension = extension.substring(lastIndex);
        }
        int defaultHolder = FileUtil.getResourceIdZByExtensionName(extension);
        // A thumbnail, when present, is cross-faded in and centre-cropped; otherwise the icon
        // chosen from the extension is given as the placeholder.
        if (!TextUtils.isEmpty(fileMessageBean.getThumbUrl())) {
            GlideApp.with(helper.itemView.getContext())
                    .load(fileMessageBean.getThumbUrl())
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .placeholder(R.mipmap.file_picture_samll)
                    .centerCrop()
                    .into(ivFile);
        } else {
            GlideApp.with(helper.itemView.getContext())
                    .load("")
                    .placeholder(defaultHolder)
                    .into(ivFile);
        }
    }

    //设置文件点击(别人发的)
    public void fileSetOtherOnDownloadClickListener(BaseViewHolder helper, MessageBean data, FileMessageBean fileMessageBean) {
        View vContentBg = helper.getView(R.id.v_content_bg);
        vContentBg.setOnClickListener(v -> {
            if (fileMessageBean.getViewPath().indexOf("gns://") == 0) {
                ToastUtils.show("请到PC端下载文件");
                return;
            }
            // An existing task, found by the tag saved in the message, is restored, re-bound to
            // this row and passed to the manager's operation, so no second task is created.
            Progress progress = DownloadManager.getInstance().get(fileMessageBean.getDownloadFileTag());
            if (progress != null) {
                DownloadTask downloadTask = OkDownload.restore(progress);
                fileInitDownloadListener(helper, data, fileMessageBean, downloadTask);
                fileSetDownloadUIState(helper, data, downloadTask.progress);
                DownloadPartFileManager.instance().fileDownloadOperation(helper.itemView.getContext(), downloadTask);
            } else {
                boolean showThumb = !TextUtils.isEmpty(fileMessageBean.getThumbUrl());
                if (fileMessageBean.getUrl().contains("http://")) {
                    fileSaveDownloadPath(data, fileMessageBean);
                    fileCreateDownloadTask(helper, data, fileMessageBean);
                } else {
                    DownloadPartFileManager.instance().requestDownloadFileUrl(fileMessageBean.getViewPath(), showThumb, url -> {
                        fileMessageBean.setUrl(url);
                        FileUrlMmkv.instance().saveHttpUrl(fileMessageBean.getViewPath(), url);
                        fileSaveDownloadPath(data, fileMessageBean);
                        fileCreateDownloadTask(helper, data, fileMessageBean);
                    });
                }
            }

        });
        vContentBg.setOnLongClickListener(v -> {
            baseChatProvider.showTagPopWindow(vContentBg, data);
            return false;
        });
    }

    //创建文件下载任务
    private void fileCreateDownloadTask(BaseViewHolder helper, MessageBean data, FileMessageBean fileMessageBean) {
        GetRequest<File> request = OkGo.get(fileMessageBean.getUrl());
        // The task tag is the current time in milliseconds; this tag is saved into the message
        // below so that later binds can find the task in DownloadManager.
        DownloadTask downloadTask = OkDownload.request(String.valueOf(TimeUtils.getNowMills()), request);
        // The total size is preset from the message length, so the size label shows a value from
        // the first redraw.
        downloadTask.progress.totalSize = fileMessageBean.getLength();
        File file = new File(fileMessageBean.getPath());
        // The placeholder path from fileSaveDownloadPath supplies the folder and the file name,
        // the session key goes into extra3, and save() persists the task.
        downloadTask.folder(file.getParent())
                .fileName(file.getName())
                .extra3(data.getSessionKeyId())
                .save();
        // The listener and the UI are bound before the tag is persisted and the task is started,
        // so the first callbacks already find a listener for this row.
        fileInitDownloadListener(helper, data, fileMessageBean, downloadTask);
        fileSetDownloadUIState(helper, data, downloadTask.progress);
        fileMessageBean.setDownloadFileTag(downloadTask.progress.tag);
        data.setMsgContent(fileMessageBean.getJsonMsgContent());
        MessageDaoHelper.instance().insertOrUpdateMessage(data);
        // Setting the view tag marks this bean as the row's current one for the unregister checks
        // on the next bind.
        helper.itemView.setTag(fileMessageBean);
        DownloadPartFileManager.instance().fileDownloadOperation(helper.itemView.getContext(), downloadTask);
    }

    //设置文件点击(自己发的)
    public void fileSetMyUploadClickListener(BaseViewHolder helper, MessageBean data, FileMessageBean fileMessageBean) {
        View vContentBg = helper.getView(R.id.v_content_bg);
        // Files the user sent exist locally, so a click opens the file at the bean path instead of
        // downloading it.
        vContentBg.setOnClickListener(v -> {
            File file = new File(fileMessageBean.getPath());
            FileUtil.openFile(helper.itemView.getContext(), file);
        });
        vContentBg.setOnLongClickListener(v -> {
            baseChatProvider.showTagPopWindow(vContentBg, data);
            return false;
        });
    }

    //文件下载监听
    private DownloadListener fileGetDownloadListener(BaseViewHolder helper, MessageBean data, FileMessageBean fileMessageBean, DownloadTask downloadTask) {
        // The bar's full width is the item width less 30 dp, computed once when the listener is
        // built.
        int availableWidth = baseChatProvider.getItemWith(data) - ConvertUtils.dp2px(30);
        RCRelativeLayout rcAvailable = helper.getView(R.id.rc_available_progress);
        // A one-element array lets the anonymous listener remember the last status it drew.
        // Because it starts at the task's current status, the first callback redraws only if the
        // state has changed.
        int[] lastStatus = {downloadTask.progress.status};
        return new DownloadListener(TimeUtils.getNowString()) {
            @Override
            public void onStart(Progress progress) {
                fileSetLastDownloadStatus(progress, lastStatus, helper, data);
            }

            @Override
            public void onProgress(Progress progress) {
                ViewGroup.LayoutParams layoutParams = rcAvailable.getLayoutParams();
                // The bar width follows every progress callback, with the fraction capped at 1,
                // e.g. 510 px available at fraction 0.4 gives 204. The label is redrawn only when
                // the status changes.
                layoutParams.width = (int) (availableWidth * Math.min(progress.fraction, 1));
                rcAvailable.requestLayout();
                //只在状态变化时进行刷新
                fileSetLastDownloadStatus(progress, lastStatus, helper, data);
            }

            @Override
            public void onError(Progress progress) {
                fileSetLastDownloadStatus(progress, lastStatus, helper, data);
            }

            @Override
            public void onFinish(File file, Progress progress) {
                //下载完成设置文件名
                String localName = fileGetLocalName(fileMessageBean.getName(), file.getName());
                FileUtils.rename(file.getPath(), localName);
                progress.fileName = localName;
                progress.filePath = new File(file.getParent(), localName).getPath();
                downloadTask.save();

                fileMessageBean.setPath(progress.filePath);
                data.setMsgContent(fileMessageBean.getJsonMsgContent());
                MessageDaoHelper.instance().insertOrUpdateMessage(data);
                fileSetLastDownloadStatus(progress, lastStatus, helper, data);
                // The whole adapter is notified, so every visible row rebinds from the saved
                // content.
                baseChatProvider.adapter.notifyDataSetChanged();
            }

            @Override
            public void onRemove(Progress progress) {

            }
        };
    }

    //取文件名的最后一段，用于下载目录内的本地文件名
    private static String fileGetLocalName(String name, String fallback) {
        // Only the last path segment of the message name is used, e.g. "a/b/report.pdf" becomes
        // "report.pdf". An empty name, a name whose last segment is empty (such as "/"), "." and
        // ".." fall back to the downloaded file's own name.
        if (TextUtils.isEmpty(name)) {
            return fallback;
        }
        String localName = new File(name).getName();
        if (TextUtils.isEmpty(localName) || ".".equals(localName) || "..".equals(localName)) {
            return fallback;
        }
        return localName;
    }

    //文件上传监听
    private UploadListener fileGetUploadListener(BaseViewHolder helper, MessageBean data, UploadTask uploadTask) {
        // Upload status memory starts at 0, so the first callback with a status other than 0
        // redraws. Every callback, finish included, goes through the same change check; the
        // listener is keyed by the task tag.
        int[] lastStatus = {0};
        return new UploadListener(uploadTask.progress.tag) {
            @Override
            public void onStart(Progress progress) {
                fileSetLastUploadStatus(uploadTask, lastStatus, data, helper);
            }

            @Override
            public void onProgress(Progress progress) {
                fileSetLastUploadStatus(uploadTask, lastStatus, data, helper);
            }

            @Override
            public void onError(Progress progress) {
                fileSetLastUploadStatus(uploadTask, lastStatus, data, helper);
            }

            @Override
            public void onFinish(Object o, Progress progress) {
                fileSetLastUploadStatus(uploadTask, lastStatus, data, helper);
            }

            @Override
            public void onRemove(Progress progress) {

            }
        };
    }

    //下载记录上次信息无变化，跳过设置
    private void fileSetLastDownloadStatus(Progress progress, int[] lastStatus, BaseViewHolder helper, MessageBean data) {
        // Redraws only when the status differs from the last one drawn, then records it; progress
        // within one state leaves the label alone.
        if (progress.status != lastStatus[0]) {
            fileSetDownloadUIState(helper, data, progress);
            lastStatus[0] = progress.status;
        }
    }

    //上传记录上次信息无变化，跳过设置
    private void fileSetLastUploadStatus(UploadTask uploadTask, int[] lastStatus, MessageBean data, BaseViewHolder helper) {
        if (uploadTask.progress.status != lastStatus[0]) {
            fileSetUploadUIState(helper, data, uploadTask);
            lastStatus[0] = uploadTask.progress.status;
        }
    }

    //设置下载状态的UI变化
    private void fileSetDownloadUIState(BaseViewHolder helper, MessageBean data, Progress progress) {
        // Each status sets the size label suffix and whether the progress group is visible. PAUSE,
        // WAITING and LOADING also resize the bar, and any other status leaves the row untouched.
        TextView tvSize = helper.getView(R.id.tv_size);
        Group gpDownload = helper.getView(R.id.gp_progress);
        String unit = DeviceUtils.getUnit(progress.totalSize);
        switch (progress.status) {
            case Progress.NONE:
                // For display type 302 the label reads as sent instead of not downloaded.
                if (data.getDisPlayType() == 302) {
                    tvSize.setText(unit + "   (已发送)");
                } else {
                    tvSize.setText(unit + "   (未下载)");
                }
                gpDownload.setVisibility(View.INVISIBLE);
                break;
            case Progress.PAUSE:
                tvSize.setText(unit + "   (已暂停)");
                gpDownload.setVisibility(View.VISIBLE);
                fileSetDownloadUIProgress(helper, data, progress);
                break;
            case Progress.WAITING:
                tvSize.setText(unit + "   (等待下载)");
                gpDownload.setVisibility(View.VISIBLE);
                fileSetDownloadUIProgress(helper, data, progress);
                break;
            case Progress.LOADING:
                tvSize.setText(unit + "   (正在下载)");
                gpDownload.setVisibility(View.VISIBLE);
                fileSetDownloadUIProgress(helper, data, progress);
                break;
            case Progress.FINISH:
                tvSize.setText(unit + "   (已下载)");
                gpDownload.setVisibility(View.INVISIBLE);
                break;
            case Progress.ERROR:
                tvSize.setText(unit + "   (下载失败)");
                gpDownload.setVisibility(View.INVISIBLE);
                break;
            default:
                break;
        }
    }

    //下载进度
    private void fileSetDownloadUIProgress(BaseViewHolder helper, MessageBean data, Progress progress) {
        int width = baseChatProvider.getItemWith(data);
        RCRelativeLayout rcAvailableProgress = helper.getView(R.id.rc_available_progress);
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) rcAvailableProgress.getLayoutParams();
        // The bar width is the item width less 30 dp, scaled by the fraction capped at 1: 600 px
        // with a 90 px margin at fraction 0.5 gives 255.
        layoutParams.width = (int) ((width - ConvertUtils.dp2px(30)) * Math.min(progress.fraction, 1));
        rcAvailableProgress.setLayoutParams(layoutParams);
    }

    //收发上传界面state
    public void fileSetUploadUIState(BaseViewHolder helper, MessageBean data, UploadTask uploadTask) {
        View vContentBg = helper.getView(R.id.v_content_bg);
        TextView tvSize = helper.getView(R.id.tv_size);
        String unit = DeviceUtils.getUnit(uploadTask.progress.totalSize);
        ConstraintLayout.LayoutParams layoutSize = (ConstraintLayout.LayoutParams) vContentBg.getLayoutParams();
        View icUploadState = helper.getView(R.id.ic_upload_state);
        ImageView ivUploadState = helper.getView(R.id.iv_upload_state);
        CircleBarView cbvUploadState = helper.getView(R.id.cbv_upload_state);
        // NONE and WAITING share the waiting look, while ERROR and FINISH hide the state icon; a
        // status outside these cases leaves the views as they were.
        switch (uploadTask.progress.status) {
            case Progress.NONE:
            case Progress.WAITING:
                icUploadState.setVisibility(View.VISIBLE);
                ivUploadState.setImageResource(R.mipmap.conversation_upload_pause);
                cbvUploadState.setProgress(uploadTask.progress.fraction);
                tvSize.setText(unit + "   (等待上传)");
                break;
            case Progress.ERROR:
                icUploadState.setVisibility(View.GONE);
                tvSize.setText(unit + "   (上传失败)");
                break;
            case Progress.LOADING:
                icUploadState.setVisibility(View.VISIBLE);
                tvSize.setText(unit + "   (正在上传)");
                cbvUploadState.setProgress(uploadTask.progress.fraction);
                ivUploadState.setImageResource(R.mipmap.conversation_upload_start);
                break;
            case Progress.PAUSE:
                icUploadState.setVisibility(View.VISIBLE);
                ivUploadState.setImageResource(R.mipmap.conversation_upload_pause);
                cbvUploadState.setProgress(uploadTask.progress.fraction);
                tvSize.setText(unit + "   (已暂停)");
                break;
            case Progress.FINISH:
                icUploadState.setVisibility(View.GONE);
                // After the upload finishes, the label follows the message send status: 2 shows
                // failed, 3 shows sent, and any other value shows only the size.
                switch (data.getSendStatus()) {
                    case 2:
                        tvSize.setText(unit + "   (发送失败)");
                        break;
                    case 3:
                        tvSize.setText(unit + "   (已发送)");
                        break;
                    default:
                        tvSize.setText(unit);
                        break;
                }
                break;
        }
        vContentBg.setLayoutParams(layoutSize);
    }

    //设置messageStateLayout的上传监听
    private void messageStateLayoutSetUploadTask(BaseViewHolder helper, UploadTask uploadTask) {
        View msl_status = helper.getView(R.id.msl_status);
        // Not every row layout contains the status view, so a missing one is skipped.
        if (msl_status != null) {
            MessageStatusLayout messageStatusLayout = (MessageStatusLayout) msl_status;
            messageStatusLayout.setUploadTask(uploadTask);
        }
    }


    /**
     * ==============文件初始化==============
     */
    //保存文件下载路径
    private void fileSaveDownloadPath(MessageBean data, FileMessageBean fileMessageBean) {
        if (TextUtils.isEmpty(fileMessageBean.getPath())) {
            // A path is created only when none is set: a .downloading file inside a folder named
            // by the current milliseconds, built from two separate clock reads. onFinish later
            // renames the file to its real name.
            fileMessageBean.setPath(Configs.PATH_CHAT_FILE_DOWNLOAD + TimeUtils.getNowMills() + File.separator + TimeUtils.getNowMills() + ".downloading");
            data.setMsgContent(fileMessageBean.getJsonMsgContent());
            MessageDaoHelper.instance().insertOrUpdateMessage(data);
        }
    }

    //文件上传进度条初始化
    public void fileInitUploadLayout(BaseViewHolder helper, MessageBean data, FileMessageBean fileMessageBean) {
        // A stored upload progress is restored into a task, which is attached to the bean and the
        // status layout, drawn, and given a listener. Its state icon is made clickable to run the
        // manager's upload operation.
        Progress progress = UploadManager.getInstance().get(fileMessageBean.getUploadFileTag());
        if (progress != null) {
            UploadTask uploadTask = OkUpload.restore(progress);
            fileMessageBean.setUploadTask(uploadTask);
            messageStateLayoutSetUploadTask(helper, uploadTask);
            //设置上传ui
            fileSetUploadUIState(helper, data, uploadTask);
            View icUploadState = helper.getView(R.id.ic_upload_state);
            icUploadState.setOnClickListener(v ->
                    UploadPartFileManager.instance().fileUploadOperation(uploadTask, data)
            );
            //注册上传监听
            fileInitUploadListener(helper, data, uploadTask);
        } else {
            //发送中但上传任务已不存在，标记为发送失败
            if (data.getSendStatus() == 1) {
                data.setSendStatus(2);
                MessageDaoHelper.instance().insertOrUpdateMessage(data);
                // Subscribers on the EventBus receive the message with its changed send status.
                EventBus.getDefault().post(new MessageEvent(10, data));
            }
        }
        // The view tag is set last, because fileInitUploadListener and the unregister call compare
        // against the bean this recycled view showed before.
        fileUnRegisterDownloadListener(helper, fileMessageBean);
        helper.itemView.setTag(fileMessageBean);
    }

    //文件上传监听注册
    public void fileInitUploadListener(BaseViewHolder helper, MessageBean data, UploadTask uploadTask) {
        // This compares against the bean the view showed before this bind. If that bean's upload
        // tag differs from this task's, the task's UI registration is dropped first, so the null
        // check below can register a listener tied to this row.
        if (helper.itemView.getTag() != null && !uploadTask.progress.tag.equals(((FileMessageBean) helper.itemView.getTag()).getUploadFileTag())) {
            uploadTask.unRegisterUi();
        }
        if (uploadTask.uiListener == null) {
            UploadListener uploadListener = fileGetUploadListener(helper, data, uploadTask);
            uploadTask.registerUI(uploadListener);
        }
    }

    //文件下载进度条初始化
    public void fileInitDownloadLayout(BaseViewHolder helper, MessageBean data, FileMessageBean fileMessageBean) {
        // Both listeners of the previously bound bean are detached first, so callbacks from an old
        // task no longer write into this row.
        fileUnRegisterUploadListener(helper);
        fileUnRegisterDownloadListener(helper, fileMessageBean);
        Progress progress = DownloadManager.getInstance().get(fileMessageBean.getDownloadFileTag());
        TextView tvSize = helper.getView(R.id.tv_size);
        Group gpProgress = helper.getView(R.id.gp_progress);
        if (progress != null) {
            DownloadTask downloadTask = OkDownload.restore(progress);
            // When the withdraw status is 1, the stored task is removed instead of being re-bound.
            if (data.getWithdrawStatus() == 1) {
                downloadTask.remove();
            } else {
                fileInitDownloadListener(helper, data, fileMessageBean, downloadTask);
                fileSetDownloadUIState(helper, data, downloadTask.progress);
            }
        } else {
            if (fileMessageBean.getViewPath().indexOf("gns://") == 0) {
                String length = DeviceUtils.getUnit(fileMessageBean.getLength());
                tvSize.setText(length + "(爱数文件)");
                gpProgress.setVisibility(View.INVISIBLE);
            } else {
                String unit = DeviceUtils.getUnit(fileMessageBean.getLength());
                if (data.getDisPlayType() == 302) {
                    tvSize.setText(unit + "   (已发送)");
                } else {
                    tvSize.setText(unit + "   (未下载)");
                }
                gpProgress.setVisibility(View.INVISIBLE);
            }
        }
        // The upload state icon is hidden for downloads; some layouts lack it, hence the null
        // check.
        View icUploadState = helper.getView(R.id.ic_upload_state);
        if (icUploadState != null) {
            icUploadState.setVisibility(View.GONE);
        }
        helper.itemView.setTag(fileMessageBean);
    }

    //设置文件下载监听
    public void fileInitDownloadListener(BaseViewHolder helper, MessageBean data, FileMessageBean fileMessageBean, DownloadTask
            downloadTask) {
        // The UI listener is added only when none is set, so rebinding the same task does not
        // stack listeners. The data listener is added only while the download is unfinished.
        if (downloadTask.uiListener == null) {
            DownloadListener downloadListener = fileGetDownloadListener(helper, data, fileMessageBean, downloadTask);
            downloadTask.register(downloadListener);
        }
        if (downloadTask.progress.status != Progress.FINISH && downloadTask.dataListener == null) {
            DownloadPartFileManager.instance().registerDownloadDataListener(downloadTask);
        }
    }

    //取消注册上传监听
    private void fileUnRegisterUploadListener(BaseViewHolder helper) {
        // Detaches the UI listener of the upload that belongs to the bean this view last showed,
        // whatever the new bean is.
        if (helper.itemView.getTag() != null) {
            FileMessageBean bean = (FileMessageBean) helper.itemView.getTag();
            Progress uploadProgress = UploadManager.getInstance().get(bean.getUploadFileTag());
            if (uploadProgress != null) {
                OkUpload.restore(uploadProgress).unRegisterUi();
            }
        }
    }

    //取消注册下载监听
    private void fileUnRegisterDownloadListener(BaseViewHolder helper, FileMessageBean
            fileMessageBean) {
        // Only a previous download tag that is non-empty and differs from the new bean's tag is
        // detached, so rebinding the same file keeps its listener.
        if (helper.itemView.getTag() != null) {
            FileMessageBean bean = (FileMessageBean) helper.itemView.getTag();
            String tag = bean.getDownloadFileTag();
            if (!TextUtils.isEmpty(tag)) {
                if (!fileMessageBean.getDownloadFileTag().equals(tag)) {
                    Progress downloadProgress = DownloadManager.getInstance().get(tag);
                    if (downloadProgress != null) {
                        OkDownload.restore(downloadProgress).unRegisterUi();
                    }
                }
            }
        }
    }

    /**
     * ---------位置消息----------
     */
    public void locationSetAddress(BaseViewHolder helper, LocationMessageBean locationMessageBean) {
        ImageView ivMapBg = helper.getView(R.id.iv_map_bg);
        TextView tvOneAddress = helper.getView(R.id.tv_one_address);
        TextView tvName = helper.getView(R.id.tv_name);
        TextView tvAddress = helper.getView(R.id.tv_address);
        GlideManager.loadNormalUrl(helper.itemView.getContext(), locationMessageBean.getUrl(), ivMapBg, com.peldeno.cc.R.drawable.shape_converation_location_bg);
        // Without a place name, the address fills a single line; with one, the name and the
        // address take two lines. Only one of the two layouts is visible at a time.
        if (TextUtils.isEmpty(locationMessageBean.getName())) {
            tvOneAddress.setText(locationMessageBean.getAddress());
            tvOneAddress.setVisibility(View.VISIBLE);
            tvName.setVisibility(View.GONE);
            tvAddress.setVisibility(View.GONE);
        } else {
            tvName.setText(locationMessageBean.getName());
            tvAddress.setText(locationMessageBean.getAddress());
            tvName.setVisibility(View.VISIBLE);
            tvAddress.setVisibility(View.VISIBLE);
            tvOneAddress.setVisibility(View.GONE);
        }
    }
}
