// Stand-in for android-gif-drawable's pl.droidsonroids.gif.GifDrawable: the served AAR decodes
// through native code only. This one shows the GIF's first frame, decoded by Android's own
// BitmapFactory (no animation).
package pl.droidsonroids.gif;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import java.io.IOException;

public class GifDrawable extends BitmapDrawable {

    public GifDrawable(Resources res, int id) throws IOException {
        super(res, firstFrame(res, id));
    }

    private static Bitmap firstFrame(Resources res, int id) throws IOException {
        Bitmap bitmap = BitmapFactory.decodeResource(res, id);
        if (bitmap == null) {
            throw new IOException("Resource " + id + " is not a decodable image");
        }
        return bitmap;
    }
}
