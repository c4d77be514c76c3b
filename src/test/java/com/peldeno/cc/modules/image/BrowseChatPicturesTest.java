/*
 * Uploads a blank picture and a QR-code picture to the test server twice each way (as an image and
 * as a file), has a second IM client send the QR picture as a file message and then both pictures
 * as image messages, and drives the logged-in user's conversation screen through the picture
 * viewers. On the viewer's second page the long-press menu is run in order (save, QR read,
 * collect, forward), each checked through Robolectric shadows of the content resolver, clipboard
 * and toasts, or through the server's received messages. A quoted reply then opens the
 * single-picture viewer, and the file message, tapped once to download and again to open, reaches
 * the local picture viewer, whose save adds a second gallery insert. Later steps reuse the one
 * chat activity, its message list and the first picture's view, so the steps cannot be reordered
 * freely.
 */
package com.peldeno.cc.modules.image;

import static com.peldeno.cc.modules.chat.ChatScreens.await;
import static com.peldeno.cc.modules.chat.ChatScreens.row;
import static com.peldeno.cc.modules.chat.ChatScreens.rowWith;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.peldeno.cc.R;
import com.peldeno.cc.data.mmkv.FileCacheMmkv;
import com.peldeno.cc.data.mmkv.ImageMmkv;
import com.peldeno.cc.modules.Steps;
import com.peldeno.cc.modules.chat.ChatScreens;
import com.peldeno.cc.modules.conversation.ConversationActivity;
import com.peldeno.cc.modules.forward.ForwardToTwoChatsTest;
import com.peldeno.cc.modules.forward.ui.ForwardPageActivity;
import com.peldeno.cc.modules.login.LaunchToMainTest;
import com.peldeno.cc.protobuf.IMBaseDefine;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;

import javax.imageio.ImageIO;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import stubserver.ImTestClient;
import stubserver.State;
import stubserver.TestApiServer;

/**
 * Li Na sends two pictures, the second a QR code. Zhang Wei opens the first from the chat, swipes
 * to the second (its full image fetched from the file server) and, from its long-press menu, saves
 * it to the gallery, reads its QR code, collects it and forwards it to Wang Fang. A reply quoting a
 * picture opens it alone; the QR picture sent as a file opens in the local picture viewer.
 */
@RunWith(RobolectricTestRunner.class)
// Real pixels: the QR code is read from the decoded picture.
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BrowseChatPicturesTest {
    /**
     * Text put into the QR picture; the QR step expects it both in the dialog's text and on the
     * clipboard.
     */
    private static final String CODE = "ROOM-3201-CHECKIN";

    @BeforeClass
    public static void startServers() throws Exception {
        TestApiServer.start();
    }

    @Test
    public void swipeSaveReadQrCollectForward() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LaunchToMainTest.startAndLogIn("zhangwei", "123456");
        // As in SendTextMessageTest: Robolectric's media store cursor breaks the input bar's photo row.
        shadowOf(app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // The first picture is 400 by 300 with default all-zero pixels, so it holds no QR code and
        // differs in size from the 300 by 300 QR picture.
        File whiteboard = File.createTempFile("whiteboard", ".png");
        ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "png", whiteboard);
        // Written beside the temp file under the fixed name qr.png, the name that
        // stored("qr.png"), the gallery's display name and the file row are matched against later.
        File qr = qrPicture(CODE, new File(whiteboard.getParentFile(), "qr.png"));
        // The same file is uploaded as an image (path used by the picture message and the forward
        // check) and as a file (path used by the file message and its download cache lookup).
        String qrPath = ImTestClient.upload(qr, "image", 102);
        String qrFile = ImTestClient.upload(qr, "file", 102);
        try (ImTestClient lina = new ImTestClient("lina", "123456")) {
            // The file message is sent before the pictures, so it sits above them and the viewer's
            // pages hold only the two picture messages.
            lina.send(102, 1, 101, IMBaseDefine.MessageType.MESSAGE_TYPE_FILE,
                    "&$#@~^@[{:" + qrFile + "|qr.png|" + qr.length() + ":}]&$~@#@");
            // The blank picture goes first, so it is page 0 in the viewer and the QR picture is
            // page 1.
            for (String viewPath : new String[]{ImTestClient.upload(whiteboard, "image", 102), qrPath}) {
                lina.send(102, 1, 101, IMBaseDefine.MessageType.MESSAGE_TYPE_IMAGE, "&$#@~^@[{:" + viewPath + ">>" + viewPath + ":}]&$~@#@");
            }
        }

        ConversationActivity.start(1, 102, "李娜");
        ConversationActivity chat = Robolectric.buildActivity(ConversationActivity.class,
                LaunchToMainTest.nextStartedActivity(app)).setup().get();
        RecyclerView messages = chat.findViewById(R.id.rv_content);
        // Holds once the last row shows a picture and is not the row rowWith finds, so at least
        // two picture rows are bound before the first is tapped.
        await("picture rows not shown", () -> rowWith(messages, R.id.iv_chat_pic) != null
                && messages.getChildAt(messages.getChildCount() - 1).findViewById(R.id.iv_chat_pic) != null
                && messages.getChildAt(messages.getChildCount() - 1) != rowWith(messages, R.id.iv_chat_pic));
        // Kept for the quoted-reply step further down, which reuses this view.
        View firstPicture = rowWith(messages, R.id.iv_chat_pic).findViewById(R.id.cl_msg_content);
        firstPicture.performClick();
        Intent toViewer = LaunchToMainTest.nextStartedActivity(app);
        assertEquals(BrowserImagesActivity.class.getName(), toViewer.getComponent().getClassName());
        BrowserImagesActivity viewer = Robolectric.buildActivity(BrowserImagesActivity.class, toViewer).setup().get();
        ViewPager pager = viewer.findViewById(R.id.img_browser_viewpager);
        // Two pages, one per picture message; opened at 0 because the first picture was tapped.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());

        // Without animation, so the QR picture's page becomes the primary item at once for menu().
        pager.setCurrentItem(1, false);
        // All three must hold: a cache path and a server URL recorded for the QR picture's path,
        // and a download counted by the server for qr.png, so the full image was fetched when its
        // page was shown.
        await("full image not fetched", () -> !ImageMmkv.instance().getImageUrlInfo(qrPath).getCachePath().isEmpty()
                && ImageMmkv.instance().getImageUrlInfo(qrPath).getUrl().startsWith(TestApiServer.state().baseUrl)
                && stored("qr.png").downloads > 0);

        // Robolectric has no media provider: the gallery's row names where it stored the picture.
        shadowOf(app.getContentResolver()).setCursor(new BaseCursor() {
            // Every column name maps to index 0, and getString returns one path for any index, so
            // whichever column the save reads yields a file under the app's Pictures directory
            // named qr.png.
            @Override
            public int getColumnIndexOrThrow(String column) {
                return 0;
            }

            @Override
            public boolean moveToFirst() {
                // Reports one row present.
                return true;
            }

            @Override
            public String getString(int column) {
                return new File(app.getExternalFilesDir("Pictures"), "qr.png").getPath();
            }

            @Override
            public void close() {
            }
        });
        // Acts on the page shown, index 1, so the QR picture is the one saved.
        menu(viewer, R.id.tv_save_image);
        ShadowContentResolver gallery = shadowOf(app.getContentResolver());
        await("not saved", () -> !gallery.getInsertStatements().isEmpty());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, gallery.getInsertStatements().get(0).getUri());
        // On failure the message shows all the inserted values.
        assertTrue(gallery.getInsertStatements().get(0).getContentValues().toString(), gallery.getInsertStatements().get(0)
                .getContentValues().getAsString(MediaStore.Images.Media.DISPLAY_NAME).endsWith("qr.png"));
        // The first insert index is 0 because this is the first save; the local viewer's save
        // later makes it 2.
        assertEquals(app.getString(R.string.chat_browser_image_toast_save_success), toast());

        menu(viewer, R.id.tv_extract_qr_code);
        await("QR code not read", () -> {
            // Null-checks the fragment, its view and the text view in turn, since the dialog may
            // not exist yet when polled.
            View shown = viewer.getSupportFragmentManager().findFragmentByTag("NiceDialog") == null ? null
                    : viewer.getSupportFragmentManager().findFragmentByTag("NiceDialog").getView();
            return shown != null && shown.findViewById(R.id.tv_dialog_single_content) != null
                    && CODE.equals(((TextView) shown.findViewById(R.id.tv_dialog_single_content)).getText().toString());
        });
        // The read code is also placed on the clipboard as plain text in the first item.
        assertEquals(CODE, ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString());
        Steps.click(Steps.dialogView(viewer).findViewById(R.id.tv_dialog_single_confirm));

        menu(viewer, R.id.tv_favorite_image);
        String collected = app.getString(R.string.collection_toast_collect_success);
        // The collect toast can come later than the menu click, so the check polls instead of
        // reading the toast once.
        await("not collected", () -> collected.equals(toast()));

        menu(viewer, R.id.tv_forward);
        ForwardPageActivity forward = Robolectric.buildActivity(ForwardPageActivity.class,
                LaunchToMainTest.nextStartedActivity(app)).setup().get();
        ForwardToTwoChatsTest.sendTo(forward, "王芳");
        // Passes once Steps.received reports a message between 101 and 103 carrying the QR
        // picture's uploaded path.
        assertTrue("not forwarded to 王芳", Steps.waitFor(() -> Steps.received(101, 103, qrPath)));

        // A reply quoting the first picture: its quote opens that picture alone.
        int[] at = new int[2];
        // Window coordinates of the first picture give the centre point for the down event
        // dispatched through the activity before the long click.
        firstPicture.getLocationInWindow(at);
        long now = SystemClock.uptimeMillis();
        chat.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN,
                at[0] + firstPicture.getWidth() / 2f, at[1] + firstPicture.getHeight() / 2f, 0));
        firstPicture.performLongClick();
        // The quote item is triggered by an up event dispatched straight to it at (1, 1) inside
        // its own bounds, not by a click.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.ll_quote)
                .dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        Steps.idle();
        ((EditText) chat.findViewById(R.id.sp_input_content)).setText("this one");
        Steps.click(chat.findViewById(R.id.rst_send));
        // The reply row alone is not enough; its quote block must also be visible before it is
        // clicked.
        await("reply not shown", () -> row(messages, R.id.tv_chat_text, "this one") != null
                && row(messages, R.id.tv_chat_text, "this one").findViewById(R.id.ll_quote_root).getVisibility() == View.VISIBLE);
        row(messages, R.id.tv_chat_text, "this one").findViewById(R.id.ll_quote_root).performClick();
        Intent toSingle = LaunchToMainTest.nextStartedActivity(app);
        assertEquals(BrowserSingleImagesActivity.class.getName(), toSingle.getComponent().getClassName());
        BrowserSingleImagesActivity single = Robolectric.buildActivity(BrowserSingleImagesActivity.class, toSingle).setup().get();
        // Only the quoted picture is offered, one page, unlike the two-page chat viewer.
        assertEquals(1, ((ViewPager) single.findViewById(R.id.img_browser_viewpager)).getAdapter().getCount());
        // A drawable on the photo view shows the quoted picture was loaded.
        await("quoted picture not shown", () -> ((ImageView) single.findViewById(R.id.xphoto_view)).getDrawable() != null);

        // The picture sent as a file opens, once downloaded, in the local picture viewer; saved from there.
        Steps.pause();
        // First tap on the file row starts its download; the viewer opens only on the second tap,
        // after the cache holds a path for the file.
        row(messages, R.id.tv_file_name, "qr.png").findViewById(R.id.cl_msg_content).performClick();
        await("file not downloaded", () -> !TextUtils.isEmpty(FileCacheMmkv.instance().getPath(qrFile)));
        Steps.pause();
        row(messages, R.id.tv_file_name, "qr.png").findViewById(R.id.cl_msg_content).performClick();
        Intent toLocal = LaunchToMainTest.nextStartedActivity(app);
        assertEquals(BrowserLocalPictureActivity.class.getName(), toLocal.getComponent().getClassName());
        BrowserLocalPictureActivity local = Robolectric.buildActivity(BrowserLocalPictureActivity.class, toLocal).setup().get();
        // Checks the save button's word is shown on screen, not just that the view exists.
        assertTrue("viewer buttons have no word", ChatScreens.shows(local.getWindow().getDecorView(), app.getString(R.string.save)));
        Steps.click(local.findViewById(R.id.iv_save));
        // Size 2: the save from the chat viewer made the first insert.
        await("not saved from the local viewer", () -> gallery.getInsertStatements().size() == 2);
    }

    /** Writes a PNG picture of a QR code that holds the text; returns the file. */
    public static File qrPicture(String text, File png) throws Exception {
        // A 300 by 300 bit matrix, matching the picture size so each pixel maps to one matrix
        // cell.
        BitMatrix bits = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        BufferedImage image = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 300; x++) {
            for (int y = 0; y < 300; y++) {
                // A set cell becomes black (0), an unset one white (0xFFFFFF).
                image.setRGB(x, y, bits.get(x, y) ? 0 : 0xFFFFFF);
            }
        }
        ImageIO.write(image, "png", png);
        return png;
    }

    /** Long-presses the shown picture and picks the item of its menu. */
    private static void menu(BrowserImagesActivity viewer, int item) {
        // The primary item is the page currently shown, so the menu applies to that picture.
        View picture = ((BrowserImagesActivity.MyPageAdapter) ((ViewPager) viewer.findViewById(R.id.img_browser_viewpager))
                .getAdapter()).getPrimaryItem();
        long down = SystemClock.uptimeMillis();
        picture.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // Advancing the main looper one second between down and up lets the long-press timeout
        // pass.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The up event keeps the down time and the same point (5, 5), so the pair reads as one
        // held press.
        picture.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        // The long press opens a dialog; the chosen item is clicked inside it.
        Steps.click(Steps.dialogView(viewer).findViewById(item));
    }

    /**
     * Null until any toast has been shown; otherwise the text of the latest toast's view.
     */
    private static String toast() {
        return ShadowToast.getLatestToast() == null ? null
                : ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
    }

    private static State.StoredFile stored(String name) {
        // The server's state object is locked while its files are scanned, as the server writes to
        // it from its own threads.
        synchronized (TestApiServer.state()) {
            for (State.StoredFile f : TestApiServer.state().files.values()) {
                if (name.equals(f.name)) {
                    return f;
                }
            }
        }
        // No stored file by that name fails the test instead of returning null.
        throw new AssertionError("not uploaded: " + name);
    }
}
