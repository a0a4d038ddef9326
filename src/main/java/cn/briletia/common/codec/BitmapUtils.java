/*
 * Decodes, scales, draws text on and saves Android bitmaps. The file loaders first decode only the
 * image bounds. They then pass the options to a private calculateSampleSize overload, which turns
 * a target size or area into inSampleSize and clears inJustDecodeBounds so that the second decode
 * yields pixels. loadBitmap can then scale that result with zoomImage and recycle the full-size
 * decode. drawTexts fits each TextSpec's text into a rectangle given as fractions of the image
 * size. Most failures, including out-of-memory, are logged and give a null return or the input
 * unchanged.
 */
package cn.briletia.common.codec;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 和Bitmap类相关的常用方法。
 * 
 */
public class BitmapUtils {
	private static final String LOG = "BitmapUtil";
	
	/**
	 * 从资源中解码图片。
	 */
	public static Bitmap decodeResource(Context context, int resourceId) {
		// Stays null when the context is null or decoding fails; out-of-memory is caught on its
		// own because it is an Error, which the Exception clause would not catch.
		Bitmap bitmap = null;
		if (context != null) {
			try {
				bitmap = BitmapFactory.decodeResource(context.getApplicationContext().getResources(), resourceId);
			} catch (OutOfMemoryError o) {
				Log.d(LOG, "get bitmap from resource failed: out of memory");
			} catch (Exception e) {
				Log.d(LOG, "get bitmap from resource failed. ", e);
			}
		}
		return bitmap;
	}
	
	/**
	 * Wraps the single spec in a one-element list and lets drawTexts do all the work.
	 */
	public static Bitmap drawText(Context context, int drawableResId, TextSpec txtSpec) {
		List<TextSpec> specs = new ArrayList<TextSpec>();
		specs.add(txtSpec);
		return drawTexts(context, drawableResId, specs);
	}
	
	/**
	 * 根据图片以及相关信息，生成带文字的图片
	 * 
	 * @return 图片的bitmap对象
	 */
	public static Bitmap drawTexts(Context context, int drawableResId, List<TextSpec> textSpecs) {
		// A zero resource id, a null list or an empty list gives null before anything is decoded.
		if (drawableResId == 0 || textSpecs == null || textSpecs.isEmpty()) {
			return null;
		}
		
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), drawableResId);
		// A Canvas can only draw on a mutable bitmap, and a resource decode may be immutable, so a
		// mutable ARGB_8888 copy is drawn on instead.
		if (!bitmap.isMutable()) {
			bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
		}
		Canvas bcanvas = new Canvas(bitmap);
		int imageWidth = bitmap.getWidth();
		int imageHeight = bitmap.getHeight();
		Paint p = new Paint();
		// One Paint is shared by all specs, and color, typeface and size are set again for each
		// spec, so no setting carries over from the previous text.
		for (TextSpec textspec : textSpecs) {
			p.setColor(textspec.color);
			p.setTypeface(textspec.typeface);
			// Concatenating with an empty string turns a null text into the four letters null
			// instead of throwing.
			String text = "" + textspec.text;
			// Spec edges are fractions of the image: for a 200x100 image, left 0.1 and right 0.6
			// give x from 20 to 120.
			float left = textspec.left * imageWidth;
			float top = textspec.top * imageHeight;
			float right = textspec.right * imageWidth;
			float bottom = textspec.bottom * imageHeight;
			float rectWidth = right - left;
			// The tiny addition keeps the height above zero when top equals bottom.
			float rectHeight = bottom - top + 0.00005f;
			p.setTextSize(rectHeight);
			// The text is first measured at the full rectangle height and, if wider than the box,
			// shrunk by the overflow ratio: a box 100 wide and 40 high with text measuring 200
			// gives ratio 2 and size 20.
			float ratio = p.measureText(text) / rectWidth;
			float textSize = rectHeight;
			if (ratio > 1) {
				textSize = rectHeight / ratio * 1.0f;
			}
			
			p.setTextSize(textSize);
			float width = p.measureText(text);
			// Centers the text horizontally; when it is still wider than the box, the max keeps it
			// starting at the left edge.
			float startx = left + Math.max(0, (rectWidth - width) / 2.0f);
			// The baseline sits above the bottom edge by half the spare height, then rises by half
			// the font descent; for height 40 and size 20 it starts 10 above the bottom.
			float starty = bottom - Math.max(0, (rectHeight - textSize) / 2.0f);
			Paint.FontMetrics fontmetrics = p.getFontMetrics();
			if (fontmetrics != null) {
				starty -= fontmetrics.descent / 2;
			}
			 
			bcanvas.drawText(text, startx, starty, p);
		}
		return bitmap;
	}
	
	/**
	 * 以保持比例的方式压缩图片，确保图片不宽于width，不高于height（当然可能其中某一个方向上，并没有达到目标值）
	 */
	public static Bitmap zoomImage(Bitmap bitmap, int width, int height) {
		// Gives back the input unchanged when there is no bitmap or when neither bound is
		// positive.
		if (bitmap == null || (width <= 0 && height <= 0)) {
			Log.d(LOG, "zoomImage illegal arguments.");
			return bitmap;
		}
		
		// A non-positive bound becomes -1, which makes its ratio negative so that Math.max picks
		// the other one: 800x600 with width 400 and height 0 gives ratios 2 and -600, so zoom 2
		// and a 400x300 result.
		width = (width <= 0 ? -1 : width);
		height = (height <= 0 ? -1 : height);
		
		Bitmap imgbitmap = bitmap;
		float wZoom = (float)bitmap.getWidth() / width;
		float hZoom = (float)bitmap.getHeight() / height;
		// The larger ratio wins, so both sides end up within their bounds; a ratio below 1
		// enlarges the image, e.g. 100x100 into 200x200 scales by 2.
		float zoom = Math.max(hZoom, wZoom);
		
		if (zoom <= 0) {
			Log.d(LOG, "zoomImage illegal arguments.");
		} else {
			Matrix zoommatrix = new Matrix();
			zoommatrix.postScale(1.0f / zoom, 1.0f / zoom);
			try {
				imgbitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), zoommatrix, true);
			} catch (OutOfMemoryError e) {
				Log.d(LOG, "zoomImage error for out of memory");
				// Out-of-memory here gives null, unlike the bad-argument path, which gives back
				// the input.
				imgbitmap = null;
			}
		}
		
		return imgbitmap;
	}
	
	/**
	 * 根据要求的面积，压缩图片
	 * 
	 * @param area 目标图片面积大致尺寸
	 */
	public static Bitmap loadBitmapFromFile(String path, int area) {
		if (path == null) {
			return null;
		}
			
		File file = new File(path);
		if (!file.exists() || !file.isFile()) {
			Log.d(LOG, "get bitmap from file failed: file not exists.");
			return null;
		}
		
		Bitmap bitmap = null;
        BitmapFactory.Options ops = new BitmapFactory.Options();
        // The first decode only fills outWidth and outHeight; calculateSampleSize then clears
        // inJustDecodeBounds so that the second decode reads pixels.
        ops.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, ops);
        
        // Rounds the factor up, so the decode does not end up larger than the target area
        // suggests.
        calculateSampleSize(ops, area, true);
        try {
        	bitmap = BitmapFactory.decodeFile(path, ops);
		} catch (OutOfMemoryError e) {
			Log.d(LOG, "get bitmap from file failed: out of memory");
		}
		
		return bitmap;
	}
	
	/**
	 * 根据指定的目标宽高，对图片进行采样压缩
	 * 
	 * @param path 图片路径
	 * @param targetWidth 目标宽度
	 * @param targetHeight 目标高度
	 */
	public static Bitmap loadSampledBitmap(final String path, final int targetWidth, final int targetHeight) {
		// Samples only, with no zoom afterwards, so the result can still be larger than the target
		// size.
		return loadBitmap(path, targetWidth, targetHeight, false);
	}
	
	/**
	 * 根据指定的目标宽高，对图片进行采样压缩，对于zoom开关为true的情况，采样后的图片还会根据尺寸进行2次压缩，确保最终图片宽高不超过指定值
	 */
	public static Bitmap loadBitmap(final String path, final int targetWidth, final int targetHeight, boolean zoom) {
		if (path == null) {
			return null;
		}
			
		File file = new File(path);
		if (!file.exists() || !file.isFile()) {
			Log.d(LOG, "get bitmap from file failed: file not exists.");
			return null;
		}
		
		Bitmap originbitmap = null;
		Bitmap bitmap = null;
        BitmapFactory.Options ops = new BitmapFactory.Options();
        ops.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, ops);
        
        // With zoom on, the factor is truncated instead of rounded up, so the decode stays at
        // least as large as the target and zoomImage makes the exact shrink; a ratio of 2.5 gives
        // 2, not 3.
        calculateSampleSize(ops, targetWidth, targetHeight, !zoom);
        try {
        	originbitmap = BitmapFactory.decodeFile(path, ops);
    		if (zoom) {
        		bitmap = zoomImage(originbitmap, targetWidth, targetHeight);
    		} else {
    			bitmap = originbitmap;
    		}
		} catch (OutOfMemoryError e) {
			Log.d(LOG, "get bitmap from file failed: out of memory");
			// 缩放时内存不足则返回已解码的原图
			bitmap = originbitmap;
		}
		
		// The full-size decode is recycled whenever it is not the object being returned, so
		// callers never receive the intermediate bitmap.
		if (originbitmap != null && originbitmap != bitmap) {
			try {
				originbitmap.recycle();
			} catch (Exception e) {}
		}
		
		return bitmap;
	}
	
	/**
	 * 解压缩采样图片，并返回采样大小的值
	 */
	public static SampledBitmap decodeSampledBitmap(Context context, File file, int targetArea, BitmapFactory.Options options) {
    	// Opens the file and hands it to the stream overload; try-with-resources closes the
    	// stream, and a failure to open or close the file gives null.
    	SampledBitmap sbitmap = null;
    	try (FileInputStream in = new FileInputStream(file)) {
			sbitmap = decodeSampledBitmap(context, in, targetArea, options);
		} catch (IOException e) {
			Log.e(LOG, "", e);
		}
		
		return sbitmap;
	}
	
	/**
	 * 从流中读取数据，并采样解压缩图，限制图片大小
	 */
	public static SampledBitmap decodeSampledBitmap(Context context, InputStream inputStream, int maxArea, BitmapFactory.Options options) {
		// Null options are replaced; options passed in are changed in place, so the caller can
		// read outWidth and outHeight afterwards.
		if (options == null) {
			options = new BitmapFactory.Options();
		}
		options.inJustDecodeBounds = true;
        options.inSampleSize = 1;
        
        Bitmap bitmap = null;
        byte[] data = null;
        try {
        	// The whole stream is buffered so that it can be decoded twice, once for bounds and
        	// once for pixels.
        	data = readStream(inputStream);
        	bitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(data), null, options);
        } catch (Exception e) {
        	Log.e(LOG, "", e);
        	// Any read or bounds-decode exception gives null.
        	return null;
        }
        
        int width = options.outWidth;
        int height = options.outHeight;
        int factor = 1;
        // E.g. 2000x1500 with maxArea 800000 gives area 3000000; this exceeds 800000, so the
        // factor becomes 2 and maxArea 3200000, which stops the loop.
        long area = width * height;
        // 采样值每翻倍一次，允许的面积扩大为4倍
        // A non-positive maxArea, or one grown past an int, samples no further.
        while (maxArea > 0 && area > maxArea) {
        	factor <<= 1;
        	maxArea <<= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = factor;
        bitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(data), null, options);

        // The bitmap can be null if the pixel decode fails, but the factor is still reported.
        return new SampledBitmap(bitmap, factor);
	}
	
	/**
	 * 将位图保存为图片文件
	 * 
	 * @return 图片文件的路径
	 */
	public static String saveBitmap(String path, Bitmap bitmap) {
		// Uses quality 100, the top of the JPEG quality range.
		return saveBitmap(path, bitmap, 100);
	}
	
	/**
	 * 将位图保存为图片文件
	 * 
	 * @param path 文件路径
	 * @param bitmap 图片的位图数据
	 * @param quality 图片压缩的质量
	 * @return 保存文件的绝对路径
	 */
	public static String saveBitmap(String path, Bitmap bitmap, int quality) {
		// Always writes JPEG, whatever the extension. A null path or bitmap, or a failed write, give
		// null.
		if (path == null || bitmap == null) {
			return null;
		}
		
		// Missing parent directories are created before the file is opened.
		File file = new File(path);
		File parentFile = file.getParentFile();
		if (parentFile != null && !parentFile.exists()) {
			parentFile.mkdirs();
		}
		
		FileOutputStream fos = null;
		try {
			if (!file.exists()) {
				file.createNewFile();
			}
			fos = new FileOutputStream(file);
			if (fos != null) {
				// A false return from compress gives null; the finally block still closes the
				// stream.
				if (!bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos)) {
					return null;
				}
				fos.flush();
			}
		} catch(IOException ioe) {
			Log.d(LOG, "save bitmap to file failed. IOE: ", ioe);
			return null;
		} catch (Exception exception) {
			Log.d(LOG, "save bitmap to file failed.", exception);
			return null;
		} finally {
			// Close errors are swallowed, including the null stream left when the file could not
			// be opened.
			try {
				fos.close();
			} catch (Exception e) {}
		}
		
		// Gives the absolute form of the path even when a relative path was passed in.
		return file.getAbsolutePath();
	}
	
	/**
	 * 根据目标宽高，计算要设置的size
	 * 
	 * @param ceil 是否需要向上取整
	 */
	private static void calculateSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight, boolean ceil) {
		if (options == null) {
			return;
		} else {
			// Cleared before any other check, so even the early returns leave the options ready
			// for a pixel decode.
			options.inJustDecodeBounds = false;
		}
		
		// No positive bound means no sampling.
		if (reqWidth <= 0 && reqHeight <= 0) {
			options.inSampleSize = 1;
			return;
		}
		
		// E.g. 1200x800 with 400x400 gives ratios 3 and 2, so factor 3. A non-positive bound
		// gives ratio 0 and never wins the max.
		float w = reqWidth > 0 ? options.outWidth * 1.0f / reqWidth : 0;
		float h = reqHeight > 0 ? options.outHeight * 1.0f / reqHeight : 0;
		
		float factor = Math.max(w, h);
		// Without ceil, a ratio below 1 truncates to 0, which the decoder treats as no
		// subsampling; with ceil, any positive ratio gives at least 1.
		options.inSampleSize = (int)(ceil ? Math.ceil(factor) : factor);
	}
	
	/**
	 * 根据要求的面积设置图片采样的值
	 * 
	 * @param targetArea 目标图片面积大致尺寸
	 * @param ceil 是否需要向上取整
	 */
	private static void calculateSampleSize(BitmapFactory.Options options, int targetArea, boolean ceil) {
		if (options == null) {
			return;
		}
		
		long originArea = options.outHeight * options.outWidth;
		options.inJustDecodeBounds = false;
		// Non-positive dimensions from the bounds decode, or a non-positive target, mean no
		// sampling.
		if (originArea <= 0 || targetArea <= 0) {
			options.inSampleSize = 1;
			return;
		}
		
		// The long division truncates before the square root: area 10000000 over target 3000000
		// gives 3, so sqrt 1.73, rounded up to 2 with ceil or truncated to 1 without.
		float factor = (float) Math.sqrt(originArea / targetArea);
		options.inSampleSize = (int)(ceil ? Math.ceil(factor) : factor);
	}
	
	/**
	 * Copies the stream into memory in 512-byte chunks until read reports end of stream; the
	 * stream is not closed here.
	 */
	private static byte[] readStream(InputStream inputStream) throws IOException {
    	ByteArrayOutputStream byteout = new ByteArrayOutputStream();
    	
    	int bytesread = 0;
    	byte[] buffer = new byte[512];
    	while ((bytesread = inputStream.read(buffer)) > 0) {
    		byteout.write(buffer, 0, bytesread);
    	}
    	
		return byteout.toByteArray();
	}
}
