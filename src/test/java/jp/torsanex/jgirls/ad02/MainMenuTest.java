package jp.torsanex.jgirls.ad02;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {
	@Test
	public void topPage() {
		mainMenu m = Robolectric.buildActivity(mainMenu.class).setup().get();
		assertNotNull(m.findViewById(R.id.FrameLayout02));
	}
}
