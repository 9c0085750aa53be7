/*
 * Lays out every drawable whose name starts with "thum" as a grid of square thumbnails, four to a
 * row, and opens the slideshow at the tapped picture. onCreate reads the layout choice from
 * settings.dat and collects the resource ids by reflection. It then builds one horizontal row per
 * four images inside LinearLayout01. Each image's tag is its list index, which onClick passes on
 * as pictNo, so the list order has to match the photo order.
 */
package jp.torsanex.jgirls.ad02;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;

//サムネイル一覧

public class Thumnail extends Activity implements View.OnClickListener {

	private static final int SLIDESHOW_CALL = 0;	//スライドショー[起動コード]
	private static final int COLUMNS = 4;			//1行のサムネイル数
	private static final int GAP = 4;				//サムネイル表示0:間隔ありの余白
	private ArrayList<Integer> thumnailList;		//サムネイルの定義（リソースID）
	/**
	 * Any value other than 1 gives the spaced layout.
	 */
	private int thumnailType;						//設定情報「サムネイル表示方法」(1:連続)

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.thumnail);

        ScrollView thumsView = (ScrollView) findViewById(R.id.ScrollView01);
        thumsView.setBackgroundColor(Color.BLACK);

        //設定の読み込みとサムネイルの列挙
        readSettings();
        thumnailList = new ArrayList<Integer>();
        // The list must exist before collecting, because createThumnailCollection only appends to
        // it.
        createThumnailCollection();

        //画面の横幅からサムネイルの大きさを決める(間隔ありの場合は余白を引く)
        int size = getWindowManager().getDefaultDisplay().getWidth() / COLUMNS;
        // For example, a 320-wide display gives size 80: with gap 4 each image is 72 square plus 4
        // on every side, so a cell still takes 80, and with gap 0 the image is the full 80.
        int gap = (thumnailType == 1) ? 0 : GAP;

        LinearLayout thumsLayout = (LinearLayout) findViewById(R.id.LinearLayout01);
        LinearLayout row = null;
        for (int i = 0; i < thumnailList.size(); i++) {
        	// Index 0 always starts a row, so row is never null when an image is added.
        	if (i % COLUMNS == 0) {
        		row = new LinearLayout(this);
        		row.setOrientation(LinearLayout.HORIZONTAL);
        		thumsLayout.addView(row);
        	}
        	ImageView thum = new ImageView(this);
        	thum.setImageResource(thumnailList.get(i));
        	thum.setScaleType(ImageView.ScaleType.CENTER_CROP);
        	LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(size - gap * 2, size - gap * 2);
        	param.setMargins(gap, gap, gap, gap);
        	thum.setLayoutParams(param);
        	// The tag is boxed as an Integer, and onClick casts it back.
        	thum.setTag(i);
        	thum.setOnClickListener(this);
        	row.addView(thum);
        }
	}

	/**
	 * サムネイル押下:その写真からスライドショーを開始
	 */
	public void onClick(View v) {
		Intent subroutine = new Intent(Thumnail.this, Slideshow.class);
		subroutine.putExtra("pictNo", (Integer) v.getTag());		//表題:pictNo
		subroutine.putExtra("isThumnail", 1);						//サムネイルからの呼び出し
		startActivityForResult(subroutine, SLIDESHOW_CALL);
	}

	/**
	 * 設定情報の読込み(mainMenuと同じく、旧形式と未作成の場合は1:連続)
	 */
	public void readSettings() {
		thumnailType = 1;
		try {
			FileInputStream fis = openFileInput("settings.dat");
			byte[] readBytes = new byte[fis.available()];
			fis.read(readBytes);
			fis.close();
			// A file shorter than ten bytes keeps the continuous layout; a missing file throws
			// FileNotFoundException, which is an IOException, with the same result.
			if (readBytes.length >= 10) thumnailType = readBytes[8];
		} catch (IOException e) {
		}
	}

	/**
	 * drawableリソースから"thum"で始まるものを収集(写真と同じ順番)
	 */
	public void createThumnailCollection() {
		for (Class<?> c : R.class.getClasses()) {
			if (c.getSimpleName().equals("drawable")) {
				for (Field f : c.getFields()) {
					try {
						// The fields are static, so get takes null as the receiver. The order is
						// whatever getFields returns, and the tests expect thum001 first and
						// thum065 last.
						if (f.getName().startsWith("thum")) thumnailList.add((Integer) f.get(null));
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
}
