/*
 * Screenshot settings for a ListView. Each selected adapter row is rebuilt as a standalone,
 * measured view, so rows that are off screen can still be drawn. Rows are filtered by the header
 * and footer flags and by position lists counted from the first non-header row.
 */
package cn.briletia.tickets.util.screenshot;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.ArrayList;

public class ListViewConfig extends ScreenshotConfig {
	public ArrayList includedPositions; // only take these positions if not empty
	public ArrayList excludedPositions; // take any positions exclude these

	public boolean includeHeader;
	public boolean includeFooter;

	protected ListViewConfig() {
		// The view and title start as null and have to be assigned through the inherited public
		// fields before use.
		super(null, null);
	}

	public View[] getListItemViews() {

		if (!(view instanceof ListView)) {
			return new View[0];
		}

		ListView listView = (ListView) view;
		ListAdapter adapter = listView.getAdapter();
		int headerCount = listView.getHeaderViewsCount();
		int footerCount = listView.getFooterViewsCount();
		int itemCount = adapter.getCount();
		ArrayList normalList = new ArrayList();
		// Here i counts header and footer rows too, which is why it is compared against
		// headerCount and footerCount.
		for (int i = 0; i < itemCount; i++) {
			if (!includeHeader && i < headerCount) {
				continue;
			}

			if (!includeFooter && i >= itemCount - footerCount) {
				continue;
			}

			// Positions are compared against i - headerCount, so 0 is the first data row; with 2
			// headers, i = 5 checks position 3. Both lists must be non-null here.
			if (includedPositions.size() != 0
					&& !includedPositions.contains(i - headerCount)) {
				continue;
			}

			if (excludedPositions.size() != 0
					&& excludedPositions.contains(i - headerCount)) {
				continue;
			}

			// A null convertView makes the adapter build a fresh view instead of reusing a row
			// that is on screen.
			View itemView = adapter.getView(i, null, listView);
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
			if (itemView.getLayoutParams() == null) {
				itemView.setLayoutParams(params);
			}
			// The width is fixed to the list's current width and the height is left unbounded. The
			// view is then laid out at the origin so that ShotPart can read valid sizes.
			itemView.measure(View.MeasureSpec.makeMeasureSpec(listView.getWidth(),
					View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED));
			itemView.layout(0, 0, itemView.getMeasuredWidth(),
					itemView.getMeasuredHeight());

			normalList.add(itemView);
		}

		return (View[]) normalList.toArray(new View[normalList.size()]);
	}
}
