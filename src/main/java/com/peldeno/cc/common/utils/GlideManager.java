/*
 * Static helpers that load images with Glide into ImageView and XPhotoView targets. Every avatar
 * entry point funnels into the private six-argument loadAvatar: an empty URL loads a
 * GlideCCNameRequest built from type, id and name, and any other URL loads with the default avatar
 * as placeholder and error image. The full-size viewer loaders first reuse a cached file recorded
 * on the ImageUrlInfo, and otherwise download the original on an AsyncTask, convert BMP files,
 * persist the path through ImageMmkv and show the result on the main thread. Most loaders first
 * check that their Activity context is still alive, and clearCache splits cache clearing across a
 * worker thread and the UI thread.
 */
package com.peldeno.cc.common.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.ThreadUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.Target;
import com.peldeno.cc.GlideApp;
import com.peldeno.cc.R;
import com.peldeno.cc.common.glide.text.GlideCCNameRequest;
import com.peldeno.cc.common.utils.compresshelper.StringUtil;
import com.peldeno.cc.common.utils.xphotoview.XPhotoView;
import com.peldeno.cc.common.views.TextDrawable;
import com.peldeno.cc.data.bean.ContactItemBean;
import com.peldeno.cc.data.bean.ForwardSessionBean;
import com.peldeno.cc.data.bean.ImageUrlInfo;
import com.peldeno.cc.data.entity.UserBean;
import com.peldeno.cc.data.mmkv.ImageMmkv;
import com.peldeno.cc.modules.collection.CollectionTypeTool;
import com.peldeno.cc.modules.image.ImageCallback;

import java.io.File;

public class GlideManager {


    /**
     * 加载会话（个人或群）的头像
     * @param ivItemHead
     * @param item
     */
    public static void loadAvatar(ImageView ivItemHead, ForwardSessionBean item) {
        // Both session types pass their own number through as the generated-avatar kind, so 1
        // builds a personal template and 2 a group one; any other type leaves the view unchanged.
        switch (item.getSessionType()) {
            case 1:
                loadAvatar(ivItemHead, item.getAvatarUrl(), 1, item.getSessionId() + "", item.getSessionName());
                break;
            case 2:
                loadAvatar(ivItemHead, item.getAvatarUrl(), 2, item.getSessionId() + "", item.getSessionName());
                break;
        }
    }



    /**
     * The colour comes from groupId, so the same group always gets the same background colour
     * whatever its name.
     */
    public static void loadGroupAvatar(ImageView ivAvatar, String name, int groupId) {
        try {
            TextDrawable drawable = TextDrawable.builder().buildRound(name, Color.WHITE, AvatarColorGenerator.DEFAULT.getColor(groupId));
            // Cancels any Glide request still bound to the view, so an earlier load that finishes
            // late cannot replace the text drawable set next.
            Glide.with(ivAvatar.getContext()).clear(ivAvatar);
            ivAvatar.setImageDrawable(drawable);
        } catch (Exception e) {
            // If building the text drawable throws, the static group image is shown instead.
            ivAvatar.setImageResource(R.mipmap.default_group);
            e.printStackTrace();
        }
    }



    public static void loadAvatar(ImageView imageView, ContactItemBean contactItemBean) {

        // The numeric user id is turned into the String id that the template loader takes.
        loadAvatar(imageView, contactItemBean.getAvatarUrl(), 1, contactItemBean.getUserId() + "", contactItemBean.getName());
    }

    /**
     * 加载头像
     *
     * @param imageView
     * @param userBean
     */
    public static void loadAvatar(ImageView imageView, UserBean userBean) {
        // A null user gets the static default avatar and no generated template.
        if (userBean == null) {
            GlideApp.with(imageView)
                    .load(R.mipmap.default_avatar)
                    .into(imageView);
            return;
        }
        loadAvatar(imageView, userBean.getAvatarUrl(), 1, userBean.getUserId(), userBean.getUserName());
    }

    /**
     * 加载方形头像（不裁剪为圆形）
     * @param imageView
     * @param userBean
     */
    public static void loadSquareAvatar(ImageView imageView, UserBean userBean) {
        // Same path as the circular avatar, but with cropping turned off.
        loadAvatar(imageView, userBean.getAvatarUrl(), 1,
                userBean.getUserId(), userBean.getUserName(), false);
    }

    /**
     * 加载普通用户头像
     * 调用此方法
     *
     * @param imageView
     * @param avatarUrl
     * @param userId
     */
    public static void loadUserAvatar(ImageView imageView, String avatarUrl, String userId, String username) {
        loadAvatar(imageView, avatarUrl, 1, userId, username);
    }

    private static void loadAvatar(ImageView imageView, String avatarUrl, int type, String id, String name){
        // Every caller without an explicit crop flag gets a circular avatar.
        loadAvatar(imageView, avatarUrl, type, id, name, true);
    }

    /**
     * 加载图片
     *
     * @param imageView
     * @param avatarUrl
     * @param type      type （1：为个人生成头像 2：为群生成头像）
     * @param id        唯一ID用于生成头像的模板，如果有群头像则否用群头像
     * @param name      用于生成头像的模板，如果有群头像则否用群头像
     */
    private static void loadAvatar(ImageView imageView, String avatarUrl, int type, String id, String name, boolean isCircleCrop) {
        // Glide refuses to start a load for a destroyed Activity, so finishing or destroyed
        // activities are skipped here and the view keeps whatever it showed before.
        if (!isValidContext(imageView.getContext())) {
            return;
        }
        // Null or empty URL: the model is a GlideCCNameRequest rather than a URL, and no
        // placeholder or error image is set on this branch.
        if (TextUtils.isEmpty(avatarUrl)) {
            RequestBuilder<Drawable> drawableRequestBuilder = Glide.with(imageView.getContext())
                    .load(GlideCCNameRequest.request(type, id, name))
                    .dontAnimate();
            if (isCircleCrop) {
                drawableRequestBuilder.circleCrop();
            }
            drawableRequestBuilder.into(imageView);
            return;
        }
        RequestBuilder<Drawable> drawableRequestBuilder = GlideApp.with(imageView.getContext())
                .load(avatarUrl)
                .dontAnimate();
        if (isCircleCrop) {
            drawableRequestBuilder.circleCrop();
        }
        // Placeholder and error use the same default avatar, so a failed download looks the same
        // as a load still in progress.
        drawableRequestBuilder.placeholder(R.mipmap.default_avatar)
                .error(R.mipmap.default_avatar);
        drawableRequestBuilder.into(imageView);
    }

    /**
     * 加载圆形图片
     * @param context
     * @param url
     */
    public static void loadUrlCir(Context context, String url, ImageView imageView, int errorPlaceholder) {
        // Only the error image is caller-supplied here, and the placeholder is plain white.
        if (!isValidContext(context)) {
            return;
        }
        GlideApp.with(context)
                .load(url)
                .placeholder(R.color.white)
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .transition(new DrawableTransitionOptions().crossFade())
                .dontAnimate()
                .error(errorPlaceholder)
                .into(imageView);
    }

    public static void loadUrlCir(Context context, String url, ImageView imageView, int placeholder, int errorPlaceholder) {
        if (!isValidContext(context)) {
            return;
        }
        GlideApp.with(context)
                .load(url)
                .placeholder(placeholder)
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .transition(new DrawableTransitionOptions().crossFade())
                .error(errorPlaceholder)
                .into(imageView);
    }

    /**
     * There is no context liveness check here, unlike the other loaders.
     */
    public static void loadRoundImage(final Context context, String url, final int cornerRadius, int resId,
                                      final ImageView imageView)
    {
        // Loads as a Bitmap so setResource receives raw pixels that can be wrapped in a
        // RoundedBitmapDrawable.
        Glide.with(context)
                .asBitmap()
                .load(url)
                .placeholder(resId)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(new BitmapImageViewTarget(imageView)
                {
                    @Override
                    protected void setResource(Bitmap resource)
                    {
                        // The superclass first sets the plain bitmap, and the rounded drawable
                        // then replaces it; cornerRadius is in pixels.
                        super.setResource(resource);
                        RoundedBitmapDrawable
                                circularBitmapDrawable =
                                RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                        circularBitmapDrawable.setCornerRadius(cornerRadius);
                        imageView.setImageDrawable(circularBitmapDrawable);
                    }
                });
    }

    public static void loadNormalUrl(Context context, String url, ImageView imageView, int placeHolder) {
        if (!isValidContext(context)) {
            return;
        }
        GlideApp.with(context)
                .load(url)
                .placeholder(placeHolder)
                .error(R.mipmap.default_pic_error_big)
                .into(imageView);
    }

    public static void loadFileIcon(Context context, String url, String filename, ImageView imageView) {
        if (!isValidContext(context)) {
            return;
        }
        // The suffix of the file name picks a type icon, which loads as a thumbnail request and so
        // shows until the real image at url arrives.
        String suggix = CollectionTypeTool.getInstance().getSuggix(filename);
        GlideApp.with(context)
                .load(url)
                .thumbnail(Glide.with(imageView.getContext())
                        .load(CollectionTypeTool.getInstance().getImageRes(suggix)))
                .dontAnimate()
                .into(imageView);
    }

    public static void loadNormalUrl(Context context, String url, ImageView imageView, int placeHolder, int errorHolder) {
        if (!isValidContext(context)) {
            return;
        }
        GlideApp.with(context)
                .load(url)
                .placeholder(placeHolder)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(errorHolder)
                .into(imageView);
    }

    public static void loadCommonUrlPic(Context context, String url, ImageView imageView) {
        if (!isValidContext(context)) {
            return;
        }
        GlideApp.with(context)
                .load(url)
                .placeholder(R.mipmap.ic_default)
                .error(R.mipmap.default_pic_error)
                .into(imageView);
    }

    /**
     * Full-size viewer load; iFinishDownload may be null and, when present, is called once the
     * image or a cached copy is shown.
     */
    public static void loadNormalUrl(Activity activity, ImageUrlInfo imageUrlInfo, XPhotoView xPhotoView, ImageCallback.IFinishDownload iFinishDownload) {
        if (!isValidContext(activity)) {
            return;
        }
        // A cache path is only trusted while the file still exists, so a deleted cache file falls
        // through to a fresh download.
        if (!StringUtil.isEmpty(imageUrlInfo.getCachePath())) {
            File file = new File(imageUrlInfo.getCachePath());
            if (file.exists()) {
                xPhotoView.setImage(file);
                if (iFinishDownload != null) {
                    iFinishDownload.finish();
                }
                return;
            }
        }
        new AsyncTask<Object, Void, File>() {
            @Override
            protected File doInBackground(Object[] objects) {
                // downloadOnly at SIZE_ORIGINAL fetches the unscaled source file, and future.get()
                // blocks, which is why this runs in doInBackground.
                FutureTarget<File> future = Glide.with(activity)
                        .load(imageUrlInfo.getUrl())
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
                File file = null;
                try {
                    file = future.get();
                    imageUrlInfo.setCachePath(file.getPath());
                    if (imageUrlInfo.getUrl().toLowerCase().endsWith(".bmp")) {
                        // BMP sources are converted to JPEG in place, overwriting the same cached
                        // file path.
                        ImageUtil.bmp2Jpg(file.getPath(), file.getPath());
                    }
                    // The record, including the new cache path, is stored under imageId so a later
                    // call can take the cached-file branch.
                    ImageMmkv.instance().saveImageUrl(imageUrlInfo.getImageId(), imageUrlInfo);
                } catch (Exception e) {
                    // This runs off the main thread, so showLoadFail posts its view updates to the
                    // main looper instead of touching the view directly.
                    showLoadFail(iFinishDownload, xPhotoView, activity);
                    e.printStackTrace();
                    return null;
                }
                return file;
            }

            @Override
            protected void onPostExecute(File file) {
                // onPostExecute runs on the main thread; a null file from the failure branch makes
                // showDownloadImage return without changing the view.
                showDownloadImage(file, xPhotoView);
                if (iFinishDownload != null) {
                    iFinishDownload.finish();
                }
            }
        }.execute();
    }

    /**
     * Same flow as the Activity version, but Glide is tied to the Fragment lifecycle and the only
     * liveness check is that the fragment is not detached.
     */
    public static void loadNormalUrlForPad(Fragment fragment, ImageUrlInfo imageUrlInfo, XPhotoView xPhotoView, ImageCallback.IFinishDownload iFinishDownload) {
        if (!isValidContextForPad(fragment)) {
            return;
        }
        if (!StringUtil.isEmpty(imageUrlInfo.getCachePath())) {
            File file = new File(imageUrlInfo.getCachePath());
            if (file.exists()) {
                xPhotoView.setImage(file);
                if (iFinishDownload != null) {
                    iFinishDownload.finish();
                }
                return;
            }
        }
        new AsyncTask<Object, Void, File>() {
            @Override
            protected File doInBackground(Object[] objects) {
                FutureTarget<File> future = Glide.with(fragment)
                        .load(imageUrlInfo.getUrl())
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
                File file = null;
                try {
                    file = future.get();
                    imageUrlInfo.setCachePath(file.getPath());
                    if (imageUrlInfo.getUrl().toLowerCase().endsWith(".bmp")) {
                        ImageUtil.bmp2Jpg(file.getPath(), file.getPath());
                    }
                    ImageMmkv.instance().saveImageUrl(imageUrlInfo.getImageId(), imageUrlInfo);
                } catch (Exception e) {
                    showLoadFailForPad(iFinishDownload, xPhotoView, fragment);
                    e.printStackTrace();
                    return null;
                }
                return file;
            }

            @Override
            protected void onPostExecute(File file) {
                showDownloadImage(file, xPhotoView);
                if (iFinishDownload != null) {
                    iFinishDownload.finish();
                }
            }
        }.execute();
    }

    /**
     * Posts to the main looper because it is called from the AsyncTask worker thread.
     */
    protected static void showLoadFail(ImageCallback.IFinishDownload iFinishDownload, XPhotoView xPhotoView, Activity activity) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (iFinishDownload != null) {
                    iFinishDownload.finish();
                }
                xPhotoView.setGif(false);
                // On API 26 and above the error resource is set directly; older versions decode it
                // into a Bitmap first.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    xPhotoView.setImageResource(R.mipmap.default_pic_error_big);
                } else {
                    xPhotoView.setImage(BitmapFactory.decodeResource(activity.getResources(), R.mipmap.default_pic_error_big));
                }
            }
        });
    }

    protected static void showLoadFailForPad(ImageCallback.IFinishDownload iFinishDownload, XPhotoView xPhotoView, Fragment fragment) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (iFinishDownload != null) {
                    iFinishDownload.finish();
                }
                xPhotoView.setGif(false);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    xPhotoView.setImageResource(R.mipmap.default_pic_error_big);
                } else {
                    xPhotoView.setImage(BitmapFactory.decodeResource(fragment.getResources(), R.mipmap.default_pic_error_big));
                }
            }
        });
    }

    /*
     * 展示下载下来的图片
     * @param file 下载下来的图片文件
     */
    private synchronized static void showDownloadImage(File file, XPhotoView xPhotoView){
        if(file == null) return;
        ImageUtil.currectOrientation(file.getPath(), file.getPath());
        xPhotoView.setImage(file);
    }

    public static void loadLocalUri(String file_path, XPhotoView xPhotoView){
        // The path is not checked, so a missing file goes straight to XPhotoView.
        File file = new File(file_path);
        xPhotoView.setImage(file);
    }

    /**
     * Example: a 400 by 300 view yields a 200 by 150 bitmap from its drawing cache; any exception
     * or null result falls back to the default picture.
     */
    private static Bitmap getScaledBitmap(ImageView imageView){
        imageView.setDrawingCacheEnabled(true);
        Bitmap bitmap = null;
        try {
            bitmap = Bitmap.createScaledBitmap(imageView.getDrawingCache(), imageView.getWidth()/2, imageView.getHeight()/2, false);
            //防止某些图片的数据结构破坏，这样无法生成bitMap 需要做判断
            if (bitmap==null) {
                return BitmapFactory.decodeResource(imageView.getResources(), R.mipmap.default_pic);
            }
        }catch (Exception e){
            return BitmapFactory.decodeResource(imageView.getResources(), R.mipmap.default_pic);
        }
        imageView.setDrawingCacheEnabled(false);
        return bitmap;
    }

    private static boolean isValidContext(Context context) {
        // Only Activity contexts get a lifecycle check; any other non-null context, such as the
        // application context, passes.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return activity != null && !activity.isFinishing() && !activity.isDestroyed();
        }
        return context != null;
    }

    private static boolean isValidContextForPad(Fragment fragment) {
        return !fragment.isDetached();
    }

    public static final Uri getUriToResource(Context context,
                                             int resId)
            throws Resources.NotFoundException {
        Resources res = context.getResources();
        // android.resource://包名/资源类型/资源名
        Uri resUri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" +
                res.getResourcePackageName(resId)
                + '/' + res.getResourceTypeName(resId)
                + '/' + res.getResourceEntryName(resId));
        return resUri;
    }

    //清除glide缓存
    public static void clearCache(Activity context) {
        // Glide requires disk cache clearing off the main thread and memory clearing on it, hence
        // the worker pool for one and runOnUiThread for the other.
        ThreadUtils.getCachedPool().execute(() -> GlideApp.get(context).clearDiskCache());
        context.runOnUiThread(() -> GlideApp.get(context).clearMemory());
    }


}
