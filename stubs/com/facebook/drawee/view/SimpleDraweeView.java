// Stand-in for Fresco's SimpleDraweeView (com.facebook.drawee.view): a plain ImageView that shows the image its URI names: file, http(s) (loaded off the main thread) or res://<package>/<id>.
package com.facebook.drawee.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class SimpleDraweeView extends ImageView {

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Uri uri;

    public SimpleDraweeView(Context context) {
        super(context);
    }

    public SimpleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setImageURI(final Uri uri) {
        this.uri = uri;
        String scheme = uri == null ? null : uri.getScheme();
        // Each http(s) URI is downloaded again on a new thread with no memory or disk cache,
        // unlike Fresco, whose image pipeline caches what it loads; a failed download leaves the
        // view blank.
        if ("http".equals(scheme) || "https".equals(scheme)) {
            setImageDrawable(null);
            new Thread() {
                @Override
                public void run() {
                    Bitmap bitmap = null;
                    try (InputStream in = new URL(uri.toString()).openStream()) {
                        bitmap = BitmapFactory.decodeStream(in);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    final Bitmap loaded = bitmap;
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // a later setImageURI (a recycled row) wins
                            if (uri.equals(SimpleDraweeView.this.uri)) {
                                setImageBitmap(loaded);
                            }
                        }
                    });
                }
            }.start();
        } else if ("res".equals(scheme)) {
            setImageResource(Integer.parseInt(uri.getLastPathSegment()));
        } else if ("file".equals(scheme)) {
            setImageBitmap(BitmapFactory.decodeFile(uri.getPath()));
        } else {
            super.setImageURI(uri);
        }
    }
}
