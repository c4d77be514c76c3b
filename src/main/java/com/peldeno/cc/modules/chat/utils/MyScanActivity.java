package com.peldeno.cc.modules.chat.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.huawei.hms.ml.scan.HmsScan;
import com.peldeno.cc.common.utils.QRCodeDecoder;

import java.io.InputStream;

/**
 * The code scanner opened from the chat list. The camera scan view is a device and is not rebuilt:
 * this stand-in lets the user pick a picture of the code and decodes it, returning the text as the
 * "scanResult" extra (an HmsScan) the way the scan view does.
 */
public class MyScanActivity extends Activity {
    private static final int PICK_IMAGE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        startActivityForResult(pick, PICK_IMAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String result = null;
        if (resultCode == RESULT_OK && data != null && data.getData() != null) {
            try (InputStream in = getContentResolver().openInputStream(data.getData())) {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                result = bitmap == null ? null : QRCodeDecoder.syncDecodeQRCode(bitmap);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (result == null) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putExtra("scanResult", new HmsScan(result)));
        }
        finish();
    }
}
