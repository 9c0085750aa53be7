/*
 * Shows the profile screen full-screen, with no title bar and the screen kept on, and paints the
 * about layout's scroll view black behind its content.
 */
package jp.torsanex.jgirls.ad02;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ScrollView;

//About(プロフィール)

public class About extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // requestWindowFeature has to run before setContentView, because Android throws if a
        // window feature is requested after the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.about);

        ScrollView profView = (ScrollView) findViewById(R.id.ScrollView01);
        profView.setBackgroundColor(Color.BLACK);
	}
}
