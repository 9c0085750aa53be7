/*
 * Drives the Slideshow activity with real graphics under Robolectric. It covers fitting and the
 * counter, moving by button and fling, the timed show, zoom and pan, bar visibility, dialogs,
 * orientation, favourites and the file formats. Each test writes settings.dat, builds the activity
 * through show, and moves the clock with idle so that timers fire when needed. Nothing is drawn,
 * so transitions only finish when endAnimation delivers their end.
 */
package jp.torsanex.jgirls.ad02;

import static jp.torsanex.jgirls.ad02.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SlideshowTest {

	private ActivityController<Slideshow> controller;

	/** Opens the slideshow as the main menu does, with settings.dat as given. */
	private Slideshow show(int pictNo, int auto, int loop, int wait, int trans, int rot) throws Exception {
		// Start at first and favourites mode are always 0 and the thumbnail layout is 1; pictNo
		// goes both into the file and into the intent.
		settings(pictNo, auto, 0, loop, wait, 0, trans, rot, 1);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Slideshow.class).putExtra("pictNo", pictNo);
		// The controller is kept so tests can pause it or change its configuration.
		controller = Robolectric.buildActivity(Slideshow.class, intent).setup();
		return controller.get();
	}

	private static String counter(Slideshow s) {
		return s.numberview.getText().toString();
	}

	private static Animation animation(Slideshow s) {
		return child(s.findViewById(R.id.FrameLayout01), 0).getAnimation();
	}

	@Test
	public void pictureIsFittedToTheScreenWithItsCounter() throws Exception {
		Slideshow s = show(0, 0, 1, 5, 0, 0);
		assertEquals("1 / 65", counter(s));
		RectF portrait = shown(s);
		// The portrait photo001 is expected to be 470 high from the top with equal margins left
		// and right; the landscape photo003 below is expected 320 wide with equal space above and
		// below.
		assertEquals(470, portrait.height(), 1);
		assertEquals(0, portrait.top, 1);
		assertEquals(320 - portrait.right, portrait.left, 1);

		s = show(2, 0, 1, 5, 0, 0);
		assertEquals("3 / 65", counter(s));
		RectF landscape = shown(s);
		assertEquals(320, landscape.width(), 1);
		assertEquals(0, landscape.left, 1);
		assertEquals(470 - landscape.bottom, landscape.top, 1);
	}

	@Test
	public void middleButtonsAndFlingsMoveAndWrap() throws Exception {
		Slideshow s = show(0, 0, 1, 5, 0, 0);
		// With loop on, the previous button at child 0 wraps from 1 to 65, and the next button at
		// child 1 wraps back.
		s.btnLinearLayoutMiddle.getChildAt(0).performClick();
		endAnimation(s);
		assertEquals("65 / 65", counter(s));
		s.btnLinearLayoutMiddle.getChildAt(1).performClick();
		endAnimation(s);
		assertEquals("1 / 65", counter(s));
		// A fast right-to-left swipe moves forward, and a left-to-right one moves back.
		swipe(s, 250, 200, 50, 200, 40);
		endAnimation(s);
		assertEquals("2 / 65", counter(s));
		assertEquals(R.drawable.photo002, imageOf(child(s.findViewById(R.id.FrameLayout01), 0)));
		swipe(s, 50, 200, 250, 200, 40);
		endAnimation(s);
		assertEquals("1 / 65", counter(s));
	}

	@Test
	public void startStopButtonRunsTheSlideshowEveryInterval() throws Exception {
		Slideshow s = show(0, 0, 1, 5, 0, 0);
		View button = s.btnLinearLayoutTop.getChildAt(3);
		button.performClick();
		assertEquals(s.getString(R.string.slide_slidestart), ShadowToast.getTextOfLatestToast());
		assertEquals(android.R.drawable.ic_menu_close_clear_cancel, imageOf(button));
		Animation fit = animation(s);
		// At 4900 ms the same animation object shows that nothing has moved yet; at 5000 ms, the
		// five-second interval, the transition begins.
		idle(4900);
		assertSame(fit, animation(s));
		idle(100);
		endAnimation(s);
		assertEquals("2 / 65", counter(s));
		button.performClick();
		assertEquals(s.getString(R.string.slide_slidestop), ShadowToast.getTextOfLatestToast());
		assertEquals(android.R.drawable.ic_menu_slideshow, imageOf(button));
		idle(20000);
		endAnimation(s);
		assertEquals("2 / 65", counter(s));
	}

	@Test
	public void autoStartWithoutLoopClosesAfterTheLastPicture() throws Exception {
		// Picture index 64 is the last of 65, so with loop off the show finishes after one
		// three-second interval, and pause then saves picture index 0.
		Slideshow s = show(64, 1, 0, 3, 0, 0);
		assertEquals(s.getString(R.string.slide_slidestart), ShadowToast.getTextOfLatestToast());
		idle(3000);
		assertTrue(s.isFinishing());
		controller.pause();
		assertEquals(0, read("settings.dat")[0]);
	}

	@Test
	public void intervalIsAtLeastThreeSecondsEvenWithoutSettings() throws Exception {
		// A stored interval of 1 behaves as 3 seconds: nothing moves at 2900 ms, and the next
		// picture starts at 3000.
		Slideshow s = show(0, 0, 1, 1, 0, 0);
		Animation fit = animation(s);
		s.btnLinearLayoutTop.getChildAt(3).performClick();
		idle(2900);
		assertSame(fit, animation(s));
		idle(100);
		assertNotSame(fit, animation(s));

		RuntimeEnvironment.getApplication().deleteFile("settings.dat");
		// With neither a settings file nor an intent, the first interval is still scheduled at
		// least 3000 ms ahead.
		controller = Robolectric.buildActivity(Slideshow.class).setup();
		controller.get().btnLinearLayoutTop.getChildAt(3).performClick();
		long next = shadowOf(Looper.getMainLooper()).getLastScheduledTaskTime().toMillis();
		assertTrue(next - SystemClock.uptimeMillis() >= 3000);
	}

	@Test
	public void fadeAndRotateTransitionsOnlyWhileRunning() throws Exception {
		// Transition types 0, 1 and 2 are expected to begin with a translate, an alpha and a
		// rotate animation.
		Class<?>[] exits = {TranslateAnimation.class, AlphaAnimation.class, RotateAnimation.class};
		for (int type = 0; type < 3; type++) {
			Slideshow s = show(0, 1, 1, 3, type, 0);
			idle(3000);
			assertEquals(exits[type], ((AnimationSet) animation(s)).getAnimations().get(0).getClass());
			endAnimation(s);
			assertEquals(exits[type], ((AnimationSet) animation(s)).getAnimations().get(0).getClass());
			// Once the show is stopped, a manual next uses the plain translate, so the chosen
			// transition applies only while the show runs.
			s.btnLinearLayoutTop.getChildAt(3).performClick();
			s.btnLinearLayoutMiddle.getChildAt(1).performClick();
			assertEquals(TranslateAnimation.class, ((AnimationSet) animation(s)).getAnimations().get(0).getClass());
		}
	}

	@Test
	public void zoomControlsDoubleTapAndPan() throws Exception {
		Slideshow s = show(0, 0, 1, 5, 0, 0);
		View zoomOut = s.zoomcontrols.getChildAt(0), zoomIn = s.zoomcontrols.getChildAt(1);
		// Zoom out is disabled at the fitted size, and each zoom-in step scales by 1.2.
		assertFalse(zoomOut.isEnabled());
		zoomIn.performClick();
		assertEquals(470 * 1.2f, shown(s).height(), 1);
		assertTrue(zoomOut.isEnabled());
		zoomOut.performClick();
		assertEquals(470, shown(s).height(), 1);
		assertFalse(zoomOut.isEnabled());

		float left = shown(s).left;
		// A double tap is expected to give 1.44 times the fitted height, and the second double tap
		// below restores the fitted size and position.
		tap(s, 150, 200, 2);
		RectF zoomed = shown(s);
		assertEquals(470 * 1.44f, zoomed.height(), 1);
		// A slow two-second swipe pans the zoomed picture by the finger's 50 pixels each way
		// instead of changing pictures.
		swipe(s, 150, 200, 100, 150, 2000);
		assertEquals(zoomed.left - 50, shown(s).left, 1);
		assertEquals(zoomed.top - 50, shown(s).top, 1);
		tap(s, 150, 200, 2);
		assertEquals(470, shown(s).height(), 1);
		assertEquals(left, shown(s).left, 1);

		s = show(2, 0, 1, 5, 0, 0);
		s.zoomcontrols.getChildAt(1).performClick();
		s.zoomcontrols.getChildAt(0).performClick();
		// Back at the fitted size after zooming in and out, a fling changes pictures again, from 3
		// to 4.
		swipe(s, 250, 200, 50, 200, 40);
		endAnimation(s);
		assertEquals("4 / 65", counter(s));
	}

	@Test
	public void tapAndLongPressShowAndHideTheBars() throws Exception {
		Slideshow s = show(0, 0, 1, 5, 0, 0);
		assertEquals(View.INVISIBLE, s.btnLinearLayoutTop.getVisibility());
		tap(s, 150, 200, 1);
		// The idle lets delayed tap handling run before the bars are checked.
		idle(400);
		assertEquals(View.VISIBLE, s.btnLinearLayoutTop.getVisibility());
		assertEquals(View.VISIBLE, s.btnLinearLayoutMiddle.getVisibility());
		assertEquals(View.VISIBLE, s.btnLinearLayoutBottom.getVisibility());
		long t = SystemClock.uptimeMillis();
		s.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 150, 200, 0));
		// The finger stays down for a second, so the long press fires before the up event.
		idle(1000);
		s.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 150, 200, 0));
		assertEquals(View.INVISIBLE, s.btnLinearLayoutTop.getVisibility());
		assertEquals(View.INVISIBLE, s.btnLinearLayoutBottom.getVisibility());
	}

	@Test
	public void wallpaperAndFavouriteButtonsTellOfThePaidEdition() throws Exception {
		Slideshow s = show(0, 0, 1, 5, 0, 0);
		int[][] notices = {{R.string.alert_01, R.string.alert_0101}, {R.string.alert_02, R.string.alert_0201}};
		for (int i = 0; i < 2; i++) {
			s.btnLinearLayoutTop.getChildAt(i).performClick();
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertTrue(dialog.isShowing());
			assertEquals(s.getString(notices[i][0]), shadowOf(dialog).getTitle());
			assertEquals(s.getString(notices[i][1]), shadowOf(dialog).getMessage());
			// Dismissing first lets getLatestAlertDialog return the next dialog.
			dialog.dismiss();
		}
	}

	@Test
	public void helpButtonOpensHelp() throws Exception {
		Slideshow s = show(4, 0, 1, 5, 0, 0);
		s.btnLinearLayoutTop.getChildAt(4).performClick();
		assertNotNull(open(controller, Help.class).get().findViewById(R.id.ScrollViewHelp));
	}

	@Test
	public void orientationChangeAndRotationSettingRefitThePicture() throws Exception {
		Slideshow s = show(0, 0, 1, 5, 0, 0);
		RuntimeEnvironment.setQualifiers("+land");
		controller.configurationChange();
		// The same activity instance means the change is handled without recreating it; the
		// portrait picture is then 320 high and centred across 470.
		assertSame(s, controller.get());
		assertEquals(320, shown(s).height(), 1);
		assertEquals(470 - shown(s).right, shown(s).left, 1);
		// Qualifiers stay in force for the rest of the test, so portrait is restored before the
		// next show.
		RuntimeEnvironment.setQualifiers("+port");

		s = show(2, 0, 1, 5, 0, 1);
		RectF turned = shown(s);
		// With rotation setting 1, the landscape photo003 gets a 300-wide view and is fitted 470
		// high, centred across 320.
		assertEquals(300, child(s.findViewById(R.id.FrameLayout01), 0).getLayoutParams().width);
		assertEquals(470, turned.height(), 1);
		assertEquals(320 - turned.right, turned.left, 1);
	}

	@Test
	public void favouritesModeShowsOnlyFavouritesAndPauseSavesThem() throws Exception {
		byte[] favourites = new byte[65];
		favourites[2] = favourites[5] = favourites[9] = 1;
		write("favorites.dat", favourites);
		settings(7, 0, 0, 1, 5, 1, 0, 0, 1);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Slideshow.class).putExtra("pictNo", 7);
		controller = Robolectric.buildActivity(Slideshow.class, intent).setup();
		Slideshow s = controller.get();
		// With favourites at indexes 2, 5 and 9, only three pictures count, and the show opens at
		// the first favourite, photo003, rather than at pictNo 7.
		assertEquals("1 / 3", counter(s));
		assertEquals(R.drawable.photo003, imageOf(child(s.findViewById(R.id.FrameLayout01), 0)));
		assertEquals(android.R.drawable.ic_menu_delete, imageOf(s.btnLinearLayoutTop.getChildAt(1)));
		s.btnLinearLayoutMiddle.getChildAt(1).performClick();
		endAnimation(s);
		assertEquals("2 / 3", counter(s));
		assertEquals(R.drawable.photo006, imageOf(child(s.findViewById(R.id.FrameLayout01), 0)));
		controller.pause();
		// Pause stores position 1 within the favourites, keeps mode 1, and writes the favourites
		// back unchanged.
		assertEquals(1, read("settings.dat")[0]);
		assertEquals(1, read("settings.dat")[5]);
		assertArrayEquals(favourites, read("favorites.dat"));

		write("favorites.dat", new byte[65]);
		// With no favourites set and mode 0, picture 7 shows as the eighth of 65.
		assertEquals("8 / 65", counter(show(7, 0, 1, 5, 0, 0)));
	}

	@Test
	public void olderShorterFilesAreReadAndWidenedOnPause() throws Exception {
		write("settings.dat", (byte) 0, (byte) 0, (byte) 0, (byte) 1, (byte) 9, (byte) 1);
		write("favorites.dat", (byte) 0, (byte) 0, (byte) 1);
		controller = Robolectric.buildActivity(Slideshow.class).setup();
		// A six-byte settings file with favourites mode 1, plus a three-byte favourites file with
		// index 2 set, gives a single picture.
		assertEquals("1 / 1", counter(controller.get()));
		controller.pause();
		// Widening here puts 0 at index 8, and favorites.dat grows to 65 bytes while keeping its
		// set entry.
		assertArrayEquals(new byte[] {0, 0, 0, 1, 9, 1, 0, 0, 0, 0}, read("settings.dat"));
		assertEquals(65, read("favorites.dat").length);
		assertEquals(1, read("favorites.dat")[2]);
	}
}
