/*
 * Text view that shrinks its font in fixed steps until the text, measured with a private Paint,
 * fits a positive width limit set from XML or setTextWidthLimit. setTextWithLimit works out the
 * fitting size, sets the text, and applies the size only when shrinking was needed and the result
 * stayed positive.
 */
package cn.briletia.tickets.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import cn.briletia.common.codec.DisplayUtils;
import cn.briletia.tickets.Styleable;

public class FontTextView extends TextView {
    private float widthLimit;
    private Paint paint;
    /**
     * Shrink unit in pixels: 1 when built from code, the screen density when built from XML.
     */
    private float measureStep = 1;

    private void init(Context context, AttributeSet attributeSet) {
        paint = new Paint();
        if (attributeSet != null) {
            measureStep = DisplayUtils.getDensity(context);
            TypedArray attrs = context.obtainStyledAttributes(attributeSet,
                    Styleable.FontTextView, 0, 0);
            // A missing attribute gives -1, which turns fitting off.
            widthLimit = attrs.getDimension(Styleable.FontTextView_text_width_limit, -1);
            attrs.recycle();
        }
    }

    /**
     * Returns 0 for null text or a size at or below zero, which also ends the shrink loop below.
     */
    private float measureTextWidth(float textSize, CharSequence text) {
        float result = 0;
        if (text != null && !(textSize <= 0)) {
            paint.setTextSize(textSize);
            result = paint.measureText("" + text);
        }
        return result;
    }

    /**
     * Returns -1 when no limit is set or the text already fits. Otherwise lowers the size by twice
     * measureStep until the text fits; at density 2, a 40 px size tries 36, 32, 28 and so on. Once
     * the size reaches zero or below, the width measures 0 and the loop stops; a negative size
     * becomes -1.
     */
    private float fitTextSize(CharSequence text) {
        float result = -1;
        if (!(widthLimit <= 0) && text != null) {
            float curSize = getTextSize();
            float curWidth = measureTextWidth(curSize, text);
            if (curWidth <= widthLimit)
                return result;
            float step = 2 * measureStep;
            while (curWidth > widthLimit) {
                curSize -= step;
                curWidth = measureTextWidth(curSize, text);
            }
            result = curSize >= 0 ? curSize : -1;
        }
        return result;
    }

    public FontTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    public FontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public FontTextView(Context context) {
        super(context);
        init(context, null);
    }

    /**
     * A positive limit re-fits the current text right away.
     */
    public void setTextWidthLimit(int width) {
        widthLimit = width;
        if (widthLimit > 0)
            setTextWithLimit(getText());
    }

    /**
     * Null text is ignored. With no limit, or with empty text, the text is set unchanged;
     * otherwise the fitted size is applied in pixels, and only when it is positive.
     */
    public void setTextWithLimit(CharSequence text) {
        if (text != null) {
            if (widthLimit <= 0 || text.length() <= 0)
                super.setText(text);
            else {
                float fontSize = fitTextSize(text);
                setText(text);
                if (fontSize > 0)
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
            }
        }
    }
}
