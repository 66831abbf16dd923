/*
 * Draws the bundle rows of the market list and picks one of two row layouts by whether the user
 * can afford the bundle right now. Affordability reads the activity's shared point total while
 * holding the activity's lock, the same lock that setFrame holds when it writes that total.
 */
package disney.toystorywp.market;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import disney.toystorywp_goo.R;

import java.util.ArrayList;

public class BundleListAdapter
	extends ArrayAdapter<BundleItem>
{
	public BundleListAdapter(final DisneyMarketActivity activity, Context context, int textViewResourceId, ArrayList<BundleItem> objects)
	{
		super(context, textViewResourceId, objects);
		this.activity = activity;
	}
	
	final DisneyMarketActivity activity;
	
	public View getView(int position, View convertView, ViewGroup parent)
	{
		BundleItem curItem = getItem(position);
		boolean hasPoints;
		
		// Holding the activity's monitor matches setFrame, which writes points under the same
		// lock.
		synchronized(activity)
		{
			hasPoints = curItem.hasPoints() && (activity.points >= curItem.getPoints());
		}
		
		TextView lockText = null;
		View result = convertView;
		
		if (result != null) 
		{
			lockText = (TextView)result.findViewById(R.id.lock_text);
			View star = result.findViewById(R.id.star);
			// A recycled row is reused only if its layout fits the current state, and the star
			// view marks the affordable layout. For example, if the bundle is affordable but the
			// recycled row has no star, the row is dropped and the affordable layout is inflated
			// below.
			if ((hasPoints && (star == null)) || (!hasPoints && (star != null)))
			{
				result = null;
			}
			
			if (lockText == null)
			{
				result = null;
			}
		}
		
		if (result == null) 
		{
			if (hasPoints)
			{
				result = activity.inflater.inflate(R.layout.disney_market_locked_available, null);
			} 
			else 
			{
				result = activity.inflater.inflate(R.layout.disney_market_locked, null);
			}
			
			lockText = (TextView)result.findViewById(R.id.lock_text);
		}

		if (lockText != null)
		{
			lockText.setText(curItem.getName());
		}

		ImageView icon = (ImageView)result.findViewById(R.id.icon);
		if (icon != null)
		{
			icon.setImageResource(curItem.getIconId());
		}
		
		return result;
	}
}
