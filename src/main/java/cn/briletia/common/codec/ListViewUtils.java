/*
 * Sets a ListView's height to the sum of its measured item heights, dividers and vertical padding,
 * so every row fits without the list scrolling. Each item view is built from the adapter and
 * measured once on every call.
 */
package cn.briletia.common.codec;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

public class ListViewUtils {
	/**
	 * 动态设置ListView的高度
	 * 
	 * @param listView
	 */
	public static void setListViewHeight(ListView listView) {
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
			// A null convertView makes the adapter build a new view for each position.
			View listItem = listAdapter.getView(i, null, listView);
			if (listItem.getLayoutParams() == null) {
				listItem.setLayoutParams(new AbsListView.LayoutParams(
						AbsListView.LayoutParams.FILL_PARENT,
						AbsListView.LayoutParams.WRAP_CONTENT, 0));
			}
			// A spec of 0 means UNSPECIFIED, so each item reports its natural height.
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Dividers stand between items: 3 items with a 2 px divider add 4 px.
		params.height = totalHeight
				+ (listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1))
				+  listView.getPaddingBottom() +  listView.getPaddingTop();

		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度

		listView.setLayoutParams(params);
	}
}
