/*
 * Runnable posted by refreshMarket. It rebuilds the market sections on the UI thread and, when the
 * list exists, attaches the new adapter and a new click router, since the old router was built
 * around the adapter being replaced.
 */
package disney.toystorywp.market;

import valrarix._engine30.ItemClickRouter;

class MarketRefresher implements Runnable {
	MarketRefresher(final DisneyMarketActivity activity) {
		this.activity = activity;
	}

	final DisneyMarketActivity activity;

	@Override
	public void run() {
		activity.loadMarketItems();

		if (activity.listView != null) {
			activity.listView.setAdapter(activity.sectionAdapter);
			activity.listView.setOnItemClickListener(new ItemClickRouter(activity.sectionAdapter));
		}
	}
}
