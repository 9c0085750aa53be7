/*
 * Checks the main menu activity under Robolectric: its button layout, what each button and menu
 * item starts, and how it reads and writes settings.dat and favorites.dat. JUnit makes a new
 * instance for each test, so every test starts with a freshly set up main menu in main. Screens
 * under test are opened through the helpers in Screens, which also pause the main menu as Android
 * would.
 */
package jp.torsanex.jgirls.ad02;

import static jp.torsanex.jgirls.ad02.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

	private ActivityController<mainMenu> main = Robolectric.buildActivity(mainMenu.class).setup();

	/** FrameLayout02: the top picture, then the right-hand column of buttons and its bottom row. */
	private View button(int... path) {
		// The path is a list of child indexes: 0 is the top picture, (1, 0) and (1, 1) are the
		// slideshow and thumbnail buttons, and (1, 2, 0) and (1, 2, 1) are the info and market
		// buttons.
		return child(main.get().findViewById(R.id.FrameLayout02), path);
	}

	@Test
	public void firstRunShowsTopPageAndWritesBothFiles() throws Exception {
		ImageView top = (ImageView) button(0);
		assertEquals(R.drawable.toppage, imageOf(top));
		assertEquals(320, top.getLayoutParams().width);
		assertEquals(480, top.getLayoutParams().height);
		assertEquals(R.drawable.b_slideshow, imageOf(button(1, 0)));
		assertEquals(R.drawable.b_thumnail, imageOf(button(1, 1)));
		assertEquals(android.R.drawable.ic_menu_info_details, imageOf(button(1, 2, 0)));
		assertEquals(R.drawable.b_market, imageOf(button(1, 2, 1)));
		// On first run the settings hold loop on, a five-second interval and the continuous
		// thumbnail layout, and the favourites are 65 zero bytes.
		assertArrayEquals(new byte[] {0, 0, 0, 1, 5, 0, 0, 0, 1, 0}, read("settings.dat"));
		assertArrayEquals(new byte[65], read("favorites.dat"));
	}

	@Test
	public void slideshowButtonStaysOnUntilTheReturnRereadsTheFiles() throws Exception {
		button(1, 0).performClick();
		assertEquals(R.drawable.b_slideshow_on, imageOf(button(1, 0)));
		ActivityController<Slideshow> show = open(main, Slideshow.class);
		// The click leaves the slideshow at picture index 1, which it saves when paused; the
		// pictNo of 1 after the return shows that the main menu re-read the file.
		child(show.get().findViewById(R.id.FrameLayout01), 2, 1).performClick();
		endAnimation(show.get());
		show.pause().stop().destroy();
		// Delivering a result and resuming is what turns the slideshow button back to its normal
		// image.
		shadowOf(main.get()).receiveResult(new Intent(main.get(), Slideshow.class), 0, null);
		main.resume();
		assertEquals(R.drawable.b_slideshow, imageOf(button(1, 0)));
		button(1, 0).performClick();
		assertEquals(1, shadowOf(main.get()).getNextStartedActivity().getIntExtra("pictNo", -1));
	}

	@Test
	public void thumbnailAndInfoButtonsOpenTheirScreens() {
		button(1, 1).performClick();
		assertEquals(R.drawable.b_thumnail_on, imageOf(button(1, 1)));
		assertEquals(Thumnail.class.getName(), shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());
		button(1, 2, 0).performClick();
		assertEquals(About.class.getName(), shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void marketButtonOpensTheStoreOrShowsTheError() {
		button(1, 2, 1).performClick();
		Intent market = shadowOf(main.get()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://details?id=jp.torsanex.jgirls.vol02", market.getDataString());

		// With checkActivities on, Robolectric throws when no activity matches an intent, so the
		// second click takes the error path and shows the dialog.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		button(1, 2, 1).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(main.get().getString(R.string.web_error1), shadowOf(dialog).getTitle());
		assertEquals(main.get().getString(R.string.web_error2), shadowOf(dialog).getMessage());
	}

	@Test
	public void optionsMenuOpensSettingsAboutAndHelp() {
		RoboMenu menu = new RoboMenu(main.get());
		// The menu is filled by calling onCreateOptionsMenu directly on a RoboMenu, and
		// clickMenuItem returns true only when the activity handles the item.
		main.get().onCreateOptionsMenu(menu);
		assertEquals(3, menu.size());
		assertEquals(main.get().getString(R.string.main_button1), menu.getItem(0).getTitle());
		Class<?>[] screens = {Settings.class, About.class, Help.class};
		for (int i = 0; i < 3; i++) {
			assertTrue(shadowOf(main.get()).clickMenuItem(menu.getItem(i).getItemId()));
			assertEquals(screens[i].getName(), shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void pauseSavesTheSettings() throws Exception {
		// The file is removed after setup, so the bytes read back come only from what pause writes
		// from memory.
		RuntimeEnvironment.getApplication().deleteFile("settings.dat");
		main.pause();
		assertArrayEquals(new byte[] {0, 0, 0, 1, 5, 0, 0, 0, 1, 0}, read("settings.dat"));
	}

	@Test
	public void oldShortFilesAreReadAndSettingsWidenedWithTheirValues() throws Exception {
		write("settings.dat", (byte) 3, (byte) 1, (byte) 0, (byte) 0, (byte) 9, (byte) 0);
		write("favorites.dat", (byte) 0, (byte) 1);
		ActivityController<mainMenu> old = Robolectric.buildActivity(mainMenu.class).setup();
		old.pause();
		// The old values stay in place and the missing indexes 6 to 9 get 0, 0, 1, 0, the same
		// widening that the Settings screen does.
		assertArrayEquals(new byte[] {3, 1, 0, 0, 9, 0, 0, 0, 1, 0}, read("settings.dat"));
	}

	@Test
	@Config(qualifiers = "land")
	public void landscapeStartAsksForPortrait() {
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, main.get().getRequestedOrientation());
	}
}
