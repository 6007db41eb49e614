package me.xiaopan.sketch;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import me.xiaopan.sketch.request.UriScheme;

/**
 * Small working replacement for the Sketch image view, which no registry serves: displayImage
 * loads a file path or an http(s) URL off the main thread and shows it, unless the view has been
 * given another image meanwhile.
 */
public class SketchImageView extends ImageView {

    public SketchImageView(Context context) {
        super(context);
    }

    public SketchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Called as a display starts, with the kind of its URI. */
    public void onDisplay(UriScheme uriScheme) {
    }

    public void displayImage(final String uri) {
        final UriScheme scheme = UriScheme.valueOfUri(uri);
        setTag(uri);
        if (scheme == null) {
            return;
        }
        onDisplay(scheme);
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try (InputStream in = scheme == UriScheme.NET ? new URL(uri).openStream() : new FileInputStream(uri)) {
                    bitmap = BitmapFactory.decodeStream(in);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                final Bitmap loaded = bitmap;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (loaded != null && uri.equals(getTag())) {
                            setImageBitmap(loaded);
                        }
                    }
                });
            }
        }).start();
    }
}
