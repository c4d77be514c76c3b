// Stand-in for android-gif-drawable's pl.droidsonroids.gif.GifImageView: the served AAR decodes
// through native code only. This one is a plain ImageView, so a GIF resource shows its first frame
// through Android's own decoder (no animation).
package pl.droidsonroids.gif;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GifImageView extends ImageView {

    public GifImageView(Context context) {
        super(context);
    }

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GifImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
