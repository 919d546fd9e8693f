/*
 * Cross-fades two stacked layers of an inflated layout in an endless loop while the view is shown.
 * The top layer's alpha follows an animator, and the bottom layer gets the complement. show and
 * hide change visibility and start or end the animator together, and the attach and detach
 * callbacks restart or cancel it.
 */
package radio.fm.live.online.podcasts.player.free.podio.view.widget

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import radio.fm.live.online.podcasts.player.free.podio.R

class ProAnimView : FrameLayout {
    private var animator: ValueAnimator? = null
    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet) {
        setUp(context)
    }


    private fun setUp(context: Context){
        inflate(context, R.layout.view_pro_anim, this)
        // Assumes the inflated root is a FrameLayout with at least two children: index 0 is the
        // top layer and index 1 the bottom layer.
        val inflatedView = getChildAt(0) as FrameLayout
        val topLayer = inflatedView.getChildAt(0)
        val bottomLayer = inflatedView.getChildAt(1)
        // Each 1500 ms cycle rises from 0.2 to 1 and falls back to 0.2. At the start the top alpha
        // is 0.2 and the bottom 0.8; at the midpoint the top is 1 and the bottom 0.
        animator = ValueAnimator.ofFloat(0.2f, 1f, 0.2f)?.apply {
            repeatCount = ValueAnimator.INFINITE
            duration = 1500
            addUpdateListener {
                applyAlpha(topLayer, bottomLayer, it)
            }
        }
        // The view starts hidden with the animator idle; show must be called to display it.
        visibility = View.INVISIBLE
    }

    private fun applyAlpha(top: View, bottom: View, valueAnimator: ValueAnimator) {
        val v = (valueAnimator.animatedValue as Float)
        top.alpha = v
        bottom.alpha = 1 - v
    }

    fun hide() {
        animator?.end()
        visibility = View.INVISIBLE
    }

    fun show(){
        this.visibility = View.VISIBLE
        animator?.start()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Detaching cancels the animator, so reattaching restarts it, but only if the view is
        // visible and the animator is not already running.
        if (visibility == View.VISIBLE && animator?.isStarted == false) {
            animator?.start()
        }
    }

    override fun onDetachedFromWindow() {
        animator?.cancel()
        super.onDetachedFromWindow()
    }
}
