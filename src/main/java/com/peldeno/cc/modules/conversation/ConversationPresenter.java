/*
 * Presenter for the conversation screen. It holds the request codes for activity results and two
 * static helpers that scale image sizes into thumbnail bounds. Wide images are capped at 200 wide,
 * tall ones at 160 high, and near-square ones at 160 by 160. One overload reads the size from the
 * file's header without decoding the pixels; the other takes known sizes and keeps the scaled
 * short edge at no less than 10.
 */
package com.peldeno.cc.modules.conversation;

import android.graphics.BitmapFactory;

import com.peldeno.common.base.BasePresenter;

public class ConversationPresenter extends BasePresenter {
    /**
     * 调用系统相机
     */
    public static final int REQUEST_CODE_CAPTURE = 24;
    /**
     * 调用系统相册
     */
    public static final int REQUEST_CODE_CHOOSE = 23;
    /**
     * 调用自定义文件
     */
    public static final int REQUEST_CODE_FILE = 26;
    /**
     * 调用调用地图定位
     */
    public static final int REQUEST_CODE_LOCATION = 25;
    /**
     * 调用转发联系人
     */
    public static final int REQUEST_CODE_FORWARD = 27;
    /**
     * 调用提醒人
     */
    public static final int REQUEST_CODE_REMIND_USER = 28;
    /**
     * 调用添加收藏
     */
    public static final int REQUEST_CODE_COLLECTION = 29;

    public static final int REQUEST_CODE_PREVIEW = 30;


    /**
     * 等比例压缩
     *
     * @param imgPath
     * @return
     */
    public static int[] getImageWidthHeight(String imgPath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true; // 只解析图片边沿，获取宽高

        BitmapFactory.decodeFile(imgPath, options);
        // If decoding fails, BitmapFactory leaves both sizes at -1, so the ratio is 1, the square
        // branch applies and {-1, -1} is returned.
        float radio = (float) options.outWidth / (float) options.outHeight;

        // Example: a 400 by 100 image has ratio 4, is scaled by 0.5 and returns 200 by 50.
        if (radio > 1.1) {
            if (options.outWidth > 200) {
                float videoRadio = 200f / (float) options.outWidth;
                options.outWidth = 200;
                options.outHeight = (int) ((float) options.outHeight * videoRadio);
            }
        } else if (radio < 0.9) {
            // Example: a 100 by 400 image is scaled by 0.4 and returns 40 by 160.
            if (options.outHeight > 160) {
                float videoRadio = 160f / (float) options.outHeight;
                options.outHeight = 160;
                options.outWidth = (int) ((float) options.outWidth * videoRadio);
            }
        } else {
            // Only the height is checked here, so 170 by 160 (ratio about 1.06) is returned
            // unchanged, while 300 by 300 becomes 160 by 160.
            if (options.outHeight > 160) {
                options.outWidth = 160;
                options.outHeight = 160;
            }
        }

        return new int[]{options.outWidth, options.outHeight};

    }

    public static int[] getImageWidthHeight(int width, int height) {
        float radio = (float) width / (float) height;

        // 按比例缩小，缩小后的短边不小于10
        if (radio > 1.1) {
            if (width > 200) {
                float videoRadio = 200f / (float) width;
                width = 200;
                // Example: 1000 by 20 scales by 0.2 to a height of 4, which is raised to 10,
                // giving 200 by 10.
                if ((int) ((float) height * videoRadio) < 10) {
                    height = 10;
                } else {
                    height = (int) ((float) height * videoRadio);
                }

            }
        } else if (radio < 0.9) {
            if (height > 160) {
                float videoRadio = 160f / (float) height;
                height = 160;
                if ((int) ((float) width * videoRadio) < 10) {
                    width = 10;
                } else {
                    width = (int) ((float) width * videoRadio);
                }

            }
        } else {
            if (height > 160) {
                width = 160;
                height = 160;
            }
        }

        return new int[]{width, height};

    }

}
