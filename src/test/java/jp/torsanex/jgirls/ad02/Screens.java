/*
 * Static helpers shared by the Robolectric tests. write and read go through the application's
 * private files. open takes the intent an activity just started and builds the started screen from
 * it. child, texts and imageOf inspect view trees. idle, endAnimation and shown move the paused
 * main looper's clock and work out where the slideshow picture ends up, while swipe and tap feed
 * timed touch events to an activity.
 */
package jp.torsanex.jgirls.ad02;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Method;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** Shared steps of the tests: the app's files, started screens, touches and the picture on screen. */
class Screens {

	static void write(String name, byte... bytes) throws Exception {
		// Mode 0 is MODE_PRIVATE, which replaces any earlier content of the file.
		try (FileOutputStream out = RuntimeEnvironment.getApplication().openFileOutput(name, 0)) {
			out.write(bytes);
		}
	}

	static byte[] read(String name) throws Exception {
		try (FileInputStream in = RuntimeEnvironment.getApplication().openFileInput(name)) {
			return in.readAllBytes();
		}
	}

	/** settings.dat: auto start, start at first, loop, interval, favourites mode, transition, rotation, layout. */
	static void settings(int pictNo, int auto, int first, int loop, int wait, int fav, int trans, int rot, int thum)
			throws Exception {
		// Index 9 is always 0, so every file written here has the full ten-byte form.
		write("settings.dat", (byte) pictNo, (byte) auto, (byte) first, (byte) loop, (byte) wait, (byte) fav,
				(byte) trans, (byte) rot, (byte) thum, (byte) 0);
	}

	/** Checks that the activity started the given screen, pauses the starter as Android does, and opens it. */
	static <T extends Activity> ActivityController<T> open(ActivityController<? extends Activity> from, Class<T> cls) {
		// getNextStartedActivity removes the intent from the queue, so each started screen can be
		// checked only once.
		Intent intent = shadowOf(from.get()).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		from.pause();
		// The screen is built with the very intent that was started, so its extras, such as
		// pictNo, arrive.
		return Robolectric.buildActivity(cls, intent).setup();
	}

	static View child(View v, int... path) {
		// Each index picks a child of the current group; an empty path returns v, and a non-group
		// in the middle of the path throws ClassCastException.
		for (int i : path) v = ((ViewGroup) v).getChildAt(i);
		return v;
	}

	/** Every text that the views below v show. */
	static java.util.List<String> texts(View v) {
		java.util.List<String> all = new java.util.ArrayList<>();
		if (v instanceof android.widget.TextView) all.add(((android.widget.TextView) v).getText().toString());
		// Depth-first, parent before children, so the first text in the tree is element 0.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) all.addAll(texts(child(v, i)));
		return all;
	}

	static int imageOf(View v) {
		Drawable d = ((ImageView) v).getDrawable();
		// Gives 0 when the drawable was not made from a resource.
		return shadowOf(d).getCreatedFromResId();
	}

	static void idle(long millis) {
		// Advances the main looper's clock by millis and runs every task that falls due within
		// that time.
		ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
	}

	/** Lets the running animation's time pass and delivers its end to the picture view, as Android's drawing does. */
	static void endAnimation(Slideshow s) throws Exception {
		idle(400);
		Method end = View.class.getDeclaredMethod("onAnimationEnd");
		end.setAccessible(true);
		// Nothing is drawn here, so View.onAnimationEnd, which is protected, is called by
		// reflection on the picture, child 0 of FrameLayout01.
		end.invoke(child(s.findViewById(R.id.FrameLayout01), 0));
		idle(100);
	}

	/** Where the picture stands on screen once its animation has run: its own matrix, then the animation's. */
	static RectF shown(Slideshow s) {
		idle(100);
		ImageView v = (ImageView) child(s.findViewById(R.id.FrameLayout01), 0);
		Drawable d = v.getDrawable();
		RectF r = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		Matrix m = new Matrix(v.getImageMatrix());
		Animation a = v.getAnimation();
		Transformation t = new Transformation();
		// The first call starts the animation at time 0, and the second, far past its end, leaves
		// its final transform in t.
		a.getTransformation(0, t);
		a.getTransformation(10000, t);
		m.postConcat(t.getMatrix());
		m.mapRect(r);
		return r;
	}

	/** A finger put down at (x, y), moved to (x2, y2) over the given time and lifted. */
	static void swipe(Activity a, float x, float y, float x2, float y2, long millis) {
		long t = SystemClock.uptimeMillis();
		a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 4; i++) {
			a.dispatchTouchEvent(MotionEvent.obtain(t, t + millis * i / 4, MotionEvent.ACTION_MOVE,
					x + (x2 - x) * i / 4, y + (y2 - y) * i / 4, 0));
		}
		a.dispatchTouchEvent(MotionEvent.obtain(t, t + millis, MotionEvent.ACTION_UP, x2, y2, 0));
	}

	/** Taps at (x, y), one after another 150 ms apart: two make a double tap. */
	static void tap(Activity a, float x, float y, int taps) {
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i < taps; i++, t += 150) {
			a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
			// The down and up come 50 ms apart, so each tap is a short press.
			a.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		}
	}
}
