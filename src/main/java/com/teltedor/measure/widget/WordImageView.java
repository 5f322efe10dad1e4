/*
 * ImageButton that draws its contentDescription over whatever the button has drawn, centered, in
 * white with a black shadow. When contentDescription is null or empty, only the normal drawing
 * happens.
 */
package com.teltedor.measure.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageButton;

import com.teltedor.measure.util.CommonUtils;

/**
 * 图片按钮：原图缺失，占位图是一块纯色形状，按钮的文字（contentDescription）写在形状上。
 * 不带 ImageButton 的默认背景和焦点，可当 ImageView 或 ImageButton 使用。
 */
public class WordImageView extends ImageButton {
    private final Paint wordPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public WordImageView(Context context) {
        this(context, null);
    }

    public WordImageView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        setFocusable(false);
        wordPaint.setColor(Color.WHITE);
        wordPaint.setTextAlign(Paint.Align.CENTER);
        wordPaint.setShadowLayer(3, 0, 0, Color.BLACK);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        CharSequence word = getContentDescription();
        if (word == null || word.length() == 0) {
            return;
        }
        // Text size is 12dp or the width divided by the character count, whichever is smaller,
        // e.g. a 100px view with 10 characters caps it at 10px so the word fits.
        wordPaint.setTextSize(Math.min(CommonUtils.dpToPx(12, getContext()), (float) getWidth() / word.length()));
        // ascent is negative, so (height - ascent - descent) / 2 places the middle of the glyphs
        // at the vertical center.
        float baseline = (getHeight() - wordPaint.ascent() - wordPaint.descent()) / 2;
        canvas.drawText(word, 0, word.length(), getWidth() / 2f, baseline, wordPaint);
    }
}
