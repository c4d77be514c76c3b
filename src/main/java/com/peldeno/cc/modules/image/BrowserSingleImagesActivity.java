/*
 * Reuses the image browser for a single image by storing the "image_data" intent bean at position
 * 0 and selecting it.
 */
package com.peldeno.cc.modules.image;

import com.peldeno.cc.data.bean.message.ImageMessageBean;

/**
 * Description: 查看单独图片
 */
public class BrowserSingleImagesActivity extends BrowserImagesActivity {

    @Override
    protected void initData() {
        curImageMessageBean = (ImageMessageBean) getIntent().getSerializableExtra("image_data");
        imageMessageBeanHashMap.put(0, curImageMessageBean);
        mCurImgPosition = 0;  // 仅有的一张图片
    }

}
