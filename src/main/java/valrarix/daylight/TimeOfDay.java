package valrarix.daylight;

import java.util.Calendar;

/**
 * The sun's height for a place and a minute of the local day, and the sky it calls for. The sun
 * elevation is the sine of the solar altitude, from -1 (straight down) to 1 (overhead), worked
 * out from the latitude, the day of the year (declination) and the hour angle.
 * <p>
 * Sky indices: 0 night (elevation at or below -0.2), 1 dawn, 2 day (at or above 0.2), 3 dusk.
 * Between -0.2 and 0.2 it is dawn before solar noon and dusk after it, and the blend runs
 * toward the next index.
 */
public class TimeOfDay {
	private float latitude = 0;
	private float longitude = 0;
	private int minuteOfDay = 720;

	private float sunElevation = 1.0f;
	private boolean beforeNoon = false;

	public void setLocation(float lat, float lon) {
		this.latitude = lat;
		this.longitude = lon;
		update();
	}

	/**
	 * minuteOfDay is on the local clock, 0 to 1439. With recalculate false the minute is only
	 * stored, and the sun moves at the next setLocation or setMinutes.
	 */
	public void setMinutes(int minuteOfDay, boolean recalculate) {
		this.minuteOfDay = minuteOfDay;
		if (recalculate) {
			update();
		}
	}

	public float getSunElevation() {
		return sunElevation;
	}

	public int getSkyIndex() {
		if (sunElevation <= -0.2f) {
			return 0;
		} else if (sunElevation >= 0.2f) {
			return 2;
		}
		return beforeNoon ? 1 : 3;
	}

	public int getNextSkyIndex() {
		return (getSkyIndex() + 1) % 4;
	}

	/**
	 * 0 at an elevation of -0.2 rising to 1 at 0.2 during dawn, the reverse during dusk, and 0 at
	 * night and in the day.
	 */
	public float getSkyBlend() {
		final float rise = (sunElevation + 0.2f) / 0.4f;

		switch (getSkyIndex()) {
		case 1:
			return rise;
		case 3:
			return 1 - rise;
		default:
			return 0;
		}
	}

	private void update() {
		final Calendar now = Calendar.getInstance();
		final int day = now.get(Calendar.DAY_OF_YEAR);

		// Declination of the sun, from -23.44 degrees at the December solstice to +23.44 in June.
		final double declination = Math.toRadians(-23.44 * Math.cos(2 * Math.PI * (day + 10) / 365.0));

		// Equation of time in minutes: how far the real sun runs ahead of the mean sun.
		final double b = 2 * Math.PI * (day - 81) / 364.0;
		double solarMinutes = minuteOfDay
				+ 9.87 * Math.sin(2 * b) - 7.53 * Math.cos(b) - 1.5 * Math.sin(b);

		// The clock keeps the time of the zone's meridian; move it to the real longitude, 4
		// minutes a degree. A longitude of 0 is what an unknown location reads as, and then the
		// clock is taken as solar time.
		if (longitude != 0) {
			final int zoneMinutes = now.getTimeZone().getOffset(now.getTimeInMillis()) / 60000;
			solarMinutes += 4 * longitude - zoneMinutes;
		}

		// Degrees from solar noon, -180 to 180; negative in the morning.
		double hourAngle = solarMinutes / 4.0 - 180.0;
		hourAngle = ((hourAngle + 180.0) % 360.0 + 360.0) % 360.0 - 180.0;

		final double lat = Math.toRadians(latitude);
		sunElevation = (float) (Math.sin(lat) * Math.sin(declination)
				+ Math.cos(lat) * Math.cos(declination) * Math.cos(Math.toRadians(hourAngle)));
		beforeNoon = hourAngle < 0;
	}
}
