/*
 * Section adapter whose headers are inflated rows that show a caption. A recycled view is reused
 * as a header only if it contains the caption view; otherwise a new header layout is inflated, so
 * rows without that view are never reused as headers.
 */
package disney.toystorywp.market;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import disney.toystorywp_goo.R;

import valrarix._engine30.SectionedAdapter;

class SectionHeaderAdapter extends SectionedAdapter {
	final DisneyMarketActivity activity;
	
	SectionHeaderAdapter(final DisneyMarketActivity object) {
		super();
		activity = object;
	}

	@Override
	protected View getSectionHeaderView(String caption, int section, View convertView, ViewGroup parent)
	{
		TextView text = null;

		if (convertView != null) {
			text = (TextView) convertView.findViewById(R.id.header_text);
		}
		if (text == null) {
			convertView = activity.inflater.inflate(R.layout.disney_market_header, null);
			text = (TextView) convertView.findViewById(R.id.header_text);
		}

		if (text != null) {
			text.setText(caption);
		}
		return convertView;
	}
}
