package jp.torsanex.jgirls.ad02;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomControls;

import com.admob.android.ads.AdManager;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

/**
 *
 * スライドショー表示Activity(スライドショーモード)。
 *
 */
public class Slideshow extends Activity implements View.OnClickListener, GestureDetector.OnGestureListener,
		GestureDetector.OnDoubleTapListener, Runnable {
	
	/**
	 * Request code passed to startActivityForResult when the Help activity is opened from the help
	 * button.
	 */
	private static final int HELP_CALL		 = 3;			// Help呼び出し
	private final int FP = LinearLayout.LayoutParams.FILL_PARENT;
	private final int WC = LinearLayout.LayoutParams.WRAP_CONTENT;
	/**
	 * Index into pictureList of the picture on screen; in favorites mode it indexes the filtered
	 * list, and favoritesList maps it back to a position in the favorites array.
	 */
	private int pictNo = -1;								// 表示画像番号
	private int isThumnail = 0;								// サムネイルモードからの呼び出しの場合 1、それ以外は 0
	/**
	 * Holds drawable resource ids; onCreate replaces it with the filtered list when favorites mode
	 * is on.
	 */
	private ArrayList<Integer> pictureList;					// 画像リスト
	/**
	 * Filled only in favorites mode: entry i is the position in the full picture list of filtered
	 * picture i, used to index favorites.
	 */
	private ArrayList<Integer> favoritesList;				// お気に入りリスト
	/**
	 * Scratch bitmap: setImageView clears it after a rotated copy is handed to the view, and run()
	 * clears it after the wallpaper is set.
	 */
	private Bitmap	mBitmap;								// 画像回転・壁紙作製用
	private Bitmap wallpaperBitmap;							// 壁紙作製用
	private boolean autoStart;								// 自動スライドショーモードで開始するか否か
	private boolean startAtFirst;							// 最初の画像から表示するか否か
	private boolean loopSlideshow;							// ループ再生するか否か
	/**
	 * 1 selects a fade, 2 a rotation, any other value a horizontal slide; the choice applies only
	 * while the slideshow is running.
	 */
	private int transitionType;								// 画像推移設定
	/**
	 * 0 shows pictures unrotated when their shape differs from the screen's, 1 rotates them by 90
	 * degrees, any other value by -90.
	 */
	private int rotateOption;								// 全画像左右回転するか否か
	/**
	 * Read from and written back to settings byte 8; nothing in this class uses it otherwise.
	 */
	private int thumnailType;								// サムネイル幅設定
	private boolean favoritesMode;							// お気に入りモード
	/**
	 * readSettings raises any stored value below 3 to 3 seconds.
	 */
	private int slideshowWait = 5;							// スライドショー間隔設定（設定ファイルがない場合は5秒）
	private ImageButton buttonPrev;							// 前の画像
	private ImageButton buttonSlideshow;					// スライドショー開始／停止
	private ImageButton buttonNext;							// 次の画像
	private ImageButton buttonAdd;							// お気に入り追加
	private ImageButton buttonWallpaper;						// 壁紙に設定
	private ImageButton buttonHelp;							// ヘルプ
	FrameLayout frameLayout;								// 画像とボタンのコンテナ
	LinearLayout btnLinearLayoutTop;						// 上ボタンのコンテナ
	LinearLayout btnLinearLayoutBottom;						// 下ボタンのコンテナ
	LinearLayout btnLinearLayoutMiddle;						// 前後のボタンのコンテナ
	ZoomControls zoomcontrols;								// ズーム
	TextView numberview;									// 枚数表示用
	/**
	 * Display size in pixels; onConfigurationChanged refreshes both values after a rotation.
	 */
	private float displayWidth;								// 画面の横幅
	private float displayHeight;							// 画面の高さ
	/**
	 * Updated by the Activity's onTouchEvent for each event it receives, so onFling compares the
	 * latest finger x with the down position.
	 */
	private float gestureEventX;							// 指の位置取得用
	/**
	 * Set by pictureView on ACTION_DOWN; onFling compares it with gestureEventX to choose the
	 * paging direction.
	 */
	private float touchDefX;								// 指の位置（ファーストタッチ）取得用
	/**
	 * Bounds from readImage; setImageView swaps width and height after rotating a picture, so both
	 * describe the bitmap actually shown.
	 */
	private int originalWidth;								// 画像の元々の横幅
	private int originalHeight;								// 画像の元々の高さ
	/**
	 * Height in image pixels that covers the whole screen at the fit scale, displayHeight /
	 * zoomFactor; for example 800 / 0.469 gives about 1706.
	 */
	private int originalFillHeight;							// 画面いっぱいの幅にした場合の高さ
	private int originalFillWidth;							// 画面いっぱいの高さにした場合の幅
	/**
	 * MODE_VERTICAL when the display is narrower than tall, otherwise MODE_HORIZONTAL, so a square
	 * display counts as horizontal.
	 */
	private int currentMode;
	private final int MODE_VERTICAL = 1;					// 機種の向き（縦）
	private final int MODE_HORIZONTAL = 2;					// 機種の向き（横）
	/**
	 * Tells pictureView.onAnimationEnd which follow-up step to run when the current animation
	 * ends; -1 means none.
	 */
	private int currentAnim;
	private final int ANIM_SCALE = 2;						// アニメーションステータス 拡大縮小
	private final int ANIM_NEWPAGE = 3;						// アニメーションステータス 写真変更
	private final int ANIM_FIT = 4;							// アニメーションステータス フィットアニメーション
	private final int ANIM_PAGEMOVE = 5;					// アニメーションステータス 写真横移動
	GestureDetector gestureDetector;
	private boolean isRunning = false;
    /**
     * Added to pictNo by changePicture, so the direction value is also the index step.
     */
    private final int NEXTPICTURE = 1;
    private final int PREVPICTURE = -1;
    /**
     * Duration in milliseconds of page-move and zoom animations.
     */
    private final int DURATION = 300;
	private int changeDirection;							// 表示写真移動方向
	private final int FIT_DURATION = 300;
	/**
	 * Set just before animationStart; animationStart clears it and builds the page-move animation
	 * only when it is set, otherwise it only resets the zoom.
	 */
	private boolean nextPageAnim = false;
	/**
	 * Matches the visibility of the three button layouts; addButtons creates them invisible, so it
	 * starts false.
	 */
	private boolean showButton = false;
	private ProgressDialog progressDialog;
	/**
	 * Created on the UI thread, so the slideshow runnable posted to it runs there and may change
	 * views.
	 */
	private Handler handler = new Handler();				// ハンドラー（スライドショー）
	/**
	 * The anonymous subclass is created with the Activity, so it is bound to the UI thread's
	 * looper and run() can post to it from the worker.
	 */
	private Handler wallpaperHandler = new Handler() {				// ハンドラー（壁紙変更）
	    @Override
	    public void handleMessage(Message msg) {
			// This runs on the UI thread and closes the dialog opened in setWallEnd. The success
			// notice shows only when run() set the wallpaper (message 0).
			if (msg.what == 0) Toast.makeText(Slideshow.this, R.string.slide_wallpaper, Toast.LENGTH_SHORT).show();
			// Runs for both outcomes, so the spinner closes even when setting the wallpaper
			// failed.
			progressDialog.dismiss();
	    }
	};
	/**
	 * Rebuilt by every startSlideshow call; stopSlideshow removes the pending post through this
	 * reference.
	 */
	private Runnable runnable;  							// スライドショー用
	/**
	 * Byte layout: 0 picture index, 1 auto start, 2 start at first, 3 loop, 4 wait seconds, 5
	 * favorites mode, 6 transition, 7 rotation, 8 thumbnail width; byte 9 is carried through
	 * unchanged.
	 */
	byte[] settings;										// 設定情報
	/**
	 * One byte per picture of the full, unfiltered list, in createPictureCollection order; 1 marks
	 * a favorite.
	 */
	byte[] favorites;										// お気に入りモード設定情報
	/**
	 * Top-left corner, in source pixels, of the crop rectangle readWallpaper cuts from the
	 * picture.
	 */
	private int defaultX = 0;								// 壁紙設定用デフォルトx座標
	private int defaultY = 0;								// 壁紙設定用デフォルトy座標
	/**
	 * Fit scale computed by setImageView; zoom checks compare zoomFactor to it with ==, which
	 * works because a reset assigns this value back exactly.
	 */
	private float zoomFactorDef = 1.0f;						// 表示サイズ（デフォルト）
	/**
	 * Scale currently drawn; pView's layout size is in image pixels and the animations apply this
	 * scale with fillAfter.
	 */
	private float zoomFactor = 1.0f;						// 表示倍率
	/**
	 * Start scale of the next ScaleAnimation in zoomPicture, so a zoom animates from the old scale
	 * to the new one.
	 */
	private float zoomFactorPrev = 1.0f;					// 表示倍率（前の倍率）
	/**
	 * setImageView overwrites it with the fit scale, so zooming out stops at the fit size rather
	 * than at 0.5.
	 */
	private float ZOOM_MIN = 0.5f;							// 表示倍率（最小値）
	private float ZOOM_MAX = 10.0f;							// 表示倍率（最大値）
	/**
	 * Each zoom-in step multiplies the scale by 1.2.
	 */
	private final float ZOOM_COUNT = 0.2f;					// ズームの刻み
	/**
	 * When set, the next zoomPicture cancels the accumulated drag offset, and zoomPictureEnd
	 * clears it.
	 */
	private boolean resetLocation = false;					// サイズ変更時に位置を修正する(true)場合
	private pictureView pView;								// 表示用ビュー
	/**
	 * Snapshot of matrix taken at ACTION_DOWN; each scroll event restarts from it so the drag
	 * offset is not added twice.
	 */
	private Matrix moveMatrix = new Matrix();				// スクロール開始時のマトリックス
	private Matrix matrix = new Matrix();					// スクロール用マトリックス
	/**
	 * Finger position at ACTION_DOWN, the reference for the drag offset in onScroll.
	 */
	private PointF point = new PointF();					// ポインター（スクロール用）
	/**
	 * Sum of the detector's scroll distances divided by the scale, which is the negative of the
	 * total drag in image pixels; zoomPicture adds it to cancel the drag.
	 */
	private float moveX = 0.0f;
	private float moveY = 0.0f;

	/**
	 * Activityが作成された時に呼ばれるコールバックメソッドです。
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		// On a cold start the settings, picture list and favorites below must be ready before any
		// view is built, since setImageView and addButtons read them.
		super.onCreate(savedInstanceState);

		// 設定情報読み込み
		settings = new byte[10];
		// Sets the mode flags and slideshowWait; when settings.dat is missing, settings stays ten
		// zero bytes and the fields keep their initial values.
		readSettings();
		
		// 画像リスト作成
		pictureList = new ArrayList<Integer>();
		
		// お気に入りリスト作成
		favoritesList = new ArrayList<Integer>();
		
		// 画像リストの作成
		createPictureCollection();
		
		// お気に入り読み込み
		favorites = new byte[pictureList.size()];
		// favorites was just sized to the full picture count, so readFavorites can widen a shorter
		// saved file to that count; this needs createPictureCollection to have run first.
		readFavorites();
		
		// お気に入りモードの確認
		if (!enableFavoritesMode()) {
			// With no flagged picture, favorites mode is turned off, so the filtered list built
			// below always has at least one entry.
			favoritesMode = false;
		}
		
		// お気に入りモードの場合はお気に入り画像をスライドショーに設定
		if (favoritesMode) {
			// Example: favorites {0, 1, 0, 1} over ids [a, b, c, d] gives pictureList [b, d] and
			// favoritesList [1, 3].
			ArrayList<Integer> tempList = new ArrayList<Integer>();
			for (int i = 0; i < pictureList.size(); i++) {
				if (favorites[i] == 1) {
					tempList.add(pictureList.get(i));
					favoritesList.add(i); 
				}									
			}
			// From here on pictNo and pictureList.size() refer to the filtered list.
			pictureList = tempList;
		}
		
		// ジェスチャー関連の初期化
		gestureDetector = new GestureDetector(this);
		
		// Intentに渡された画像のindex番地設定
		Intent parentIntent = getIntent();
		// The intent extra, defaulting to 0, replaces the index readSettings loaded from
		// settings.dat.
		pictNo = parentIntent.getIntExtra("pictNo", 0);
		isThumnail = parentIntent.getIntExtra("isThumnail", 0);
		
		// 最初から表示設定の場合で、サムネイル以外からの起動ではpictNoを強制的に0に
		if (startAtFirst) {
			// Start-at-first forces picture 0 unless the thumbnail screen launched this activity
			// with isThumnail 1; otherwise an index beyond a shrunken list falls back to 0.
			if (isThumnail != 1) {
				pictNo = 0;
			}
		} else {
			// 写真数が変化していたら0番地にする
			if (pictureList.size() <= pictNo) pictNo = 0;
		}
		
		// 画面サイズの取得
		WindowManager windowManager = getWindowManager(); 
		Display display = windowManager.getDefaultDisplay();
		// Raw pixel sizes of the default display, used for all fit and centering math.
		displayWidth = display.getWidth();
		displayHeight = display.getHeight();
		
		// 端末が縦か横かの判断
		if (displayWidth < displayHeight) {
			currentMode = MODE_VERTICAL;
		} else {
			currentMode = MODE_HORIZONTAL;
		}

		// スリープ回避
		super.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		//　タイトルなしに
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// 全画面
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
	
		// The title and fullscreen window features above must be requested before this call; the
		// layout supplies FrameLayout01, which every rebuild looks up again.
		setContentView(R.layout.slideshow);
		
		// テストデバイス設定
		AdManager.setTestDevices( new String[] { 
				"emulator",
		} );
	       
        // 背景色の設定
		FrameLayout frameLayout = (FrameLayout)findViewById(R.id.FrameLayout01);
		frameLayout.setBackgroundColor(Color.BLACK);

		// 画像の表示
		setImageView(true);
		
		// ボタン類の表示
		addButtons();
		
		// 自動スタート設定の場合はこのタイミングで実施
		if (autoStart) {
			// Buttons exist by now, which startSlideshow needs to set buttonSlideshow's icon;
			// setImageView ran before addButtons so the picture sits under the button layouts.
			startSlideshow();
		}
		
		
	}
	
	/**
	 * スライドショー開始
	 */
	public void startSlideshow() {
		
		Toast.makeText(Slideshow.this,  R.string.slide_slidestart, Toast.LENGTH_SHORT).show();
		// Other input handlers test this flag to stop the slideshow before acting.
		isRunning = true;
		buttonSlideshow.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
		// Runnableを定義
        runnable = new Runnable() {
            // The runnable reposts itself after each step, so pictures keep advancing every
            // slideshowWait seconds until removeCallbacks drops the pending post; a wait of 5
            // gives 5000 ms.
            public void run() {
                handlerAction();
                handler.postDelayed(this, slideshowWait * 1000);
            }
        };
		// The first step comes after a full interval rather than immediately.
		handler.postDelayed(runnable, slideshowWait * 1000);
		
	}
	
	/**
	 * スライドショー停止
	 */
	public void stopSlideshow() {
		
		Toast.makeText(Slideshow.this,  R.string.slide_slidestop, Toast.LENGTH_SHORT).show();
		isRunning = false;
		buttonSlideshow.setImageResource(android.R.drawable.ic_menu_slideshow);
		// Only the pending post is removed; a step already running is not interrupted.
		handler.removeCallbacks(runnable);
		
	}
	
	/**
	 * スライドショーモードのアクション
	 */
	public void handlerAction() {

		// ループ再生でない場合で指定時間経過で自動終了
		if (pictNo + 1 == pictureList.size() && !loopSlideshow) {
			// At the last picture without looping the slideshow ends the activity: with 10
			// pictures, pictNo 9 gives 9 + 1 == 10; with looping, changePicture wraps to 0
			// instead.
			if (isRunning) stopSlideshow();
			pictNo = 0;
			// onPause then runs and writes settings with pictNo 0.
			finish();
			
		} else {
        	// A timed step uses the same path as the next button, so it slides out and
        	// changePicture loads the following picture.
        	nextPageAnim = true;
        	changeDirection = NEXTPICTURE;
        	animationStart();
        	
		}
		
	}

	/**
	 * スライドアニメーション
	 */
	public void fitAnimation() {
		// Builds the entry animation for a freshly loaded picture: it slides in from one screen
		// width away and is held at the fit scale.
		float basex, basey, x1, y1, x2, y2;
		
		// The resting offset is minus half the scaled overflow: width 800 at scale 0.8 on a 480
		// wide screen gives -(640 - 480) / 2 = -80; on the axis with spare room the offset is 0.
		if (currentMode == MODE_VERTICAL) {
			x1 = -(originalWidth * zoomFactor - displayWidth) / 2;
			x2 = x1;
			if (originalWidth < originalHeight) {
				y1 = -(originalHeight * zoomFactor - displayHeight) / 2;
				y2 = y1;
			} else {
				y1 = 0;
				y2 = 0;
			}
		} else {
			y1 = -(originalHeight * zoomFactor - displayHeight) / 2;
			y2 = y1;
			if (originalWidth < originalHeight) {
				x1 = 0;
				x2 = 0;
			} else {
				x1 = -(originalWidth * zoomFactor - displayWidth) / 2;
				x2 = x1;
			}
		}
		
		// The start point is one screen width, in unscaled units, to the side the picture enters
		// from: left for the previous picture, right for the next; at scale 0.75 on 480 pixels
		// that is 640.
		if (changeDirection == PREVPICTURE) {
			x1 = x1 - displayWidth / zoomFactor;
		} else {
			x1 = x1 + displayWidth / zoomFactor;
		}
		
		// Marks the fit animation so onAnimationEnd only clears currentAnim.
		currentAnim = ANIM_FIT;
		AnimationSet animationSet = new AnimationSet(true); 	// 1つのアニメーションセット作成
    	Animation transitionAnimation;
   	
    	// 写真表示アニメーションは次ページ読み込み中のみ変化をつける。スライドショーが終わったときはno_effect
		if (isRunning) {
			 switch (transitionType) {
			 case 1:
				 transitionAnimation = new AlphaAnimation(0, 1);
				 break;
			 case 2:
				 basex = 0;
				 basey = 0;
				 float fromDegrees = -90, toDegrees = 0;
				 // Rotates from -90 to 0 degrees about the view's top-left corner.
				 transitionAnimation = new RotateAnimation(fromDegrees, toDegrees, basex, basey);		 
				 break;
			 default:
				 transitionAnimation = new TranslateAnimation(x1, x2, y1, y2);
				 break;
			 }
		} else {
			transitionAnimation = new TranslateAnimation(x1, x2, y1, y2);
		}
		animationSet.addAnimation(transitionAnimation);          // セットに追加 1/2
		// 拡大縮小アニメーションの基準点
		basex = 0;
		basey = 0;
		// From and to scales are equal, so this only holds the view at zoomFactor; the view is
		// laid out in image pixels and would appear unscaled without it.
		Animation scaleAnimation = new ScaleAnimation(
			zoomFactor, zoomFactor,
			zoomFactor, zoomFactor,
			basex, basey);
		animationSet.addAnimation(scaleAnimation);          // セットに追加 2/2
		// fillAfter keeps the final transform after the animation ends; without it the view snaps
		// back to unscaled, uncentered image pixels.
		animationSet.setFillAfter(true); 
		animationSet.setDuration(FIT_DURATION); 							// アニメーション時間設定
		pView.startAnimation(animationSet);
		
	}
	
	/**
	 * This method will be called when a touch-screen event is dispatched to this Activity.
	 * onTouchEventメソッドをオーバーライドし、自前のGestureDetectorで処理できるようにします。
	 */
	@Override
	public boolean onTouchEvent(final MotionEvent event) {

		// Recorded before the detector runs, so onFling sees the position of the event that
		// completed the fling.
		gestureEventX = event.getX();
		// Touches go to the detector first; the framework handler runs only when the detector
		// reports the event unhandled.
		return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);

	}

	/**
	 * 長押しでコントロールバーの表示と非表示を切り替えます。
	 */
	public void onLongPress(MotionEvent e) {

	    // Shows or hides all three button layouts together and flips showButton to match.
	    if (showButton) {
	    	btnLinearLayoutTop.setVisibility(View.INVISIBLE); 
		    btnLinearLayoutMiddle.setVisibility(View.INVISIBLE); 
		    btnLinearLayoutBottom.setVisibility(View.INVISIBLE); 
	    } else {
	    	btnLinearLayoutTop.setVisibility(View.VISIBLE); 
	    	btnLinearLayoutMiddle.setVisibility(View.VISIBLE); 
	    	btnLinearLayoutBottom.setVisibility(View.VISIBLE); 
	    }
	    showButton = !showButton;

	}

	/**
	 * ダブルタップで拡大と等倍表示を切り替えます。
	 */
	public boolean onDoubleTap(MotionEvent e) {

		// スライドショー停止
		if (isRunning) stopSlideshow();

		// Double tap at fit scale zooms in two steps; at any other scale it returns to fit and
		// cancels the drag.
		if (zoomFactor == zoomFactorDef) {
			zoomFactorPrev = zoomFactor;
			// Two 1.2 steps make 1.44 times the scale: a fit scale of 0.75 becomes 1.08.
			zoomFactor = zoomFactor * (1 + ZOOM_COUNT) * (1 + ZOOM_COUNT);
			if (zoomFactor >= ZOOM_MAX) {
				zoomcontrols.setIsZoomInEnabled(false);
			}
			if (zoomFactor >= ZOOM_MIN) {
				zoomcontrols.setIsZoomOutEnabled(true);
			}
			zoomPicture();
		} else {
			zoomcontrols.setIsZoomInEnabled(true);
			zoomcontrols.setIsZoomOutEnabled(false);
			// Makes zoomPicture undo the drag offset so the picture comes back to its fitted
			// position.
			resetLocation = true;
			zoomFactorPrev = zoomFactor;
			zoomFactor = zoomFactorDef;
			zoomPicture();
		}

		// Returning false reports the double tap as unhandled to the detector.
		return false;

	}

	public boolean onDoubleTapEvent(MotionEvent e) {
		return false;
	}

	/**
	 * Returning true reports the down event as handled.
	 */
	public boolean onDown(MotionEvent e) {
		return true;
	}
	
	/**
	 * Notified of a fling event when it occurs with the initial on down MotionEvent and the matching up MotionEvent.
	 * 等倍表示のときはフリックの方向で前後の画像に移動します。
	 */
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

		// Fling pages only at fit scale; while zoomed, finger movement scrolls through onScroll
		// instead.
		if (zoomFactor == zoomFactorDef) {
			// 戻る動作
			if (gestureEventX > touchDefX) {
				nextPageAnim = true;
				changeDirection = PREVPICTURE;
				animationStart();
				
			} else {				// 次の画像動作
				nextPageAnim = true;
				changeDirection = NEXTPICTURE;
				animationStart();

			}
			
		}
		
		// The fling is reported handled even when zoomed and nothing happens.
		return true;

	}

	
	 /**
	  * ImageView whose touch handler records the drag origin and whose onAnimationEnd advances the
	  * page and zoom sequence according to currentAnim.
	  */
	 private class pictureView extends ImageView {

		/**
		 * The only constructor setImageView uses; the view's image matrix starts from the outer
		 * matrix field through setImageMatrix.
		 */
		public pictureView(Context context) {
			super(context);
		}
		
		public pictureView(Context context, AttributeSet attrs, int defStyle) {
		    super(context, attrs, defStyle);
		    matrix = new Matrix();
		    // マトリックスを等倍に初期化
		    matrix.setScale(1, 1);
		}
		
		/**
		 * タッチ操作（タッチ位置の記録）
		 */
		@Override
	    public boolean onTouchEvent(final MotionEvent event) {
			final boolean b;
			// Only ACTION_DOWN does work: it stores the touch point, the x used by onFling and a
			// snapshot of the current matrix for onScroll.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
	            point.set(event.getX(), event.getY());
	            touchDefX = event.getX();
	            // 現在移動しているMatrixを保持
	            moveMatrix.set(matrix);
				// The down event goes through ImageView's own handler, whose result is returned;
				// every other action is reported as consumed.
				b = super.onTouchEvent(event);
	        } else {
	        	b = true;
	        }
	        return b;
	    }
		
		/**
		 * アニメーションエンド時のアクション
		 */
		@Override
		protected void onAnimationEnd() {
			// ANIM_SCALE and ANIM_NEWPAGE both finish a zoom through zoomPictureEnd; ANIM_FIT just
			// clears the marker.
			if (currentAnim == ANIM_SCALE) {
				currentAnim = -1;
				zoomPictureEnd();
			} else if (currentAnim == ANIM_NEWPAGE) {
				currentAnim = -1;
				zoomPictureEnd();
			} else if (currentAnim == ANIM_FIT) {
				currentAnim = -1;
			} else if (currentAnim == ANIM_PAGEMOVE) {
				// The end of a page slide loads the next or previous picture; currentAnim is not
				// cleared here because changePicture sets it again at once.
				changePicture(changeDirection);
			}
			
		}

	 }

	 /**
	  * スクロールイベント
	  */
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		
		// スライドショー停止
		if (isRunning) stopSlideshow();
		
        // Each event restarts from the matrix saved at ACTION_DOWN, so the translation is the
        // whole displacement since the finger went down, not a sum of steps.
        matrix.set(moveMatrix);
        // 2点のタッチ位置からスクロール量を決定、これを移動先にもセットする。
		matrix.postTranslate((e2.getX() - point.x) / zoomFactor, (e2.getY() - point.y) / zoomFactor);
        pView.setImageMatrix(matrix);
        // distanceX is the previous x minus the current x, so these sums end up as the negative of
        // the drag offset, which zoomPicture adds to undo it.
        moveX = moveX + distanceX / zoomFactor;
        moveY = moveY + distanceY / zoomFactor;
        
		return true;
	}

	public void onShowPress(MotionEvent e) {
	}

	/**
	 * Simple notification for a single tap.
	 */
	public boolean onSingleTapUp(MotionEvent e) {
		// Returning true reports the tap handled so the detector can still confirm it as a single
		// tap.
		return true;
	}

	/**
	 * A notification of a single tap.
	 * シングルタップでコントロールバーの表示と非表示を切り替えます。
	 */
	public boolean onSingleTapConfirmed(MotionEvent e) {
				
	    // Same toggle as a long press; it runs only after the detector rules out a double tap.
	    if (showButton) {
	    	btnLinearLayoutTop.setVisibility(View.INVISIBLE); 
		    btnLinearLayoutMiddle.setVisibility(View.INVISIBLE); 
		    btnLinearLayoutBottom.setVisibility(View.INVISIBLE); 
	    } else {
	    	btnLinearLayoutTop.setVisibility(View.VISIBLE); 
	    	btnLinearLayoutMiddle.setVisibility(View.VISIBLE); 
	    	btnLinearLayoutBottom.setVisibility(View.VISIBLE); 
	    }
	    showButton = !showButton;

      return true;

	}
	
	/**
	 * 画像のサイズを読み込みます。
	 * 
	 * @param pictureNo
	 */
	public void readImage(int pictureNo) {

		BitmapFactory.Options options = new BitmapFactory.Options();
		// Bounds-only decoding fills outWidth and outHeight without allocating pixels, so
		// measuring a picture stays cheap.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(getResources(), pictureList.get(pictureNo), options);
		originalWidth = options.outWidth;
		originalHeight = options.outHeight;

	}
	
	/**
	 * 壁紙用に画像サイズの調整を行います。
	 * 
	 * @param pictureNo
	 * @param alignNo
	 */
	public void readWallpaper(int pictureNo, int alignNo) {

		BitmapFactory.Options options = new BitmapFactory.Options();
		// A full-size decode, because the wallpaper crop is cut from the real pixels.
		options.inJustDecodeBounds = false;
		options.inSampleSize = 1;
		mBitmap = BitmapFactory.decodeResource(getResources(), pictureList.get(pictureNo), options);
		
		// The crop is sized so that, after scaling, it matches the system's preferred wallpaper
		// size.
		float defaultwidth = getWallpaperDesiredMinimumWidth();
		float defaultheight = getWallpaperDesiredMinimumHeight();
		float resizeWidth, resizeHeight;
		float resizeFactor;
		
		Matrix matrixWP = new Matrix();
		// Every branch below assigns resizeFactor again before it is used.
		resizeFactor = defaultwidth / mBitmap.getWidth();
		defaultX = 0;
		defaultY = 0;
		matrixWP.setRotate(0);
		
		// For a wallpaper taller than wide, the whole picture is scaled by the height ratio and no
		// crop is made.
		if (defaultwidth < defaultheight) {
			// ポートレート
			
			resizeFactor = defaultheight / originalHeight;
			resizeWidth = originalWidth;
			resizeHeight = originalHeight;
			
		} else if (originalWidth < originalHeight) {
				// 原画像ポートレート
				resizeFactor = defaultwidth / originalWidth;
				resizeWidth = originalWidth;
				resizeHeight = defaultheight / resizeFactor;
				if (resizeHeight > originalHeight) {
					resizeHeight = originalHeight;
				}
				// 位置
				switch (alignNo) {
				case 0:
					// 横線上左
					defaultY = 0;
					break;
				case 1:
					// 横線上中央
					defaultY =  (int) (originalHeight - resizeHeight) / 2;
					break;
				case 2:
					// 横線上右
					defaultY = (int) (originalHeight - resizeHeight);
					break;
				case 3:
					// 横線左上
					resizeFactor = defaultheight / originalWidth;
					resizeWidth = originalWidth;
					resizeHeight = defaultheight / resizeFactor;
					defaultY = (int) (originalHeight - resizeHeight);
					matrixWP.setRotate(90);
					break;
				case 4:
					// 横線左中央
					resizeFactor = defaultheight / originalWidth;
					resizeWidth = originalWidth;
					resizeHeight = defaultheight / resizeFactor;
					defaultY = (int) (originalHeight - resizeHeight) / 2;
					matrixWP.setRotate(90);
					break;
				case 5:
					// 横線左下
					resizeFactor = defaultheight / originalWidth;
					resizeWidth = originalWidth;
					resizeHeight = defaultheight / resizeFactor;
					defaultY = 0;
					matrixWP.setRotate(90);
					break;
				case 6:
					// 横線右上
					resizeFactor = defaultheight / originalWidth;
					resizeWidth = originalWidth;
					resizeHeight = defaultheight / resizeFactor;
					defaultY = 0;
					matrixWP.setRotate(-90);
					break;
				case 7:
					// 横線右中央
					resizeFactor = defaultheight / originalWidth;
					resizeWidth = originalWidth;
					resizeHeight = defaultheight / resizeFactor;
					defaultY = (int) (originalHeight - resizeHeight) / 2;
					matrixWP.setRotate(-90);
					break;
				case 8:
					// 横線右下
					resizeFactor = defaultheight / originalWidth;
					resizeWidth = originalWidth;
					resizeHeight = defaultheight / resizeFactor;
					defaultY = (int) (originalHeight - resizeHeight);
					matrixWP.setRotate(-90);
					break;
				case 9:
					// 横線逆上
					defaultY = (int) (originalHeight - resizeHeight);
					matrixWP.setRotate(180);
					break;
				case 10:
					// 横線逆上
					defaultY = (int) (originalHeight - resizeHeight) / 2;
					matrixWP.setRotate(180);
					break;
				case 11:
					// 横線逆上
					defaultY = 0;
					matrixWP.setRotate(180);
					break;
				default:
					resizeFactor = defaultheight / originalHeight;
					resizeWidth = originalWidth;
					resizeHeight = originalHeight;
					break;
				}
		} else {
				// 原画像ランドスケープ（処理あり）
				resizeFactor = defaultwidth / originalWidth;
				
				// 縦いっぱいの場合は左右をカット
				if (originalHeight < defaultheight / resizeFactor) {
					resizeFactor = defaultheight / originalHeight;
					resizeWidth = defaultwidth / resizeFactor;
					resizeHeight = originalHeight;
					if (resizeWidth > originalWidth) {
						resizeWidth = originalWidth;
					}
				// 横いっぱいの場合は上下をカット	
				} else {
					// Otherwise the full width is kept and the height is cropped, never beyond the
					// picture's own height.
					resizeWidth = originalWidth;
					resizeHeight = defaultheight / resizeFactor;
					if (resizeHeight > originalHeight) {
							resizeHeight = originalHeight;
					}
				}
				// 位置
				switch (alignNo) {
				case 0:
					// 横線上左
					defaultX = 0;
					defaultY = 0;
					break;
				case 1:
					// 横線上中央
					defaultX = (int) (originalWidth - resizeWidth) / 2;
					defaultY = 0;
					break;
				case 2:
					// 横線上右
					defaultX = (int) (originalWidth - resizeWidth);
					defaultY = 0;
					break;
				case 3:
					// 横線左上
					resizeFactor = defaultwidth / originalHeight;
					resizeWidth = defaultwidth / resizeFactor;
					resizeHeight = originalHeight;
					defaultX = 0;
					defaultY = 0;
					matrixWP.setRotate(90);
					break;
				case 4:
					// 横線左中央
					resizeFactor = defaultwidth / originalHeight;
					resizeWidth = defaultwidth / resizeFactor;
					resizeHeight = originalHeight;
					defaultX = (int) (originalWidth - resizeWidth) / 2;
					defaultY = 0;
					matrixWP.setRotate(90);
					break;
				case 5:
					// 横線左下
					resizeFactor = defaultwidth / originalHeight;
					resizeWidth = defaultwidth / resizeFactor;
					resizeHeight = originalHeight;
					defaultX = (int) (originalWidth - resizeWidth);
					defaultY = 0;
					matrixWP.setRotate(90);
					break;
				case 6:
					// 横線右上
					resizeFactor = defaultwidth / originalHeight;
					resizeWidth = defaultwidth / resizeFactor;
					resizeHeight = originalHeight;
					defaultX = (int) (originalWidth - resizeWidth);
					defaultY = 0;
					matrixWP.setRotate(-90);
					break;
				case 7:
					// 横線右中央
					resizeFactor = defaultwidth / originalHeight;
					resizeWidth = defaultwidth / resizeFactor;
					resizeHeight = originalHeight;
					defaultX = (int) (originalWidth - resizeWidth) / 2;
					defaultY = 0;
					matrixWP.setRotate(-90);
					break;
				case 8:
					// 横線右下
					resizeFactor = defaultwidth / originalHeight;
					resizeWidth = defaultwidth / resizeFactor;
					resizeHeight = originalHeight;
					defaultX = 0;
					defaultY = 0;
					matrixWP.setRotate(-90);
					break;
				case 9:
					// 横線逆上
					defaultX = (int) (originalWidth - resizeWidth);
					defaultY = 0;
					matrixWP.setRotate(180);
					break;
				case 10:
					// 横線逆上
					defaultX = (int) (originalWidth - resizeWidth) / 2;
					defaultY = 0;
					matrixWP.setRotate(180);
					break;
				case 11:
					// 横線逆上
					defaultX = 0;
					defaultY = 0;
					matrixWP.setRotate(180);
					break;
				default:
					resizeFactor = defaultheight / originalHeight;
					resizeWidth = originalWidth;
					resizeHeight = originalHeight;
					break;
				}
				
		}
		
		// The scale is applied after any rotation, so createBitmap cuts the rectangle from the
		// source and then rotates and scales it with filtering.
		matrixWP.postScale(resizeFactor, resizeFactor);
		// createBitmap needs the rectangle to lie inside mBitmap; the sizes come from
		// originalWidth and originalHeight, so readImage must have measured the same picture.
		wallpaperBitmap = Bitmap.createBitmap(mBitmap, defaultX, defaultY, (int) resizeWidth, (int) resizeHeight, matrixWP, true);
		
	}
	
	/**
	 * 壁紙設定ダイアログを表示します。
	 * 
	 */
	public void setWall() {
		
        new AlertDialog.Builder(this)
        .setIcon(android.R.drawable.ic_menu_set_as)
        .setTitle(R.string.walltext)
        .setItems(R.array.wallselect, new DialogInterface.OnClickListener(){    		         	
            public void onClick(DialogInterface dialog, int which) { 
            }
        })
        .show();
		
	}
	
	/**
	 * 壁紙変更処理の開始（別スレッド）
	 */
	public void setWallEnd() {

		// The dialog is shown on the UI thread before the worker starts; wallpaperHandler dismisses it
		// once run() finishes.
		progressDialog = new ProgressDialog(this);
		// The spinner is created and shown on the UI thread before the worker starts.
		progressDialog.setTitle(R.string.slide_text1);
		progressDialog.setMessage(getString(R.string.slide_wallpaper_message));
		progressDialog.setIndeterminate(false);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.show();
		Thread thread = new Thread(this);
		// The worker uses wallpaperBitmap, so readWallpaper must have prepared it before this
		// call.
		thread.start();

	}
	
	/**
	 * 壁紙変更処理（別スレッド）
	 */
	public void run() {

		// 0 means success and 1 means setWallpaper threw IOException; wallpaperHandler shows the
		// notice only for 0.
		int result = 0;
		try {
			setWallpaper(wallpaperBitmap);
		} catch (IOException e) {
			result = 1;
		}
		// Both references are dropped once the wallpaper has been set, so the bitmaps need not
		// stay in memory.
		mBitmap = null;
		wallpaperBitmap = null;
		// UI work is posted back to wallpaperHandler, which was created on the UI thread, because a worker
		// thread must not touch views.
		wallpaperHandler.sendEmptyMessage(result);

	}
	
	/**
	 * ボタンクリックイベント
	 */
	public void onClick(View v) {
		
		if (v == buttonWallpaper) {
			
		    // スライドショー停止
		    if (isRunning) stopSlideshow();
			
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
			alertDialogBuilder.setIcon(android.R.drawable.ic_menu_set_as);
			alertDialogBuilder.setTitle(R.string.alert_01);
			alertDialogBuilder.setMessage(R.string.alert_0101);
			alertDialogBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {	
				public void onClick(DialogInterface dialog, int which) {
				}});
			
			AlertDialog alertDialog = alertDialogBuilder.create();
			alertDialog.show();
			
		} else if (v == buttonAdd) {

		    // スライドショー停止
		    if (isRunning) stopSlideshow();

			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
			alertDialogBuilder.setIcon(android.R.drawable.ic_menu_add);
			alertDialogBuilder.setTitle(R.string.alert_02);
			alertDialogBuilder.setMessage(R.string.alert_0201);
			alertDialogBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {	
				public void onClick(DialogInterface dialog, int which) {
				}});
			
			AlertDialog alertDialog = alertDialogBuilder.create();
			alertDialog.show();
			
		} else if (v == buttonSlideshow) {   // スライドショーの開始／停止
			
			// The slideshow button toggles between starting and stopping; startSlideshow and
			// stopSlideshow swap its icon.
			if (isRunning) {
				stopSlideshow();
			} else {
				startSlideshow();
			}

		} else if (v == buttonHelp) {		// HELP起動

		    // スライドショー停止
		    if (isRunning) stopSlideshow();

		    // Help起動
			Intent intent = new Intent(Slideshow.this, Help.class);
			// 選択した画像IDをIntentに格納
			intent.putExtra("pictNo", pictNo);
			// Intentを呼び出す
			startActivityForResult(intent, HELP_CALL);
			
		} else if (v == buttonPrev) {		// 前の写真（横スライド） 

		    // スライドショー停止
		    if (isRunning) stopSlideshow();

			// The previous and next buttons follow the fling path: set the flag and direction,
			// then run animationStart.
			nextPageAnim = true;
			changeDirection = PREVPICTURE;
			animationStart();

		} else if (v == buttonNext) {		// 次の写真（横スライド）  

		    // スライドショー停止
		    if (isRunning) stopSlideshow();
		    
			nextPageAnim = true;
			changeDirection = NEXTPICTURE;
			animationStart();

		}
		
	}
	
	/**
	 * 画面表示の移動と拡大縮小アニメーション（終了イベント）
	 * 
	 * @param direction スクロール方向を設定(PREVPICTURE または NEXTPICTURE)
	 */
	public void changePicture(int direction) {

		// 総ページ数の取得
		int pictureSize = pictureList.size() - 1;
		// ページNoの表示を変える
		pictNo = pictNo + direction;
		// The index wraps at both ends: with 5 pictures the last index is 4, so 4 + 1 becomes 0
		// and 0 - 1 becomes 4.
		if (pictNo > pictureSize) {
			pictNo = 0;
		} else if (pictNo < 0) {
			pictNo = pictureSize;
		}
		// 画像ビュー作成
		FrameLayout frameLayout = (FrameLayout)findViewById(R.id.FrameLayout01);
		currentAnim = ANIM_NEWPAGE;
		// Index 0 is the old pictureView, since setImageView(false) always inserts the picture
		// under the button layouts.
		frameLayout.removeViewAt(0);
		// Fresh matrices, point and offsets so the new picture starts without the previous
		// picture's drag.
		moveMatrix = new Matrix();
		matrix = new Matrix();
		point = new PointF();
		moveX = 0.0f;
		moveY = 0.0f;
		setImageView(false);
		// The counter is 1-based and counts the current list, which is the filtered one in
		// favorites mode.
		numberview.setText(String.valueOf(pictNo+1)
				+ " / " + String.valueOf(pictureList.size()));
		int favoritesPictNo;
		if (favoritesMode) {
			// favorites is indexed by position in the full list, so in favorites mode the filtered
			// index is mapped through favoritesList first.
			favoritesPictNo = favoritesList.get(pictNo);
		} else {
			favoritesPictNo = pictNo;
		}
		if (favorites[favoritesPictNo] == 1) {
			// The favorite button shows delete for a flagged picture and add otherwise.
			buttonAdd.setImageResource(android.R.drawable.ic_menu_delete);
		} else {
			buttonAdd.setImageResource(android.R.drawable.ic_menu_add);
		}
		
	}
	
	private LinearLayout.LayoutParams createParam(int w, int h) {
		return new LinearLayout.LayoutParams(w, h);
	}
	
	/**
	 * 移動系のアニメーションを作成
	 */
	public void animationStart() {
		
		// Every call first returns to the fit scale and resets the zoom buttons, so a page never
		// changes while zoomed.
		if (zoomFactor != zoomFactorDef) {
			zoomFactor = zoomFactorPrev = zoomFactorDef;
			zoomcontrols.setIsZoomInEnabled(true);
			zoomcontrols.setIsZoomOutEnabled(false);
		} else {
			zoomFactorPrev = zoomFactorDef;
		}

		if (nextPageAnim) {

			// The flag is consumed here, so a later call without setting it only resets the zoom.
			nextPageAnim = false;
			float x1, y1, x2, y2;
			// When this animation ends, pictureView calls changePicture with changeDirection.
			currentAnim = ANIM_PAGEMOVE;
			if (changeDirection == PREVPICTURE) {
				x1 = 0;
				// The picture slides 1.2 screen widths, in unscaled units, so it leaves the screen
				// fully: 480 pixels at scale 0.75 is 768 units.
				x2 = (displayWidth / zoomFactor) * 1.2f;
			} else {
				x1 = 0;
				x2 = 0 - (displayWidth / zoomFactor) * 1.2f;
			}

			
			y1 = 0;
			y2 = 0;
			if (currentMode == MODE_VERTICAL) {
				// A portrait picture on a portrait screen starts from an x offset centering it:
				// (480 - 600 x 0.75) / 2 = 15.
				if (originalWidth < originalHeight) {
					x1 = (displayWidth - originalWidth * zoomFactorDef) / 2;
				}
			} else {
				if (originalWidth > originalHeight) {
					x1 = 0;
					y1 = (displayHeight - originalHeight * zoomFactorDef) / 2;
				}
			}

			
			
			AnimationSet animationSet = new AnimationSet(true); 	// 1つのアニメーションセット作成
	    	Animation transitionAnimation;

	    	// 写真表示アニメーションは次ページ読み込み中のみ変化をつける。スライドショーが終わったときはno_effect
			if (isRunning) {
				 switch (transitionType) {
				 case 1:
					 // フェード
					 transitionAnimation = new AlphaAnimation(1, 0);		 
					 animationSet.addAnimation(transitionAnimation);          // セットに追加 1/2
					 
					// 拡大縮小アニメーションの基準点
						float basex, basey;
						basex = 0;
						basey = 0;
						Animation scaleAnimation = new ScaleAnimation(
							zoomFactorDef, zoomFactorDef,   
							zoomFactorDef, zoomFactorDef,   
							basex, basey);   
						animationSet.addAnimation(scaleAnimation);          // セットに追加 2/2		 
						break;
				 case 2:
					 basex = 0;
					 basey = 0;
					 // Rotate swings the picture from 0 to -95 degrees about its top-left corner.
					 float fromDegrees = 0, toDegrees = -95;
					 transitionAnimation = new RotateAnimation(fromDegrees, toDegrees, basex, basey);		 
					 animationSet.addAnimation(transitionAnimation);          // セットに追加 1/2
							 
					 // 拡大縮小アニメーションの基準点
						basex = 0;
						basey = 0;
						scaleAnimation = new ScaleAnimation(
							zoomFactorDef, zoomFactorDef,   
							zoomFactorDef, zoomFactorDef,   
							basex, basey);   
						animationSet.addAnimation(scaleAnimation);          // セットに追加 2/2
					 
					 break;
				 default:
					 transitionAnimation = new TranslateAnimation(x1, x2, y1, y2);
					 animationSet.addAnimation(transitionAnimation);          // セットに追加 1/2
						
					 // 拡大縮小アニメーションの基準点
						basex = 0;
						basey = 0;
						scaleAnimation = new ScaleAnimation(
							zoomFactorDef, zoomFactorDef,   
							zoomFactorDef, zoomFactorDef,   
							basex, basey);   
						animationSet.addAnimation(scaleAnimation);          // セットに追加 2/2
					 break;
				 }
			} else {
				
				// アニメーションなしの場合
				transitionAnimation = new TranslateAnimation(x1, x2, y1, y2);
				animationSet.addAnimation(transitionAnimation);          // セットに追加 1/2
					
				// 拡大縮小アニメーションの基準点
				 float basex, basey;
				basex = 0;
				basey = 0;
				Animation scaleAnimation = new ScaleAnimation(
					zoomFactorDef, zoomFactorDef,
					zoomFactorDef, zoomFactorDef,
					basex, basey);
				animationSet.addAnimation(scaleAnimation);          // セットに追加 2/2
			
			}
					
			// fillAfter keeps the picture off screen until changePicture removes the view.
			animationSet.setFillAfter(true); 
			animationSet.setDuration(DURATION); 							// アニメーション時間設定
			pView.startAnimation(animationSet);

		}
		
		
	}
	
	/**
	 * リソースフォルダから画像リストを作成し、画像追加エリアに書き込みます。
	 */
	public void createPictureCollection() {

		// Pictures are found by reflection: every public field of R's nested drawable class whose
		// name starts with photo is taken as a picture id.
		Class<?>[] classes = R.class.getClasses();
		for( Class<?> cl : classes ) {
			if( cl.getSimpleName().equals("drawable") ) {
				// Class.getFields returns fields in no particular order, so list order, and with
				// it favorites positions, depends on that order.
				Field[] fields = cl.getFields();
				for( Field f : fields ) {
					try {
						String fieldName = f.getName();
						// The field is static, so Field.get ignores the object passed in and
						// returns the id, boxed as Integer.
						if (fieldName.startsWith("photo")) pictureList.add((Integer) f.get(fieldName));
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
	 * 画面方向変更時のイベントです。onResume()は呼ばれません。
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		
		// Used when the activity handles a rotation itself, so the picture and buttons are rebuilt
		// here for the new size.
		super.onConfigurationChanged(newConfig);

		FrameLayout frameLayout = (FrameLayout)findViewById(R.id.FrameLayout01);
		
		// 表示倍率の初期化
		zoomFactor = zoomFactorPrev = zoomFactorDef;
		
		// 画面サイズの変更
		WindowManager windowManager = getWindowManager(); 
		Display display = windowManager.getDefaultDisplay();
		// New display size; the orientation mode is recomputed from it below.
		displayWidth = display.getWidth();
		displayHeight = display.getHeight();

		// 端末が縦か横かの判断
		if (displayWidth < displayHeight) {
			currentMode = MODE_VERTICAL;
		} else {
			currentMode = MODE_HORIZONTAL;
		}

		// The old picture view is at index 0; it is replaced with fresh scroll state and re-fitted
		// for the new size.
		frameLayout.removeViewAt(0);
		moveMatrix = new Matrix();
		matrix = new Matrix();
		point = new PointF();
		moveX = 0.0f;
		moveY = 0.0f;
		setImageView(false);
		// addButtons creates the layouts hidden, so the flag is reset to match.
		showButton = false;
		// The button layouts are rebuilt so the middle buttons' margins use the new display size.
		frameLayout.removeView(btnLinearLayoutTop); 
		frameLayout.removeView(btnLinearLayoutMiddle); 
		frameLayout.removeView(btnLinearLayoutBottom); 
		addButtons(); 

	}
	
	/**
	 * 画像の拡大縮小ビュー作成
	 * @param atFirst
	 */
	public void setImageView(boolean atFirst) {

		// 画像サイズの読み込み
		readImage(pictNo);

		// 端末が縦か横かで画像のフィットさせ方が異なる
		if (currentMode == MODE_VERTICAL) {	// 縦の場合

			// 画像が縦長の場合は画像を表示／横長＋回転設定時の場合は回転を行って表示（別途）
			if (originalWidth < originalHeight) {
				// A portrait picture on a portrait screen fits by height: 600x800 on a 480x800
				// screen gives 1.0.
				zoomFactor = displayHeight / originalHeight;
			} else {
				// 画像が横長の場合で回転なしの場合はそのまま表示
				if (rotateOption != 0) {
					// A landscape picture that will be turned fits its width to the screen height:
					// 1024 wide on an 800 high screen gives 0.781; unturned it fits width, 480 /
					// 1024 = 0.469.
					zoomFactor = displayHeight / originalWidth;
				} else {
					zoomFactor = displayWidth / originalWidth;
				}
			}
			
		} else {

			// 画像が縦長の場合で回転設定時は回転
			if (originalWidth < originalHeight) {

				if (rotateOption != 0) {
					// On a landscape screen a portrait picture that will be turned fits its height
					// to the screen width, otherwise its height to the screen height.
					zoomFactor = displayWidth / originalHeight;
				} else {
					zoomFactor = displayHeight / originalHeight;
				}

			} else {
				zoomFactor = displayWidth / originalWidth;
			}
			
		}
		
		// 表示倍率の初期化
		zoomFactorPrev = zoomFactor;
		zoomFactorDef = zoomFactor;
		// Fit scale becomes the default, the previous scale and the minimum, so zoom out stops at
		// the fit size.
		ZOOM_MIN = zoomFactor;
		
		// A new view is made for every picture; the caller removes the old one first.
		pView = new pictureView(this);
		pView.setBackgroundColor(Color.BLACK);
		// 画像が縦長の場合は画像を表示／横長＋回転設定時の場合は回転を行って表示（別途）
		if (currentMode == MODE_VERTICAL) {
			if (originalWidth < originalHeight) {
				pView.setImageResource(pictureList.get(pictNo));		
			} else {
				// 画像が横長の場合で回転なしの場合はそのまま表示
				if (rotateOption != 0) {
					// Pixels are decoded only when the picture has to be turned, since
					// setImageResource can load the rest directly.
					mBitmap = BitmapFactory.decodeResource(getResources(), pictureList.get(pictNo));
					Matrix matrix2 = new Matrix();
					if (rotateOption == 1) {
						matrix2.setRotate(90);
					} else {
						matrix2.setRotate(-90);
					}
					// A rotated copy of the full picture; mBitmap is cleared once the view holds
					// it.
					mBitmap = Bitmap.createBitmap(mBitmap, 0, 0, originalWidth, originalHeight, matrix2, true);
					pView.setImageBitmap(mBitmap);
					mBitmap = null;
					// 表示サイズをひっくり返す。
					int i = originalWidth;
					originalWidth = originalHeight;
					originalHeight = i;
				} else {
					pView.setImageResource(pictureList.get(pictNo));		
				}
			}
		} else {
			// 画像が縦長で回転設定時は回転して表示
			if (originalWidth < originalHeight) {

				if (rotateOption != 0) {
					mBitmap = BitmapFactory.decodeResource(getResources(), pictureList.get(pictNo));
					Matrix matrix2 = new Matrix();
					if (rotateOption == 1) {
						matrix2.setRotate(90);
					} else {
						matrix2.setRotate(-90);
					}
					mBitmap = Bitmap.createBitmap(mBitmap, 0, 0, originalWidth, originalHeight, matrix2, true);
					pView.setImageBitmap(mBitmap);
					mBitmap = null;
					// 表示サイズをひっくり返す。
					int i = originalWidth;
					originalWidth = originalHeight;
					originalHeight = i;
				} else {
					pView.setImageResource(pictureList.get(pictNo));		
				}
			} else {
				pView.setImageResource(pictureList.get(pictNo));		
			}			
		}
		// 画像表示に変更
		pView.setScaleType(ImageView.ScaleType.MATRIX);
		pView.setFocusable(true);
		pView.setFocusableInTouchMode(true);
		if (currentMode == MODE_VERTICAL) {
			// 画像が縦長の場合は画像を表示／横長＋回転設定時の場合は回転を行って表示（別途）
			if (originalWidth < originalHeight) {
				// Layout sizes are in image pixels; the fit scale is applied by the held
				// ScaleAnimation.
				pView.setLayoutParams(createParam(originalWidth, originalHeight));
			} else {
				// The view height covers the whole screen once scaled: 800 / 0.469 is about 1706
				// image pixels.
				originalFillHeight = (int) (displayHeight / zoomFactor);
				pView.setLayoutParams(createParam(originalWidth, originalFillHeight));
			}
				
		} else {
			if (originalWidth < originalHeight) {
				originalFillWidth = (int) (displayWidth / zoomFactor);
				pView.setLayoutParams(createParam(originalFillWidth, originalHeight));
			} else {
				pView.setLayoutParams(createParam(originalWidth, originalHeight));
			}
		}
		pView.setBackgroundColor(Color.BLACK);
		FrameLayout frameLayout = (FrameLayout)findViewById(R.id.FrameLayout01);
		// 最初の作成時とその他時の切り替え（2回目以降はボタンの下に挿入）
		if (atFirst) {
			frameLayout.addView(pView);  	
		} else {
			frameLayout.addView(pView, 0);  
		}
		
		// 画面に対して余白が出る向きは中央に寄せる
		if (currentMode == MODE_VERTICAL) {
			// The axis with spare room is centered by translating half the gap: (1706 - 768) / 2 =
			// 469 image pixels down.
			if (originalWidth > originalHeight) {
				matrix.set(moveMatrix);
				matrix.postTranslate(
						0, (displayHeight / zoomFactor - originalHeight) / 2);
				pView.setImageMatrix(matrix);
			}
		} else {
			if (originalWidth < originalHeight) {
				matrix.set(moveMatrix);
				matrix.postTranslate(
						(displayWidth / zoomFactor - originalWidth) / 2 , 0);
				pView.setImageMatrix(matrix);
			}
		}
		// Runs last because it uses the scale and dimensions computed above; it also sets
		// currentAnim to ANIM_FIT.
		fitAnimation();

	}
	
	/**
	 * 各ボタンの設定
	 */
	public void addButtons() {

		FrameLayout frameLayout = (FrameLayout)findViewById(R.id.FrameLayout01);
		//画面上のボタン
		btnLinearLayoutTop  = new LinearLayout(this);
		btnLinearLayoutTop.setOrientation(LinearLayout.HORIZONTAL);
		btnLinearLayoutTop.setGravity(Gravity.CENTER_HORIZONTAL);
		// All three layouts start hidden, matching showButton = false.
		btnLinearLayoutTop.setVisibility(View.INVISIBLE); 

			//壁紙ボタンの設定
			buttonWallpaper = new ImageButton(this);
			buttonWallpaper.setImageResource(android.R.drawable.ic_menu_gallery);
			buttonWallpaper.setPadding(0, 0, 0, 0);
			buttonWallpaper.setBackgroundDrawable(null);
			buttonWallpaper.setOnClickListener(this);
			btnLinearLayoutTop.addView(buttonWallpaper, createParam(WC, WC)); 
			
			//お気に入りボタンの設定
			buttonAdd = new ImageButton(this);
			int favoritesPictNo;
			if (favoritesMode) {
				// Same mapping as changePicture: in favorites mode the filtered index is converted
				// to a full-list position first.
				favoritesPictNo = favoritesList.get(pictNo);
			} else {
				favoritesPictNo = pictNo;
			}
			if (favorites[favoritesPictNo] == 1) {
				buttonAdd.setImageResource(android.R.drawable.ic_menu_delete);
			} else {
				buttonAdd.setImageResource(android.R.drawable.ic_menu_add);
			}
			buttonAdd.setPadding(0, 0, 0, 0);
			buttonAdd.setBackgroundDrawable(null);
			buttonAdd.setOnClickListener(this);
			btnLinearLayoutTop.addView(buttonAdd, createParam(WC, WC)); 
			
			numberview = new TextView(this);
			numberview.setText(String.valueOf(pictNo+1)
					+ " / " + String.valueOf(pictureList.size()));
			numberview.setTextColor(Color.GRAY);
			numberview.setPadding(4, 4, 10, 4);
			numberview.setTextSize(30);
			numberview.setTypeface(Typeface.DEFAULT_BOLD);
			numberview.setFadingEdgeLength(4);
			numberview.setShadowLayer(2, 1, 1, Color.WHITE);
			btnLinearLayoutTop.addView(numberview, createParam(WC, WC)); 

			//スライドショーボタンの設定
			buttonSlideshow = new ImageButton(this);
			// The icon follows isRunning, so rebuilding after a rotation keeps the slideshow state
			// visible.
			if (isRunning) {
				buttonSlideshow.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
			} else {
				buttonSlideshow.setImageResource(android.R.drawable.ic_menu_slideshow);
			}
			buttonSlideshow.setPadding(0, 0, 0, 0);
			buttonSlideshow.setBackgroundDrawable(null);
			buttonSlideshow.setOnClickListener(this);
			btnLinearLayoutTop.addView(buttonSlideshow, createParam(WC, WC)); 
	
			// ヘルプボタンの設定
			buttonHelp = new ImageButton(this);
			buttonHelp.setImageResource(android.R.drawable.ic_menu_help);
			buttonHelp.setPadding(0, 0, 0, 0);
			buttonHelp.setBackgroundDrawable(null);
			buttonHelp.setOnClickListener(this);
			btnLinearLayoutTop.addView(buttonHelp, createParam(WC, WC)); 

		// 上にレイアウトを追加
		frameLayout.addView(btnLinearLayoutTop, createParam(FP, WC));
		
		// 前後の設定
		btnLinearLayoutMiddle = new LinearLayout(this);
		btnLinearLayoutMiddle.setOrientation(LinearLayout.HORIZONTAL);
		btnLinearLayoutMiddle.setGravity(Gravity.CENTER_HORIZONTAL);
		btnLinearLayoutMiddle.setVisibility(View.INVISIBLE); 

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(WC, WC);
		// Both buttons sit near the vertical middle, with a margin of half the width minus 50
		// between them: on 480x800 the top margin is 370 and each side gap 190.
		lp.setMargins(0, (int) (displayHeight / 2 - 30), (int) (displayWidth / 2 - 50), 0);
		
			// 前ボタンの設定
			buttonPrev = new ImageButton(this);
			buttonPrev.setImageResource(R.drawable.ic_rm_prev);
			buttonPrev.setPadding(0, 0, 0, 0);
			buttonPrev.setBackgroundDrawable(null);
			buttonPrev.setLayoutParams(lp);
			buttonPrev.setOnClickListener(this);
			btnLinearLayoutMiddle.addView(buttonPrev);
	
		lp = new LinearLayout.LayoutParams(WC, WC);
		lp.setMargins((int) (displayWidth / 2 - 50), (int) (displayHeight / 2 - 30), 0, 0);
		
			// 次ボタンの設定
			buttonNext = new ImageButton(this);
			buttonNext.setImageResource(R.drawable.ic_rm_next);
			buttonNext.setPadding(0, 0, 0, 0);
			buttonNext.setBackgroundDrawable(null);
			buttonNext.setLayoutParams(lp);
			buttonNext.setOnClickListener(this);
			btnLinearLayoutMiddle.addView(buttonNext);

		// 前後にレイアウトを追加
		frameLayout.addView(btnLinearLayoutMiddle, createParam(FP, WC));
		
		
		// 画面サイズの取得
		WindowManager windowManager = getWindowManager(); 
		Display display = windowManager.getDefaultDisplay();
		DisplayMetrics displayMetrics = new DisplayMetrics();
		// Metrics give scaledDensity for the zoom bar's bottom margin.
		display.getMetrics(displayMetrics);
	
		// ズームボタン追加
		btnLinearLayoutBottom = new LinearLayout(this);
		btnLinearLayoutBottom.setOrientation(LinearLayout.VERTICAL);
		btnLinearLayoutBottom.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL); 
		btnLinearLayoutBottom.setVisibility(View.INVISIBLE); 

			// ズーム設定
			zoomcontrols = new ZoomControls(this);
			// Zoom out starts disabled because the picture starts at the fit scale, its minimum.
			zoomcontrols.setIsZoomOutEnabled(false);
			zoomcontrols.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL); 
			zoomcontrols.setOnZoomInClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					zoomFactorPrev = zoomFactor;
					// One step in multiplies the scale by 1.2: 0.75 becomes 0.9, and zoom in is
					// disabled at 10 or above.
					zoomFactor = zoomFactor * (1 + ZOOM_COUNT);
					// 最大倍率でズームインを無効化
					if (zoomFactor >= ZOOM_MAX) {
						zoomcontrols.setIsZoomInEnabled(false);
					}
					if (zoomFactor >= ZOOM_MIN) {
						zoomcontrols.setIsZoomOutEnabled(true);
					}
					// Actionの実施
					zoomPicture();
					
				}
			});
			zoomcontrols.setOnZoomOutClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					zoomFactorPrev = zoomFactor;		
					// 0.8333333 is about 1/1.2, so one step out undoes one step in: 1.0 x 1.2 x
					// 0.8333333 ≈ 1.0. The last step lands on the fit scale itself, which fling
					// and double tap compare with.
					zoomFactor = zoomFactor * 0.8333333f;
					// 次の縮小で最小倍率を下回る場合はズームアウトを無効化
					if (zoomFactor * 0.8333333f < ZOOM_MIN) {
						// Example with fit 0.75: from 0.9 one step gives 0.75, and since 0.75 x
						// 0.8333 is below 0.75 the scale snaps to exactly zoomFactorDef and zoom
						// out is disabled.
						zoomFactor = zoomFactorDef;
						zoomcontrols.setIsZoomOutEnabled(false);
					}
					if (zoomFactor <= ZOOM_MAX) {
						zoomcontrols.setIsZoomInEnabled(true);
					}
					// Actionの実施
					zoomPicture();
					
				}
			});
			
			lp = new LinearLayout.LayoutParams((int) displayWidth, WC);
			// Bottom margin of 60 scaled pixels keeps the zoom bar clear of the screen edge.
			lp.setMargins(0, 0, 0, (int)(60 * displayMetrics.scaledDensity));
			zoomcontrols.setLayoutParams(lp);
			btnLinearLayoutBottom.addView(zoomcontrols);

		// The layout fills the frame so its bottom gravity places the zoom bar at the screen's
		// bottom.
		frameLayout.addView(btnLinearLayoutBottom, createParam(FP, FP));

	}
	
	public void zoomPicture() {
		
		float x1, y1, x2, y2;
		// When the animation ends, onAnimationEnd runs zoomPictureEnd.
		currentAnim = ANIM_SCALE;
		AnimationSet animationSet = new AnimationSet(true); 	// 1つのアニメーションセット作成
    	Animation translateAnimation;

		if (currentMode == MODE_VERTICAL) {
			// The offsets are minus half the unscaled overflow of the laid-out view, using the
			// fill width or height for the axis that was stretched to the screen.
			x1 = -(originalWidth - displayWidth) / 2;
			x2 = x1;
			if (originalWidth < originalHeight) {
				y1 = -(originalHeight - displayHeight) / 2;
				y2 = y1;
			} else {
				y1 = -(originalFillHeight - displayHeight) / 2;
				y2 = y1;
			}
		} else {
			y1 = -(originalHeight - displayHeight) / 2;
			y2 = y1;
			if (originalWidth < originalHeight) {
				x1 = -(originalFillWidth - displayWidth) / 2;
				x2 = x1;
			} else {
				x1 = -(originalWidth - displayWidth) / 2;
				x2 = x1;
			}
		}
		
		// ズームイン／ズームアウトの位置修正　
		if (resetLocation) {
			matrix.postTranslate(moveX, moveY);
			pView.setImageMatrix(matrix);
			x1 = x1 - moveX;
			y1 = y1 - moveY;
		}
		
		translateAnimation = new TranslateAnimation(x1, x2, y1, y2);
		animationSet.addAnimation(translateAnimation);          // セットに追加 1/2
	
		// 拡大縮小アニメーションの基準点
		float basex, basey;
		// The pivot is the screen center, so zooming in or out keeps the center in place.
		basex = displayWidth / 2;
		basey = displayHeight / 2;
		// Animates from zoomFactorPrev to zoomFactor, which is why callers save the old scale
		// before changing it.
		Animation scaleAnimation = new ScaleAnimation(
			zoomFactorPrev, zoomFactor,
			zoomFactorPrev, zoomFactor,
			basex, basey);
		animationSet.addAnimation(scaleAnimation);          // セットに追加 2/2
		animationSet.setFillAfter(true); 
		animationSet.setDuration(DURATION); 							// アニメーション時間設定
		pView.startAnimation(animationSet);
		
	}
	
	public void zoomPictureEnd() {
		
        // Clears the reset request and the offsets it has just applied, so a later zoom does not
        // undo the drag a second time.
        if (resetLocation) {
        	resetLocation = false;
        	moveY = 0.0f;
        	moveX = 0.0f;
		}
        
	}
	
	/**
	 * 各種設定読み込み
	 */
	public void  readSettings() {

		try {
			// A missing file lands in the empty catch below, leaving the field defaults, such as a
			// 5 second interval.
			FileInputStream fi = openFileInput("settings.dat");
			byte[] work = new byte[fi.available()];
			fi.read(work);
			fi.close();
			// The file's bytes replace the ten-byte default; bytes 0 to 5 give the index, the
			// three flags, the interval (at least 3 seconds) and favorites mode, each flag true
			// only for exactly 1.
			settings = work;
		    // 最初のイメージindex写真の設定（記憶しない場合は0）
			pictNo = settings[0];
		    // 自動スタートの設定
			autoStart = (settings[1] == 1) ? true : false;
		    // 最初から設定の設定
			startAtFirst = (settings[2] == 1) ? true : false;
		    // ループ再生設定
			loopSlideshow = (settings[3] == 1) ? true : false;
		    // スライドショー間隔設定
			slideshowWait = (settings[4] < 3) ? 3 : settings[4];
		    // お気に入りモード設定
			favoritesMode = (settings[5] == 1) ? true : false;
			// 画像推移
			if (settings.length >= 10) {
				// Transition, rotation and thumbnail width are read only from a file of at least
				// ten bytes.
				transitionType = settings[6];
				rotateOption = settings[7];
				thumnailType = settings[8];
			} else {
				// A shorter file gives the slide transition, no rotation and thumbnail type 0.
				transitionType = 0;
				rotateOption = 0;
				thumnailType = 0;
			}
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
		}
		
	}
	
	/**
	 * 各種設定書き込み
	 */
	public void writeSettings() {
		
		// An older, shorter settings file is widened to ten bytes, as mainMenu.writeSettings does.
		if (settings.length < 10) settings = Arrays.copyOf(settings, 10);
		try {
			// 最初のイメージindex写真の設定（記憶しない場合は0）
			settings[0] = (byte) pictNo;
		    // 自動スタートの設定
			settings[1] = (autoStart) ? (byte) 1 : 0;
		    // 最初から設定の設定
			settings[2] = (startAtFirst) ? (byte) 1 : 0;
		    // ループ再生設定
			settings[3] = (loopSlideshow) ? (byte) 1 : 0;
		    // スライドショー間隔設定
			settings[4] = (byte) slideshowWait;
		    // お気に入りモード設定
			settings[5] = (favoritesMode) ? (byte) 1 : 0;
			// 画像推移
			settings[6] = (byte) transitionType;
			settings[7] = (byte) rotateOption;
			settings[8] = (byte) thumnailType;
			// MODE_PRIVATE replaces the whole file with the current array, byte 9 included.
			FileOutputStream fo = openFileOutput("settings.dat", Context.MODE_PRIVATE);
			fo.write(settings);
			fo.close();
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
		}
		
	}

	/**
	 * お気に入り読み込み
	 */
	public void  readFavorites() {

		try {
			// Any read error leaves favorites as allocated in onCreate, all zeros, meaning no
			// favorites.
			FileInputStream fi = openFileInput("favorites.dat");
			byte[] work = new byte[fi.available()];
			fi.read(work);
			fi.close();
			// A file saved when there were fewer pictures is widened to the picture count.
			favorites = Arrays.copyOf(work, Math.max(work.length, favorites.length));
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
		}
		
	}
	
	/**
	 * お気に入り書き込み
	 */
	public void writeFavorites() {
		
		try {
			// The full-length array is written, indexed by position in the full picture list.
			FileOutputStream fo = openFileOutput("favorites.dat", Context.MODE_PRIVATE);
			fo.write(favorites);
			fo.close();
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
		}
		
	}

	/**
	 * お気に入り存在確認
	 * @return お気に入りが1件以上あれば true
	 */
	public boolean enableFavoritesMode() {
		
		// Scans the full list before any filtering; it returns true if any of the first
		// pictureList.size() bytes is 1.
		boolean b = false;
		for (int i = 0; i < pictureList.size(); i++) {
			if (favorites[i] == 1) {
				b = true;
			}
		}
		return b;
		
	}

	/**
	 * メモリ不足時に呼び出されます。
	 */
    @Override
	public void onLowMemory() {
		
		super.onLowMemory();

	}

	/**
	 * 一時停止時にスライドショーを止め、設定とお気に入りを保存します。
	 */
    @Override
	protected void onPause() {
		
		// Runs whenever the activity leaves the foreground, including after finish() from
		// handlerAction.
		super.onPause();
		
		// スライドショー停止
	    if (isRunning) stopSlideshow();

	    // Stops any pending step, then writes settings and favorites so both survive the activity
	    // being ended.
	    handler.removeCallbacks(runnable);

		// 設定情報書き込み
		writeSettings();
		// お気に入り書き込み
		writeFavorites();
       
	}

}
