package com.peldeno.cc.common.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.convert.StringConvert;
import com.lzy.okgo.model.Response;
import com.peldeno.cc.common.http.okgo.callback.JsonCallback;
import com.peldeno.cc.common.http.okgo.model.LzyResponse;
import com.peldeno.cc.config.UrlConst;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Random;
import java.util.concurrent.atomic.AtomicReference;

import stubserver.TestApiServer;

/**
 * A file goes up in 1 MiB chunks to URL_UPLOAD_MULTI_FILE (206 until the last chunk, then 200 with
 * its viewPath), its download URL comes back through JsonCallback&lt;LzyResponse&lt;String&gt;&gt;
 * from URL_DOWNLOAD_FILE, and the download has the same bytes; an unknown viewPath reaches onError.
 */
@RunWith(RobolectricTestRunner.class)
public class OkGoUploadDownloadTest {

    @Before
    public void setUp() throws Exception {
        TestApiServer.start();
        OkGo.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void chunkedUploadThenDownloadGivesTheSameFile() throws Throwable {
        byte[] data = new byte[2 * 1048576 + 4321];
        new Random(7).nextBytes(data);
        String md5 = md5(data);
        File dir = Files.createTempDirectory("h6up").toFile();
        int total = (data.length + 1048575) / 1048576;
        JSONObject answer = null;
        for (int n = 1; n <= total; n++) {
            File part = new File(dir, "part" + n);
            Files.write(part.toPath(), Arrays.copyOfRange(data, (n - 1) * 1048576, Math.min(data.length, n * 1048576)));
            okhttp3.Response raw = OkGo.<String>post(UrlConst.URL_UPLOAD_MULTI_FILE)
                    .params("chunkSize", 1048576).params("size", (long) data.length).params("name", "report.bin")
                    .params("fileMd5", md5).params("groupName", "CC").params("uid", "101")
                    .params("chunkNumber", n).params("totalChunks", total).params("file", part)
                    .execute();
            answer = new JSONObject(new StringConvert().convertResponse(raw));
            assertEquals(n < total ? 206 : 200, answer.getInt("code"));
        }
        String viewPath = answer.getJSONObject("data").getString("viewPath");

        String url = downloadUrl(viewPath).body().data;
        byte[] downloaded = OkGo.<byte[]>get(url).execute().body().bytes();
        assertEquals(md5, md5(downloaded));

        Response<LzyResponse<String>> missing = downloadUrl("CC/none/none.bin");
        assertNull(missing.body());
        assertNotNull(missing.getException());
    }

    private Response<LzyResponse<String>> downloadUrl(String viewPath) throws InterruptedException {
        HashMap<String, String> params = new HashMap<>();
        params.put("viewPath", viewPath);
        params.put("groupName", "CC");
        AtomicReference<Response<LzyResponse<String>>> result = new AtomicReference<>();
        OkGo.<LzyResponse<String>>post(UrlConst.URL_DOWNLOAD_FILE)
                .upJson(new JSONObject(params))
                .execute(new JsonCallback<LzyResponse<String>>() {
                    @Override
                    public void onSuccess(Response<LzyResponse<String>> response) {
                        result.set(response);
                    }

                    @Override
                    public void onError(Response<LzyResponse<String>> response) {
                        super.onError(response);
                        result.set(response);
                    }
                });
        for (int i = 0; i < 500 && result.get() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return result.get();
    }

    private static String md5(byte[] data) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
