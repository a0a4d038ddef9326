/*
 * Extends the snapshot parameters for a ListView so that a screenshot can cover the list's whole
 * content instead of only its visible rows. The fluent setters pick which headers, footers and
 * item positions to keep, and cutListView then builds a fresh, measured and laid-out view for each
 * adapter position that passes those filters. SnapItem.fromSnapParams calls cutListView and stacks
 * the returned views into the final bitmap.
 */
package cn.briletia.tickets.util.screenshot;

import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.ArrayList;

public class ListSnapParams extends SnapParams{
	public boolean mIsIncludeHeader = true;
	public boolean mIsIncludeFooter = true;
	
	/**
	 * Positions in both lists count from the first non-header row, as cutListView compares them
	 * against i - headerCnt.
	 */
	public ArrayList<Integer> mItemWhiteList = new ArrayList<Integer>();
	public ArrayList<Integer> mItemBlackList = new ArrayList<Integer>();
	public ListSnapParams(ListView targetView, String bitmapSavePath) {
		super(targetView, bitmapSavePath);
		
	}
	public ListSnapParams includeHeader(boolean isIncludeHeader){
		mIsIncludeHeader = isIncludeHeader;
		return this;
	}
	public ListSnapParams includeFooter(boolean isIncludeFooter){
		mIsIncludeFooter = isIncludeFooter;
		return this;
	}
	public ListSnapParams addSnapItem(int position){
		mItemWhiteList.add(position);
		return this;
	}
	public ListSnapParams addNoSnapItem(int position){
		mItemBlackList.add(position);
		return this;
	}
	
	/**
	 * cut the listview into several pieces
	 * @return the measured and laid out item views
	 */
	public View[] cutListView(){
		View[] views = null;
		// Any target that is not a ListView yields an empty array, which fromSnapParams treats as
		// nothing to capture.
		if(!(mTargetView instanceof ListView)){
			views = new View[0];
		}
		else{
			ListView listview = (ListView)mTargetView;
			final ListAdapter adapter = listview.getAdapter();
			int headerCnt = listview.getHeaderViewsCount();
			int footerCnt = listview.getFooterViewsCount();
			// The loop assumes this count covers headers and footers as well as data rows, which
			// holds for the wrapping adapter a ListView uses once headers or footers are added.
			int itemCnt = adapter.getCount();
			
			ArrayList<View> availViews = new ArrayList<View>();
			for(int i = 0; i < itemCnt; i++){
				if(!mIsIncludeHeader && i < headerCnt)
					continue;
				if(!mIsIncludeFooter && i >= itemCnt - footerCnt)
					continue;
				// Example: with 2 headers, addSnapItem(0) keeps adapter position 2. Headers map to
				// negative positions, so a non-empty white list drops them unless negative
				// positions were added.
				if(mItemWhiteList.size() != 0 && !mItemWhiteList.contains(i - headerCnt))
					continue;
				if(mItemBlackList.size() != 0 && mItemBlackList.contains(i - headerCnt))
					continue;
				// Passing null as convertView makes the adapter build a new view, so the rows on
				// screen are left untouched.
				View view = adapter.getView(i, null, listview);
				AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
				if(view.getLayoutParams() == null)
					view.setLayoutParams(lp);
				// Width is fixed to the list's width and height is unbounded, so each row reports
				// its full content height even when it is off screen.
				view.measure(MeasureSpec.makeMeasureSpec(listview.getWidth(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
				view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
				availViews.add(view);
			}
			views = availViews.toArray(new View[availViews.size()]);
		}
		return views;
	}
	
}
