package valrarix._engine30;

/** 
 * Provides updated timing information usable in a typical game program. It also
 * wraps some common mathematical oscillator methods to simplify determining
 * the current state of some value over time.
 */
public class FrameTimer {

	/**
	 * Creates a sine wave with given parameters.
	 * @param phase The initial phase, between 0 and 1, of your wave
	 * @param center The vertical center of your wave
	 * @param amplitude Half the valid difference between the center and its
	 * minimum and maximum. 
	 * @param time The time value at which to sample the wave
	 * @param hertz The frequency at which the wave should cycle.
	 * @return A wave value centered at <i>center</i> varying between
	 * <i>±amplitude</i> at a rate of <i>hertz</i> per second.
	 */
	public static float sineWave(
			float phase,
			float center,
			float amplitude,
			float time,
			float hertz
	) {
		return (float)(Math.sin(
			(time * hertz + phase) * 6.2831855f) *
			amplitude + center
		);
	}


	/**
	 * Creates a mirrored triangle wave with given parameters.
	 * @param phase The initial phase, between 0 and 1, of your wave
	 * @param center The vertical center of your wave
	 * @param amplitude Half the valid difference between the center and its
	 * minimum and maximum. For a sinusoidal wave, <i>center + amplitude</i>
	 * would be the highest point, and <i>center - amplitude</i> the lowest.
	 * @param time The time value at which to sample the wave.
	 * @param hertz The frequency at which the wave should cycle.
	 * @return A triangle wave value centered at <i>center</i> varying between
	 * <i>±amplitude</i> at a rate of <i>hertz</i> per second.
	 */
	public static float triangleWave(
			float phase,
			float center,
			float amplitude,
			float time,
			float hertz
	) {
		// Start at top, instead of center
		float triangle = 0.25f + time * hertz + phase;
		triangle -= (int)triangle;
		triangle *= 2.0f;
		if (triangle > 1.0f) {
			triangle = -triangle + 2.0f;
		}
		return (triangle * 2.0f + -1.0f) * amplitude + center;
	}
	
	
	/**
	 * Initializes a new Frame Timer object
	 */
	public FrameTimer() {
		initTime();
		
		current = this;
		
		/*
		 * Initialize the history buffer to a 60 fps baseline, so results are
		 * workable from the get go. It'll take a few frames for the buffer
		 * to actually represent true framerates.
		 */
		for (int i = 0; i < deltaHistory.length; ++i) {
			deltaHistory[i] = (1.0f / 60.0f);
		}
	}

	
	private void initTime() {
		now = System.currentTimeMillis();
		elapsedMillis = 0;
		totalSeconds = 0.0f;
		lastTime = now - 16;
		deltaSeconds = (now - lastTime) / 1000.0f; // Elapsed seconds since last frame
		deltaMillis = (int)(now - lastTime);
		totalElapsed = 0.0f;
	}
	
	public void update() {				
		lastTime = now;

		now = readClock();
		
		deltaSeconds = (now - lastTime) / 1000.0f; // Elapsed seconds since last frame
		if (deltaSeconds > maxDelta) {
			deltaSeconds = maxDelta; // Drop min time to 10fps
		}
		if (deltaSeconds < 0.0f) {
			deltaSeconds = 0.0f;
		}
		
		deltaMillis = (int)(deltaSeconds * 1000.0f);
				
		elapsedMillis += deltaMillis;
		totalSeconds += deltaSeconds;
		totalElapsed += deltaSeconds;
		
		// Smoothing
		smoothedDelta = deltaSeconds;
		for (int i = 1; i < DELTA_HISTORY; ++i) {
			smoothedDelta += deltaHistory[i];
			deltaHistory[i - 1] = deltaHistory[i];
		}
		deltaHistory[DELTA_HISTORY - 1] = deltaSeconds;
		smoothedDelta /= DELTA_HISTORY;
	}

	
	/**
	 * Returns a new time reading. Subclasses such as GlobalTimeNV override it
	 * to use a different clock source.
	 * @return The current time, in milliseconds.
	 */
	protected long readClock() {
		return System.currentTimeMillis();
	}


	
	
	/**
	 * The current clock time, in milliseconds.
	 */
	public long now;

	/**
	 * Elapsed milliseconds since the start of the game.
	 */
	public long elapsedMillis;

	/**
	 * A counter of the elapsed game time, in seconds.
	 */
	public float totalSeconds;

	/**
	 * The number of milliseconds between the current and last frames.
	 */
	public int deltaMillis;

	/**
	 * The number of seconds between the current and last frames, as a 
	 * fraction.
	 */
	public float deltaSeconds;

	/**
	 * A special version of deltaSeconds that represents a smoothed version of
	 * the difference in time from last frame. Because this value is a smoothed
	 * average rather than a direct reading, it should not be used for anything 
	 * approaching critical timing, such as animation and interpolation.
	 */
	public float smoothedDelta;
	
	
	private static float totalElapsed = 0.0f;
	private static FrameTimer current = null;	

	
	/**
	 * The timestamp of the previous frame, in milliseconds. 
	 */
	private long lastTime;

	/**
	 * The minimum FPS recognized by the system. When FPS goes below this,
	 * maxDelta will start throttling update times.
	 */
	private float minFps = 10.0f;

	/**
	 * Maximum time interval between frames, in seconds. If a frame's time is
	 * larger than this, it is reduced to this limit.
	 */
	private float maxDelta = 1.0f / minFps;
	
	/**
	 * How many delta frames to roll together when calculating smoothedDelta.
	 */
	private final static int DELTA_HISTORY = 5;
	
	/**
	 * Storage of previous delta frames, to smooth the FPS result.
	 */
	private final float[] deltaHistory = new float[DELTA_HISTORY];
}
