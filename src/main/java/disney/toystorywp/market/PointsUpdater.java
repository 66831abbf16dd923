/*
 * Runnable that shows a new point total and redraws the list, so bundle rows switch between the
 * affordable and locked layouts. It shows the value captured when it was posted, not the
 * activity's current field.
 */
package disney.toystorywp.market;

class PointsUpdater implements Runnable {
	PointsUpdater(final DisneyMarketActivity activity, final int points) {
		this.activity = activity;
		_points = points;
	}

	private final int _points;
	final DisneyMarketActivity activity;
	
	public void run() {
		activity.pointsView.setText(String.valueOf(_points));
		activity.listView.invalidateViews();
	}
}
