/*
 * Serves WebView file-upload requests with the system file picker, with an optional camera choice.
 * The WebChromeClient side calls openFileChooser for one Uri or showFileChooser for a Uri array;
 * when capture is asked for, CAMERA permission is requested first. fileChoose stores the pending
 * callback in a field, builds an ACTION_GET_CONTENT intent with createIntent and launches it
 * through one of two launchers registered in init. The result handlers collect the picked Uri or
 * Uris, fall back to the camera Uri held by mediaStoreCompat, and pass the value to the stored
 * callback. A newer request replaces the pending callback of its kind.
 */
package com.peldeno.cc.modules.miniapp;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.peldeno.cc.R;
import com.peldeno.cc.common.matisse.internal.entity.CaptureStrategy;
import com.peldeno.cc.common.matisse.internal.utils.MediaStoreCompat;
import com.peldeno.common.utils.toast.ToastUtils;
import com.peldeno.util.FileChooseUIController;

import java.util.Arrays;
import java.util.List;

public class CCFileChooseUiController implements FileChooseUIController {

    /**
     * fileLauncher serves the single-Uri path and filesLauncher the array path.
     */
    ActivityResultLauncher<Intent> fileLauncher;
    ActivityResultLauncher<Intent> filesLauncher;
    /**
     * Pending callbacks, set in fileChoose and read by the matching launcher result;
     * filePathsCallback is cleared after each delivery.
     */
    ValueCallback<Uri> uploadMsg;
    ValueCallback<Uri[]> filePathsCallback;
    private ComponentActivity activity;


    /**
     * init registers the launchers here, so the controller must be built before the activity
     * reaches STARTED, as registerForActivityResult requires.
     */
    public CCFileChooseUiController(ComponentActivity activity) {
        this.activity = activity;
        init();
    }

    /**
     * Created by createCameraIntent on first use and shared by both handlers, which take its
     * current photo Uri when the picker returned nothing and then reset it.
     */
    private MediaStoreCompat mediaStoreCompat;

    private void init() {


        filesLauncher = activity.registerForActivityResult(new ActivityResultContracts.StartActivityForResult()
                , activityResult -> {
                    // A cancel delivers null so the WebView's pending request ends; a WebView left
                    // without a value does not offer the picker again.
                    if (activityResult.getResultCode() == Activity.RESULT_CANCELED) {
                        LogUtils.d("Receive file chooser URL: cancel");
                        if (filePathsCallback != null) {
                            filePathsCallback.onReceiveValue(null);
                            filePathsCallback = null;
                        }
                        return;
                    }
                    Intent intent = activityResult.getData();
                    // parseResult reads the single data Uri; if it gives null, the ClipData items
                    // are copied in order, e.g. three picked files give a three-element array.
                    Uri[] result = WebChromeClient.FileChooserParams.parseResult(Activity.RESULT_OK, intent);
                    if (result == null && intent != null) {
                        if (intent.getClipData() != null && intent.getClipData().getItemCount() > 0) {
                            result = new Uri[intent.getClipData().getItemCount()];
                            for (int z = 0; z < intent.getClipData().getItemCount(); z++) {
                                result[z] = intent.getClipData().getItemAt(z).getUri();
                            }
                        }
                    }
                    // Picked files take precedence: the camera Uri is used only when nothing was
                    // picked, and it is reset afterwards so it is not sent again.
                    if (mediaStoreCompat != null && mediaStoreCompat.getCurrentPhotoUri() != null) {
                        if (result == null || result.length == 0) {
                            result = new Uri[]{mediaStoreCompat.getCurrentPhotoUri()};
                            mediaStoreCompat.reset();
                        }

                    }
                    LogUtils.d("Receive file chooser URL: " + Arrays.toString(result));

                    // Clearing the field keeps a late or repeated result from calling the same
                    // callback twice.
                    if (filePathsCallback != null) {
                        filePathsCallback.onReceiveValue(result);
                        filePathsCallback = null;
                    }

                });
        // Same flow for a single Uri; the try covers a result with no intent and leaves result
        // null.
        fileLauncher = activity.registerForActivityResult(new ActivityResultContracts.StartActivityForResult()
                , activityResult -> {
                    if (activityResult.getResultCode() == Activity.RESULT_CANCELED) {
                        LogUtils.d("Receive file chooser URL: cancel");
                        uploadMsg.onReceiveValue(null);
                        return;
                    }
                    Uri result = null;
                    try {
                        result = activityResult.getData().getData();
                    } catch (Exception ignored) {

                    }
                    // As in the array handler, the camera Uri fills in only when no picked Uri
                    // came back.
                    if (result == null && mediaStoreCompat != null && mediaStoreCompat.getCurrentPhotoUri() != null) {
                        result = mediaStoreCompat.getCurrentPhotoUri();
                        mediaStoreCompat.reset();
                    }
                    LogUtils.d("Receive file chooser URL: " + result);
                    uploadMsg.onReceiveValue(result);
                    // activityResult.getData() 这里可能为null
                });
    }

    @Override
    public void openFileChooser(final ValueCallback<Uri> uploadMsg, final String acceptType
            , final String capture) {
        // A non-empty capture value asks for CAMERA first; the rationale step always asks again,
        // and a denial shows a toast and delivers null.
        if (!TextUtils.isEmpty(capture)) {
            PermissionUtils.permission("CAMERA")
                    .rationale((activity, shouldRequest) -> shouldRequest.again(true))
                    .callback(new PermissionUtils.FullCallback() {
                        @Override
                        public void onGranted(List<String> permissionsGranted) {
                            fileChoose(uploadMsg, acceptType, capture);
                        }

                        @Override
                        public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {
                            ToastUtils.show(R.string.permission_rationale_camera);
                            uploadMsg.onReceiveValue(null);
                        }
                    }).request();
        } else {
            fileChoose(uploadMsg, acceptType, capture);
        }
    }


    @Override
    public boolean showFileChooser(final ValueCallback<Uri[]> filePathsCallback
            , final WebChromeClient.FileChooserParams fileChooserParams) {
        // Capture requests need CAMERA; a denial delivers null so the WebView's request still
        // ends.
        if (fileChooserParams.isCaptureEnabled()) {
            PermissionUtils.permission("CAMERA")
                    .rationale((activity, shouldRequest) -> shouldRequest.again(true))
                    .callback(new PermissionUtils.FullCallback() {
                        @Override
                        public void onGranted(List<String> permissionsGranted) {
                            fileChoose(filePathsCallback, fileChooserParams);
                        }

                        @Override
                        public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {
                            ToastUtils.show(R.string.permission_rationale_camera);
                            filePathsCallback.onReceiveValue(null);
                        }
                    }).request();
        } else {
            fileChoose(filePathsCallback, fileChooserParams);
        }

        // True tells the WebView that this controller owns the callback and will call it, even
        // after a cancel or a denial.
        return true;
    }


    private void fileChoose(ValueCallback<Uri> uploadMsg, String acceptType
            , String capture) {
        try {
            // Stored before launching so the result handler can find it; if building or launching
            // throws, null is delivered at once.
            this.uploadMsg = uploadMsg;
            Intent i = createIntent(acceptType, capture, null);
            fileLauncher.launch(i);
        } catch (Exception e) {
            e.printStackTrace();
            uploadMsg.onReceiveValue(null);
        }
    }

    private void fileChoose(ValueCallback<Uri[]> filePathsCallback
            , WebChromeClient.FileChooserParams fileChooserParams) {
        try {
            // Same as the single-Uri variant, but for the array callback and filesLauncher.
            this.filePathsCallback = filePathsCallback;
            Intent i = createIntent(fileChooserParams);
            filesLauncher.launch(i);
        } catch (Exception e) {
            e.printStackTrace();
            filePathsCallback.onReceiveValue(null);
        }
    }


    private Intent createIntent(WebChromeClient.FileChooserParams fileChooserParams) {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        //设置允许选择所有可打开数据
        try {
            //如果文件类型为空，则显示全部文件
            if (fileChooserParams.getAcceptTypes() == null || fileChooserParams.getAcceptTypes().length == 0) {
                i.setType("*/*");
            } else if (fileChooserParams.getAcceptTypes().length > 1) {
                i.setType("*/*");
                i.putExtra(Intent.EXTRA_MIME_TYPES, fileChooserParams.getAcceptTypes());
            } else {
                if (fileChooserParams.getAcceptTypes()[0].contains(",")){
                    i.setType("*/*");
                    String[] mimeTypes = fileChooserParams.getAcceptTypes()[0].split(",");
                    i.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
                } else {
                    if (TextUtils.isEmpty(fileChooserParams.getAcceptTypes()[0])){
                        i.setType("*/*");
                    } else {
                        i.setType(fileChooserParams.getAcceptTypes()[0]);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            i.setType("*/*");
        }
        //如果允许选择多个文件，则传递此参数
        if (fileChooserParams.getMode() == WebChromeClient.FileChooserParams.MODE_OPEN_MULTIPLE) {
            i.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }
        //在具有摄像头功能的平台上，它将同时显示相机和从文件系统中检索，并首先给出相机选项
        if (fileChooserParams.isCaptureEnabled()) {
            try {
                //允许同时选择相机等多种方式
                Intent chooser = Intent.createChooser(i, fileChooserParams.getTitle());
                chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{createCameraIntent()});
                return chooser;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (!TextUtils.isEmpty(fileChooserParams.getTitle())) {
            i.putExtra(Intent.EXTRA_TITLE, fileChooserParams.getTitle());
        }
        return i;
    }

    private Intent createIntent(String acceptType, String capture, String title) {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        //设置允许选择所有可打开数据
        try {
            if (acceptType == null || TextUtils.isEmpty(acceptType.trim())) {
                i.setType("*/*");
            } else if (acceptType.contains(",")) {
                i.setType("*/*");
                String[] mimeTypes = acceptType.split(",");
                i.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
            } else {
                i.setType(acceptType);
            }
        } catch (Exception e) {
            e.printStackTrace();
            i.setType("*/*");
        }
        //在具有摄像头功能的平台上，它将同时显示相机和从文件系统中检索，并首先给出相机选项
        if (!TextUtils.isEmpty(capture)) {
            Intent[] intents = new Intent[1];
            try {
                intents[0] = createCameraIntent();
            } catch (Exception e) {
                e.printStackTrace();
            }
            i.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents);
        }
        if (!TextUtils.isEmpty(title)) {
            i.putExtra(Intent.EXTRA_TITLE, title);
        }
        return i;
    }




    /**
     * Builds MediaStoreCompat on the first call, with the provider authority set to the package
     * name plus .provider, e.g. com.example.app gives com.example.app.provider; later calls reuse
     * it, and dispatchCaptureIntent supplies the camera intent.
     */
    public Intent createCameraIntent() {
        if (mediaStoreCompat == null) {
            mediaStoreCompat = new MediaStoreCompat(activity);
            mediaStoreCompat.setCaptureStrategy(
                    new CaptureStrategy(true, AppUtils.getAppPackageName() + ".provider", "picture"));
        }
        return mediaStoreCompat.dispatchCaptureIntent(activity);
    }


}
