/*
 * Lets the user edit the ten-byte settings.dat that the other screens also read. readSettings
 * fills the settings array in onCreate, and the controls are then set from it. onPause writes the
 * control values back into the same array and saves all of it. Indexes 0 and 5 are never touched
 * here, so whatever was read passes through unchanged. The seek bar is offset by WAIT_MIN, so
 * progress 0 means 3 seconds and the maximum progress of 57 means 60.
 */
package jp.torsanex.jgirls.ad02;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

//設定画面

public class Settings extends Activity implements SeekBar.OnSeekBarChangeListener {

	private static final int WAIT_MIN = 3;			//スライドショー間隔の最小値(Slideshowは3秒未満を3秒として読む)
	private static final int WAIT_MAX = 60;			//スライドショー間隔の最大値
	/**
	 * Always ten bytes once readSettings has run; index 9 is written back either as it was read or
	 * as zero.
	 */
	byte[] settings;								//設定ファイル
	private CheckBox autoStartBox,startAtFirstBox,loopBox;	//「自動スタート」「先頭から開始」「ループ」
	private SeekBar waitBar;						//スライドショー間隔
	private TextView waitText;						//スライドショー間隔の表示
	private Spinner transitionSpinner,rotateSpinner,thumnailSpinner;	//「遷移アニメーション」「回転オプション」「サムネイル表示方法」

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.settings);

        //設定の読み込み
        readSettings();

        //コントロールに設定値を表示
        autoStartBox	 = (CheckBox) findViewById(R.id.CheckBox01);
        startAtFirstBox	 = (CheckBox) findViewById(R.id.CheckBox02);
        loopBox			 = (CheckBox) findViewById(R.id.CheckBox03);
        autoStartBox.setChecked(settings[1] == 1);
        startAtFirstBox.setChecked(settings[2] == 1);
        loopBox.setChecked(settings[3] == 1);

        waitText = (TextView) findViewById(R.id.TextView03);
        waitBar	 = (SeekBar) findViewById(R.id.SeekBar01);
        waitBar.setMax(WAIT_MAX - WAIT_MIN);
        waitBar.setOnSeekBarChangeListener(this);
        // A stored interval below WAIT_MIN, including a negative byte, is clamped to 3 and shows
        // as progress 0; for example, a stored 7 gives progress 4.
        waitBar.setProgress(Math.max(settings[4], WAIT_MIN) - WAIT_MIN);
        // Called by hand because setProgress reports nothing when the value does not change, as
        // with progress 0, and the label would then stay empty.
        onProgressChanged(waitBar, waitBar.getProgress(), false);

        transitionSpinner = (Spinner) findViewById(R.id.Spinner01);
        rotateSpinner	  = (Spinner) findViewById(R.id.Spinner02);
        thumnailSpinner	  = (Spinner) findViewById(R.id.Spinner03);
        // The stored bytes are used directly as positions, so each must lie within its spinner's
        // item list.
        transitionSpinner.setSelection(settings[6]);
        rotateSpinner.setSelection(settings[7]);
        thumnailSpinner.setSelection(settings[8]);
	}

	/**
	 * 間隔の変更時に秒数を表示
	 */
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		waitText.setText(getString(R.string.TextView03, progress + WAIT_MIN));
	}

	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	/**
	 * 設定情報の読込み(mainMenuと同じ規則:旧形式は拡張、未作成は初期値)
	 */
	public void readSettings() {

		// A fresh zeroed array each time, so any index the file does not supply reads as 0.
		settings = new byte[10];
		try {
			FileInputStream fis = openFileInput("settings.dat");
			byte[] readBytes = new byte[fis.available()];
			fis.read(readBytes);
			fis.close();
			// Copies at most ten bytes: a longer file is cut short, and a shorter one fills only
			// its own indexes.
			System.arraycopy(readBytes, 0, settings, 0, Math.min(readBytes.length, settings.length));
			//旧形式(短い)設定ファイル:遷移0:なし、回転0:オフ、サムネイル表示1:連続
			if( readBytes.length < 10 ){
				settings[6] = 0;
				settings[7] = 0;
				settings[8] = 1;
			}

		} catch (FileNotFoundException e) {

			//未設定の場合はmainMenuと同じ初期値(ループオン、切替間隔５秒、サムネイル表示1:連続)
			settings[3] = 1;
			settings[4] = 5;
			settings[8] = 1;

		} catch (IOException e) {
		}
	}

	/**
	 * 画面を離れる時に設定を保存(0:現在の写真と5:お気に入りモードは読み込んだまま)
	 */
	@Override
	protected void onPause() {
		super.onPause();

		settings[1] = (autoStartBox.isChecked())	? (byte)0x01 : (byte)0x00;	//自動スタート
		settings[2] = (startAtFirstBox.isChecked())	? (byte)0x01 : (byte)0x00;	//先頭から開始
		settings[3] = (loopBox.isChecked())			? (byte)0x01 : (byte)0x00;	//ループの有無
		// Progress plus 3 is at most 60, so the cast to byte never overflows.
		settings[4] = (byte)(waitBar.getProgress() + WAIT_MIN);					//スライドショー切替間隔
		settings[6] = (byte)transitionSpinner.getSelectedItemPosition();		//遷移選択
		settings[7] = (byte)rotateSpinner.getSelectedItemPosition();			//回転選択
		settings[8] = (byte)thumnailSpinner.getSelectedItemPosition();			//サムネイル表示選択

    	try{
    		// MODE_PRIVATE replaces the previous file, so all ten bytes are written each time.
    		FileOutputStream fos = openFileOutput("settings.dat",Context.MODE_PRIVATE);
    		fos.write( settings );
    		fos.close();

    	}catch(FileNotFoundException e){
    	}catch(IOException e){
    	}
	}
}
