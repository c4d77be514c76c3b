/*
 * Shows one collected image full screen, under a header with the sender's name and the collection
 * time and beside a menu that the presenter builds. initData reads the CollectionBean and the edit
 * status from the intent and starts loading. initView then fills the header, so it relies on
 * initData having run first. The image URL is tried in this order: a cached entry for the big
 * image id, then a cached entry for the thumbnail URL, then a presenter request or the thumbnail
 * URL itself, and whatever is found is cached. Each URL that is found goes through loadNormalUrl,
 * which shows the spinner until GlideManager reports that it has finished.
 */
package com.peldeno.cc.modules.collection.ui;

import android.graphics.BitmapFactory;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.peldeno.cc.R;
import com.peldeno.cc.base.BaseMvpActivity;
import com.peldeno.cc.common.utils.GlideManager;
import com.peldeno.cc.common.utils.LengthFilter;
import com.peldeno.cc.common.utils.compresshelper.StringUtil;
import com.peldeno.cc.common.utils.xphotoview.XPhotoView;
import com.peldeno.cc.data.bean.ImageUrlInfo;
import com.peldeno.cc.data.entity.CollectionBean;
import com.peldeno.cc.data.mmkv.ImageMmkv;
import com.peldeno.cc.modules.collection.CollectionTypeTool;
import com.peldeno.cc.modules.collection.presenter.CollectionPresenter;
import com.peldeno.cc.modules.image.ImageCallback;
import com.peldeno.common.utils.DateUtil;

public class ReviewImageActivity extends BaseMvpActivity<CollectionPresenter> {
    public static final String MESSAGE_CONTENT = "Message_Content";
    public static final String EDIT_STATUS = "Edit_Status";

    @BindView(R.id.pb_image_loading)
    ProgressBar pbImageLoading;
    @BindView(R.id.iv_content)
    XPhotoView xPhotoView;
    @BindView(R.id.civ_cancel_edit_activity)
    ImageView civCancel;
    @BindView(R.id.civ_menu)
    ImageView civMenu;
    @BindView(R.id.tv_item_text_time)
    TextView tvItemTextTime;
    /**
     * Static, so every instance of this screen shares one filter built with 10. It is applied only
     * to the sender name in the header.
     */
    private static LengthFilter lengthFilter = new LengthFilter(10);
    /**
     * Both fields start empty and are overwritten from the bean's content by loadBigImage and
     * again by requestHttpBigImage. The network callback reads bigImageId when the response
     * arrives, not when the request was made.
     */
    String thumbnailUrl = "";
    String bigImageId = "";

    CollectionBean collectionBean;
    /**
     * Set to 0 when the intent carries no EDIT_STATUS. Only the value 2 changes anything on this
     * screen, by hiding the menu button.
     */
    private int editStatus = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_collection_review_image;
    }

    @Override
    protected void initView() {
        // Long.parseLong throws NumberFormatException unless getCollectionTime is a plain decimal
        // number. A null sender name is passed to the filter unchanged.
        String string = getString(R.string.collection_review_come_from_text_head).concat(lengthFilter.filter(presenter.getUserName(collectionBean.getSenderId()))).concat(" ").concat(DateUtil.getTimeStringAutoShort(Long.parseLong(collectionBean.getCollectionTime()), false));
        tvItemTextTime.setText(string);
        if (editStatus == 2) {
            civMenu.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initData() {
        collectionBean = getIntent().getParcelableExtra(MESSAGE_CONTENT);
        editStatus = getIntent().getIntExtra(EDIT_STATUS, 0);
        // Loading starts here, before initView fills the header.
        loadBigImage(collectionBean);
    }

    private void loadBigImage(CollectionBean collectionBean) {
        thumbnailUrl = CollectionTypeTool.getInstance().getImageUrl(collectionBean.getContent());
        bigImageId = CollectionTypeTool.getInstance().getBigImageId(collectionBean.getContent());
        // With neither a thumbnail nor a big image id there is nothing to fetch, so the bundled
        // placeholder is shown and no spinner appears.
        if (StringUtil.isEmpty(thumbnailUrl) && StringUtil.isEmpty(bigImageId)) {
            // On API 26 and above the resource is set directly. Older versions decode it into a
            // Bitmap first and pass that to setImage.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                xPhotoView.setImageResource(R.mipmap.default_pic_big);
            } else {
                xPhotoView.setImage(BitmapFactory.decodeResource(getResources(), R.mipmap.default_pic_big));
            }
        } else {//当大小图都有时，优先加载大图
            // The cache is keyed by the big image id first. An entry counts as a hit only when its
            // URL is non-empty, so an entry whose URL is empty falls through to the thumbnail
            // lookup.
            ImageUrlInfo imageUrlInfo = ImageMmkv.instance().getImageUrlInfo(bigImageId);
            if (!StringUtil.isEmpty(imageUrlInfo.getUrl())) {
                loadNormalUrl(imageUrlInfo);
            } else {
                ImageUrlInfo imageUrlInfo1 = ImageMmkv.instance().getImageUrlInfo(thumbnailUrl);
                if (!StringUtil.isEmpty(imageUrlInfo1.getUrl())) {
                    loadNormalUrl(imageUrlInfo1);
                } else {
                    // The request is made only when neither cache key has a usable URL. For
                    // example, a first view with both ids set ends up here.
                    requestHttpBigImage(collectionBean, xPhotoView);
                }
            }
        }
    }

    private void requestHttpBigImage(CollectionBean bean, XPhotoView ivImage) {
        // Recomputed from the bean rather than read from the fields, so the method gives the same
        // result no matter who calls it.
        thumbnailUrl = CollectionTypeTool.getInstance().getImageUrl(bean.getContent());
        bigImageId = CollectionTypeTool.getInstance().getBigImageId(bean.getContent());

        // Both ids are empty, so there is nothing to request and the view is left as it is.
        if (StringUtil.isEmpty(bigImageId) && StringUtil.isEmpty(thumbnailUrl)) {
            return;
        }

        if (!StringUtil.isEmpty(bigImageId)) {
            // The spinner stays visible during the request. loadNormalUrl shows it again and hides
            // it only when the download reports that it has finished.
            pbImageLoading.setVisibility(View.VISIBLE);
            presenter.requestBigImageUrl(bigImageId, bean.getMessageYear(), new ImageCallback.IGetImageUrl() {
                @Override
                public void getImageUrl(String url) {
                    // The existing cache entry for the id is updated with the returned URL and
                    // saved under bigImageId. The next open then finds it at the first cache
                    // lookup in loadBigImage and makes no request.
                    ImageUrlInfo imageUrlInfo = ImageMmkv.instance().getImageUrlInfo(bigImageId);
                    imageUrlInfo.setImageId(bigImageId);
                    imageUrlInfo.setUrl(url);
                    ImageMmkv.instance().saveImageUrl(imageUrlInfo.getImageId(), imageUrlInfo);
                    loadNormalUrl(imageUrlInfo);
                }

                @Override
                public void getImageUrlError() {
                    // On failure the error picture is shown instead. The thumbnail is not tried on
                    // this path, even when one exists.
                    pbImageLoading.setVisibility(View.GONE);
                    ivImage.setGif(false);
                    ivImage.setImageResource(R.mipmap.default_pic_error_big);
                }
            });
        } else {
            // With no big image id, the thumbnail URL is used as both the cache key and the URL.
            // No request is made, and later opens hit the thumbnail cache lookup.
            if (!StringUtil.isEmpty(thumbnailUrl)) {
                ImageUrlInfo imageUrlInfo = ImageMmkv.instance().getImageUrlInfo(thumbnailUrl);
                imageUrlInfo.setImageId(thumbnailUrl);
                imageUrlInfo.setUrl(thumbnailUrl);
                ImageMmkv.instance().saveImageUrl(imageUrlInfo.getImageId(), imageUrlInfo);
                loadNormalUrl(imageUrlInfo);
            }
        }
    }

    @Override
    protected CollectionPresenter createPresenter() {
        return new CollectionPresenter();
    }

    @OnClick({R.id.civ_cancel_edit_activity, R.id.civ_menu})
    public void onViewClicked(View view) {
        // The close button finishes the screen. The menu button hands the bean and this activity
        // to the presenter's menu dialog, and any other id is ignored.
        switch (view.getId()) {
            case R.id.civ_cancel_edit_activity:
                finish();
                break;
            case R.id.civ_menu:
                presenter.showCollectionMenuDialog2(collectionBean, this);
                break;
            default:
                break;
        }
    }

    /**
     * Shows the spinner, then lets GlideManager load the URL held in the ImageUrlInfo into
     * xPhotoView. The spinner is hidden only when the finish callback fires.
     */
    private void loadNormalUrl(ImageUrlInfo imageUrlInfo) {
        pbImageLoading.setVisibility(View.VISIBLE);
        GlideManager.loadNormalUrl(this, imageUrlInfo, xPhotoView, new ImageCallback.IFinishDownload() {
            @Override
            public void finish() {
                pbImageLoading.setVisibility(View.GONE);
            }
        });
    }
}
