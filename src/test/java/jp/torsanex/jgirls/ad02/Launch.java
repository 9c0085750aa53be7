/*
 * Runs the launcher activity named in the manifest under Robolectric and reports what it shows.
 * start asks the package manager for the launch intent, then builds and shows that activity. print
 * walks the decor view tree to standard output, and the whole window is drawn into a PNG file. The
 * NATIVE graphics mode is what lets the drawing produce real pixels.
 */
package jp.torsanex.jgirls.ad02;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The start: launches the manifest's MAIN/LAUNCHER activity, prints its screen and saves a screenshot. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {
	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		// visible() attaches the window and lays it out, so the decor view has the non-zero width
		// and height that createBitmap needs.
		Activity activity = Robolectric.buildActivity(cls, intent).setup().visible().get();
		System.out.println("App: " + app.getString(R.string.app_name) + ", screen: " + cls.getSimpleName());
		View root = activity.getWindow().getDecorView();
		print(root, "");
		Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		// The path is relative to the working directory, and the target folder must already exist.
		try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: target/start-screen.png");
	}

	private void print(View v, String indent) {
		// Hidden views, and everything below them, are skipped.
		if (v.getVisibility() != View.VISIBLE) return;
		String what = "";
		if (v instanceof TextView) what = " \"" + ((TextView) v).getText() + "\"";
		if (v instanceof ImageView) {
			Drawable d = ((ImageView) v).getDrawable();
			// getCreatedFromResId gives 0 for a drawable that was not made from a resource, and
			// such images are printed without a name.
			int id = d == null ? 0 : shadowOf(d).getCreatedFromResId();
			if (id != 0) what = " image " + v.getResources().getResourceEntryName(id);
		}
		// A group that shows nothing itself is not printed; its children are printed at the same
		// indent, so the listing stays flat.
		if (v instanceof ViewGroup && what.isEmpty() && ((ViewGroup) v).getChildCount() > 0) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i), indent);
			return;
		}
		int[] at = new int[2];
		v.getLocationOnScreen(at);
		System.out.println(indent + v.getClass().getSimpleName() + what + " at " + at[0] + "," + at[1]
				+ " size " + v.getWidth() + "x" + v.getHeight());
	}
}
