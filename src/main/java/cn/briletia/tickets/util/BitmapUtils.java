/*
 * Builds map pin bitmaps by drawing text onto drawable resources through the inherited
 * drawTextOnImage helper, and stamps a page-specific image onto a screenshot canvas. The two
 * number pins use the same TextItem box and bold typeface, and differ only in drawable and text
 * color. The center pin draws two TextItems, a title and a count, onto one drawable.
 */
package cn.briletia.tickets.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;

import cn.briletia.common.util.DisplayUtils;
import cn.briletia.tickets.R;
import cn.briletia.tickets.util.screenshot.SnapParams;

import java.util.ArrayList;
import java.util.List;

public class BitmapUtils extends cn.briletia.common.util.BitmapUtils {

	public static Bitmap makeRedNumPin(Context context, int num){
		String text = "";
		// Numbers outside 0..99 leave the text empty, so -1 or 100 gives a pin with no number
		// while 42 gives "42".
		if (num >= 0 && num <= 99) text = num + "";
		TextItem title = new TextItem(0.289f, 0.146f, 0.7f, 0.488f).setTextContent(text)
				.setTypeface(Typeface.DEFAULT_BOLD).setTextColor(0xffff4747);
		return drawTextOnImage(context, R.drawable.pin_empty_red, title);
	}
	public static Bitmap makeBlueNumPin(Context context, int num){
		String text = "";
		if (num >= 0 && num <= 99) text = num + "";
		TextItem title = new TextItem(0.289f, 0.146f, 0.7f, 0.488f).setTextContent(text)
				.setTypeface(Typeface.DEFAULT_BOLD).setTextColor(0xff0e7ef3);
		return drawTextOnImage(context, R.drawable.pin_empty_blue, title);
	}
	public static Bitmap makeCenterBluePin(Context context, String title, int vioNum){
		TextItem titleItem = new TextItem(0.20f, 0.225f, 0.815f, 0.35f).setTextContent(title);
		// Unlike the number pins, vioNum has no range check, so any int, negative included, is
		// drawn as its decimal text.
		TextItem violationNum = new TextItem(0.277f, 0.425f, 0.692f, 0.656f).setTextContent(vioNum + "");
		List<TextItem> itemList = new ArrayList<>();
		itemList.add(titleItem);
		itemList.add(violationNum);
		return drawTextOnImage(context, R.drawable.pin_blue, itemList);
	}


	public static Bitmap drawStampOnCanvas(Context context, Canvas canvas, SnapParams params){
		Bitmap b = null;
		int resId = 0;
		// Every page type other than PAGE_NEARBY_TICKET gets the rank stamp.
		if (params.mPageType == SnapParams.PageType.PAGE_NEARBY_TICKET) resId = R.drawable.img_stamp_ticket_nearby;
		else resId = R.drawable.img_stamp_ticket_rank;
		if (resId != 0) {
			b = BitmapFactory.decodeResource(context.getResources(), resId);
			// The stamp is right-aligned, with left equal to canvas width minus stamp width: 1080
			// - 300 = 780. The top is 150 dp in pixels, which is 450 at density 3.
			float left = canvas.getWidth() - b.getWidth(), top = 150 * DisplayUtils.getDensity(context);
			canvas.drawBitmap(b, left, top, new Paint());
		}
		// The decoded stamp is handed back so the caller holds it after drawing.
		return b;
	}

}
