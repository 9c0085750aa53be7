/*
 * Covers the Help, Settings, Thumnail and About screens as reached from the main menu. Tests
 * usually write settings.dat first with Screens.settings, then open the main menu. They start the
 * screen through a button or an options menu item, and then check the views, the file written on
 * pause, or the slideshow that follows. open checks and consumes each started intent, so every
 * start is asserted once.
 */
package jp.torsanex.jgirls.ad02;

import static jp.torsanex.jgirls.ad02.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The screens that the main menu opens besides the slideshow: help, settings, thumbnails and about. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	private ActivityController<mainMenu> main;

	/**
	 * menu calls this too, so a menu choice always starts from a newly built main menu, and main
	 * then names that one.
	 */
	private mainMenu main() {
		main = Robolectric.buildActivity(mainMenu.class).setup();
		return main.get();
	}

	/** Chooses the options menu item with the given id on the main menu. */
	private void menu(int id) {
		assertTrue(shadowOf(main()).clickMenuItem(id));
	}

	private static int black(View v) {
		// The background must be a ColorDrawable; 0xff000000 is opaque black.
		return ((ColorDrawable) v.getBackground()).getColor();
	}

	@Test
	public void helpShowsHowToUseTheSlideshow() {
		// In these tests, item ids 2, 3 and 4 open Settings, About and Help.
		menu(4);
		Help help = open(main, Help.class).get();
		View scroll = help.findViewById(R.id.ScrollViewHelp);
		assertEquals(0xff000000, black(scroll));
		List<String> texts = texts(scroll);
		assertEquals(help.getString(R.string.help_title1), texts.get(0));
		assertTrue(texts.contains(help.getString(R.string.help_text4)));
	}

	@Test
	public void settingsShowTheSavedValues() throws Exception {
		settings(0, 1, 0, 1, 7, 0, 2, 1, 0);
		menu(2);
		Settings s = open(main, Settings.class).get();
		assertTrue(((CheckBox) s.findViewById(R.id.CheckBox01)).isChecked());
		assertFalse(((CheckBox) s.findViewById(R.id.CheckBox02)).isChecked());
		assertTrue(((CheckBox) s.findViewById(R.id.CheckBox03)).isChecked());
		assertEquals(s.getString(R.string.TextView03, 7), ((TextView) s.findViewById(R.id.TextView03)).getText().toString());
		assertEquals(2, ((Spinner) s.findViewById(R.id.Spinner01)).getSelectedItemPosition());
		assertEquals(1, ((Spinner) s.findViewById(R.id.Spinner02)).getSelectedItemPosition());
		assertEquals(0, ((Spinner) s.findViewById(R.id.Spinner03)).getSelectedItemPosition());
	}

	@Test
	public void settingsChangedAreWrittenAndTheSlideshowFollowsThem() throws Exception {
		settings(5, 0, 0, 1, 5, 0, 0, 0, 1);
		menu(2);
		ActivityController<Settings> screen = open(main, Settings.class);
		Settings s = screen.get();
		s.findViewById(R.id.CheckBox01).performClick();
		s.findViewById(R.id.CheckBox02).performClick();
		// The file had auto start 0, start at first 0 and loop 1, so the three clicks give 1, 1
		// and 0.
		s.findViewById(R.id.CheckBox03).performClick();
		((SeekBar) s.findViewById(R.id.SeekBar01)).setProgress(0);
		assertEquals(s.getString(R.string.TextView03, 3), ((TextView) s.findViewById(R.id.TextView03)).getText().toString());
		((Spinner) s.findViewById(R.id.Spinner01)).setSelection(1);
		((Spinner) s.findViewById(R.id.Spinner02)).setSelection(2);
		((Spinner) s.findViewById(R.id.Spinner03)).setSelection(0);
		screen.pause().stop().destroy();
		// Index 0 keeps the 5 that was read, and index 4 holds 3, the interval for progress 0.
		assertArrayEquals(new byte[] {5, 1, 1, 0, 3, 0, 1, 2, 0, 0}, read("settings.dat"));

		shadowOf(main.get()).receiveResult(new Intent(main.get(), Settings.class), Activity.RESULT_CANCELED, null);
		main.resume();
		child(main.get().findViewById(R.id.FrameLayout02), 1, 0).performClick();
		Slideshow show = open(main, Slideshow.class).get();
		// Start at first is now on, so the slideshow opens at the first picture instead of index
		// 5, and auto start shows the start toast.
		assertEquals("1 / 65", show.numberview.getText().toString());
		assertEquals(show.getString(R.string.slide_slidestart), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void oldSixByteSettingsFileIsReadAndWidened() throws Exception {
		write("settings.dat", (byte) 2, (byte) 1, (byte) 1, (byte) 0, (byte) 9, (byte) 0);
		ActivityController<Settings> screen = Robolectric.buildActivity(Settings.class).setup();
		// A six-byte file gets the continuous layout at position 1, and its loop byte of 0 leaves
		// the box unchecked.
		assertEquals(1, ((Spinner) screen.get().findViewById(R.id.Spinner03)).getSelectedItemPosition());
		assertFalse(((CheckBox) screen.get().findViewById(R.id.CheckBox03)).isChecked());
		screen.pause();
		assertArrayEquals(new byte[] {2, 1, 1, 0, 9, 0, 0, 0, 1, 0}, read("settings.dat"));
	}

	private static View thumbnail(Thumnail t, int i) {
		// Row i / 4 and column i % 4 follow the four thumbnails per row; for example, 10 is row 2,
		// column 2.
		return child(t.findViewById(R.id.LinearLayout01), i / 4, i % 4);
	}

	@Test
	public void thumbnailButtonShowsAllPictures() {
		child(main().findViewById(R.id.FrameLayout02), 1, 1).performClick();
		Thumnail t = open(main, Thumnail.class).get();
		ViewGroup rows = t.findViewById(R.id.LinearLayout01);
		int count = 0;
		// Counts the images across every row rather than assuming the last row is full.
		for (int i = 0; i < rows.getChildCount(); i++) count += ((ViewGroup) rows.getChildAt(i)).getChildCount();
		assertEquals(65, count);
		assertEquals(R.drawable.thum001, imageOf(thumbnail(t, 0)));
		assertEquals(R.drawable.thum065, imageOf(thumbnail(t, 64)));
	}

	@Test
	public void tapOnAThumbnailOpensThatPictureEvenWithStartAtFirst() throws Exception {
		settings(0, 0, 1, 1, 5, 0, 0, 0, 1);
		ActivityController<Thumnail> screen = Robolectric.buildActivity(Thumnail.class).setup();
		thumbnail(screen.get(), 10).performClick();
		Slideshow show = open(screen, Slideshow.class).get();
		// Thumbnail 10 opens "11 / 65" and photo011 even though start at first is set, because the
		// tapped index arrives as pictNo.
		assertEquals("11 / 65", show.numberview.getText().toString());
		assertEquals(R.drawable.photo011, imageOf(child(show.findViewById(R.id.FrameLayout01), 0)));
	}

	@Test
	public void thumbnailLayoutSettingSetsTheGap() throws Exception {
		// Type 0 gives 80 - 2 * 4 = 72 with margins of 4; type 1 gives the full 80 with no margin.
		int[][] sizeAndGap = {{72, 4}, {80, 0}};
		for (int type = 0; type < 2; type++) {
			settings(0, 0, 0, 1, 5, 0, 0, 0, type);
			Thumnail t = Robolectric.buildActivity(Thumnail.class).setup().get();
			LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) thumbnail(t, 5).getLayoutParams();
			assertEquals(sizeAndGap[type][0], p.width);
			assertEquals(sizeAndGap[type][1], p.leftMargin);
			assertEquals(sizeAndGap[type][1], p.topMargin);
		}
	}

	@Test
	public void infoButtonAndMenuOpenAboutWithTheProfile() {
		child(main().findViewById(R.id.FrameLayout02), 1, 2, 0).performClick();
		open(main, About.class);
		// menu builds a new main menu, so About is started twice: once from the info button and
		// once from the menu.
		menu(3);
		About about = open(main, About.class).get();
		View scroll = about.findViewById(R.id.ScrollView01);
		assertEquals(0xff000000, black(scroll));
		List<String> texts = texts(scroll);
		for (int id : new int[] {R.string.prof_name, R.string.prof_bd, R.string.prof_tbwh, R.string.prof_bt, R.string.prof_copy}) {
			assertTrue(texts.contains(about.getString(id)));
		}
	}
}
