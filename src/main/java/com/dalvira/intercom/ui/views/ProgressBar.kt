/*
 * Draws a horizontal pill-shaped progress bar made of a full-width background track and a fill
 * whose length follows a percentage value. layoutBars turns the view's size and padding into RectF
 * pieces for both track and fill: a left half-circle cap, a right cap and a middle rectangle. The
 * value setter rebuilds only the fill's right cap and rectangle from that geometry. onSizeChanged
 * reruns the layout, and onDraw paints the track first, then the fill in the sending or normal
 * colour.
 */
package com.dalvira.intercom.ui.views

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View

import com.torreren.R
import com.torreren.R.styleable

class ProgressBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr) {

	private var barHeight = 0f
	private var radius = 0f

	private lateinit var backBounds: RectF
	private lateinit var backLeftEnd: RectF
	private lateinit var backRightEnd: RectF

	private lateinit var contentBounds: RectF
	private lateinit var contentLeftEnd: RectF
	private lateinit var contentRightEnd: RectF

	/**
	 * Selects sendingPaint over normalPaint for the fill, and redraws only when the flag actually
	 * changes.
	 */
	var sending: Boolean = false
		set(value) {
			if (value != field) {
				field = value
				invalidate()
			}
		}

	private var travelLength = 0f
	private var progressOffset = 0f
	var value: Int = 0
		set(value) {
			if (value != field) {
				// Negative input is stored as 0; the fill shapes are rebuilt here so onDraw only
				// paints them.
				var normal = value
				if (normal < 0) normal = 0
				field = normal

				// For example, with width 200, height 20 and no padding, travelLength is 180, so
				// value 50 gives offset 90: the right cap spans x 90..110 and the rectangle ends
				// at 101.
				progressOffset = (normal / 100f) * travelLength

				contentRightEnd = RectF(backRightEnd)
				contentRightEnd.offsetTo(paddingLeft + progressOffset, paddingTop.toFloat())

				contentBounds = RectF(backBounds)
				contentBounds.right = paddingLeft + progressOffset + radius + 1

				invalidate()
			}
		}

	private lateinit var normalPaint: Paint
	private lateinit var sendingPaint: Paint
	private lateinit var backPaint: Paint

	private fun getAccentColor(): Int {
		val typedValue = TypedValue()
		val array: TypedArray = context.obtainStyledAttributes(typedValue.data, intArrayOf(R.attr.colorAccent))
		val color = array.getColor(0, 0)
		array.recycle()
		return color
	}

	private fun getBackColor(): Int {
		val typedValue = TypedValue()
		val array: TypedArray = context.obtainStyledAttributes(typedValue.data, intArrayOf(R.attr.colorButtonNormal))
		val color = array.getColor(0, 0)
		array.recycle()
		return color
	}

	fun layoutBars(height: Int) {
		height.apply {
			// Inside apply, this is the height argument, while width and the qualified height are
			// the view's own.
			barHeight = (this - (paddingTop + paddingBottom)).toFloat()
			radius = barHeight / 2

			// Range of x positions the fill's right cap can move across.
			travelLength = (width.toFloat() - (paddingLeft + paddingRight + barHeight))

			backLeftEnd = RectF(
				paddingLeft.toFloat(),
				paddingTop.toFloat(),
				barHeight + paddingLeft,
				(this@ProgressBar.height - paddingBottom).toFloat())

			backRightEnd = RectF(
				(width - (barHeight + paddingRight)),
				paddingTop.toFloat(),
				(width - paddingRight).toFloat(),
				(this@ProgressBar.height - paddingBottom).toFloat())

			// Runs between the two cap centres, one pixel wider at each side so it overlaps the
			// arcs.
			backBounds = RectF(
				radius + paddingLeft - 1,
				paddingTop.toFloat(),
				(width - (radius + paddingRight) + 1),
				(this@ProgressBar.height - paddingBottom).toFloat())


			progressOffset = (value / 100f) * travelLength

			// Shares the same RectF object as the track's left cap.
			contentLeftEnd = backLeftEnd

			contentRightEnd = RectF(backRightEnd)
			contentRightEnd.offsetTo(paddingLeft + progressOffset, paddingTop.toFloat())

			contentBounds = RectF(backBounds)
			contentBounds.right = paddingLeft + progressOffset + radius + 1
		}
	}

	init {
		layoutBars(height)

		val namedAttributes = context.theme.obtainStyledAttributes(attrs, styleable.ProgressBar, defStyleAttr, 0)
		try {
			normalPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
				color = namedAttributes.getColor(styleable.ProgressBar_pbNormalColor, getAccentColor())
				style = Paint.Style.FILL
			}

			sendingPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
				color = namedAttributes.getColor(styleable.ProgressBar_pbSendingColor, getAccentColor())
				style = Paint.Style.FILL
			}

			backPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
				color = namedAttributes.getColor(styleable.ProgressBar_pbBackColor, getBackColor())
				style = Paint.Style.FILL
			}

			value = namedAttributes.getInteger(styleable.ProgressBar_pbValue, 0)
		}
		finally {
			namedAttributes.recycle()
		}
	}

	override fun onDraw(canvas: Canvas?) {
		super.onDraw(canvas)
		// A start of 90 with a sweep of 180 fills the left half of the cap's oval, and a start of
		// 270 fills the right half.
		canvas?.drawArc(backLeftEnd, 90f, 180f, false, backPaint)
		canvas?.drawArc(backRightEnd, 270f, 180f, false, backPaint)
		canvas?.drawRect(backBounds, backPaint)

		val paint = if (sending) sendingPaint else normalPaint
		canvas?.drawArc(contentLeftEnd, 90f, 180f, false, paint)
		canvas?.drawArc(contentRightEnd, 270f, 180f, false, paint)
		canvas?.drawRect(contentBounds, paint)
	}

	override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
		super.onSizeChanged(w, h, oldw, oldh)
		layoutBars(h)
	}
}
