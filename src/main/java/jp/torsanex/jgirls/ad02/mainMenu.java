/*
 * Builds the app's top menu screen and keeps the app's settings and per-picture favorite flags in
 * two private files. onCreate reads the settings, collects the picture resource IDs by reflection,
 * sizes the favorites array to that count and reads it, then lays the buttons over a width-fitted
 * background image. Each button and menu item starts another activity and passes the current
 * picture number. On return, onActivityResult rereads both files, restores the button images and
 * takes pictNo back from the slideshow. onPause writes the settings, so the current position is
 * kept.
 */
package jp.torsanex.jgirls.ad02;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.admob.android.ads.AdManager;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Clicks are told apart by comparing the view with the four button fields, so those fields must be
 * set before any click can arrive.
 */
public class mainMenu extends Activity implements View.OnClickListener {

	//定数定義
	private final int FP = LinearLayout.LayoutParams.FILL_PARENT;
	private final int WC = LinearLayout.LayoutParams.WRAP_CONTENT;

	//起動コードの定義
	private static final int SLIDESHOW_CALL = 0;	//スライドショー[起動コード]
	private static final int THUMNAIL_CALL  = 1;	//サムネイル[起動コード]

	private static final int MENU_ID_MENU1  = Menu.FIRST + 1;	//表示-設定[メニューID]
	private static final int MENU_ID_MENU2  = Menu.FIRST + 2;	//表示-About[メニューID]
	private static final int MENU_ID_MENU3  = Menu.FIRST + 3;	//表示-ヘルプ[メニューID]

	ImageView	image;									//トップページ画像
	private ImageButton buttonSlideshow,buttonSetting;	//スライドショーボタン,設定ボタン(市場)
	private ImageButton buttonInfo,buttonThumnail;		//インフォボタン,サムネイルボタン
	/**
	 * Used as a distance from the bottom edge: it is scaled by scaledDensity and subtracted from
	 * the display height. For example, a height of 800 at density 1.5 gives 800 - 260*1.5 = 410 px
	 * of top margin.
	 */
	private int buttonMarginTop			 = 260;			//ボタンのtopマージン(横幅320以下は220)
	private int buttonMarginSeparator	 = 30;			//スライドショーとサムネイルボタンのマージン(横幅320以下は10)
	private boolean autoStart,loopSlideshow,favoritesMode;	//設定情報「自動スタート」「ループ」「お気に入りモード」
	private boolean startAtFirst;							//設定情報「先頭から開始」
	private int thumnailType,transitionType,rotateOption;	//設定情報「サムネイル表示方法」「遷移アニメーション」「回転オプション」
	private int slideshowWait;								//スライドショーの待ち時間(≧3秒)
	/**
	 * Saved as a single signed byte, so only values 0 to 127 are read back unchanged.
	 */
	private int pictNo=0;									//現在の写真NO&サムネイル位置情報
	/**
	 * Filled once by createPictureCollection; its size fixes the length of favorites.
	 */
	private ArrayList<Integer> pictureList;					//写真の定義（リソースID）
	/**
	 * One byte per picture, at the same index as pictureList; the value 1 marks a favorite.
	 */
	byte[] favorites;										//お気に入りファイル
	/**
	 * Bytes 0 to 8 hold pictNo, the five flags or values, transition, rotation and thumbnail type;
	 * byte 9 is carried along but never set.
	 */
	byte[] settings;										//設定ファイル
	private float displayWidth;								//画面の横幅


	/**
	 * 起動時の処理
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//保存情報の初期化
		settings = new byte[10];

		//設定の読み込み
		readSettings();

		//写真の列挙
		pictureList = new ArrayList<Integer>();
		// Must run before favorites is allocated, because the picture count gives that array's
		// length.
		createPictureCollection();

		//お気に入りの読込み
		favorites = new byte[pictureList.size()];
		readFavorites();

		//画面の回転の設定
		Configuration config = getResources().getConfiguration();
		if( config.orientation == Configuration.ORIENTATION_LANDSCAPE ){
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

        //画面サイズの取得
        WindowManager wm = getWindowManager();
        Display dpy=wm.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        dpy.getMetrics(metrics);
        displayWidth  = dpy.getWidth();			//画面の横幅

        //コントロールの作成
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The window feature has to be requested before setContentView, or Android rejects it.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.mainmenu);

		//広告作成
		AdManager.setTestDevices( new String[] { "emulator" } );
		FrameLayout frameLayout02 = (FrameLayout) findViewById(R.id.FrameLayout02);
		// Screens 320 px wide or narrower get smaller margins, so the buttons still fit over the
		// image.
		if( displayWidth <= 320 ){
			buttonMarginTop			= 220;
			buttonMarginSeparator	= 10;
		}

		//背景画像の設定
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// Only the image bounds are decoded, so the real dimensions are known without loading the
		// bitmap.
		opt.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(getResources(), R.drawable.toppage, opt);
		float bgimageWidth  = displayWidth;
		// Keeps the aspect ratio at full width. For example, a 480x800 image on a 320 px screen
		// becomes 800 * (320/480) ≈ 533 px high.
		float bgimageHeight = ( opt.outHeight * ( displayWidth / opt.outWidth ) );

		image= new ImageView(this);
		image.setImageResource(R.drawable.toppage);
		image.setLayoutParams(createParam((int)bgimageWidth,(int)bgimageHeight));
        frameLayout02.addView(image);

        //背景画像に貼り付けるコントロールの作成
        LinearLayout btnLinearLayout = new LinearLayout(this);
        btnLinearLayout.setOrientation(LinearLayout.VERTICAL);
        btnLinearLayout.setGravity(Gravity.RIGHT);

        //小ボタン用レイアウトの作成(画面の高さから位置を計算)
        LinearLayout.LayoutParams param1 = new LinearLayout.LayoutParams(WC,WC);
        param1.setMargins(0,  (int) (dpy.getHeight() - ( buttonMarginTop * metrics.scaledDensity )) , 0, 0);

        //スライドショーボタンの作成
		buttonSlideshow = new ImageButton(this);
		buttonSlideshow.setImageResource(R.drawable.b_slideshow);
		buttonSlideshow.setBackgroundDrawable(null);
		buttonSlideshow.setOnClickListener(this);
		buttonSlideshow.setLayoutParams(param1);
		buttonSlideshow.setPadding(0, 4, 0, 4);

		//以降のボタン用レイアウトの作成
		LinearLayout.LayoutParams param2 = new LinearLayout.LayoutParams(WC,WC);
		param2.setMargins(0,  (int) (buttonMarginSeparator  * metrics.scaledDensity) , 0, 0);

		//サムネイルボタンの作成
		buttonThumnail = new ImageButton(this);
		buttonThumnail.setImageResource(R.drawable.b_thumnail);
		buttonThumnail.setBackgroundDrawable(null);
		buttonThumnail.setOnClickListener(this);
		buttonThumnail.setLayoutParams(param2);
		buttonThumnail.setPadding(0, 4, 0, 4);

		//レイアウトに追加
		btnLinearLayout.addView(buttonSlideshow);
		btnLinearLayout.addView(buttonThumnail);

        //大ボタン用のレイアウト
        LinearLayout btnLinearLayoutBottom = new LinearLayout(this);
        btnLinearLayoutBottom.setOrientation(LinearLayout.HORIZONTAL);
        btnLinearLayoutBottom.setGravity(Gravity.CENTER_HORIZONTAL);

        //ボタンの作成
		buttonInfo = new ImageButton(this);
        buttonInfo.setImageResource(android.R.drawable.ic_menu_info_details);
        buttonInfo.setPadding(0, 0, 0, 0);
		buttonInfo.setBackgroundDrawable(null);
		// param2 is one object shared by three buttons, so any change to it affects all of them.
		buttonInfo.setLayoutParams(param2);
		buttonInfo.setOnClickListener(this);

        //ボタンを追加
        btnLinearLayoutBottom.addView(buttonInfo);

        //設定(皆様のマーケット)ボタン画像
        buttonSetting = new ImageButton(this);
        buttonSetting.setImageResource(R.drawable.b_market);
       	buttonSetting.setBackgroundDrawable(null);
       	buttonSetting.setOnClickListener(this);
       	buttonSetting.setLayoutParams(param2);
       	// The left padding of 40 sets the market image apart from the info icon beside it.
       	buttonSetting.setPadding(40, 4, 0, 4);

       	//お気に入り写真がなければ普通のメッセージを表示させる
       	if( !(enableFavoritesMode()) ){
       		favoritesMode = false;
       		image.setImageResource(R.drawable.toppage);
       	}
        btnLinearLayoutBottom.addView(buttonSetting);				//ボタンを追加

        //レイアウトに追加
        btnLinearLayout.addView(btnLinearLayoutBottom);

        //背景画像の上に乗せる(ここだけFILL_PARENT必要)
        frameLayout02.addView(btnLinearLayout,createParam(FP, WC));
	}

	/**
	 * レイアウトパラメータ作成用関数
	 * @param width 横幅
	 * @param height 高さ
	 */
    private LinearLayout.LayoutParams createParam(int width,int height) {
        return new LinearLayout.LayoutParams(width, height);
    }

	/**
	 * ボタン押下時の処理
	 * 0:スライドショー,1:サムネイル,2:情報(About),3:今後のマーケットバージョン
	 */
	public void onClick(View v) {

	    //クリックしたボタンにより処理
		if(v == buttonSlideshow) {

			//スライドショー
			buttonSlideshow.setImageResource(R.drawable.b_slideshow_on);		//ボタンの文字色を即変更

			/*サブルーチン呼び出し*/
			Intent subroutine = new Intent(mainMenu.this,Slideshow.class);
			subroutine.putExtra("pictNo", pictNo);					//表題:pictNo
			startActivityForResult(subroutine,SLIDESHOW_CALL);		//呼び出し開始

		}else if (v == buttonThumnail) {

			//サムネイル
			buttonThumnail.setImageResource(R.drawable.b_thumnail_on);			//ボタンの文字色を即変更

			//サブルーチン呼び出し
			Intent subroutine = new Intent(mainMenu.this,Thumnail.class);
			subroutine.putExtra("pictNo", pictNo);			//表題:pictNo
			startActivityForResult(subroutine, THUMNAIL_CALL);		//呼び出し開始

		}else if (v == buttonInfo) {

			//infoの呼び出し
			Intent subroutine = new Intent(mainMenu.this,About.class);
			subroutine.putExtra("pictNo", pictNo);			//表題:pictNo
			// Uses the thumbnail code, so the returned data is not read for a new pictNo.
			startActivityForResult(subroutine, THUMNAIL_CALL);		//呼び出し開始

		}else if (v == buttonSetting) {

			//今後のマーケットバージョンの案内
			String MarketURI = "market://details?id=jp.torsanex.jgirls.vol02";

			// startActivity throws when nothing can handle the market URI; the catch then shows an
			// alert instead.
			try {
				final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(MarketURI));
				startActivity(intent);
			}
			catch(Exception e) {

				// アラートダイアログ作成
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mainMenu.this);
				alertDialogBuilder.setIcon(android.R.drawable.ic_dialog_alert);
				alertDialogBuilder.setTitle(R.string.web_error1);
				alertDialogBuilder.setMessage(R.string.web_error2);
				alertDialogBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					// Empty on purpose: pressing OK only closes the dialog.
					public void onClick(DialogInterface dialog, int which) {
					}
				});
				// アラートダイアログを表示
				AlertDialog alertDialog = alertDialogBuilder.create();
				alertDialog.show();
			}
		}
	}

	/**
	 * サムネイルから復帰時の処理
	 */
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		//設定とお気に入りの読み込み
		readSettings();
		readFavorites();

		//ボタンの文字色を戻す
		buttonSlideshow.setImageResource(R.drawable.b_slideshow);
		buttonThumnail.setImageResource(R.drawable.b_thumnail);
		buttonSetting.setImageResource(R.drawable.b_market);

		//スライドショーからの復帰時はpictNoを拾う
		if( requestCode == SLIDESHOW_CALL && resultCode == RESULT_OK ){
			pictNo = data.getIntExtra("pictNo",0);				//結果:pictNo
		}
	}

	/**
	 * メニューの作成
	 */
	public boolean onCreateOptionsMenu(Menu menu){

		menu.add(0, MENU_ID_MENU1, 0, R.string.main_button1).setIcon(android.R.drawable.ic_menu_preferences);
		menu.add(0, MENU_ID_MENU2, 0, R.string.main_button2).setIcon(android.R.drawable.ic_menu_info_details);
		menu.add(0, MENU_ID_MENU3, 0, R.string.main_button3).setIcon(android.R.drawable.ic_menu_help);

 		return(super.onCreateOptionsMenu(menu));
	}

	/**
	 * メニュー表示前
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu){

		return(super.onPrepareOptionsMenu(menu));
	}

	/**
	 * メニュー選択後
	 */
	@Override
    public boolean onOptionsItemSelected(MenuItem item){
		// Starts as true so this menu's own items count as handled; other IDs go to the base
		// class.
		boolean ret = true;

		switch(item.getItemId()){

			//設定画面
		case MENU_ID_MENU1:
			//サブルーチン呼び出し
			Intent subroutine1 = new Intent(mainMenu.this,Settings.class);
			subroutine1.putExtra("pictNo", pictNo);				//表題:pictNo
			// Same request code as the thumbnail screen, so returning only rereads the files and
			// resets the buttons.
			startActivityForResult(subroutine1,THUMNAIL_CALL);	//サムネイルからの呼び出しと同じリザルトコードを返す

			break;

		case MENU_ID_MENU2:

			//About画面
			Intent subroutine2 = new Intent(mainMenu.this,About.class);
			subroutine2.putExtra("pictNo", pictNo);				//表題:pictNo
			startActivityForResult(subroutine2,THUMNAIL_CALL);	//サムネイルからの呼び出しと同じリザルトコードを返す

			break;

		//ヘルプ画面
		case MENU_ID_MENU3:
			//サブルーチン呼び出し
			Intent subroutine3 = new Intent(mainMenu.this,Help.class);
			subroutine3.putExtra("pictNo", pictNo);				//表題:pictNo
			startActivityForResult(subroutine3,THUMNAIL_CALL);	//サムネイルからの呼び出しと同じリザルトコードを返す

			break;

		default:
			ret = super.onOptionsItemSelected(item);
			break;
		}

		return ret;
	}

	/**
	 * 設定情報の読込み
	 */
	public void readSettings() {

		//ファイル読込み
		FileInputStream fis;
		try {
			fis = openFileInput("settings.dat");
			// available() is taken as the file length, and the whole file is read in one call.
			byte[] readBytes = new byte[fis.available()];
			fis.read(readBytes);
			// The array now has the file's length, which can be shorter than 10 for an old file;
			// writeSettings widens it again before saving.
			settings = readBytes;
			fis.close();

			//変数に設定情報を格納
			pictNo			 	= settings[0];	//現在の写真の位置表示用
			autoStart	  		= (settings[1]==1) ? true: false;
			startAtFirst	 	= (settings[2]==1) ? true: false;
			loopSlideshow 		= (settings[3]==1) ? true: false;
													//設定ファイル不正時の考慮
			slideshowWait 		= (settings[4]<3)  ? 3: settings[4];
			favoritesMode 		= (settings[5]==1) ? true: false;

			//旧形式(短い)設定ファイルからの変更
			if( settings.length >=10){
				transitionType		= settings[6];
				rotateOption		= settings[7];
				thumnailType		= settings[8];
			}else{
				transitionType	 = 0;			//遷移0:なし
				rotateOption	 = 0;			//回転0:オフ
				thumnailType 	 = 1;			//サムネイル表示1:連続
			}

		} catch (FileNotFoundException e) {

			//未設定の場合は値を作成
			pictNo				 = 0;			//現在の写真のＩＤ
			autoStart  			 = false;		//自動スタートオフ
			startAtFirst		 = false;		//先頭から開始オフ
			loopSlideshow		 = true;		//ループオン
			slideshowWait		 = 5;			//スライドショー切替間隔は５秒
			favoritesMode   	 = false;		//お気に入りオフ
			transitionType 		 = 0;			//遷移0:なし
			rotateOption		 = 0;			//回転0:オフ
			thumnailType		 = 1;			//サムネイル表示1:連続

			//ファイル作成
			writeSettings();

		} catch (IOException e) {
		}
	}

	/**
	 * 設定情報の書込み
	 */
	public void writeSettings() {

		//旧形式の設定ファイルを読み込んだ場合は領域を拡張
		if( settings.length < 10 ){
			byte[] newSettings = new byte[10];
			System.arraycopy(settings, 0, newSettings, 0, settings.length);
			settings = newSettings;
		}

		//変数から設定情報を書込み
    	try{
    		settings[0] = (byte)pictNo;									//現在の写真名
    		settings[1] = (autoStart)     ? (byte)0x01 : (byte)0x00;	//自動スタート
    		settings[2] = (startAtFirst)  ? (byte)0x01 : (byte)0x00;	//先頭から開始
    		settings[3] = (loopSlideshow) ? (byte)0x01 : (byte)0x00;	//ループの有無
    		settings[4] = (byte)slideshowWait;							//スライドショー切替間隔
    		settings[5] = (favoritesMode) ? (byte)0x01 : (byte)0x00;	//お気に入りモード
    		settings[6] = (byte)transitionType;							//遷移選択
    		settings[7] = (byte)rotateOption;							//回転選択
    		settings[8] = (byte)thumnailType;							//サムネイル表示選択

    		//ファイル書き込み
    		FileOutputStream fos = openFileOutput("settings.dat",Context.MODE_PRIVATE);
    		fos.write( settings );
    		fos.close();

    	}catch(FileNotFoundException e){
    	}catch(IOException e){
    	}
	}

	/**
	 * お気に入りファイルの読込み
	 */
	public void readFavorites(){

		//ファイル読込み
		FileInputStream fis;
		try {
			fis = openFileInput("favorites.dat");
			// The array takes the file contents; a file saved when there were fewer pictures is
			// widened to the number of pictures.
			byte[] readBytes = new byte[fis.available()];
			fis.read(readBytes);
			fis.close();
			// Missing entries are filled with zero, meaning not a favorite. A 20-byte file with 25
			// pictures gives 25 bytes, and a longer file keeps its own length.
			favorites = Arrays.copyOf(readBytes, Math.max(readBytes.length, favorites.length));

		} catch (FileNotFoundException e) {

			//お気に入りファイルがない場合 : 全部を非お気に入り状態とする
			for(int i = 0; i < pictureList.size(); i++) {
				favorites[i] = 0x00;
			}
			// Writes the all-zero flags, creating the file for later reads.
			writeFavorites();

		} catch (IOException e) {
		}
	}

	/**
	 * お気に入りファイルの書込み
	 */
	public void writeFavorites(){

    	try{
    		//ファイル書き込み
    		FileOutputStream fos = openFileOutput("favorites.dat",Context.MODE_PRIVATE);
    		fos.write(favorites);
    		fos.close();

    	}catch(FileNotFoundException e){
    	}catch(IOException e){
    	}
	}

	/**
	 * お気に入り写真有無の判定
	 */
	public boolean enableFavoritesMode() {

		boolean returnCode;
		returnCode = false;

		// Scans every entry without stopping early; any byte equal to 1 gives true, and an empty
		// picture list gives false.
		for(int i = 0; i < pictureList.size(); i++) {
			if( favorites[i] == 1 ){
				returnCode = true;
			}
		}

		return returnCode;

	}

	/**
	 * ファイルの列挙
	 */
	public void createPictureCollection(){

		//初期化
		Class[] classes = R.class.getClasses();

		//drawableリソースから"photo"で始まるものを収集
		for (Class c : classes) {
			if (c.getSimpleName().equals("drawable")) {
				Field fields[] = c.getFields();
				for (Field  f : fields) {
					try {
						String name = f.getName();
						// For a static field the object passed to get is ignored, so the name
						// string works as the argument.
						if (name.startsWith("photo")) pictureList.add((Integer) f.get(name));
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * メモリー不足時の処理
	 */
	public void onLowMemory() {

		//基本処理実行
		super.onLowMemory();
	}

	/**
	 * 画面スリープ処理
	 */
	protected void onPause() {
		super.onPause();

		// Saves the settings, including the current pictNo; favorites are not written here.
		writeSettings();	//設定の保存

	}
}
