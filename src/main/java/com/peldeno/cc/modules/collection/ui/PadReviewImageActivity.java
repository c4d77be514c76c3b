/*
 * Shows one collected image full screen in the tablet layout, under a header naming the sender and
 * the collection time. initData reads the CollectionBean and edit status from the intent and
 * starts loading. initView builds the header from that bean, so it depends on initData having run
 * first. Loading tries the URL cached under the big-image id, then the one cached under the
 * thumbnail URL, and only then asks the presenter for the real address. It stores the answer in
 * ImageMmkv so a later opening skips the request. Every successful path ends in loadNormalUrl,
 * which keeps the progress bar visible until Glide reports it has finished.
 */
package com.peldeno.cc.modules.collection.ui;

import android.graphics.BitmapFactory;
import android.os.Build;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.peldeno.cc.R;
import com.peldeno.cc.base.BaseMvpActivity;
import com.peldeno.cc.common.utils.GlideManager;
import com.peldeno.cc.common.utils.LengthFilter;
import com.peldeno.cc.common.utils.compresshelper.StringUtil;
import com.peldeno.cc.common.utils.xphotoview.IXphotoView;
import com.peldeno.cc.common.utils.xphotoview.XPhotoView;
import com.peldeno.cc.common.views.clickView.ClickImageView;
import com.peldeno.cc.data.bean.ImageUrlInfo;
import com.peldeno.cc.data.entity.CollectionBean;
import com.peldeno.cc.data.mmkv.ImageMmkv;
import com.peldeno.cc.modules.collection.CollectionTypeTool;
import com.peldeno.cc.modules.collection.presenter.CollectionPresenter;
import com.peldeno.cc.modules.image.ImageCallback;
import com.peldeno.common.utils.DateUtil;

public class PadReviewImageActivity extends BaseMvpActivity<CollectionPresenter> {
    public static final String MESSAGE_CONTENT = "Message_Content";
    public static final String EDIT_STATUS = "Edit_Status";
    /**
     * Static, so one filter built with 10 serves every instance; it is applied only to the sender
     * name in the header.
     */
    private static LengthFilter lengthFilter = new LengthFilter(10);
    @BindView(R.id.tv_item_collection_text_time)
    TextView tvItemTextTime;
    @BindView(R.id.iv_content)
    XPhotoView xPhotoView;
    @BindView(R.id.civ_menu)
    ClickImageView civMenu;
    @BindView(R.id.civ_cancel_edit_activity)
    ClickImageView civCancel;
    @BindView(R.id.pb_image_loading)
    ProgressBar pbImageLoading;
    CollectionBean collectionBean;
    String thumbnailUrl = "";
    String bigImageId = "";

    /**
     * Read from the intent; a value of 2 hides the menu button, and any other value leaves it
     * visible.
     */
    private int editStatus = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_collection_review_image_pad;
    }

    @Override
    protected void initView() {
        // The header is the prefix string, the filtered sender name, a space and the formatted
        // collection time. collectionTime must parse as a long, or Long.parseLong throws
        // NumberFormatException here.
        String collectionTime = getString(R.string.collection_review_come_from_text_head)
                .concat(lengthFilter.filter(presenter.getUserName(collectionBean.getSenderId())))
                .concat(" ").concat(DateUtil.getTimeStringAutoShort(Long.parseLong(collectionBean.getCollectionTime()), false));
        tvItemTextTime.setText(collectionTime);
        if (editStatus == 2) {
            civMenu.setVisibility(View.GONE);
        }

        // A single tap on the image closes the screen; long taps do nothing.
        xPhotoView.setSingleTabListener(new IXphotoView.OnTabListener() {
            @Override
            public void onSingleTab() {
                finish();
            }

            @Override
            public void onLongTab() {
            }
        });
    }

    @Override
    protected void initData() {
        // initView dereferences collectionBean, which is assigned only here.
        collectionBean = getIntent().getParcelableExtra(MESSAGE_CONTENT);
        editStatus = getIntent().getIntExtra(EDIT_STATUS, 0);
        loadBigImage(collectionBean);
    }


    private void loadBigImage(CollectionBean messageBean) {
        thumbnailUrl = CollectionTypeTool.getInstance().getImageUrl(messageBean.getContent());
        bigImageId = CollectionTypeTool.getInstance().getBigImageId(messageBean.getContent());
        //没有拿到显示服务器端图片的url
        if (StringUtil.isEmpty(thumbnailUrl) && StringUtil.isEmpty(bigImageId)) {
            // On API 26 and above the resource is set directly; older versions decode it into a
            // Bitmap first.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                xPhotoView.setImageResource(R.mipmap.default_pic_big);
            } else {
                xPhotoView.setImage(BitmapFactory.decodeResource(getResources(), R.mipmap.default_pic_big));
            }
        } else {
            // A non-empty stored URL under either key skips the network request.
            ImageUrlInfo cache = ImageMmkv.instance().getImageUrlInfo(bigImageId);
            if (!StringUtil.isEmpty(cache.getUrl())) {
                loadNormalUrl(cache);
            } else {
                cache = ImageMmkv.instance().getImageUrlInfo(thumbnailUrl);
                if (!StringUtil.isEmpty(cache.getUrl())) {
                    loadNormalUrl(cache);
                } else {
                    // For example, content with no big-image id and an uncached thumbnail URL ends
                    // up here. requestHttpBigImage then stores it under the thumbnail URL, so the
                    // next opening hits the second lookup above.
                    requestHttpBigImage(messageBean, xPhotoView);
                }
            }
        }
    }

    /**
     * @param messageBean 用于获得存放链接的参数
     * @param xPhotoView  传进来加载结果显示的view
     */
    private void requestHttpBigImage(CollectionBean messageBean, XPhotoView xPhotoView) {
        // Both values are recomputed from the bean, so this method does not depend on loadBigImage
        // having set the fields.
        thumbnailUrl = CollectionTypeTool.getInstance().getImageUrl(messageBean.getContent());
        bigImageId = CollectionTypeTool.getInstance().getBigImageId(messageBean.getContent());

        if (StringUtil.isEmpty(bigImageId) && StringUtil.isEmpty(thumbnailUrl)) {
            return;
        }

        if (!StringUtil.isEmpty(bigImageId)) {
            //这里必须要服务器端返回真实的Image原始地址，才能进行下面的网络请求
            pbImageLoading.setVisibility(View.VISIBLE);
            presenter.requestBigImageUrl(bigImageId, new ImageCallback.IGetImageUrl() {
                @Override
                public void getImageUrl(String url) {
                    // The existing entry is read first so its other fields are kept; the resolved
                    // url is saved under bigImageId before it is displayed.
                    ImageUrlInfo imageMessage = ImageMmkv.instance().getImageUrlInfo(bigImageId);
                    imageMessage.setImageId(bigImageId);
                    imageMessage.setUrl(url);
                    ImageMmkv.instance().saveImageUrl(imageMessage.getImageId(), imageMessage);
                    PadReviewImageActivity.this.loadNormalUrl(imageMessage);
                }

                @Override
                public void getImageUrlError() {
                    // The spinner is hidden here because loadNormalUrl is never reached on
                    // failure. GIF mode is turned off before the static error image is set.
                    pbImageLoading.setVisibility(View.GONE);
                    xPhotoView.setGif(false);
                    xPhotoView.setImageResource(R.mipmap.default_pic_error_big);
                }
            });
        } else if (!StringUtil.isEmpty(thumbnailUrl)) {
            // Without a big-image id, the thumbnail URL serves as both the cache key and the
            // address.
            ImageUrlInfo imageMessage = ImageMmkv.instance().getImageUrlInfo(thumbnailUrl);
            imageMessage.setImageId(thumbnailUrl);
            imageMessage.setUrl(thumbnailUrl);
            ImageMmkv.instance().saveImageUrl(imageMessage.getImageId(), imageMessage);
            loadNormalUrl(imageMessage);
        }
    }

    @Override
    protected CollectionPresenter createPresenter() {
        return new CollectionPresenter();
    }

    @OnClick({R.id.civ_cancel_edit_activity, R.id.civ_menu})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.civ_cancel_edit_activity:
                finish();
                break;
            case R.id.civ_menu:
                presenter.showCollectionMenuDialog(collectionBean, this);
                break;
            default:
                break;
        }
    }


    private void loadNormalUrl(ImageUrlInfo messageBean) {
        // The finish() below belongs to the anonymous callback, not the activity, so it only hides
        // the spinner.
        pbImageLoading.setVisibility(View.VISIBLE);
        GlideManager.loadNormalUrl(this, messageBean, xPhotoView, new ImageCallback.IFinishDownload() {
            @Override
            public void finish() {
                pbImageLoading.setVisibility(View.GONE);
            }
        });
    }
}
