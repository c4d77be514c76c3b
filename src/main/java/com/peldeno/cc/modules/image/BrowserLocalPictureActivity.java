/*
 * Shows one local image file passed by intent, with favorite, forward, save and QR-extract
 * actions. initData reads the file and message extras and replaces the message with the stored
 * database copy or with a bean rebuilt from the file. initView then loads the image. Before
 * loading, an image that needs an orientation fix, or a BMP, is written to a cache file named by
 * the MD5 of its contents, so that work is done once per distinct image. Actions go to
 * BrowserImagesPresenter for saving and QR decoding, and to the collection and forwarding helpers.
 */
package com.peldeno.cc.modules.image;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.peldeno.cc.R;
import com.peldeno.cc.base.BaseMvpActivity;
import com.peldeno.cc.common.utils.FileUtil;
import com.peldeno.cc.common.utils.GlideManager;
import com.peldeno.cc.common.utils.ImageUtil;
import com.peldeno.cc.common.utils.xphotoview.IXphotoView;
import com.peldeno.cc.common.utils.xphotoview.XPhotoView;
import com.peldeno.cc.config.Configs;
import com.peldeno.cc.data.bean.FileMessageBeanInfo;
import com.peldeno.cc.data.bean.message.FileMessageBean;
import com.peldeno.cc.data.bean.message.MessageBean;
import com.peldeno.cc.data.db.MessageDaoHelper;
import com.peldeno.cc.imservice.manager.IMCollectionManager;
import com.peldeno.cc.modules.chat.utils.IMForwardHelperKt;
import com.peldeno.cc.modules.collection.CollectionTypeTool;
import com.peldeno.cc.modules.conversation.data.MessageBeanExtKt;
import com.peldeno.common.utils.MD5Util;
import com.peldeno.common.utils.toast.ToastUtils;
import com.shehuan.nicedialog.BaseNiceDialog;
import com.shehuan.nicedialog.NiceDialog;
import com.shehuan.nicedialog.ViewConvertListener;
import com.shehuan.nicedialog.ViewHolder;

import java.io.File;

/**
 * 查看本地图片
 */
public class BrowserLocalPictureActivity extends BaseMvpActivity<BrowserImagesPresenter> {
    /**
     * FILE_PARAM and MESSAGE_PARAM are the intent extra keys written by
     * startBrowserLocalPictureActivity and read in initData.
     */
    public static final String FILE_PARAM = "FILE_PARAM";
    public static final String MESSAGE_PARAM = "MESSAGE_PARAM";

    @BindView(R.id.iv_more)
    ImageView ivMore;

    @BindView(R.id.iv_fav)
    ImageView ivFav;

    private XPhotoView xPhotoView;
    private File imageFile;
    /**
     * Set when the activity object is created and never reassigned here, so it guards only the
     * first half second after opening.
     */
    private Long clickTime = System.currentTimeMillis();
    private FileMessageBean mFileMessageBean;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_browser_local_picture;
    }

    @Override
    protected BrowserImagesPresenter createPresenter() {
        return new BrowserImagesPresenter();
    }

    @Override
    protected void initData() {
        // Both extras are Serializable; the message extra must be present because
        // initFileMessageBean dereferences it right away.
        imageFile = (File) getIntent().getSerializableExtra(FILE_PARAM);
        mFileMessageBean = (FileMessageBean) getIntent().getSerializableExtra(MESSAGE_PARAM);

        initFileMessageBean();


    }


    @Override
    protected void initView() {
        ivFav.setVisibility(View.GONE);
        ivMore.setVisibility(View.GONE);
        xPhotoView = findViewById(R.id.xphoto_view);
        // Without a file the screen shows an error placeholder and skips processing, listeners and
        // the favorite check.
        if (imageFile == null) {
            ToastUtils.show(getString(R.string.no_local_picture_toast));
            Glide.with(this)
                    .load(getDrawable(R.mipmap.default_pic_error))
                    .into(xPhotoView);
            return;
        }
        String localImagePath = imageFile.getPath();
        // Naming the cache file by content hash means the same image always maps to the same cache
        // file, whatever its original path.
        String md5FilePath = Configs.PATH_CHAT_PIC.concat(MD5Util.md5File(new File(localImagePath)));

        boolean changeOrientation = false;
        // changeOrientation is true only when the corrected copy was written during this call; an
        // existing cache file is reused as is.
        if (ImageUtil.needCurrectOrientation(localImagePath)) {
            if (!FileUtil.fileExists(md5FilePath)) {
                changeOrientation = ImageUtil.currectOrientation(localImagePath, md5FilePath);
            }
            localImagePath = md5FilePath;
        }
        // A BMP path is converted to JPEG at the hash path when that file is missing. When it
        // already exists, it is converted again only if the orientation copy was just written.
        if (localImagePath.toLowerCase().endsWith(".bmp")) {
            if (!FileUtil.fileExists(md5FilePath)) {
                ImageUtil.bmp2Jpg(localImagePath, md5FilePath);
            } else {
                if (changeOrientation) {
                    ImageUtil.bmp2Jpg(localImagePath, md5FilePath);
                }
            }
            localImagePath = md5FilePath;
        }
        GlideManager.loadLocalUri(localImagePath, xPhotoView);
        xPhotoView.setSingleTabListener(new IXphotoView.OnTabListener() {
            @Override
            public void onSingleTab() {
                // Example: opened at t=1000 ms, a tap at 1300 ms is ignored because 1500 > 1300,
                // while a tap at 1600 ms closes the screen.
                if (clickTime + 500L > System.currentTimeMillis()) {
                    return;
                }
                finish();
            }

            @Override
            public void onLongTab() {

            }
        });
        if (MessageBeanExtKt.isSendUserInvalid(mFileMessageBean)) {
            ivFav.setVisibility(View.GONE);
        }
    }

    /**
     * imageFile may be null, which shows the error placeholder; fileMessageBean must not be null.
     */
    public static void startBrowserLocalPictureActivity(Context context, FileMessageBean fileMessageBean, File imageFile) {
        Intent intent = new Intent(context, BrowserLocalPictureActivity.class);
        intent.putExtra(FILE_PARAM, imageFile);
        intent.putExtra(MESSAGE_PARAM, fileMessageBean);
        context.startActivity(intent);
    }

    @OnClick({R.id.iv_fav, R.id.iv_forward, R.id.iv_more, R.id.iv_save})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_fav:
                IMCollectionManager.instance().sendSocketRequestAddMessageCollection(mFileMessageBean);
                break;
            case R.id.iv_forward:
                forwardImageFile();
                break;
            case R.id.iv_more:
                showImageMenuDialog(BrowserLocalPictureActivity.this);
                break;
            case R.id.iv_save:
                // Saving is skipped when no file was passed.
                if (imageFile != null) {
                    presenter.galleryAddPic(BrowserLocalPictureActivity.this, imageFile.getName(), imageFile);
                }
                break;
            default:
                break;
        }
    }


    private void initFileMessageBean() {
        // Looks up the stored message by session key and message id, with the id narrowed to int.
        MessageBean localMessageBean = MessageDaoHelper.instance().getMessageByMessageId(mFileMessageBean.getSessionKey(), (int) mFileMessageBean.getMsgId());
        if (localMessageBean == null) {
            // With no stored message and no file, the bean from the intent is kept unchanged.
            if (imageFile == null) {
                return;
            }
            // Name, size, thumbnail and remote path come from the collection data of the original
            // message; the local path comes from the file; content and routing fields come from
            // the intent bean.
            FileMessageBeanInfo fileMessageBeanInfo = CollectionTypeTool.getInstance().getFileMessageBeanInfo(mFileMessageBean.getOriginalMessage());
            FileMessageBean newFileMessageBean = FileMessageBean.createMessageBean(imageFile, 1, 1);
            newFileMessageBean.setMsgId(mFileMessageBean.getMsgId());
            newFileMessageBean.setName(fileMessageBeanInfo.getName());
            newFileMessageBean.setLength(fileMessageBeanInfo.getSize());
            newFileMessageBean.setThumbUrl(fileMessageBeanInfo.getThumbUrl());
            newFileMessageBean.setUrl(fileMessageBeanInfo.getPath());
            newFileMessageBean.setPath(imageFile.getPath());
            newFileMessageBean.setViewPath(fileMessageBeanInfo.getPath());
            newFileMessageBean.setMsgContent(mFileMessageBean.getJsonMsgContent());
            newFileMessageBean.setSendContent(mFileMessageBean.getContentEncryptByte());
            newFileMessageBean.setToId(mFileMessageBean.getToId());
            newFileMessageBean.setFromId(mFileMessageBean.getFromId());
            newFileMessageBean.setSessionKey(mFileMessageBean.getSessionKey());
            newFileMessageBean.setSessionType(mFileMessageBean.getSessionType());
            mFileMessageBean = newFileMessageBean;
        } else {
            // A stored message wins over the intent bean, so later actions use the database copy.
            mFileMessageBean = FileMessageBean.parseMsgContent(localMessageBean);
        }
    }

    public void forwardImageFile() {
        IMForwardHelperKt.forward(this, mFileMessageBean);
    }


    /**
     * Opens a bottom dialog that taps outside cannot dismiss; each action dismisses it after
     * running. The cast at show requires a BaseMvpActivity context.
     */
    public void showImageMenuDialog(Context context) {
        NiceDialog.init()
                .setLayoutId(R.layout.dialog_save_image)
                .setConvertListener(new ViewConvertListener() {
                    @Override
                    public void convertView(ViewHolder holder, BaseNiceDialog dialog) {
                        TextView tvSaveImage = holder.getView(R.id.tv_save_image);
                        TextView tvExtractQrCode = holder.getView(R.id.tv_extract_qr_code);
                        TextView tvCancel = holder.getView(R.id.tv_cancel);
                        TextView tvForward = holder.getView(R.id.tv_forward);
                        TextView tvFavorite = holder.getView(R.id.tv_favorite_image);
                        if (MessageBeanExtKt.isSendUserInvalid(mFileMessageBean)) {
                            tvFavorite.setVisibility(View.GONE);
                        }

                        tvSaveImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // Unlike the save button, this path has no null check, so it needs
                                // imageFile to be set.
                                presenter.galleryAddPic(BrowserLocalPictureActivity.this, imageFile.getName(), imageFile);
                                dialog.dismiss();
                            }
                        });

                        tvExtractQrCode.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Downsampled to about 300x300 before decoding, matching the
                                // presenter's cache-based path.
                                Bitmap bitmap = ImageUtil.decodeSampleBitmap(imageFile.getAbsolutePath(), 300, 300);
                                presenter.QRCodeDecode(bitmap);
                                dialog.dismiss();
                            }
                        });

                        tvFavorite.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                IMCollectionManager.instance().sendSocketRequestAddMessageCollection(mFileMessageBean);
                                dialog.dismiss();
                            }
                        });

                        tvForward.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                forwardImageFile();
                                dialog.dismiss();
                            }
                        });


                        tvCancel.setOnClickListener(view -> dialog.dismiss());
                    }
                })
                .setOutCancel(false)
                .setDimAmount(0.3f)
                .setGravity(Gravity.BOTTOM)
                .show(((BaseMvpActivity) context).getSupportFragmentManager());
    }
}
