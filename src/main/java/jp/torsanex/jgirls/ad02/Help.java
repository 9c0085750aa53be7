/*
 * Shows the help screen from the help layout as a full-screen, untitled view that keeps the
 * display on, with its scroll view painted black.
 */
package jp.torsanex.jgirls.ad02;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ScrollView;

//ヘルプ 

public class Help extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Must stay before setContentView below, because Android throws if a window feature is
        // requested after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.help);
        
        ScrollView helpView = (ScrollView) findViewById(R.id.ScrollViewHelp);
        helpView.setBackgroundColor(Color.BLACK);
	}
}
