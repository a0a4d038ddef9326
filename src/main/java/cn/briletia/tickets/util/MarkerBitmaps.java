/*
 * Builds bitmaps for map pins and screenshot stamps from drawable resources. Each pin method
 * describes its text blocks as TextSpec objects with four fractions between 0 and 1 plus text,
 * style and colour. It passes them to the drawTexts or drawText methods of the parent utility
 * class. drawStamp decodes one of two stamp drawables and paints it onto a canvas the caller
 * already has.
 */
package cn.briletia.tickets.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;

import cn.briletia.common.codec.DisplayUtils;
import cn.briletia.common.codec.TextSpec;
import cn.briletia.tickets.R;
import cn.briletia.tickets.util.screenshot.ScreenshotConfig;

import java.util.ArrayList;
import java.util.List;

public class MarkerBitmaps extends cn.briletia.common.codec.BitmapUtils {

    /**
     * shotType 0 picks the nearby stamp and any other value picks the rank stamp, so stamp is
     * never 0 and the check always passes. The stamp sits flush with the canvas's right edge, 150
     * density-scaled units from the top, e.g. 300 px at density 2. The decoded bitmap is returned
     * to the caller.
     */
    public static Bitmap drawStamp(Context mContext, Canvas newCanvas, ScreenshotConfig mScreenshotConfig) {
        Bitmap stampBitmap = null;
        int stamp = 0;
        if (mScreenshotConfig.shotType == 0) {
            stamp = R.drawable.img_stamp_ticket_nearby;
        } else {
            stamp = R.drawable.img_stamp_ticket_rank;
        }
        if (stamp != 0) {
            stampBitmap = BitmapFactory.decodeResource(mContext.getResources(), stamp);
            newCanvas.drawBitmap(stampBitmap, newCanvas.getWidth() - stampBitmap.getWidth(),
                    150 * DisplayUtils.getDensity(mContext), new Paint());
        }
        return stampBitmap;
    }


    /**
     * The label and the number each get their own region on the blue pin. Unlike the single-number
     * pins below, the number is written as given, with no 0 to 99 limit.
     */
    public static Bitmap createBluePinWithText(Context context, String text, int number) {
        TextSpec spec = new TextSpec(0.2f, 0.225f, 0.815f, 0.35f).setText(text);
        TextSpec numberSpec = new TextSpec(0.277f, 0.425f, 0.692f, 0.656f).setText("" + number);
        List<TextSpec> list = new ArrayList<TextSpec>();
        list.add(spec);
        list.add(numberSpec);
        return drawTexts(context, R.drawable.pin_blue, list);
    }

    /**
     * Numbers outside 0 to 99 leave the text empty, e.g. 5 prints 5 and 99 prints 99, while 100 or
     * -1 leave the pin blank.
     */
    public static Bitmap createRedPin(Context context, int number) {
        String text = "";
        if (number >= 0 && number <= 99) {
            text += number;
        }
        TextSpec numberSpec = new TextSpec(0.289f, 0.146f, 0.700f, 0.488f)
                .setText(text).setTypeface(Typeface.DEFAULT_BOLD)
                .setColor(0xFFFF4747);
        return drawText(context, R.drawable.pin_empty_red, numberSpec);
    }

    /**
     * Same region, range rule and bold type as createRedPin, drawn on the blue base in the blue
     * ARGB colour.
     */
    public static Bitmap createBluePin(Context context, int number) {
        String text = "";
        if (number >= 0 && number <= 99) {
            text += number;
        }
        TextSpec numberSpec = new TextSpec(0.289f, 0.146f, 0.700f, 0.488f)
                .setText(text).setTypeface(Typeface.DEFAULT_BOLD)
                .setColor(0xFF0E7EF3);
        return drawText(context, R.drawable.pin_empty_blue, numberSpec);
    }
}
