/*
 * Resolves a named PNG by trying the app's assets first, then falling back to an image bundled on
 * the library's class path. Only class-path images go through the static LRU cache; asset images
 * are decoded again on each call.
 */
package com.c3733.real.core.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.LruCache;

import java.io.IOException;
import java.io.InputStream;

public class ImageLoader {

    private static LruCache<String, Drawable> imageCache;

    static {
        // LruCache's default sizeOf counts each entry as 1, so this cache holds up to 1024
        // drawables.
        imageCache = new LruCache<>(1024);
    }

    public static Drawable loadImage(Context context, String name) {
        Drawable result = loadAssetImage(context, name);
        if(result == null) {
            result = imageCache.get(name);
            if(result == null) {
                // The stream is null when no such resource exists; that null result is returned
                // and not cached.
                InputStream inputStream = ImageLoader.class.getResourceAsStream("/com/c3733/real/core/resource/imgs/" + name + ".png");
                result = Drawable.createFromResourceStream(null, null, inputStream, null);
                if(result != null) {
                    imageCache.put(name, result);
                }
            }
        }
        return result;
    }

    /**
     * Opens c_auth_imgs/<name>.png from the assets. A missing file raises IOException, which is
     * printed and yields null, so loadImage falls through to the cache and the class path.
     */
    private static Drawable loadAssetImage(Context context, String fileName) {
        InputStream is = null;
        Drawable drawable = null;
        try {
            AssetManager am = context.getAssets();
            is = am.open("c_auth_imgs/" + fileName + ".png");
            Bitmap bitmap = BitmapFactory.decodeStream(is);
            drawable = new BitmapDrawable(context.getResources(), bitmap);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // is stays null when open failed, so only a stream that was actually opened gets
            // closed.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return drawable;
    }
}
