/*
 * Binds chat-history rows of several kinds (image, text, voice, file and location) into a
 * BaseViewHolder's views. Each public method is called from a provider's convert step with the
 * row's MessageBean and its parsed content bean. Item widths, the context and the long-press menu
 * all come from the HistoryBaseMsgProvider held in the single field. The image loader writes a
 * corrected size back into the message and stores it through MessageDaoHelper, so later binds of
 * that row start from the stored size. Voice and file rows read the shared AudioManager and
 * OkUpload state, so a recycled row shows the current playback or upload progress.
 */
package com.peldeno.cc.modules.history.provider;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.util.Linkify;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import com.blankj.utilcode.util.ClickUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.chad.library.adapter.base.BaseViewHolder;
import com.peldeno.cc.GlideApp;
import com.peldeno.cc.R;
import com.peldeno.cc.common.http.UploadDownloadHelper;
import com.peldeno.cc.common.http.UploadPartFileManager;
import com.peldeno.cc.common.http.okgo.translate.upload.OkUpload;
import com.peldeno.cc.common.http.okgo.translate.upload.UploadTask;
import com.peldeno.cc.common.utils.DeviceUtils;
import com.peldeno.cc.common.utils.FileUtil;
import com.peldeno.cc.common.utils.GlideManager;
import com.peldeno.cc.common.views.audioRecord.CircleBarView;
import com.peldeno.cc.common.views.audioRecord.andioWaveView.AudioWaveView;
import com.peldeno.cc.common.views.clickView.RCRelativeLayout;
import com.peldeno.cc.common.views.spEditText.mention.MentionUser;
import com.peldeno.cc.data.bean.message.AudioMessageBean;
import com.peldeno.cc.data.bean.message.FileMessageBean;
import com.peldeno.cc.data.bean.message.ImageMessageBean;
import com.peldeno.cc.data.bean.message.LocationMessageBean;
import com.peldeno.cc.data.bean.message.MessageBean;
import com.peldeno.cc.data.db.MessageDaoHelper;
import com.peldeno.cc.imservice.support.audio.AudioManager;
import com.peldeno.cc.modules.conversation.ConversationPresenter;
import com.peldeno.cc.modules.conversation.activity.PreviewTextActivity;
import com.peldeno.cc.modules.conversation.tabbar.emojiLayout.EmojiParser;
import com.peldeno.cc.modules.conversation.views.MessageStatusLayout;
import com.peldeno.common.utils.CCUtils;
import com.peldeno.cc.common.views.spEditText.view.SpXTextView;
import com.lzy.okgo.model.Progress;

public class HistoryBaseMsgProviderPresenter {

  /**
   * Set once in the constructor. Supplies getItemWith for width limits, mContext for starting
   * activities, and showTagPopWindow for the long-press menu.
   */
  private     HistoryBaseMsgProvider     historyBaseMsgProvider;

  public HistoryBaseMsgProviderPresenter(HistoryBaseMsgProvider historyBaseMsgProvider) {
    this.historyBaseMsgProvider = historyBaseMsgProvider;
  }

  /**
   * 加载图片需要设置宽高
   *
   * @param helper
   * @param data
   */
  public void pictureSetPic(BaseViewHolder helper, MessageBean data, ImageMessageBean imageMessageBean) {
    ImageView ivChatPic = helper.getView(R.id.iv_chat_pic);
    // Chooses the source in order: local path, then thumbnail URL, then full URL. For example,
    // with no local path and a thumbnail present, the thumbnail is loaded.
    String path;
    if (TextUtils.isEmpty(imageMessageBean.getPath())) {
      if (TextUtils.isEmpty(imageMessageBean.getThumbUrl())) {
        path = imageMessageBean.getUrl();
      } else {
        path = imageMessageBean.getThumbUrl();
      }
    } else {
      path = imageMessageBean.getPath();
    }

    ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) ivChatPic.getLayoutParams();
    // A zero width or height means no size has been stored yet, so 200x150 dp is used. Stored
    // values are applied as pixels directly, because the listener below saves them in pixels.
    if (imageMessageBean.getWidth() == 0 || imageMessageBean.getHeight() == 0) {
      //设置默认的图片宽度和高度
      layoutParams.width = ConvertUtils.dp2px(200);
      layoutParams.height = ConvertUtils.dp2px(150);
    } else {
      layoutParams.width = imageMessageBean.getWidth();
      layoutParams.height = imageMessageBean.getHeight();
    }
    // Applied before the load starts, so the placeholder is shown at this size until the drawable
    // arrives.
    ivChatPic.setLayoutParams(layoutParams);
    //必须先看一遍原始图 才能计算宽高比例
    GlideApp.with(helper.getConvertView().getContext())
        .load(path)
        .listener(new RequestListener<Drawable>() {
          @Override
          public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
            // Returning false leaves Glide's normal failure handling in place.
            return false;
          }

          @Override
          public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
            // Re-parses the content from data instead of reusing imageMessageBean, so the
            // comparison uses the message's state at callback time.
            ImageMessageBean newImageMessageBean = ImageMessageBean.parseMsgContent(data);
            int width = resource.getIntrinsicWidth();
            int height = resource.getIntrinsicHeight();
            // Maps the loaded drawable's intrinsic size to a dp width and height, which are
            // converted to pixels below.
            int[] size = ConversationPresenter.getImageWidthHeight(width, height);
            // If either stored dimension is smaller than the computed pixel size, the computed
            // size is taken and written into the message's JSON content and encrypted send
            // content, then persisted. Example: a stored 0x0 is smaller, so the computed size is
            // saved and the next bind uses it directly. Otherwise the stored size is kept.
            if (newImageMessageBean.getWidth() < ConvertUtils.dp2px(size[0]) || newImageMessageBean.getHeight() < ConvertUtils.dp2px(size[1])) {
              layoutParams.width = ConvertUtils.dp2px(size[0]);
              layoutParams.height = ConvertUtils.dp2px(size[1]);
              newImageMessageBean.setDownloadStatus(true);
              newImageMessageBean.setWidth(layoutParams.width);
              newImageMessageBean.setHeight(layoutParams.height);
              data.setMsgContent(newImageMessageBean.getJsonMsgContent());
              data.setSendContent(newImageMessageBean.getContentEncryptByte());
              MessageDaoHelper.instance().insertOrUpdateMessage(data);
            } else {
              layoutParams.width = newImageMessageBean.getWidth();
              layoutParams.height = newImageMessageBean.getHeight();
            }
            ivChatPic.setLayoutParams(layoutParams);
            // False lets Glide go on to set the drawable into ivChatPic.
            return false;
          }
        })
        .placeholder(R.mipmap.default_pic)
        .into(ivChatPic);
    // Only layouts that contain msl_status get a send status. The null check covers layouts
    // without it.
    View view = helper.getView(R.id.msl_status);
    if (view != null) {
      MessageStatusLayout msl_status = (MessageStatusLayout) view;
      msl_status.setMessageStatus(data, imageMessageBean);
    }
  }

  /**
   * 设置消息文本内容
   */
  public void setChatText(BaseViewHolder helper, MessageBean data, int textColor, int selectedStatus) {
    SpXTextView tvChatText = helper.getView(R.id.tv_chat_text);
    // Caps the text width at the provider's width for this message.
    tvChatText.setMaxWidth(historyBaseMsgProvider.getItemWith(data));
    String dataMsgContent = data.getMsgContent();
    Spannable spannable = setChatTextSpan(textColor, dataMsgContent);
    tvChatText.setText(spannable);
    tvChatText.setAutoLinkMask(Linkify.WEB_URLS);
    tvChatText.setOnLongClickListener(v -> {
      historyBaseMsgProvider.showTagPopWindow(tvChatText, data);
      return false;
    });
    // ClickUtils.OnMultiClickListener(2, 300) fires onTriggerClick only after two taps within 300
    // ms. A double tap therefore opens the full text in PreviewTextActivity when selectedStatus is
    // 1.
    tvChatText.setOnClickListener(new ClickUtils.OnMultiClickListener(2, 300) {
      @Override
      public void onTriggerClick(View v) {
        if (selectedStatus == 1) {
          Intent intent = new Intent(historyBaseMsgProvider.mContext, PreviewTextActivity.class);
          intent.putExtra("content", data.getMsgContent());
          historyBaseMsgProvider.mContext.startActivity(intent);
        }
      }

      @Override
      public void onBeforeTriggerClick(View v, int touchCount) {

      }
    });
  }

  /**
   * Builds the displayed text. Mentions are highlighted first, then the output is passed through
   * CCUtils.toDBC and emoji parsing, and each mention range gets a foreground color span. The loop
   * stops at the first mention with a negative index, so later mentions stay uncolored.
   */
  private Spannable setChatTextSpan(int textColor, String dataMsgContent) {
    MentionUser.Companion.HighlightUser highlightUser = MentionUser.Companion.setHighlightUsers(
        dataMsgContent, textColor);
    String s = highlightUser.getOutputValue().toString();
    Spannable spannable = EmojiParser.INSTANCE.getSpannableByPattern(CCUtils.toDBC(s));
    for (MentionUser mentionUser : highlightUser.getMentionUsers()) {
      ForegroundColorSpan spans = new ForegroundColorSpan(textColor);
      int startIndex = mentionUser.getReplaceStartIndex();
      int endIndex = mentionUser.getReplaceEndIndex();
      boolean b = startIndex < 0 || endIndex < 0;
      if (b) {
        break;
      }
      spannable.setSpan(spans, mentionUser.getReplaceStartIndex(), mentionUser.getReplaceEndIndex(),
          Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
    return spannable;
  }

  /**
   * 音频播放
   *
   * @param awvVoice
   * @param position
   * @param data
   */
  public void audioPlayVoice(AudioWaveView awvVoice, int position, AudioMessageBean data) {
    AudioManager audioManager = AudioManager.instance();
    // Tapping the clip that is playing now stops it. Any other tap stops whatever is playing and
    // starts this clip, passing the row position to AudioManager.
    if (data.getPath().equals(audioManager.getPlayPath()) && audioManager.isPlaying()) {
      audioManager.stopPlay();
    } else {
      audioManager.stopPlay();
      audioManager.startPlay(data.getPath(), data.getDuration(), position);
    }
  }

  /**
   * 设置时间的宽度
   *
   * @param awvVoice
   * @param data
   * @param audioMessageBean
   */
  public void audioSetAwvWidth(AudioWaveView awvVoice, MessageBean data, AudioMessageBean audioMessageBean) {
    int mMaxWidth = historyBaseMsgProvider.getItemWith(data);
    int mMinWidth = ConvertUtils.dp2px(76);
    // The integer division runs first, giving whole pixels per second of duration; the result is
    // then floored at 76 dp. Example: max 600 px and min 200 px give 400/60 = 6 px per second, so
    // 10 s gives 60 and is raised to 200, while 50 s gives 300.
    int tempWidth = (Math.abs(mMaxWidth - mMinWidth) / 60) * audioMessageBean.getDuration();
    int width = tempWidth < mMinWidth ? mMinWidth : tempWidth;
    ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) awvVoice.getLayoutParams();
    params.width = width;
    awvVoice.setLayoutParams(params);
    awvVoice.setVisibility(View.VISIBLE);
    // A recycled wave view shows the live progress only when this clip is the one playing.
    // Otherwise it is reset to 0 so no earlier row's progress remains.
    if (audioMessageBean.getPath().equals(AudioManager.instance().getPlayPath()) && AudioManager.instance().isPlaying()) {
      //将进度复原
      awvVoice.setProgress(AudioManager.instance().getProgress());
    } else {
      awvVoice.setProgress(0);
    }
  }

  /**
   * 设置语音的时间
   *
   * @param audioMessageBean
   */
  public void audioSetTime(BaseViewHolder helper, AudioMessageBean audioMessageBean) {
    TextView tvTime = helper.getView(R.id.tv_time);
    // Shows the duration followed by a double prime sign, e.g. 12″.
    tvTime.setText(audioMessageBean.getDuration() + "″");
  }

  /**
   * 设置文件的Icon
   *
   * @param fileMessageBean
   */
  public void fileSetFileIconType(BaseViewHolder helper, FileMessageBean fileMessageBean) {
    ImageView ivFile = helper.getView(R.id.iv_file);
    String fileName = fileMessageBean.getName();
    // Keeps the extension with its dot, e.g. "a.pdf" gives ".pdf". A name without a dot is passed
    // whole to the icon lookup.
    int index = fileName.lastIndexOf(".");
    if (index != -1) {
      fileName = fileName.substring(index);
    } else {
      fileName = fileName;
    }
    int resourceId = FileUtil.getResourceIdZByExtensionName(fileName);
    // A thumbnail is center-cropped with a crossfade. Without one, an empty model is loaded so the
    // type icon shows as placeholder, and the new request replaces any earlier image on the
    // recycled view.
    if (!TextUtils.isEmpty(fileMessageBean.getThumbUrl())) {
      GlideApp.with(helper.itemView.getContext())
          .load(fileMessageBean.getThumbUrl())
          .transition(new DrawableTransitionOptions().crossFade())
          .placeholder(R.mipmap.file_picture_samll)
          .centerCrop()
          .into(ivFile);
    } else {
      GlideApp.with(helper.itemView.getContext())
          .load("")
          .placeholder(resourceId)
          .into(ivFile);
    }
  }

  /**
   * 文件设置点击事件
   */
  public void fileSetClickListener(BaseViewHolder helper, MessageBean data, FileMessageBean fileMessageBean, int selectedStatus) {
    View vContentBg = helper.getView(R.id.v_content_bg);
    // Opens the file or starts its download through the message's download tag, but only when
    // selectedStatus is 1.
    vContentBg.setOnClickListener(v -> {
      if (selectedStatus == 1) {
        String downFileKey = UploadDownloadHelper.getDownTag(data);
        UploadDownloadHelper.openOrDown(helper.itemView.getContext(), downFileKey, fileMessageBean);
      }
    });
    vContentBg.setOnLongClickListener(v -> {
      historyBaseMsgProvider.showTagPopWindow(vContentBg, data);
      return false;
    });
    View icUploadState = helper.getView(R.id.ic_upload_state);
    // The upload task is looked up by the file's upload tag. When no task exists the listener is
    // cleared, so a recycled row does not keep controlling another message's upload.
    UploadTask uploadTask = OkUpload.getInstance().getTask(fileMessageBean.getUploadFileTag());
    if (icUploadState != null) {
      if (uploadTask != null) {
        icUploadState.setOnClickListener(v -> {
          //点击上传文件
          UploadPartFileManager.instance().fileUploadOperation(uploadTask, data);
        });
      } else {
        icUploadState.setOnClickListener(null);
      }
    }
  }

  /**
   * 设置下载进度的Ui布局
   *
   * @param helper
   * @param data
   * @param fraction
   */
  private void fileSetDownloadUIProgress(BaseViewHolder helper, MessageBean data, float fraction) {
    RCRelativeLayout rcAvailableProgress = helper.getView(R.id.rc_available_progress);
    ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) rcAvailableProgress.getLayoutParams();
    // The bar spans the item width minus 30 dp, scaled by fraction. Example: 300 px available at
    // 0.25 gives 75 px.
    int rcAvailableProgressWidth = historyBaseMsgProvider.getItemWith(data) - ConvertUtils.dp2px(30);
    layoutParams.width = (int) (rcAvailableProgressWidth * fraction);
    rcAvailableProgress.setLayoutParams(layoutParams);
  }

  /**
   * 渲染文件layout
   *
   * @param data
   * @param fileMessageBean
   */
  public void renderFileLayout(BaseViewHolder helper, MessageBean data, FileMessageBean fileMessageBean) {
    TextView tvSize = helper.getView(R.id.tv_size);
    String fileSize = DeviceUtils.getUnit(fileMessageBean.getLength());
    // Size text followed by the formatted transfer status string.
    tvSize.setText(fileSize + UploadDownloadHelper.format(UploadDownloadHelper.getFileStatusStr(data, fileMessageBean)));
    Group gpProgress = helper.getView(R.id.gp_progress);
    float fraction = UploadDownloadHelper.getProgressFraction(data, fileMessageBean);
    String downFileKey = UploadDownloadHelper.getDownTag(data);
    if (UploadDownloadHelper.showDownProgress(
        downFileKey,
        fileMessageBean)) {
      gpProgress.setVisibility(View.VISIBLE);
      fileSetDownloadUIProgress(helper, data, fraction);
    } else {
      // INVISIBLE keeps the group's layout space, unlike GONE.
      gpProgress.setVisibility(View.INVISIBLE);
    }

    View icUploadState = helper.getView(R.id.ic_upload_state);
    if (icUploadState != null) {
      boolean b = UploadDownloadHelper.showUploadProgress(data, fileMessageBean);
      //显示上传的状态
      if (b) {
        icUploadState.setVisibility(View.VISIBLE);
      } else {
        icUploadState.setVisibility(View.GONE);
      }

      CircleBarView cbvUploadStart = helper.getView(R.id.cbv_upload_start);
      // The same fraction computed for the download bar drives the upload circle.
      cbvUploadStart.setProgress(fraction);
      Progress uploadProgress = UploadDownloadHelper.getUploadProgress(fileMessageBean.getUploadFileTag());
      if (uploadProgress != null) {
        ImageView ivUploadState = helper.getView(R.id.iv_upload_state);
        int uploadPartStatus = uploadProgress.status;
        // NONE, WAITING and PAUSE show the pause icon, and LOADING shows the start icon. Any other
        // status leaves the previous icon in place.
        if (uploadPartStatus == Progress.NONE
            || uploadPartStatus == Progress.WAITING) {
          ivUploadState.setImageResource(R.mipmap.conversation_upload_pause);
        } else if (uploadPartStatus == Progress.LOADING) {
          ivUploadState.setImageResource(R.mipmap.conversation_upload_start);
        } else if (uploadPartStatus == Progress.PAUSE) {
          ivUploadState.setImageResource(R.mipmap.conversation_upload_pause);
        }
      }
    }

    View view = helper.getView(R.id.msl_status);
    if (view != null) {
      MessageStatusLayout msl_status = (MessageStatusLayout) view;
      msl_status.setMessageStatus(data, fileMessageBean);
    }
  }

  /**
   * 设置位置
   *
   * @param locationMessageBean
   */
  public void locationSetAddress(BaseViewHolder helper, LocationMessageBean locationMessageBean) {
    ImageView ivMapBg = helper.getView(R.id.iv_map_bg);
    TextView tvOnAddress = helper.getView(R.id.tv_on_address);
    TextView tvName = helper.getView(R.id.tv_name);
    TextView tvAddress = helper.getView(R.id.tv_address);
    //渲染背景图
    GlideManager.loadNormalUrl(helper.itemView.getContext(), locationMessageBean.getUrl(), ivMapBg, R.drawable.shape_converation_location_bg);
    //加载地址显示
    if (TextUtils.isEmpty(locationMessageBean.getName())) {
      tvOnAddress.setText(locationMessageBean.getAddress());
      tvOnAddress.setVisibility(View.VISIBLE);
      tvName.setVisibility(View.GONE);
      tvAddress.setVisibility(View.GONE);
    } else {
      tvName.setText(locationMessageBean.getName());
      tvAddress.setText(locationMessageBean.getAddress());
      tvName.setVisibility(View.VISIBLE);
      tvAddress.setVisibility(View.VISIBLE);
      tvOnAddress.setVisibility(View.GONE);
    }
  }

}
