/*
 * Turns raw content into message beans and hands them on. Text goes straight to IMMessageManager,
 * while pictures and files go to UploadPartFileManager together with the caller's listener. A
 * picture path is checked, compressed on an RxJava io thread unless the original is wanted, then
 * uploaded. An original that BitmapUtil does not accept as a normal image is sent as a file
 * instead. A null or missing path or file returns without any call to the listener.
 */
package com.peldeno.cc.imservice;

import com.peldeno.cc.common.http.UploadPartFileManager;
import com.peldeno.cc.common.utils.compresshelper.BitmapUtil;
import com.peldeno.cc.data.bean.message.FileMessageBean;
import com.peldeno.cc.data.bean.message.ImageMessageBean;
import com.peldeno.cc.data.bean.message.TextMessageBean;
import com.peldeno.cc.imservice.manager.message.IMMessageManager;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

/**
 * Sends text, pictures and files to a conversation without a chat screen (content shared into the
 * app), the way the chat screen does: text straight away, pictures (compressed unless original)
 * and files uploaded first, then sent.
 */
public class MsgSender {

    public static void sendTextMessage(String content, int sessionType, int sessionId) {
        TextMessageBean textMessageBean = TextMessageBean.createSendingMessageBean(content, sessionType, sessionId);
        IMMessageManager.instance().sendMessage(textMessageBean);
    }

    public static void sendPictureMessage(String path, boolean original, int sessionType, int sessionId,
                                          UploadPartFileManager.UploadWithFileMessageBean listener) {
        if (path == null || !new File(path).exists()) {
            return;
        }
        // Only originals are checked. Compressed pictures always take the image route, while an
        // original that fails isNormalImage is uploaded as a plain file.
        if (original && !BitmapUtil.isNormalImage(path)) {
            sendFileMessage(new File(path), sessionType, sessionId, listener);
            return;
        }
        // subscribeOn moves the whole chain, compression included, to Schedulers.io(). Errors, for
        // example from compressImage, are only printed, so the listener hears nothing.
        Observable.just(path)
                .map(imagePath -> original ? imagePath : BitmapUtil.compressImage(imagePath))
                .subscribeOn(Schedulers.io())
                .subscribe(imagePath -> {
                    ImageMessageBean imageMessageBean = ImageMessageBean.createSendingMessageBean(imagePath, sessionType, sessionId);
                    UploadPartFileManager.instance().uploadWithFileMessageBean(imageMessageBean, listener);
                }, Throwable::printStackTrace);
    }

    public static void sendFileMessage(File file, int sessionType, int sessionId,
                                       UploadPartFileManager.UploadWithFileMessageBean listener) {
        if (file == null || !file.exists()) {
            return;
        }
        FileMessageBean fileMessageBean = FileMessageBean.createSendingMessageBean(file, sessionType, sessionId);
        UploadPartFileManager.instance().uploadWithFileMessageBean(fileMessageBean, listener);
    }
}
