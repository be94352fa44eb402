/*
 * Implements a nine-circle pattern lock view that either records a new pattern from two matching
 * entries or checks an entered pattern against a stored password. Touch moves hit-test nine padded
 * rectangles and build a letter string from A to I, plus lists of line-segment coordinates. onDraw
 * renders those lines and, for each circle, a normal, selected or error bitmap. When the finger
 * lifts, the pattern is judged and the outcome goes out through PatternListener; wrong results
 * stay red until a delayed Handler message clears them a second later. Wrong verifications can
 * also open a camera screen after a set count, and a stored intruder flag opens a photo screen
 * after a success.
 */
package com.obnelio.studio.locker.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.locker.fancy.R;
import com.obnelio.studio.locker.activity.WndCamera;
import com.obnelio.studio.locker.activity.WndIntruderPhoto;
import com.obnelio.studio.locker.device.AppContext;
import com.obnelio.studio.locker.device.DeviceUtils;
import com.obnelio.studio.locker.device.Logger;
import com.obnelio.studio.locker.logic.LockSettings;

import java.util.ArrayList;
import java.util.List;

/**
 * 圆圈密码样式
 *
 */
public class LockViewCircle extends View {

	/**
	 * Callbacks fired from onTouchEvent when a finger lifts; setListener must be called before any
	 * gesture ends, because the calls are made without a null check.
	 */
	public interface PatternListener {
		/**
		 * Called in setup mode once a first pattern of at least four letters has been stored.
		 */
		void onFirstEntry(String pattern);
		/**
		 * Called in setup mode with pass true when the second entry equals the first, and false
		 * otherwise.
		 */
		void onSecondEntry(boolean pass, String pattern);
		void onReset();
		/**
		 * Called in verify mode when the entered pattern equals password.
		 */
		void onVerified(String pattern);
		/**
		 * Receives the wrong pattern and a time in milliseconds; verify mode passes
		 * System.currentTimeMillis(), the same value handed to the camera screen, while a setup
		 * mismatch passes 0.
		 */
		void onWrongAttempt(String pattern, long snapshotTime);
		/**
		 * In verify mode this also fires for an empty tap that missed every circle; in setup mode
		 * it fires only for lengths 1 to 3.
		 */
		void onPatternTooShort();
	}

	/**
	 * Set by the first onDraw, so the layout, which needs the measured size, is built only once.
	 */
	private boolean initialized;
	private Drawable defaultDrawable;
	/**
	 * Chosen by theme in initLayout; the wrong bitmap is drawn for selected circles while
	 * showingError is set.
	 */
	private Bitmap defaultBitmap, clickBitmap, wrongBitmap;

	/**
	 * Taken from the default circle drawable's intrinsic size whatever the theme, so every themed
	 * bitmap is placed using that size.
	 */
	private int circleWidth;
	private int circleHeight;

	/**
	 * Pixels added on each side of every circle to form its touch rectangle; evaluated once when
	 * the class loads, with the larger value on wide screens.
	 */
	private static final int circlePadding = DeviceUtils.isWideScreen() ? DeviceUtils.dpToPxInt(35.0F) : DeviceUtils.dpToPxInt(8.0F);

	/**
	 * True between showError and clearError; switches selected circles to the wrong bitmap.
	 */
	private boolean showingError;
	private PatternListener listener;

	/** Paint for drawing the circle */
	private Paint fillPaint;
	private Paint linePaint;

	/**
	 * Measured size, read by initLayout to place the grid.
	 */
	private int viewWidth;		// width of the View
	private int viewHeight;		// height of the View

	/**
	 * Top-left corners of the nine circle bitmaps, numbered row by row from the top left; the
	 * centre of circle n is its corner plus half of circleWidth and circleHeight.
	 */
	private float circle1X;
	private float circle1Y;// X and Y locations of the 9 circles
	private float circle2X;
	private float circle2Y;
	private float circle3X;
	private float circle3Y;
	private float circle4X;
	private float circle4Y;
	private float circle5X;
	private float circle5Y;
	private float circle6X;
	private float circle6Y;
	private float circle7X;
	private float circle7Y;
	private float circle8X;
	private float circle8Y;
	private float circle9X;
	private float circle9Y;

	/**
	 * Touch rectangles for circles 1 to 9: each bitmap's bounds grown by circlePadding on every
	 * side.
	 */
	private RectF hitRect1;
	private RectF hitRect2;
	private RectF hitRect3;
	private RectF hitRect4;
	private RectF hitRect5;
	private RectF hitRect6;
	private RectF hitRect7;
	private RectF hitRect8;
	private RectF hitRect9;

	/**
	 * Centre of the most recently selected circle and start of the live line to the finger;
	 * clearError sets both to 0, which selectMidCircle reads as no previous circle.
	 */
	private float lastCenterX;
	private float lastCenterY;

	/**
	 * Per-circle selection flags; a selected circle cannot be picked again in the same gesture.
	 */
	boolean circle1Selected;
	boolean circle2Selected;
	boolean circle3Selected;
	boolean circle4Selected;
	boolean circle5Selected;
	boolean circle6Selected;
	boolean circle7Selected;
	boolean circle8Selected;
	boolean circle9Selected;
	/**
	 * Circles selected in the current gesture, including any added by selectMidCircle; a value
	 * above 0 makes onDraw draw lines.
	 */
	int selectedCount;

	/**
	 * Latest finger position from ACTION_MOVE, used as the end of the live line.
	 */
	private float touchX;
	private float touchY;

	private String pattern;
	/**
	 * The first setup entry, kept so the second entry can be compared with it; an empty value
	 * means no first entry yet.
	 */
	private String firstPattern;
	private boolean firstEntryStored;
	/**
	 * Selects the bitmaps and line colour; only 14 to 17 are handled, and the value must be set
	 * before the first onDraw because initLayout runs once.
	 */
	public int theme = 14;

	/**
	 * Set after initLayout; touch events before the first draw are ignored because the hit
	 * rectangles do not exist yet.
	 */
	private boolean ready;
	/**
	 * Segment endpoints: startXs/startYs gain the centre of every newly touched circle, but
	 * endXs/endYs gain it only from the second circle on, so segment i joins start i to end i and
	 * the last start feeds the live line.
	 */
	private List<Float> startXs;
	private List<Float> startYs;
	private List<Float> endXs;
	private List<Float> endYs;
	/**
	 * When true, ACTION_UP compares the pattern with password, which must then be non-null; when
	 * false, it runs the two-entry setup flow.
	 */
	public boolean verifyMode = false;
	public String password;
	/**
	 * When true, neither the camera screen nor the intruder photo screen is started.
	 */
	public boolean intruderDisabled;
	/**
	 * Wrong verify attempts of four or more letters since this view was created, compared with
	 * intruderThreshold, which is read once in the constructor.
	 */
	private int intruderCount = 0;
	private int intruderThreshold;

	/**
	 * Bound to the looper of the thread that creates the view; any message it receives clears the
	 * error display and selection, then redraws.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			clearError();
			invalidate();
		}
	};

	public LockViewCircle(Context context) {
		this(context, null);
	}

	/**
	 * Paints and lists are created here but configured in initLayout on the first draw.
	 */
	public LockViewCircle(Context context, AttributeSet attrs) {
		super(context, attrs);
		fillPaint = new Paint();
		linePaint = new Paint();
		circle1Selected =circle2Selected=circle3Selected=circle4Selected =false;
        circle5Selected=circle6Selected=circle7Selected=circle8Selected=circle9Selected=false;
		selectedCount=0;
		pattern = "";
		startXs = new ArrayList<Float>();
		startYs = new ArrayList<Float>();
		endXs = new ArrayList<Float>();
		endYs = new ArrayList<Float>();
		firstPattern = "";
		// The threshold is read from settings only here, so later changes to that setting do not
		// reach this view.
		intruderThreshold = LockSettings.getInstance().getErrorPwdCount();
	}

	public void setListener(PatternListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// For AT_MOST or EXACTLY specs this takes the spec size, and for UNSPECIFIED the suggested
		// minimum; the grid is laid out from these values.
		viewWidth  = getDefaultSize(getSuggestedMinimumWidth(),widthMeasureSpec);
		viewHeight = getDefaultSize(getSuggestedMinimumHeight(),heightMeasureSpec);
		setMeasuredDimension(viewWidth, viewHeight);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Initialize views once only
		if(!initialized) {
			initialized = true;
			initLayout();
			ready = true;
		}

		canvas.drawColor(Color.TRANSPARENT);

		// With at least one circle selected, draws every completed segment and then the live line
		// from the last selected centre to the finger; the two branches draw the same way.
		if(selectedCount < 4 && selectedCount>0) { // 选中的方块小于4 并大于0
			for (int i = 0; i < endXs.size(); i++) {
				canvas.drawLine(startXs.get(i), startYs.get(i), endXs.get(i), endYs.get(i), linePaint);
			}
			canvas.drawLine(lastCenterX, lastCenterY, touchX, touchY, linePaint);
		}else if(selectedCount >=4) {// 选中的方块大于等于 4
			for (int i = 0; i < endXs.size(); i++) {
				canvas.drawLine(startXs.get(i), startYs.get(i), endXs.get(i), endYs.get(i), linePaint);
			}
			canvas.drawLine(lastCenterX, lastCenterY, touchX, touchY, linePaint);
		}
		// For each circle: the wrong bitmap if it is selected during error display, the click
		// bitmap if it is selected, otherwise the default bitmap, drawn at its top-left corner.
		if(circle1Selected) {
			if (showingError)canvas.drawBitmap(wrongBitmap, circle1X, circle1Y, fillPaint);
			else canvas.drawBitmap(clickBitmap, circle1X, circle1Y, fillPaint);
		}else canvas.drawBitmap(defaultBitmap, circle1X, circle1Y, fillPaint);
		if(circle2Selected) {
			if (showingError)canvas.drawBitmap(wrongBitmap, circle2X, circle2Y, fillPaint);
			else canvas.drawBitmap(clickBitmap, circle2X, circle2Y, fillPaint);
		}else canvas.drawBitmap(defaultBitmap, circle2X, circle2Y, fillPaint);
		if(circle3Selected) {
			if (showingError)canvas.drawBitmap(wrongBitmap, circle3X, circle3Y, fillPaint);
			else canvas.drawBitmap(clickBitmap, circle3X, circle3Y, fillPaint);
		}else canvas.drawBitmap(defaultBitmap, circle3X, circle3Y, fillPaint);
		if(circle4Selected) {
			if (showingError)canvas.drawBitmap(wrongBitmap, circle4X, circle4Y, fillPaint);
			else canvas.drawBitmap(clickBitmap, circle4X, circle4Y, fillPaint);
		}else canvas.drawBitmap(defaultBitmap, circle4X, circle4Y, fillPaint);
		if(circle5Selected) {
			if (showingError)canvas.drawBitmap(wrongBitmap, circle5X, circle5Y, fillPaint);
			else canvas.drawBitmap(clickBitmap, circle5X, circle5Y, fillPaint);
		}else canvas.drawBitmap(defaultBitmap, circle5X, circle5Y, fillPaint);
		if(circle6Selected) {
			if (showingError)canvas.drawBitmap(wrongBitmap, circle6X, circle6Y, fillPaint);
			else canvas.drawBitmap(clickBitmap, circle6X, circle6Y, fillPaint);
		}else canvas.drawBitmap(defaultBitmap, circle6X, circle6Y, fillPaint);
		if(circle7Selected) {
			if (showingError)canvas.drawBitmap(wrongBitmap, circle7X, circle7Y, fillPaint);
			else canvas.drawBitmap(clickBitmap, circle7X, circle7Y, fillPaint);
		}else canvas.drawBitmap(defaultBitmap, circle7X, circle7Y, fillPaint);
		if(circle8Selected) {
			if (showingError)canvas.drawBitmap(wrongBitmap, circle8X, circle8Y, fillPaint);
			else canvas.drawBitmap(clickBitmap, circle8X, circle8Y, fillPaint);
		}else canvas.drawBitmap(defaultBitmap, circle8X, circle8Y, fillPaint);
		if(circle9Selected) {
			if (showingError)canvas.drawBitmap(wrongBitmap, circle9X, circle9Y, fillPaint);
			else canvas.drawBitmap(clickBitmap, circle9X, circle9Y, fillPaint);
		}
		else canvas.drawBitmap(defaultBitmap, circle9X, circle9Y, fillPaint);
	}

	/**
	 * Runs once on the first draw: loads the theme bitmaps, places the circles on a 3x3 grid at
	 * quarters of the view, builds the hit rectangles and sets up the paints.
	 */
	@SuppressWarnings("deprecation")
	private void initLayout(){
		if(theme == 14)
		{
			defaultBitmap = DeviceUtils.drawableToBitmap(ContextCompat.getDrawable(AppContext.getContext(), R.drawable.circle_btn_default_old));
			clickBitmap = DeviceUtils.drawableToBitmap(ContextCompat.getDrawable(AppContext.getContext(), R.drawable.circle_btn_click_old));
			wrongBitmap = DeviceUtils.drawableToBitmap(ContextCompat.getDrawable(AppContext.getContext(), R.drawable.circle_btn_wrong_old));
		}else if(theme == 15)
		{
			defaultBitmap = DeviceUtils.drawableToBitmap(ContextCompat.getDrawable(AppContext.getContext(), R.drawable.circle_btn_default));
			clickBitmap = DeviceUtils.drawableToBitmap(ContextCompat.getDrawable(AppContext.getContext(), R.drawable.circle_btn_click));
			wrongBitmap = DeviceUtils.drawableToBitmap(ContextCompat.getDrawable(AppContext.getContext(), R.drawable.circle_btn_wrong));
		}else if(theme == 16)
		{
			defaultBitmap = DeviceUtils.drawableToBitmap(ContextCompat.getDrawable(AppContext.getContext(), R.drawable.christmas_circle_btn_default));
			clickBitmap = DeviceUtils.drawableToBitmap(ContextCompat.getDrawable(AppContext.getContext(), R.drawable.christmas_circle_btn_click));
			wrongBitmap = DeviceUtils.drawableToBitmap(ContextCompat.getDrawable(AppContext.getContext(), R.drawable.christmas_circle_btn_wrong));
		}else if(theme == 17)
		{
			defaultBitmap = DeviceUtils.drawableToBitmap(ContextCompat.getDrawable(AppContext.getContext(), R.drawable.tree_gift_default));
			clickBitmap = DeviceUtils.drawableToBitmap(ContextCompat.getDrawable(AppContext.getContext(), R.drawable.tree_gift_active));
			wrongBitmap = DeviceUtils.drawableToBitmap(ContextCompat.getDrawable(AppContext.getContext(), R.drawable.tree_gift_wrong));
		}
		defaultDrawable =ContextCompat.getDrawable(AppContext.getContext(), R.drawable.circle_btn_default);
		circleHeight = defaultDrawable.getIntrinsicHeight();
		circleWidth = defaultDrawable.getIntrinsicWidth();
		setFocusable(true);
		setFocusableInTouchMode(true);

		// Column and row centres sit at 1/4, 2/4 and 3/4 of the view; for example, a 1000 px wide
		// view gives centres 250, 500 and 750, and with a 100 px circle circle1X is 250 - 50 =
		// 200.
		float col0CenterX = viewWidth / 4.0F;
		float col1CenterX = viewWidth / 4.0F * 2.0F;
		float col2CenterX = viewWidth / 4.0F * 3.0F;
		float row0CenterY = viewHeight / 4.0F;
		float row1CenterY = viewHeight / 4.0F * 2.0F;
		float row2CenterY = viewHeight / 4.0F * 3.0F;
		circle1X = col0CenterX - circleWidth / 2.0F;
		circle1Y = row0CenterY - circleHeight / 2.0F;
		circle2X = col1CenterX - circleWidth / 2.0F;
		circle2Y = row0CenterY - circleHeight / 2.0F;
		circle3X = col2CenterX - circleWidth / 2.0F;
		circle3Y = row0CenterY - circleHeight / 2.0F;
		circle4X = col0CenterX - circleWidth / 2.0F;
		circle4Y = row1CenterY - circleHeight / 2.0F;
		circle5X = col1CenterX - circleWidth / 2.0F;
		circle5Y = row1CenterY - circleHeight / 2.0F;
		circle6X = col2CenterX - circleWidth / 2.0F;
		circle6Y = row1CenterY - circleHeight / 2.0F;
		circle7X = col0CenterX - circleWidth / 2.0F;
		circle7Y = row2CenterY - circleHeight / 2.0F;
		circle8X = col1CenterX - circleWidth / 2.0F;
		circle8Y = row2CenterY - circleHeight / 2.0F;
		circle9X = col2CenterX - circleWidth / 2.0F;
		circle9Y = row2CenterY - circleHeight / 2.0F;

		//touch area
		hitRect1 = new RectF(circle1X-circlePadding,circle1Y-circlePadding,circle1X+circleWidth+circlePadding,circle1Y+circleHeight+circlePadding);
		// As with hitRect1, each rectangle is the bitmap grown by circlePadding; with circle1X
		// 200, width 100 and padding 24, hitRect1 spans x 176 to 324. Where rectangles overlap,
		// the lower-numbered circle wins in onTouchEvent.
		hitRect2 = new RectF(circle2X-circlePadding,circle2Y-circlePadding,circle2X+circleWidth+circlePadding,circle2Y+circleHeight+circlePadding);
		hitRect3 = new RectF(circle3X-circlePadding,circle3Y-circlePadding,circle3X+circleWidth+circlePadding,circle3Y+circleHeight+circlePadding);
		hitRect4 = new RectF(circle4X-circlePadding,circle4Y-circlePadding,circle4X+circleWidth+circlePadding,circle4Y+circleHeight+circlePadding);
		hitRect5 = new RectF(circle5X-circlePadding,circle5Y-circlePadding,circle5X+circleWidth+circlePadding,circle5Y+circleHeight+circlePadding);
		hitRect6 = new RectF(circle6X-circlePadding,circle6Y-circlePadding,circle6X+circleWidth+circlePadding,circle6Y+circleHeight+circlePadding);
		hitRect7 = new RectF(circle7X-circlePadding,circle7Y-circlePadding,circle7X+circleWidth+circlePadding,circle7Y+circleHeight+circlePadding);
		hitRect8 = new RectF(circle8X-circlePadding,circle8Y-circlePadding,circle8X+circleWidth+circlePadding,circle8Y+circleHeight+circlePadding);
		hitRect9 = new RectF(circle9X-circlePadding,circle9Y-circlePadding,circle9X+circleWidth+circlePadding,circle9Y+circleHeight+circlePadding);
		//画笔
		fillPaint.setAntiAlias(true);
		fillPaint.setColor(Color.WHITE);
		linePaint.setAntiAlias(true);//坐标点之间的连线颜色
		// The line colour for each theme, the same mapping that clearError restores after an
		// error.
		if(theme == 14){
			linePaint.setColor(Color.WHITE);
		}else if(theme == 15){
			linePaint.setColor(Color.parseColor("#807bc7bd"));
		}else if(theme == 16){
			linePaint.setColor(Color.parseColor("#eb8524"));
		}else if(theme == 17){
			linePaint.setColor(Color.parseColor("#d3aa62"));
		}

		// Stroke width in raw pixels, not scaled by density.
		linePaint.setStrokeWidth(5);
	}

	/**
	 * Empties both the current and the first entry so setup starts over; firstEntryStored is not
	 * changed here.
	 */
	public void clearPattern() {
		pattern = "";
		firstPattern = "";
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning true for every event, even before ready, keeps this view receiving the whole
		// gesture.
		if(ready) {
			if(event.getAction() == MotionEvent.ACTION_DOWN) {
				Logger.log("lockpwd","ACTION_DOWN");
				// A new gesture drops the previous selection and pattern but not an active error
				// state; the pending delayed message clears that.
				resetState();
				invalidate();
			} else if(event.getAction() == MotionEvent.ACTION_UP) {
				Logger.log("lockpwd","ACTION_UP");
				if(verifyMode) {
					// Equality check through compareTo; password must be set whenever verifyMode
					// is true.
					if(password.compareTo(pattern) == 0) {
						listener.onVerified(pattern);
						// After a success, a pending intruder flag in settings opens the photo
						// screen.
						if(LockSettings.getInstance().isHaveIntruder()) launchIntruderPhoto();
						invalidate();
						Logger.info("qgl 验证密码正确");
					} else if(password.compareTo(pattern) != 0) {
						// incorrect pattern entered
						showError();
						invalidate();
						// Short wrong attempts, including an empty tap, are reported but not
						// counted toward the camera threshold.
						if(pattern.toString().length() < 4){
							listener.onPatternTooShort();
						}else{
							// One timestamp is shared by the listener and the camera intent so
							// both refer to the same attempt.
							long snapshotTime = System.currentTimeMillis();
							listener.onWrongAttempt(pattern, snapshotTime);
							launchCameraAfterFailures(snapshotTime);
						}
						Logger.info("qgl 验证密码错误");
					}
					// Success and failure both schedule clearError one second later, so the
					// selected circles stay drawn for that second.
					handler.sendEmptyMessageDelayed(0,1*1000);
				} else {
					// A lift with no circle touched just clears the display; nothing is reported.
					if("".compareTo(pattern) == 0) { // 密码为空 清除点击之间的连线
						clearError();
					} else if(pattern.length() < 4) {
						// bad password, not long enough
						if(!firstEntryStored) firstPattern = "";
						// Before this, when no first entry is stored, firstPattern is emptied so
						// the next valid entry counts as a first entry.
						showError();
						invalidate();
						listener.onPatternTooShort();
						handler.sendEmptyMessageDelayed(0,1*1000);
						Logger.info("qgl"," 请输入大于四位的密码 请重新输入");
					} else if("".compareTo(firstPattern) == 0) { // 第一次输入
						Logger.info("qgl"," 第一次输入");
						listener.onFirstEntry(pattern);
						firstPattern = pattern;
						firstEntryStored = true;
						pattern = "";
						invalidate();
						clearError();
					} else if(pattern.compareTo(firstPattern) != 0) { // 第二次输入的密码和第一次输入的不一样
						Logger.info("qgl"," 第二次输入的密码和第一次输入的不一样 请重新输入");
						if(!firstEntryStored) firstPattern = "";
						listener.onSecondEntry(false, pattern);
						listener.onWrongAttempt(pattern, 0);
						showError();
						invalidate();
						handler.sendEmptyMessageDelayed(0,1*1000);
					} else { // 两次输入的密码一样
						Logger.info("qgl","  第二次输入正确");
						// Both entries matched; firstPattern stays set, and clearPattern restarts
						// setup.
						listener.onSecondEntry(true, pattern);
						pattern = "";
						invalidate();
						clearError();
					}
				}

				// Only ACTION_UP returns here; the other actions reach the final return.
				return true;
			} else if(event.getAction() == MotionEvent.ACTION_MOVE) {
				Logger.log("lockpwd","ACTION_MOVE");

				// Per move event, only the first rectangle that contains the point, checked in
				// order 1 to 9, is taken, and circles already selected are skipped.
				float touchX = event.getX();
				float touchY = event.getY();
				this.touchX = touchX;
				this.touchY = touchY;
				if(hitRect1.contains(touchX, touchY) && !circle1Selected) {
					// Called before this circle's letter is added, so any in-between circle it
					// selects comes earlier in the pattern; no line points are added for that
					// in-between circle.
					selectMidCircle(circle1X,circle1Y);
					circle1Selected = true;
					// The first circle of a gesture starts a segment but ends none.
					if (selectedCount != 0){
						endXs.add(circle1X+ circleWidth / 2);//坐标点之间的连线 开始终位置
						endYs.add(circle1Y+ circleHeight / 2);
					}
					selectedCount++;
					// For example, touching circles 1, 2 and 5 in turn gives "ABE", three start
					// points and two end points.
					pattern = pattern + "A";
					// circleWidth / 2 is integer division, so odd sizes lose half a pixel.
					lastCenterX = circle1X + circleWidth / 2;//坐标点之间的连线 更新终位置
					lastCenterY = circle1Y + circleHeight / 2;
					startXs.add(circle1X+ circleWidth / 2);//坐标点之间的连线  更新开始位置
					startYs.add(circle1Y+ circleHeight / 2);
				} else if(hitRect2.contains(touchX, touchY) && !circle2Selected) {
					selectMidCircle(circle2X,circle2Y);
					circle2Selected = true;
					if (selectedCount != 0){
						endXs.add(circle2X+ circleWidth / 2);//坐标点之间的连线 开始终位置
						endYs.add(circle2Y+ circleHeight / 2);
					}
					selectedCount++;
					pattern = pattern + "B";
					lastCenterX = circle2X + circleWidth / 2;//坐标点之间的连线 更新终位置
					lastCenterY = circle2Y + circleHeight / 2;
					startXs.add(circle2X+ circleWidth / 2);//坐标点之间的连线  更新开始位置
					startYs.add(circle2Y+ circleHeight / 2);
				} else if(hitRect3.contains(touchX, touchY) && !circle3Selected) {
					selectMidCircle(circle3X,circle3Y);
					circle3Selected = true;
					if (selectedCount != 0){
						endXs.add(circle3X+ circleWidth / 2);//坐标点之间的连线 开始终位置
						endYs.add(circle3Y+ circleHeight / 2);
					}
					selectedCount++;
					pattern = pattern + "C";
					lastCenterX = circle3X + circleWidth / 2;//坐标点之间的连线 更新终位置
					lastCenterY = circle3Y + circleHeight / 2;
					startXs.add(circle3X+ circleWidth / 2);//坐标点之间的连线  更新开始位置
					startYs.add(circle3Y+ circleHeight / 2);
				} else if(hitRect4.contains(touchX, touchY) && !circle4Selected) {
					selectMidCircle(circle4X,circle4Y);
					circle4Selected = true;
					if (selectedCount != 0){
						endXs.add(circle4X+ circleWidth / 2);//坐标点之间的连线 开始终位置
						endYs.add(circle4Y+ circleHeight / 2);
					}
					selectedCount++;
					pattern = pattern + "D";
					lastCenterX = circle4X + circleWidth / 2;//坐标点之间的连线 更新终位置
					lastCenterY = circle4Y + circleHeight / 2;
					startXs.add(circle4X+ circleWidth / 2);//坐标点之间的连线  更新开始位置
					startYs.add(circle4Y+ circleHeight / 2);
				} else if(hitRect5.contains(touchX, touchY) && !circle5Selected) {
					selectMidCircle(circle5X,circle5Y);
					circle5Selected = true;
					if (selectedCount != 0){
						endXs.add(circle5X+ circleWidth / 2);//坐标点之间的连线 开始终位置
						endYs.add(circle5Y+ circleHeight / 2);
					}
					selectedCount++;
					pattern = pattern + "E";
					lastCenterX = circle5X + circleWidth / 2;//坐标点之间的连线 更新终位置
					lastCenterY = circle5Y + circleHeight / 2;
					startXs.add(circle5X+ circleWidth / 2);//坐标点之间的连线  更新开始位置
					startYs.add(circle5Y+ circleHeight / 2);
				}  else if(hitRect6.contains(touchX, touchY) && !circle6Selected) {
					selectMidCircle(circle6X,circle6Y);
					circle6Selected = true;
					if (selectedCount != 0){
						endXs.add(circle6X+ circleWidth / 2);//坐标点之间的连线 开始终位置
						endYs.add(circle6Y+ circleHeight / 2);
					}
					selectedCount++;
					pattern = pattern + "F";
					lastCenterX = circle6X + circleWidth / 2;//坐标点之间的连线 更新终位置
					lastCenterY = circle6Y + circleHeight / 2;
					startXs.add(circle6X+ circleWidth / 2);//坐标点之间的连线  更新开始位置
					startYs.add(circle6Y+ circleHeight / 2);
				}   else if(hitRect7.contains(touchX, touchY) && !circle7Selected) {
					selectMidCircle(circle7X,circle7Y);
					circle7Selected = true;
					if (selectedCount != 0){
						endXs.add(circle7X+ circleWidth / 2);//坐标点之间的连线 开始终位置
						endYs.add(circle7Y+ circleHeight / 2);
					}
					selectedCount++;
					pattern = pattern + "G";
					lastCenterX = circle7X + circleWidth / 2;//坐标点之间的连线 更新终位置
					lastCenterY = circle7Y + circleHeight / 2;
					startXs.add(circle7X+ circleWidth / 2);//坐标点之间的连线  更新开始位置
					startYs.add(circle7Y+ circleHeight / 2);
				}  else if(hitRect8.contains(touchX, touchY) && !circle8Selected) {
					selectMidCircle(circle8X,circle8Y);
					circle8Selected = true;
					if (selectedCount != 0){
						endXs.add(circle8X+ circleWidth / 2);//坐标点之间的连线 开始终位置
						endYs.add(circle8Y+ circleHeight / 2);
					}
					selectedCount++;
					pattern = pattern + "H";
					lastCenterX = circle8X + circleWidth / 2;//坐标点之间的连线 更新终位置
					lastCenterY = circle8Y + circleHeight / 2;
					startXs.add(circle8X+ circleWidth / 2);//坐标点之间的连线  更新开始位置
					startYs.add(circle8Y+ circleHeight / 2);
				} else if(hitRect9.contains(touchX, touchY) && !circle9Selected) {
					selectMidCircle(circle9X,circle9Y);
					circle9Selected = true;
					if (selectedCount != 0){
						endXs.add(circle9X+ circleWidth / 2);//坐标点之间的连线 开始终位置
						endYs.add(circle9Y+ circleHeight / 2);
					}
					selectedCount++;
					pattern = pattern + "I";
					lastCenterX = circle9X + circleWidth / 2;//坐标点之间的连线 更新终位置
					lastCenterY = circle9Y + circleHeight / 2;
					startXs.add(circle9X+ circleWidth / 2);//坐标点之间的连线  更新开始位置
					startYs.add(circle9Y+ circleHeight / 2);
				}
				// Redraws only once a circle has been selected, so moves over empty space before
				// the first hit do not repaint.
				if(startXs.size()>0 && startYs.size() > 0){
					invalidate();
				}
			}
		}
		return true;
	}

	/**
	 * 密码只要是对角线方向的,中间必须有连接的点
	 * @param CurrentlX 新选中圆圈的坐标
	 * @param CurrentlY
	 */
	private void selectMidCircle(float CurrentlX,float CurrentlY) {
		// Averages the last selected centre with the given corner of the new circle. If the result
		// equals the stored corner of circle 2, 4, 5, 6 or 8 and that circle is free, the circle
		// is marked, counted and its letter appended. A lastCenterX of 0, as set by clearError,
		// skips the check.
		if(lastCenterX !=0.0f && CurrentlY !=0.0f) {
			float _midX = Math.abs(lastCenterX+CurrentlX)/2;
			float _midY = Math.abs(lastCenterY+CurrentlY)/2;
			if(_midX == circle2X && _midY == circle2Y && !circle2Selected){
				circle2Selected = true;
				selectedCount++;
				pattern = pattern + "B";
			} else if(_midX == circle4X && _midY == circle4Y && !circle4Selected){
				circle4Selected = true;
				selectedCount++;
				pattern = pattern + "D";
			} else if(_midX == circle5X && _midY == circle5Y && !circle5Selected){
				circle5Selected = true;
				selectedCount++;
				pattern = pattern + "E";
			} else if(_midX == circle6X && _midY == circle6Y && !circle6Selected){
				circle6Selected = true;
				selectedCount++;
				pattern = pattern + "F";
			}else if(_midX == circle8X && _midY == circle8Y && !circle8Selected){
				circle8Selected = true;
				selectedCount++;
				pattern = pattern +"H";
			}

		}
	}

	/**
	 * Starts a gesture by clearing the flags, count, pattern and segment lists; the last centre,
	 * error flag and line colour are left for clearError.
	 */
	private void resetState() {
		circle1Selected =circle2Selected=circle3Selected=circle4Selected = circle5Selected=circle6Selected
				=circle7Selected=circle8Selected=circle9Selected=false;
		selectedCount=0;
		pattern = "";
		startXs.clear();
		startYs.clear();
		endXs.clear();
		endYs.clear();
	}

	/**
	 * Uses to clear error
	 * Note that this function is called 1000ms after an invalid pattern
	 */
	private void clearError() {
		// Unlike resetState, this keeps pattern, so a judged entry survives until the next
		// ACTION_DOWN. It also zeroes the last centre, restores the theme line colour and ends
		// error display; besides the delayed message, ACTION_UP calls it directly for an empty
		// lift, a first entry and a match.
		circle1Selected =circle2Selected=circle3Selected=circle4Selected = circle5Selected=circle6Selected
				=circle7Selected=circle8Selected=circle9Selected=false;
		selectedCount=0;
		startXs.clear();
		startYs.clear();
		endXs.clear();
		endYs.clear();
		lastCenterX =0.0f;lastCenterY =0.0f;

		if(theme == 14)
		{
			linePaint.setColor(Color.WHITE);
		}else if(theme == 15){
			linePaint.setColor(Color.parseColor("#807bc7bd"));
		}else if(theme == 16){
			linePaint.setColor(Color.parseColor("#eb8524"));
		}else if(theme == 17){
			linePaint.setColor(Color.parseColor("#d3aa62"));
		}

		showingError = false;

	}

	/**
	 * Red lines and wrong bitmaps last until clearError runs.
	 */
	private void showError() {
		showingError = true;
		linePaint.setColor(Color.RED);//坐标点之间的连线颜色
	}

	private void launchCameraAfterFailures(long snapshotTime) {
		// Counts only when the intruder feature is on. The camera opens on the attempt where the
		// count equals the threshold, e.g. the third counted failure for a threshold of 3. The
		// count is not reset here, so later failures do not reopen it, and a threshold below 1
		// never triggers it.
		if (!intruderDisabled) {
			intruderCount++;
			if (intruderCount == intruderThreshold) {
				LockSettings.getInstance().setUsingCamera(true);
				Intent intruderCameraIntent = new Intent(AppContext.getContext(), WndCamera.class);
				// NEW_TASK lets the activity start from a context that need not be an Activity.
				intruderCameraIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intruderCameraIntent.putExtra("picTime", snapshotTime);
				AppContext.getContext().startActivity(intruderCameraIntent);
			}
		}
	}

	private void launchIntruderPhoto() {
		if (!intruderDisabled) {
			// The flag is cleared before launching, so one stored intrusion opens the photo screen
			// only once.
			LockSettings.getInstance().setHaveIntruder(false);
			Intent intruderCameraIntent = new Intent(AppContext.getContext(), WndIntruderPhoto.class);
			intruderCameraIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			AppContext.getContext().startActivity(intruderCameraIntent);
		}
	}
}
