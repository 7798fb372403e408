/*
 * Draws a circular countdown: a filled disc, a ring arc whose sweep grows over time, and a seconds
 * label with an optional second line of text. `onDraw` rebuilds the ring bounds from the current
 * size, then paints the background, arc and text in that order with one shared `Paint`.
 * `startAnim` drives the sweep from a `Handler` and then notifies `OnFinishAnimListener`.
 * `setProgressNotInUiThread` sets the sweep directly instead.
 */
package com.mitevia.qcsuser.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.mitevia.qcsuser.R;

public class CostomCircleCountDown extends View {
	/**
	 * Seconds shown as "Ns"; it stays 0 until the first animation tick.
	 */
	private int mProcessTime = 0;// 动画时间
	private final int DEFAULT_PROCESS_WIDTH = 10;// 默认进度条宽度
	private final int DEFAULT_PROCESS_COLOR = 0xff000000;// 默认进度条颜色
	private final int DEFAULT_CIRCLE_BG = 0xffffffff;// 默认圆背景色
	private final int DEFAULT_TEXT_COLOR = 0xff000000;// 默认文本颜色
	private final int DEFAULT_TEXT_SIZE = 30;// 默认文本大小
	private final int DEFAULT_MAX_TIME = 5;// 默认动画时间

	private int mProcessColor;
	private int mCircleBgColor;
	private float mProcessWidth;
	private int mTextColor;
	private float mTextSize;
	private String mTextValue;
	private int mMaxTime;

	private Paint mPaint;
	private RectF mRectF;
	private float mSweepAngle;

	private Handler mHandler;

	/**
	 * Only the attribute constructor reads styled values; this one just prepares the paint and
	 * leaves the colors, sizes and max time at their field defaults.
	 */
	public CostomCircleCountDown(Context context) {
		super(context);
		init();
	}

	public void setOnFinishAnimListener(OnFinishAnimListener onFinishAnimListener) {
		this.onFinishAnimListener = onFinishAnimListener;
	}

	private OnFinishAnimListener onFinishAnimListener;

	public CostomCircleCountDown(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CostomCircleCountDown);
		// Indices 0 to 6 select entries of `R.styleable.CostomCircleCountDown`, and each falls
		// back to the matching `DEFAULT_*` value.
		mProcessColor = ta.getColor(0, DEFAULT_PROCESS_COLOR);
		mCircleBgColor = ta.getColor(2, DEFAULT_CIRCLE_BG);
		// The default width is passed as a raw dimension, so it means 10 pixels, not 10 dp.
		mProcessWidth = ta.getDimension(1, DEFAULT_PROCESS_WIDTH);
		mTextColor = ta.getColor(3, DEFAULT_TEXT_COLOR);
		mTextSize = ta.getDimension(4, DEFAULT_TEXT_SIZE);
		mTextValue = ta.getString(6);
		mMaxTime = ta.getInteger(5, DEFAULT_MAX_TIME);
		init();
	}

	private void init() {
		mPaint = new Paint();
		mRectF = new RectF();
		mPaint.setAntiAlias(true);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();
		// The bounds are recomputed on every draw, so size changes need no extra handling.
		setReftF(width, height);
		drawCircleBg(canvas);
		drawCircleStroke(canvas);
		drawText(canvas, width, height);
	}

	/**
	 * 设置圆弧(圆环的)
	 *
	 * @param width
	 * @param height
	 */
	private void setReftF(int width, int height) {
		// The stroke straddles the rect edge, so insetting each side by half its width
		// keeps the ring inside the view.
		mRectF.left = mProcessWidth / 2f;
		mRectF.top = mProcessWidth / 2f;
		mRectF.right = width - mProcessWidth / 2f;
		mRectF.bottom = height - mProcessWidth / 2f;
	}

	/**
	 * 绘制圆环背景
	 *
	 * @param canvas
	 */
	private void drawCircleBg(Canvas canvas) {
		mPaint.setColor(mCircleBgColor);
		// Every draw step resets color, style and width itself, because the paint is shared and
		// still carries the previous step's settings.
		mPaint.setStrokeWidth(0);
		mPaint.setStyle(Paint.Style.FILL);

		canvas.drawArc(mRectF, 0, 360, false, mPaint);
	}

	/**
	 * 绘制圆环
	 *
	 * @param canvas
	 */
	private void drawCircleStroke(Canvas canvas) {
		mPaint.setColor(mProcessColor);
		mPaint.setStrokeWidth(mProcessWidth);
		mPaint.setStyle(Paint.Style.STROKE);

		// The sweep starts at 0 degrees, the three o'clock position, and grows clockwise.
		canvas.drawArc(mRectF, 0, mSweepAngle, false, mPaint);
	}

	/**
	 * 绘制文本
	 *
	 * @param canvas
	 * @param width
	 * @param height
	 */
	private void drawText(Canvas canvas, int width, int height) {
		drawUnitText(canvas, width, height);
		drawValueText(canvas, width, height);
	}

	/**
	 * 绘制值
	 *
	 * @param canvas
	 * @param width
	 * @param height
	 */
	private void drawValueText(Canvas canvas, int width, int height) {
		mPaint.setTextSize(mTextSize);
		mPaint.setColor(mTextColor);
		mPaint.setStyle(Paint.Style.FILL);
		String string = mProcessTime + "s";
		int measureText = (int) mPaint.measureText(string, 0, string.length());
		// 无单位文字时不下移
		int unit = TextUtils.isEmpty(mTextValue) ? 0
				: (int) mPaint.measureText(string, 0, Math.min(mTextValue.length(), string.length()));
		canvas.drawText(string, width / 2 - measureText / 2, height / 2 + unit, mPaint);
	}

	/**
	 * 绘制单位文字
	 *
	 * @param canvas
	 * @param width
	 * @param height
	 */
	private void drawUnitText(Canvas canvas, int width, int height) {
		if (!TextUtils.isEmpty(mTextValue)) {
			mPaint.setTextSize(mTextSize);
			mPaint.setColor(mTextColor);
			mPaint.setStyle(Paint.Style.FILL);
			int measureText = (int) mPaint.measureText(mTextValue, 0, mTextValue.length());
			canvas.drawText(mTextValue, width / 2 - measureText / 2, height / 2, mPaint);
		}
	}

	public void startAnim() {
		// Once a handler exists, later calls return at once; `stopAnim` does not clear it, so the
		// animation runs only once per view.
		if (mHandler != null)
			return;
		else
			mHandler = new Handler();
		// Each tick adds 3 degrees, so a full circle takes 120 ticks; with `mMaxTime` 5 this is
		// 5000/360 = 13, times 3 = 39 ms per tick.
		int delayedTime = mMaxTime * 1000 / 360 * 3;
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mSweepAngle = mSweepAngle + 3;
				postInvalidate();
				// The cast applies to `mSweepAngle` before the integer division: with `mMaxTime` 5
				// the step is 72 degrees, so at 3 degrees it shows 6, at 72 it shows 5, and at 360
				// it shows 1.
				mProcessTime = mMaxTime - (int) mSweepAngle / (360 / mMaxTime) + 1;
				// Adding 3 from 0 reaches exactly 360 in float, so the equality check ends the
				// loop.
				if (mSweepAngle == 360) {
					stopAnim();
				} else {
					mHandler.postDelayed(this, delayedTime);
				}
			}
		}, delayedTime);
	}
	public void setmMaxTime(int mMaxTime) {
		if(mMaxTime>1){
		// The stored value is one less than requested, and anything up to 1 becomes 1; combined
		// with the +1 in the tick formula, `setmMaxTime(6)` counts 6 down to 1.
		this.mMaxTime = mMaxTime-1;
		}else{
			this.mMaxTime=1;
		}
	}

	public void stopAnim() {
		if(onFinishAnimListener!=null){
			onFinishAnimListener.onFinish();
		}
		cancleHandler();
	}

	public void cancleHandler() {
		if (mHandler != null)
			mHandler.removeCallbacksAndMessages(null);
	}

	public void setProgressNotInUiThread(int progress) {
		// Float division keeps fractions: progress 2 with `mMaxTime` 4 gives 180 degrees, and
		// `postInvalidate` allows the call from any thread.
		this.mSweepAngle = (float) progress / this.mMaxTime * 360;
		this.postInvalidate();
	}

	public interface OnFinishAnimListener{
		public void onFinish();
	}

}
