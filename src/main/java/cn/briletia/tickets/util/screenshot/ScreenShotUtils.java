/*
 * Turns SnapParams into a single bitmap and writes it to a file. saveScreenShot gets the content
 * pieces from SnapItem.fromSnapParams and passes them to createDecoratedScreenShot. That method
 * sizes a panel to hold an optional top banner, title lines, the stacked pieces, an optional
 * bottom logo and the offsets, then draws them in that order. Last come the override item and a
 * page-specific stamp. getMaxHeight caps how much list content fromSnapParams will stack, based on
 * the memory still available.
 */
package cn.briletia.tickets.util.screenshot;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Debug;
import android.view.View;

import cn.briletia.common.util.DisplayUtils;
import cn.briletia.common.util.Dog;
import cn.briletia.tickets.util.BitmapUtils;
import cn.briletia.tickets.util.DefaultProperties;

import java.io.File;

public class ScreenShotUtils {
	private static ScreenShotUtils mIns;
	
	public static ScreenShotUtils getIns(Context context){
			if(mIns == null){
				mIns = new ScreenShotUtils(context);
			}
		return mIns;
	}
	
	private static String TAG = "ScreenShot";
	private Context mContext;
	private ScreenShotUtils(Context con){
		// Only the application context is kept, so the shared instance does not hold on to the
		// caller's Activity.
		mContext = con.getApplicationContext();
	}
	private static final String PATH_SCREEN_SHOTS = DefaultProperties.ROOT_PATH + "/shots";
	public static String createScreenshotPath(String fileName){
		File f = new File(PATH_SCREEN_SHOTS, fileName);
		return f.getAbsolutePath();
	}
	
	/**
	 *  get the maximum height the device can supply by memory
	 * @return the height's measurement by pixel which most of the apps can supply memory
	 */
	public static int getMaxHeight(Context context, int width){
		long availMem = 0;
		Runtime rt = Runtime.getRuntime();
		if(rt != null)
			availMem = rt.maxMemory() - Debug.getNativeHeapAllocatedSize();
		Dog.d(TAG, "availMem : " + (availMem >> 20));
		// Budgets 30% of free memory for an ARGB_8888 image at 4 bytes per pixel. Example: 64 MB
		// free and width 1080 give 20132659 / 4320 = 4660 rows, which is then capped at 3 × a 1080
		// screen width = 3240.
		int maxHeight = (int)(availMem * 0.3f / (width * 4));
		maxHeight = Math.min(maxHeight, DisplayUtils.getScreenWidth(context) * 3);
		Dog.d(TAG, "maxHeight: " + maxHeight);
		return maxHeight;
	}
    	/**
	 * save the screen shot to a local bitmap
	 * @param snapParam: the view to be captured and the full file path to save the screenshot
	 * @return whether the job has been successfully done
	 */
	public boolean saveScreenShot(SnapParams snapParam){
		// true means a bitmap was produced and handed to BitmapUtils.saveToFile; the bitmap is
		// recycled right after the save, so it cannot be reused.
		boolean res = false;
		if(snapParam != null && snapParam.mTargetView != null && snapParam.mSaveFilePath != null){
			Bitmap bmp = createDecoratedScreenShot(snapParam, SnapItem.fromSnapParams(snapParam));
			if(bmp != null){
				BitmapUtils.saveToFile(snapParam.mSaveFilePath, bmp, snapParam.mQuality);
				bmp.recycle();
				res = true;
			}
		}
		return res;
	}
	
	/**
	 * Copies the view at its current laid-out size; an allocation failure, or a zero size that
	 * createBitmap rejects, returns null.
	 */
	public Bitmap createSimpleScreenShot(View view){
		if(view == null)return null;
		
		Bitmap bitmap = null;
		try{
			bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		}catch(Throwable e){
			// Most likely oom
		}
		if (bitmap == null) {
			return null;
		}
		Canvas canvas = new Canvas(bitmap);
		view.draw(canvas);
		return bitmap;
	}
	
	public Bitmap createDecoratedScreenShot(SnapParams params, SnapItem[] items){
		// Returns null when there is no save path or nothing to draw, even though this method
		// itself writes no file.
		if(params == null || params.mSaveFilePath == null || items == null || items.length <= 0)
			return null;
		Bitmap panel = null;
		float density = DisplayUtils.getDensity(mContext);
		// Padding and text sizes are given in dp and multiplied by the display density to get
		// pixels.
		float logoPaddingR = 20 * density;
		float logoPaddingB = 10 * density;
		
		float titleStrTextSize = 15 * density;
		float titleStrLineBias = 2 * density;
		//prepare items that snap before drawing to the final bitmap
		Bitmap botLogoBmp = null; 
		Bitmap topLogoBmp = null;
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(Color.WHITE);
		paint.setTextSize(titleStrTextSize);
		
		int wholeHeight = 0;
		int wholeWidth = 0;
		int topBannerHeight = 0;
		// Pieces are stacked vertically, so their heights add up while the panel takes the widest
		// piece's width.
		for(SnapItem item : items){
			wholeHeight += item.getHeight();
			wholeWidth = Math.max(wholeWidth, item.getWidth());
		}
		if(wholeHeight <= 0 || wholeWidth <= 0){
			return null;
		}
		else{
			// Each offset pads both sides. Example: a horizontal offset of 10 widens a 1080 panel
			// to 1100.
			if(params.mHorizontalOffset > 0)
				wholeWidth += 2 * params.mHorizontalOffset;
			if(params.mVerticalOffset > 0)
				wholeHeight += 2 * params.mVerticalOffset;
			float titleStrHeight = getFontHeight(paint) + titleStrLineBias;
			float titleHeight = titleStrHeight * params.getTitleStrCount();
			// Adding a float to the int total truncates it, so fractional title heights are
			// dropped.
			wholeHeight += titleHeight;
			if(params.mBottomBannerId != 0){
				botLogoBmp = BitmapFactory.decodeResource(mContext.getResources(), params.mBottomBannerId);
			}
			if(params.mTopBannerId != 0){
				topLogoBmp =  BitmapFactory.decodeResource(mContext.getResources(), params.mTopBannerId);
			}
			
			if(botLogoBmp != null){
				// Only the bottom padding adds height; the right padding shifts the logo left
				// inside the existing width.
				wholeHeight += botLogoBmp.getHeight() + logoPaddingB;
			}
			if(topLogoBmp != null){
				wholeHeight += topLogoBmp.getHeight();
			}
			
			panel = Bitmap.createBitmap(wholeWidth, wholeHeight, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(panel);
			// A background image is stretched over the whole panel; otherwise mBkgColor fills it,
			// and its default of 0 is transparent.
			if(params.mBkgImageResId != 0){
				Bitmap bkgImg = BitmapFactory.decodeResource(mContext.getResources(), params.mBkgImageResId);
				if(bkgImg != null){
					Rect srcR = new Rect(0, 0, bkgImg.getWidth(), bkgImg.getHeight());
					Rect dstR = new Rect(0, 0, wholeWidth, wholeHeight);
					canvas.drawBitmap(bkgImg, srcR, dstR, paint);
				}
			}
			else{
				canvas.drawColor(params.mBkgColor);
			}
			
			
			
			float h = 0;
			if(botLogoBmp != null){
				h = botLogoBmp.getHeight();
				canvas.drawBitmap(botLogoBmp, wholeWidth - botLogoBmp.getWidth() - logoPaddingR, wholeHeight - botLogoBmp.getHeight() - logoPaddingB, paint);
				botLogoBmp.recycle();
			}
			h = 0;
			// The top banner keeps its own height but is stretched to the full panel width, and
			// the content below starts beneath it.
			if(topLogoBmp != null){
				Dog.d("draw top banner");
				topBannerHeight = topLogoBmp.getHeight();
				h += topBannerHeight;
				Rect srcR = new Rect(0, 0, topLogoBmp.getWidth(), topLogoBmp.getHeight());
				Rect dstR = new Rect(0, 0, wholeWidth, topLogoBmp.getHeight());
				Dog.d("top banner height = " + topLogoBmp.getHeight());
				canvas.drawBitmap(topLogoBmp, srcR, dstR, paint);
				topLogoBmp.recycle();
			}
			
			
			
			if(params.getTitleStrCount() > 0){
				// drawText positions text by its baseline, so y moves down one line height before
				// each line is drawn; h then continues below the last baseline, plus the vertical
				// offset already included in y.
				float y = params.mVerticalOffset + titleStrLineBias;
				for(String line : params.mTitleStrs){
					int x = (wholeWidth - getFontlength(paint, line)) / 2;
					y += titleStrHeight;
					canvas.drawText(line, x, y, paint);
				}
				h += y;
			}
			else {
				h += params.mVerticalOffset;
			}
			
			// Each piece is centred horizontally, which also spaces it away from the horizontal
			// offset on both sides, and the next piece starts at the running height.
			for(SnapItem item : items){
				int height = item.getHeight();
				int width = item.getWidth();
				item.draw(canvas, (wholeWidth - width) / 2, h, paint);
				h += height;
			}
			
			if(params.mOverrideSnapItem != null){
				// The override item is placed from the fixed offsets, banner height and title
				// height, not from the running height, so it overlays the content at a set spot.
				params.mOverrideSnapItem.draw(canvas, params.mHorizontalOffset + params.mOverrideSnapItem.mHorizontalOffset, params.mVerticalOffset + topBannerHeight + titleHeight + params.mOverrideSnapItem.mVerticalOffset, paint);
			}
			
			dispatchExtraDrawing(canvas, params);
		}
		return panel;
	}
	
	
	private int getFontHeight(Paint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        return (int) (fm.descent - fm.ascent);
    }

    private int getFontlength(Paint paint, String str) {
        return (int) paint.measureText(str);
    }

    /**
     * Only the three listed page types get a stamp, so the default page type of -1 draws none; any
     * bitmap that drawStampOnCanvas returns is recycled here.
     */
    private void dispatchExtraDrawing(Canvas canvas, SnapParams params){
    	if(params.mPageType == SnapParams.PageType.PAGE_HOT_TICKET 
    			|| params.mPageType == SnapParams.PageType.PAGE_NEARBY_TICKET 
    			|| params.mPageType == SnapParams.PageType.PAGE_VIOLATION){
    		Bitmap bmp =  BitmapUtils.drawStampOnCanvas(mContext, canvas, params);
    		if(bmp != null && !bmp.isRecycled())
    			bmp.recycle();
    	}
    }
}
