/*
 * Backs the image browser screens with data lookups, file checks, gallery saving and QR decoding.
 * Image messages come from the message database and are parsed into ImageMessageBean objects.
 * Big-image URLs are fetched over Retrofit and handed back through ImageCallback.IGetImageUrl.
 * Saving and QR decoding both start from the local cache path recorded in ImageMmkv, so they only
 * work once an image has been cached. QRCodeDecode(Bitmap) casts the lifecycle owner to
 * BaseMvpActivity, so the presenter must be attached to one.
 */
package com.peldeno.cc.modules.image;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.peldeno.cc.CCApplication;
import com.peldeno.cc.R;
import com.peldeno.cc.base.BaseMvpActivity;
import com.peldeno.cc.common.http.RetrofitManager;
import com.peldeno.cc.common.http.HttpCustomObserver2;
import com.peldeno.cc.common.utils.DialogUtils;
import com.peldeno.cc.common.utils.FileUtil;
import com.peldeno.cc.common.utils.ImageUtil;
import com.peldeno.cc.common.utils.QRCodeDecoder;
import com.peldeno.cc.common.utils.compresshelper.StringUtil;
import com.peldeno.cc.config.Configs;
import com.peldeno.cc.data.bean.DownFileUrl;
import com.peldeno.cc.data.bean.ImageUrlInfo;
import com.peldeno.cc.data.bean.message.ImageMessageBean;
import com.peldeno.cc.data.bean.message.MessageBean;
import com.peldeno.cc.data.db.MessageDaoHelper;
import com.peldeno.cc.data.mmkv.ImageMmkv;
import com.peldeno.common.base.BasePresenter;
import com.peldeno.common.utils.toast.ToastUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BrowserImagesPresenter extends BasePresenter {

  /**
   * 获取指定会话内的图片消息
   *
   * @param sessionKey 会话id
   * @return 图片消息列表
   */
  public List<ImageMessageBean> getConversationImages(String sessionKey) {
    // The result keeps the order the DAO returns, and an empty session gives an empty list, not
    // null.
    List<ImageMessageBean> imageMessageBeans = new ArrayList<>();
    List<MessageBean> messageBeans = MessageDaoHelper.instance().getImageMessageBean(sessionKey);
    for (MessageBean messageBean : messageBeans) {
      // The parsed bean gets the row's id, session, routing, type and raw content fields copied
      // onto it, so it carries both the decoded image data and the message metadata.
      ImageMessageBean imageMessageBean = ImageMessageBean.parseMsgContent(messageBean);
      imageMessageBean.setId(messageBean.getId());
      imageMessageBean.setDisPlayType(messageBean.getDisPlayType());
      imageMessageBean.setSessionKeyId(messageBean.getSessionKeyId());
      imageMessageBean.setMsgContent(messageBean.getMsgContent());
      imageMessageBean.setFromId(messageBean.getFromId());
      imageMessageBean.setToId(messageBean.getToId());
      imageMessageBean.setMsgId(messageBean.getMsgId());
      imageMessageBean.setMsgType(messageBean.getMsgType());
      imageMessageBean.setSendContent(messageBean.getSendContent());
      imageMessageBeans.add(imageMessageBean);
    }
    return imageMessageBeans;
  }

  private boolean isImageContent(String Content) {
    String[] imageTypesArr = "WEBP,BMP,PCX,TIF,GIF,JPEG,JPG,TGA,EXIF,FPX,SVG,PSD,CDR,PCD,DXF,UFO,EPS,AI,PNG,HDRI,RAW,WMF,FLIC,EMF,ICO".split(",");
    for (String type : imageTypesArr) {
      // Matches an extension followed by a quote and comma, as in a JSON field value; for example
      // content containing photo.png", matches .PNG after upper-casing.
      if (Content.toUpperCase().contains("."+type+"\",")) return true;
    }
    return false;
  }

  public void requestBigImageUrl(String imageIdStr, String year,
      ImageCallback.IGetImageUrl iGetImageUrl) {
    // Four parameters: viewPath is the image id, year is passed through, and the group and type
    // are fixed.
    HashMap<String, String> params = new HashMap<>(4);
    params.put("viewPath", imageIdStr);
    params.put("groupName", "CC");
    params.put("type", "image");
    params.put("year", year);

    // Network work runs on the io scheduler, and the callback runs on the main thread;
    // bindLifecycle ties the subscription to the presenter's lifecycle owner.
    RetrofitManager.builder(1).apiService.getDownloadFileUrl(params)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .as(bindLifecycle())
        .subscribe(new HttpCustomObserver2<DownFileUrl>() {
          @Override
          public void onSuccess(DownFileUrl response) {
            iGetImageUrl.getImageUrl(response.getData());
          }

          @Override
          public void onError(Throwable e) {
            // Any request failure reaches the caller only as getImageUrlError, with no detail.
            iGetImageUrl.getImageUrlError();
            e.printStackTrace();
          }
        });
  }

  /**
   * Makes a blocking network call, so callers must be on a background thread, because Android
   * rejects network access on the main thread.
   */
  public long getFileLength(String downloadUrl) {
    HttpURLConnection conn = null;
    long size = 0;
    try {
      URL url = new URL(downloadUrl);
      conn = (HttpURLConnection) url.openConnection();
      // A HEAD request fetches only the headers, so the size is known without downloading the
      // body.
      conn.setRequestMethod("HEAD");
      conn.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows 7; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/47.0.2526.73 Safari/537.36 YNoteCef/5.8.0.1 (Windows)");
      // getContentLength gives -1 when the header is absent or too large for an int; any exception
      // leaves size at 0.
      size = conn.getContentLength();
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (conn != null) {
        conn.disconnect();
      }
    }
    return size;
  }

  /**
   * 判断图片文件是否存在
   */
  public boolean isExistedImageFile(String imageFileName) {
    // A null name makes the File constructor throw, which is caught here and reported as false.
    try {
      File imageFile = new File(imageFileName);
      return imageFile.exists();
    } catch (Exception e) {
      return false;
    }
  }

  /**
   * 判断图片是否保存
   */
  public boolean isSaveImageFile(String imageFileName) {
    // Only looks in the chat download folder; imageFileName is a bare name relative to that
    // folder.
    File imageFile = new File(
        Configs.PATH_CHAT_FILE_DOWNLOAD.concat(File.separator).concat(imageFileName));
    return imageFile.exists();
  }

  /**
   * 保存图片到本地
   */
  public void saveImageToLocal(Context context, String imageId) {


    ImageUrlInfo imageUrlInfo = ImageMmkv.instance().getImageUrlInfo(imageId);
    // Both checks end with the same toast: there is no cache path yet, or the cached file has been
    // removed.
    if (StringUtil.isEmpty(imageUrlInfo.getCachePath())) {
      ToastUtils.show(context.getString(R.string.converstion_toast_check_save_big_image));
      return;
    }

    File cacheFile = new File(imageUrlInfo.getCachePath());
    if (!cacheFile.exists()) {
      ToastUtils.show(context.getString(R.string.converstion_toast_check_save_big_image));
      return;
    }

    // The name keeps its leading slash, for example a url ending in /a/b.jpg gives /b.jpg.
    String imageName = imageUrlInfo.getUrl().substring(imageUrlInfo.getUrl().lastIndexOf('/'));

    //将缓存图片复制到外面，再将外面的图片保存
    File imageTempFile = new File(
        Configs.PATH_TEMP.concat(File.separator).concat(imageName));

    FileUtil.copyFile(imageUrlInfo.getCachePath(), imageTempFile.getPath());

    // The temporary copy is deleted right after the gallery insert, because the gallery holds its
    // own copy by then.
    galleryAddPic(context, imageName, imageTempFile);
    FileUtil.delete(imageTempFile);
  }

  public void galleryAddPic(Context context, String fileName, File file) {
    try {
      // Inserts a copy of the file into the device image store and gets back a content URI string.
      String uriPath = MediaStore.Images.Media.insertImage(
          context.getContentResolver(), file.getPath(),
          fileName, "peldeno_image");
      Uri uri = Uri.parse(uriPath);
      // Resolves the content URI to a file path so the media scanner can be told to index it; the
      // success toast comes after the broadcast.
      String imagePath = getRealPathFromURI(context, uri);

      Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
      Uri contentUri = Uri.fromFile(new File(imagePath));
      mediaScanIntent.setData(contentUri);
      context.sendBroadcast(mediaScanIntent);

      ToastUtils.show(context.getString(R.string.chat_browser_image_toast_save_success));
    } catch (FileNotFoundException e) {
      // A missing source file ends here without a toast.
      e.printStackTrace();
    }
  }

  public void QRCodeDecode(ImageMessageBean imageMessageBean) {
    ImageUrlInfo imageUrlInfo = ImageMmkv.instance()
        .getImageUrlInfo(ImageUrlInfo.getUrlKey(imageMessageBean));
    // An empty cache path means the image was never cached, so there is nothing to decode.
    if (imageUrlInfo.getCachePath().isEmpty()) {
      ToastUtils.show(CCApplication.getContext()
          .getString(R.string.conversation_toast_scan_qr_code_fail));
    }
    else {
      // Downsampling to about 300x300 keeps the bitmap small before decoding.
      Bitmap bitmap = ImageUtil.decodeSampleBitmap(imageUrlInfo.getCachePath(), 300, 300);
      QRCodeDecode(bitmap);
    }
  }

  /**
   * 获取二维码
   */
  public void QRCodeDecode(Bitmap bitmap) {
    BaseMvpActivity fragmentActivity = (BaseMvpActivity) getLifecycleOwner();

    ClipboardManager clipboard =
        (ClipboardManager) fragmentActivity.getSystemService(Context.CLIPBOARD_SERVICE);

    // The bitmap is decoded on the io scheduler, and the result is shown on the main thread.
    Observable.just(bitmap)
        .observeOn(Schedulers.io())   // 请求在新线程执行
        .map(new Function<Bitmap, String>() {
          @Override
          public String apply(Bitmap bitmap) {
            String result = QRCodeDecoder.syncDecodeQRCode(bitmap);
            // A failed decode returns null, which RxJava 2 cannot emit from map, so it becomes an
            // empty string that the subscriber treats as failure.
            if (result == null) {
              result = "";
            }
            return result;
          }
        }).observeOn(AndroidSchedulers.mainThread())
        .subscribeOn(AndroidSchedulers.mainThread())
        .subscribe(new Consumer<String>() {
          @Override
          public void accept(String content) throws Exception {
            if (content.isEmpty()) {
              ToastUtils.show(
                  fragmentActivity.getString(R.string.conversation_toast_scan_qr_code_fail));

            }
            else {
              if (clipboard != null) {
                // On success the text goes to the clipboard, then a copy toast and a dialog with
                // the decoded content are shown.
                clipboard.setPrimaryClip(ClipData.newPlainText(null, content));
                if (clipboard.hasPrimaryClip()) {
                  ClipData primaryClip = clipboard.getPrimaryClip();
                  ClipData.Item item = primaryClip.getItemAt(0);
                  item.getText();
                }
              }
              // copy success
              ToastUtils.show(
                  fragmentActivity.getString(R.string.user_profile_toast_copy_success));
              DialogUtils.showCommonSingleTitleContentDialog(fragmentActivity,
                  CCApplication.getContext().getString(R.string.common_scan_result), content);
            }
          }
        });
  }

  /**
   * Returns null when the query fails or yields no row, because the exception is caught and path
   * keeps its initial value.
   */
  private String getRealPathFromURI(Context context, Uri contentUri) {
    String[] proj = {MediaStore.Images.Media.DATA};
    Cursor cursor = null;
    String path = null;
    try {
      cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
      int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
      cursor.moveToFirst();
      path = cursor.getString(column_index);
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (cursor != null) cursor.close();
    }
    return path;
  }

}
