// Stand-in for the unserved Umeng Share (social share) library: the picture that goes with a share, from a
// drawable resource or a Bitmap.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

public class UMImage {
    private final Context context;
    private final int resId;
    private Bitmap bitmap;

    public UMImage(Context context, int resId) {
        this.context = context;
        this.resId = resId;
    }

    public UMImage(Context context, Bitmap bitmap) {
        this.context = context;
        this.resId = 0;
        this.bitmap = bitmap;
    }

    /** 图片内容; 资源图 (含 xml 图标) 画到一张 Bitmap 上 */
    public Bitmap asBitmap() {
        if (bitmap == null && resId != 0) {
            Drawable drawable = context.getResources().getDrawable(resId, context.getTheme());
            int w = Math.max(1, drawable.getIntrinsicWidth());
            int h = Math.max(1, drawable.getIntrinsicHeight());
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, w, h);
            drawable.draw(canvas);
        }
        return bitmap;
    }
}
