package disney.toystorywp;

import static org.junit.Assert.fail;

import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.service.wallpaper.WallpaperService.Engine;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import java.lang.reflect.Field;

import javax.microedition.khronos.egl.EGLContext;

import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import valrarix._engine30.FrameTimer;
import valrarix._engine30.Quaternion;
import valrarix._engine30.SceneObject;
import valrarix._engine30.ThingManager;
import valrarix.host.WallpaperStart;

/** The wallpaper as the system runs it: service, engine, a 480x800 surface, shown. */
final class RunningWallpaper {
    static final int WIDTH = 480, HEIGHT = 800;

    final WallpaperService service;
    final Engine engine;
    final ToyStoryScene scene;
    final SurfaceHolder holder = WallpaperStart.holder();
    private final ShadowSensorManager sensors;
    private final Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
    private long sensorTime = 0;

    RunningWallpaper() {
        service = Robolectric.setupService(WallpaperService.class);
        sensors = Shadow.extract(service.getSystemService(SensorManager.class));
        sensors.addSensor(accelerometer);
        scene = (ToyStoryScene) service.renderer;
        engine = service.onCreateEngine();
        engine.onCreate(holder);
        engine.onSurfaceCreated(holder);
        engine.onSurfaceChanged(holder, 4, WIDTH, HEIGHT);
        engine.onVisibilityChanged(true);
        // The scene ignores touches in its first second.
        long end = System.currentTimeMillis() + 20000;
        while (((FrameTimer) field(scene, "timer")).totalSeconds < 1.2f) {
            if (System.currentTimeMillis() > end) fail("no frames drawn");
            sleep(20);
        }
    }

    /** Waits until the GL thread has presented n more frames. */
    void frames(int n) {
        int target = EGLContext.swapCount + n;
        long end = System.currentTimeMillis() + 20000;
        while (EGLContext.swapCount < target) {
            if (System.currentTimeMillis() > end) fail("frames stopped");
            sleep(5);
        }
    }

    /** Hides the wallpaper and waits until the GL thread has stopped drawing. */
    void hide() {
        engine.onVisibilityChanged(false);
        int seen;
        do {
            seen = EGLContext.swapCount;
            sleep(150);
        } while (seen != EGLContext.swapCount);
    }

    void stop() {
        engine.onVisibilityChanged(false);
        engine.onSurfaceDestroyed(holder);
        engine.onDestroy();
        service.onDestroy();
    }

    /** A tap as the system delivers it, at pixel x, y. */
    void tap(float x, float y) {
        long now = SystemClock.uptimeMillis();
        engine.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        engine.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        frames(2);
    }

    /** A tap where the object was last drawn (its projected touch point). */
    void tap(SceneObject thing) {
        Quaternion p = field(thing, "touchPoint");
        tap((p.x + 1) / 2 * WIDTH, (1 - p.y) / 2 * HEIGHT);
    }

    /** One accelerometer reading, 20 ms after the last. */
    void tilt(float x, float y, float z) {
        sensorTime += 20000000L;
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                .setValues(new float[] { x, y, z }).setTimestamp(sensorTime).build());
    }

    /** The first object named name in one of the scene's lists (entities, effects, characters). */
    SceneObject find(String list, String name) {
        ThingManager things = field(scene, list);
        for (int i = 0; i < things.size(); i++) {
            SceneObject thing = things.get(i);
            if (thing != null && name.equals(thing.name)) return thing;
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    static <T> T field(Object owner, String name) {
        for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return (T) f.get(owner);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("no field " + name);
    }

    static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
