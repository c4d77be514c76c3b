/*
 * Shows a swipeable full-screen browser over every image message of one conversation, opening at
 * the image passed in the intent. initData loads the conversation's images into a position-keyed
 * map and picks the start page, and initView then builds the ViewPager over that map.
 * MyPageAdapter inflates each page and fills its photo view from a local file, from a URL cached
 * in ImageMmkv, or from a network request through the presenter. The toolbar handler, the bottom
 * dialog and the save action reset curImageMessageBean to the current page's image before acting
 * on it.
 */
package com.peldeno.cc.modules.image;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.peldeno.cc.R;
import com.peldeno.cc.base.BaseMvpActivity;
import com.peldeno.cc.common.utils.AppUtils;
import com.peldeno.cc.common.utils.FileUtil;
import com.peldeno.cc.common.utils.GlideManager;
import com.peldeno.cc.common.utils.ImageUtil;
import com.peldeno.cc.common.utils.compresshelper.StringUtil;
import com.peldeno.cc.common.utils.xphotoview.IXphotoView;
import com.peldeno.cc.common.utils.xphotoview.XPhotoView;
import com.peldeno.cc.config.Configs;
import com.peldeno.cc.data.bean.ImageUrlInfo;
import com.peldeno.cc.data.bean.message.ImageMessageBean;
import com.peldeno.cc.data.mmkv.ImageMmkv;
import com.peldeno.cc.imservice.manager.IMCollectionManager;
import com.peldeno.cc.modules.chat.utils.IMForwardHelperKt;
import com.peldeno.cc.modules.conversation.data.MessageBeanExtKt;
import com.peldeno.cc.modules.miniapp.utils.DensityUtil;
import com.peldeno.common.utils.DarkThemeUtils;
import com.peldeno.common.utils.MD5Util;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnSelectListener;
import com.shehuan.nicedialog.BaseNiceDialog;
import com.shehuan.nicedialog.NiceDialog;
import com.shehuan.nicedialog.ViewConvertListener;
import com.shehuan.nicedialog.ViewHolder;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class BrowserImagesActivity extends BaseMvpActivity<BrowserImagesPresenter>{

    /**
     * Creation time in milliseconds; onSingleTab compares taps against it.
     */
    private long openTime=System.currentTimeMillis();
    protected final String TAG = getClass().getSimpleName();
    private static final String ANDROID_RESOURCE = "android.resource://";
    @BindView(R.id.img_browser_viewpager)
    ViewPager mViewPager;
    /**
     * Index of the start page. -1 means not found yet, and initData always leaves a value of 0 or
     * more.
     */
    protected int mCurImgPosition = -1;
    /**
     * Adapter data keyed by page index 0..n-1, in the presenter's order. getCount is its size, and
     * pages, menus and actions look up the visible image by index.
     */
    protected HashMap<Integer,ImageMessageBean> imageMessageBeanHashMap = new HashMap<>();
    /**
     * The image that menu actions and buttons work on. It starts as the intent's image and is
     * replaced by the current page's image before most actions.
     */
    protected ImageMessageBean curImageMessageBean;

    public static final String IMAGE_DATA="image_data";

    private PagerAdapter mImgPagerAdapter;

    @BindView(R.id.iv_fav)
    ImageView ivFav;
    @BindView(R.id.iv_more)
    ImageView ivMore;

    /**
     * Photo view of the visible page. setPrimaryItem keeps it in step with swiping, and a long
     * press also sets it.
     */
    XPhotoView currentPhotoView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_browse_images;
    }

    @Override
    protected BrowserImagesPresenter createPresenter() {
        return new BrowserImagesPresenter();
    }

    @Override
    protected void initView() {
        // Reads mCurImgPosition and curImageMessageBean, so initData must have run first.
        mImgPagerAdapter = new MyPageAdapter();
        // Keeps two pages on each side of the visible one alive, so neighbours are loaded before
        // the user swipes to them.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.setAdapter(mImgPagerAdapter);
        mViewPager.setCurrentItem(mCurImgPosition);
        // Hides the favourite button when the sender of the opened image is invalid. The bottom
        // dialog and the pad popup apply the same check.
        if(MessageBeanExtKt.isSendUserInvalid(curImageMessageBean)){
            ivFav.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initData() {
        // The whole conversation is fetched by the passed image's session key; the passed image
        // only decides the start page.
        curImageMessageBean = (ImageMessageBean)getIntent().getSerializableExtra(IMAGE_DATA);
        List<ImageMessageBean> imageMessageBeans = presenter.getConversationImages(curImageMessageBean.getSessionKey());
        // First pass fills the map and matches by message id. An id that is null or not positive
        // never matches and falls to the second pass. Example: ids 7, 9, 12 and a passed id of 9
        // give mCurImgPosition = 1.
        int i = 0;
        for(ImageMessageBean imageMessageBean:imageMessageBeans){
            if(curImageMessageBean.getId() != null && curImageMessageBean.getId() > 0 && curImageMessageBean.getId().equals(imageMessageBean.getId())){
                mCurImgPosition = i;
            }
            imageMessageBeanHashMap.put(i++,imageMessageBean);
        }
        // Second pass, run only when no id matched. It matches on session key id and message time,
        // and a later match overwrites an earlier one, so the last equal entry wins.
        if(mCurImgPosition < 0){
            i = 0;
            for(ImageMessageBean imageMessageBean:imageMessageBeans){
                if(curImageMessageBean.getSessionKeyId().equals(imageMessageBean.getSessionKeyId())
                        && curImageMessageBean.getMsgTime() == imageMessageBean.getMsgTime()){
                    mCurImgPosition = i;
                }
                i++;
            }
        }
        // No match at all, or an empty list, opens at the first page.
        if(mCurImgPosition < 0){
            mCurImgPosition = 0;
        }
    }

    /**
     * Shows the spinner, lets GlideManager load the URL record into the view, and hides the
     * spinner in its finish callback.
     */
    private void loadNormalUrl(XPhotoView photoView, ProgressBar pbLoading, ImageUrlInfo imageUrlInfo) {
        pbLoading.setVisibility(View.VISIBLE);
        GlideManager.loadNormalUrl(this, imageUrlInfo, photoView, new ImageCallback.IFinishDownload() {
            @Override
            public void finish() {
                pbLoading.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Updates the ImageMmkv record stored under imageUrlId with the download URL and writes it
     * back. The next loadBigImage for that id then takes the cached branch and skips the request.
     * Other fields of an existing record are kept.
     */
    private ImageUrlInfo saveLocalImageUrlInfo(String downloadImageUrl, String imageUrlId) {
        ImageUrlInfo imageUrlInfo = ImageMmkv.instance().getImageUrlInfo(imageUrlId);
        imageUrlInfo.setImageId(imageUrlId);
        imageUrlInfo.setUrl(downloadImageUrl);
        ImageMmkv.instance().saveImageUrl(imageUrlInfo.getImageId(),imageUrlInfo);
        return imageUrlInfo;
    }

    /**
     * Load failure: hides the spinner and shows the error picture as a still image, clearing the
     * gif flag before setting the resource.
     */
    private void requestImageError(ProgressBar pbLoading, XPhotoView photoView) {
        pbLoading.setVisibility(View.GONE);
        photoView.setGif(false);
        photoView.setImageResource( R.mipmap.default_pic_error_big);
    }


    /**
     * Builds one page per map entry. Each page view is returned as its own page key, which is why
     * isViewFromObject compares by identity and destroyItem removes the key itself.
     */
    public class MyPageAdapter extends PagerAdapter{

        @Override
        public int getCount() {
            return imageMessageBeanHashMap.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageMessageBean imageMessageBean = imageMessageBeanHashMap.get(position);
            // Inflated with no parent and added to the container here, before any image load
            // starts.
            View view = View.inflate(BrowserImagesActivity.this, R.layout.custom_image_page,null);

            XPhotoView photoView = view.findViewById(R.id.xphoto_view);

            container.addView(view);

            // Local branch: display type 402 with an existing file at the message's path.
            // Everything else goes through loadBigImage.
            if(imageMessageBean.getDisPlayType() == 402
                    && presenter.isExistedImageFile(imageMessageBean.getPath())){
                String localImagePath = imageMessageBean.getPath();
                // Derived files are named by the MD5 of the original file's content inside the
                // chat picture folder, so the same picture always maps to the same derived file.
                String md5FilePath = Configs.PATH_CHAT_PIC.concat(MD5Util.md5File(new File(localImagePath)));
                boolean changeOrientation = false;
                // When the file needs orientation correction, a corrected copy is written to the
                // MD5 path unless that file already exists, and the display switches to the copy.
                if(ImageUtil.needCurrectOrientation(localImagePath)){
                    if (!FileUtil.fileExists(md5FilePath)) {
                        changeOrientation = ImageUtil.currectOrientation(localImagePath, md5FilePath);
                    }
                    localImagePath = md5FilePath;
                }
                // BMP files are shown through a JPEG copy at the MD5 path. The copy is made when
                // absent, and made again when the orientation step has just rewritten that path.
                if(localImagePath.toLowerCase().endsWith(".bmp")){
                    if (!FileUtil.fileExists(md5FilePath)) {
                        ImageUtil.bmp2Jpg(localImagePath,md5FilePath);
                    }else if(changeOrientation){
                        ImageUtil.bmp2Jpg(localImagePath,md5FilePath);
                    }
                    localImagePath = md5FilePath;
                }
                GlideManager.loadLocalUri(localImagePath, photoView);

                // Records the displayed local path as both cache path and URL under the message
                // URL key, so later lookups by that URL find the local file.
                ImageUrlInfo imageUrlInfo = ImageMmkv.instance().getImageUrlInfo(imageMessageBean.getUrl());
                imageUrlInfo.setImageId(imageMessageBean.getUrl());
                imageUrlInfo.setCachePath(localImagePath);
                imageUrlInfo.setUrl(localImagePath);
                ImageMmkv.instance().saveImageUrl(imageMessageBean.getUrl(),imageUrlInfo);
            }else{
                loadBigImage(imageMessageBean, view);
            }
            photoView.setSingleTabListener(new IXphotoView.OnTabListener() {
                @Override
                public void onSingleTab() {
                    // ignore taps right after opening so the opening tap does not close the browser
                    if(openTime+500>System.currentTimeMillis()){
                        return;
                    }
                    finish();
                }

                @Override
                public void onLongTab() {
                    // Remembers the long-pressed page for the menu actions. On pad builds the long
                    // press shows no menu; the more button opens the popup instead.
                    currentPhotoView = photoView;
                    if (!AppUtils.isPadBuildType()) {
                        showImageMenuDialog(BrowserImagesActivity.this);
                    }
                }
            });
            return view;
        }


        /**
         * Picks the source in this order: a placeholder when the message has neither URL nor
         * thumbnail, then the cached record for the URL, a request for the URL, the cached record
         * for the thumbnail, and finally a request that uses the thumbnail.
         */
        private void loadBigImage(ImageMessageBean imageMessageBean, View containView) {
            XPhotoView photoView = containView.findViewById(R.id.xphoto_view);
            ProgressBar pbLoading = containView.findViewById(R.id.pb_image_loading);
            if(StringUtil.isEmpty(imageMessageBean.getUrl()) && StringUtil.isEmpty(imageMessageBean.getThumbUrl())){ //设置默认原图
                // From API 26 the resource id is set directly; older versions decode the resource
                // into a bitmap first.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    photoView.setImageResource(R.mipmap.default_pic_big);
                } else {
                    photoView.setImage(BitmapFactory.decodeResource(getResources(),R.mipmap.default_pic_big));
                }
                return;
            }
            // A record with a non-empty URL means an earlier load already resolved or cached this
            // image.
            ImageUrlInfo imageUrlInfo = ImageMmkv.instance().getImageUrlInfo(imageMessageBean.getUrl());
            if(!StringUtil.isEmpty(imageUrlInfo.getUrl())) {
                loadNormalUrl( photoView, pbLoading, imageUrlInfo);
                return;
            }
            if(!StringUtil.isEmpty(imageMessageBean.getUrl())) {
                requestHttpBigImage(imageMessageBean, containView);
                return;
            }
            imageUrlInfo = ImageMmkv.instance().getImageUrlInfo(imageMessageBean.getThumbUrl());
            if(!StringUtil.isEmpty(imageUrlInfo.getUrl())) {
                loadNormalUrl( photoView, pbLoading, imageUrlInfo);
                return;
            }
            requestHttpBigImage(imageMessageBean, containView);
        }

        /**
         * Resolves a download URL for the message and caches it under the message's own URL or
         * thumbnail key before loading.
         */
        private void requestHttpBigImage(ImageMessageBean imageMessageBean, View containView) {
            XPhotoView photoView = containView.findViewById(R.id.xphoto_view);
            ProgressBar pbLoading = containView.findViewById(R.id.pb_image_loading);
            // Nothing is shown or changed when both URL and thumbnail are empty.
            if(StringUtil.isEmpty(imageMessageBean.getUrl()) && StringUtil.isEmpty(imageMessageBean.getThumbUrl())){
                return;
            }
            if(!StringUtil.isEmpty(imageMessageBean.getUrl())) { //先取原图
                // A value starting with "http" is loaded as it is and cached under itself. Any
                // other value is sent to the presenter with the message year, and the returned URL
                // is cached under the original value so later pages skip the request.
                if(imageMessageBean.getUrl().startsWith("http")){
                    ImageUrlInfo imageUrlInfo =saveLocalImageUrlInfo(imageMessageBean.getUrl(),imageMessageBean.getUrl());
                    loadNormalUrl( photoView, pbLoading, imageUrlInfo);
                } else {
                    // The spinner stays visible during the lookup. It is hidden again on error or
                    // when the load started by loadNormalUrl finishes.
                    pbLoading.setVisibility(View.VISIBLE);
                    presenter.requestBigImageUrl(imageMessageBean.getUrl(),imageMessageBean.getMessageYear(), new ImageCallback.IGetImageUrl() {
                        @Override
                        public void getImageUrl(String imageUrl) {
                            ImageUrlInfo imageUrlInfo = saveLocalImageUrlInfo(imageUrl, imageMessageBean.getUrl());
                            loadNormalUrl( photoView, pbLoading, imageUrlInfo);
                        }

                        @Override
                        public void getImageUrlError() {
                            requestImageError(pbLoading, photoView);
                        }
                    });
                }
            } else if(!StringUtil.isEmpty(imageMessageBean.getThumbUrl())){ //缩略图
                // The thumbnail is used only when the message has no original URL, and it is
                // cached under itself.
                ImageUrlInfo  imageUrlInfo = saveLocalImageUrlInfo(imageMessageBean.getThumbUrl(), imageMessageBean.getThumbUrl());
                loadNormalUrl( photoView, pbLoading, imageUrlInfo);
            } else {
                requestImageError(pbLoading, photoView);
            }
        }


        /**
         * Returns POSITION_NONE only for the page whose tag, read as an int, equals the current
         * item. A data-set change therefore rebuilds that page and leaves the others in place.
         */
        @Override
        public int getItemPosition(Object object) {
            View contentView = (View) object;
            int currentPage = mViewPager.getCurrentItem();
            if (currentPage == (int) contentView.getTag()) {
                return POSITION_NONE;
            } else {
                return POSITION_UNCHANGED;
            }
        }
        /**
         * The pager calls this with the page it shows, so currentPhotoView follows swipes as well
         * as long presses.
         */
        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            View view =(View)object;
            currentPhotoView = view.findViewById(R.id.xphoto_view);
        }
        public View getPrimaryItem(){
            return currentPhotoView;
        }
    }



    /**
     * Shows the bottom action sheet for the current page. The context must be a BaseMvpActivity,
     * because the dialog is shown on its fragment manager.
     */
    public void showImageMenuDialog(Context context){
        // Reloaded from the pager so the actions work on the visible image even if
        // curImageMessageBean was set on another page.
        curImageMessageBean = imageMessageBeanHashMap.get(mViewPager.getCurrentItem());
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
                        if(MessageBeanExtKt.isSendUserInvalid(curImageMessageBean)){
                            tvFavorite.setVisibility(View.GONE);
                        }

                        // Each action runs first and then closes the dialog; cancel only closes
                        // it.
                        tvSaveImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                               saveImageAlbum(context);
                                dialog.dismiss();
                            }
                        });
                        tvExtractQrCode.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                presenter.QRCodeDecode(curImageMessageBean);
                                dialog.dismiss();
                            }
                        });
                        tvFavorite.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                IMCollectionManager.instance().sendSocketRequestAddMessageCollection(curImageMessageBean);
                                dialog.dismiss();
                            }
                        });
                        tvForward.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                IMForwardHelperKt.forward(BrowserImagesActivity.this, curImageMessageBean);
                                dialog.dismiss();
                            }
                        });
                        tvCancel.setOnClickListener(view -> dialog.dismiss());
                    }
                })
                .setOutCancel(false)
                .setDimAmount(0.3f)
                .setGravity(Gravity.BOTTOM)
                .show(((BaseMvpActivity)context).getSupportFragmentManager());
    }

    /**
     * Pad version of the menu, attached to the more button. It does not reload curImageMessageBean
     * and relies on onViewClicked having done so just before.
     */
    public void showImageMenuDialogForPad(Context context) {
        // The collection entry is left out for an invalid sender, so the list has four or five
        // labels.
        String[] actionNames;
        if(MessageBeanExtKt.isSendUserInvalid(curImageMessageBean)) {
            actionNames = new String[]{getString(R.string.forward), getString(R.string.save), getString(R.string.extract_qr_code), getString(R.string.cancel)};
        }else{
            actionNames = new String[]{getString(R.string.forward), getString(R.string.collection), getString(R.string.save), getString(R.string.extract_qr_code), getString(R.string.cancel)};
        }
        new XPopup.Builder(context)
                .hasShadowBg(false)
                .atView(ivMore) // 依附于所点击的View，内部会自动判断在上方或者下方显示
                .isDarkTheme(DarkThemeUtils.INSTANCE.isDarkSetting(context))
                .popupWidth(DensityUtil.dip2px(this, 150))
                .asAttachList(actionNames,
                        new int[]{}, new OnSelectListener() {
                            @Override
                            public void onSelect(int position, String text) {

                                // Selection is matched by label text, not position, because the
                                // list length changes. Cancel matches none of the branches and
                                // only closes the popup.
                                if (text.equals(getString(R.string.forward))) {
                                    IMForwardHelperKt.forward(BrowserImagesActivity.this, curImageMessageBean);
                                } else if (text.equals(getString(R.string.collection))) {
                                    IMCollectionManager.instance().sendSocketRequestAddMessageCollection(curImageMessageBean);
                                } else if (text.equals(getString(R.string.save))) {
                                    saveImageAlbum(context);
                                } else if (text.equals(getString(R.string.extract_qr_code))) {
                                    presenter.QRCodeDecode(curImageMessageBean);
                                }
                            }

                        },
                        0, R.layout.item_chat_list_pop_text)
                .show();
    }


    /**
     * Bound to the four toolbar buttons through the view binding class.
     */
    @OnClick({R.id.iv_fav, R.id.iv_forward, R.id.iv_save, R.id.iv_more})
    public void onViewClicked(View view) {
        // Every button acts on the visible page, so the current image is reloaded first.
        curImageMessageBean = imageMessageBeanHashMap.get(mViewPager.getCurrentItem());


        switch (view.getId()) {
            case R.id.iv_fav:
                IMCollectionManager.instance().sendSocketRequestAddMessageCollection(curImageMessageBean);
                break;
            case R.id.iv_forward:
                IMForwardHelperKt.forward(this, curImageMessageBean);
                break;
            case R.id.iv_save:
                saveImageAlbum(this);
                break;
            case R.id.iv_more:
                // Pad builds get the attached popup list; other builds get the bottom dialog.
                if (AppUtils.isPadBuildType()) {
                    showImageMenuDialogForPad(this);
                } else {
                    showImageMenuDialog(this);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Saves the visible image through the presenter, passing the original URL or, when that is
     * empty, the thumbnail URL.
     */
    public void  saveImageAlbum(Context context){
        curImageMessageBean = imageMessageBeanHashMap.get(mViewPager.getCurrentItem());

        if(!StringUtil.isEmpty(curImageMessageBean.getUrl())){
            presenter.saveImageToLocal(context, curImageMessageBean.getUrl());
        } else{
            presenter.saveImageToLocal(this, curImageMessageBean.getThumbUrl());
        }
    }
}
