package com.obnelio.studio.locker.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.obnelio.studio.locker.device.AppContext;
import com.obnelio.studio.locker.device.DeviceUtils;

/**
 * 此文本显示无内边距
 */
public class TextViewNoPadding extends TextView {
    private final Rect textBounds = new Rect();
    private final Paint textPaint = new Paint();

    public TextViewNoPadding(Context context) {
        super(context);
    }

    public TextViewNoPadding(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextViewNoPadding(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // super.onDraw is not called, so only this single line is drawn; TextView padding, gravity
        // and wrapping do not apply.
        String text = measurePaddedText();
        int left = textBounds.left;
        // Bottom of the glyphs relative to the baseline, read before the offset below.
        int right = textBounds.bottom;
        this.textBounds.offset(-this.textBounds.left, -this.textBounds.top);

        textPaint.setAntiAlias(true);
        textPaint.setColor(getCurrentTextColor());

        // After the offset, bottom equals the text height, so y works out to -top + 1 dp: the
        // tallest glyph starts 1 dp below the view top, and x puts the left edge 1 dp in.
        canvas.drawText(text, (-left) + DeviceUtils.dpToPxInt(1), (-right) + this.textBounds.bottom + DeviceUtils.dpToPxInt(1), textPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measurePaddedText();
        // Replaces TextView's size: glyph bounds plus 6 dp wide and 2 dp high, ignoring padding
        // and the measure specs.
        setMeasuredDimension(textBounds.width() + DeviceUtils.dpToPxInt(6), (-this.textBounds.top) + this.textBounds.bottom + DeviceUtils.dpToPxInt(2));
    }

    private String measurePaddedText() {
        // A space on each side widens the measured bounds around the text.
        String text = " " + getText().toString() + " ";
        int length = text.length();
        textPaint.setTextSize(getTextSize());
        // measured in the font it is drawn in, from the first layout on
        textPaint.setFakeBoldText(true);
        // font.otf must exist in the app assets.
        textPaint.setTypeface(Typeface.createFromAsset(AppContext.getContext().getAssets(), "font.otf"));
        textPaint.getTextBounds(text, 0, length, textBounds);
        if (length == 0) {
            textBounds.right = textBounds.left;
        }
        return text;
    }

}
