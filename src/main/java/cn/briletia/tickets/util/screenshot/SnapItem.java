/*
 * Represents one piece of a screenshot, backed by either a View or a Bitmap. It reports that
 * piece's size and draws it at a given canvas position. fromSnapParams turns snapshot parameters
 * into the ordered pieces that ScreenShotUtils stacks, and OverrideSnapItem adds a fixed position
 * for a piece drawn on top.
 */
package cn.briletia.tickets.util.screenshot;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

public class SnapItem{
	protected View mView = null;
	protected Bitmap mBmp = null;
	
	public static SnapItem fromBitmap(Bitmap bitmap){
		SnapItem ins = new SnapItem();
		ins.mBmp = bitmap;
		return ins;
	}
	
	public static SnapItem fromView(View view){
		SnapItem ins = new SnapItem();
		ins.mView = view;
		return ins;
	}
	
	/**
	 * Returns null when there is no target, or when no list row fits within the memory-based
	 * height limit.
	 */
	public static SnapItem[] fromSnapParams(SnapParams params){
		SnapItem[] items = null;
		if(params != null && params.mTargetView != null){
			if(params instanceof ListSnapParams){
				View[] views = ((ListSnapParams)params).cutListView();
				if(views != null && views.length > 0){
					int width = 0;
					int height = 0;
					for(View view : views){
						width = Math.max(width, view.getWidth());
					}
					if(width > 0){
						int maxHeight = ScreenShotUtils.getMaxHeight(params.mTargetView.getContext(), width);
						int cnt = 0;
						for(View view : views){
							// Rows are kept in order until the next one would pass the limit.
							// Example: rows of 400 px with a limit of 1000 keep two rows (800 px),
							// and the rest are dropped.
							if(height + view.getHeight() > maxHeight){
								break;
							}
							height += view.getHeight();
							cnt++;
						}
						if(cnt > 0 && height > 0){
							items = new SnapItem[cnt];
							for(int i = 0; i < cnt; i++){
								items[i] = SnapItem.fromView(views[i]);
							}
						}
					}
				}
			}
			else{
				items = new SnapItem[]{SnapItem.fromView(params.mTargetView)};
			}
		}
		return items;
	}
	/**
	 * When both are set, the view wins over the bitmap in getHeight, getWidth and draw.
	 */
	public int getHeight(){
		int h = 0;
		if(mView != null){
			h = mView.getHeight();
		}
		else if(mBmp != null){
			h = mBmp.getHeight();
		}
		return h;
	}
	public int getWidth(){
		int w = 0;
		if(mView != null){
			w = mView.getWidth();
		}
		else if(mBmp != null){
			w = mBmp.getWidth();
		}
		return w;
	}
	public void draw(Canvas canvas, float x, float y, Paint paint){
		if(canvas != null){
			if(mView != null){
				canvas.save();
				// The save/restore pair keeps this translation from moving anything drawn on the
				// canvas afterwards.
				canvas.translate(x, y);
				mView.draw(canvas);
				canvas.restore();
			}
			else if(mBmp != null){
				 canvas.drawBitmap(mBmp, x, y, paint);
			}
		}
	}
	
	/**
	 * Only a bitmap is freed; a view-backed item has nothing to release.
	 */
	public void recycle(){
		if(mBmp != null && !mBmp.isRecycled()){
			try{
				mBmp.recycle();
			}catch(Exception e){
				
			}
		}
	}
	
	/**
	 * Its offsets are added to the panel offsets, banner height and title height by
	 * createDecoratedScreenShot.
	 */
	public static class OverrideSnapItem extends SnapItem{
		public float mHorizontalOffset;
		public float mVerticalOffset;
		public OverrideSnapItem(View view, Bitmap bmp, float xOffset, float yOffset){
			mBmp = bmp;
			mView = view;
			mHorizontalOffset = xOffset;
			mVerticalOffset = yOffset;
		}
	}
}
