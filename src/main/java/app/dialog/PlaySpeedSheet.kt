/*
 * Bottom sheet with a horizontal ruler of playback speeds from 0.5x to 3.0x, where the user picks
 * a speed by tapping a tick or dragging a finger across the ruler. initSpeedItems inflates one
 * item per speedOptions entry, highlights the one equal to the starting speed, and once laid out
 * attaches a touch listener to the enclosing HorizontalScrollView. The selection lives in
 * speedItemView, selectedOption, selectedIndex and speed, and every change runs clearSelection
 * before selectSpeedView, which vibrates, highlights the tick and updates speed. The listener
 * hears of the choice only when the sheet is dismissed.
 */
package app.dialog

import radio.fm.live.online.podcasts.player.free.podio.viewmodel.BaseViewModel
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.Rect
import android.os.Bundle
import android.os.Vibrator
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.HorizontalScrollView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.view.children
import app.databinding.SheetSpeedBinding
import app.util.ActivityUtils
import app.util.DebugLog
import androidx.dynamicanimation.animation.DynamicAnimation
import androidx.dynamicanimation.animation.SpringAnimation
import androidx.dynamicanimation.animation.SpringForce
import radio.fm.live.online.podcasts.player.free.podio.R
import radio.fm.live.online.podcasts.player.free.podio.RadioApp

class PlaySpeedSheet(
    speed: Float
) : BaseBottomSheet<BaseViewModel>() {

    private val TAG = PlaySpeedSheet::class.java.simpleName
    private var listener: OnSpeedChangedListener? = null
    /**
     * Starts as the constructor value and is overwritten on each selection; whatever it holds at
     * dismissal is reported.
     */
    private var speed: Float = speed
    private lateinit var binding: SheetSpeedBinding

    //当前选中的索引
    private var selectedIndex = 2
    /**
     * The item view currently highlighted; clearSelection uses it to undo that highlight.
     */
    private var speedItemView : View? = null
    // 当前选中的倍数选项
    private var selectedOption: SpeedData? = null

    // 定义倍数选项列表
    private val speedOptions = arrayOf(
        SpeedData("0.5x", 0.5f),
        SpeedData("0.75x",0.75f),
        SpeedData("1.0x", 1f, true),
        SpeedData("1.25x", 1.25f),
        SpeedData("1.5x", 1.5f),
        SpeedData("1.75x", 1.75f),
        SpeedData("2.0x", 2f, true),
        SpeedData("2.5x", 2.5f),
        SpeedData("3.0x", 3.0f, true)
    )

    private fun initSpeedItems() {
        val speedGroup = binding.speedGroup
        speedGroup.removeAllViews()
        // Reset to -1 so that no option counts as selected unless createSpeedView finds one equal
        // to speed; a starting speed of 1.1f, for example, leaves it at -1.
        selectedIndex = -1
        speedOptions.forEach { speedData ->
            createSpeedView(speedData)?.let { speedItem -> binding.speedGroup.addView(speedItem) }
        }

        // Hit rects are only meaningful after layout, so the children are collected and the
        // listener attached in a posted runnable.
        binding.speedGroup.post {
            val childs = binding.speedGroup.children.toList()
            // Skips attaching when the fragment's view is already gone by the time the runnable
            // runs.
            view?.let {
                attachTouchListener(childs)
            }
        }
        // 根布局的弹性动画
        val springAnimation = SpringAnimation(binding.root, DynamicAnimation.TRANSLATION_Y)
        // The spring pulls translationY to 0 from an initial velocity of 300 with damping 0.6,
        // giving the sheet a short bounce as it appears.
        springAnimation.setStartVelocity(300f)
        val springForce = SpringForce(0f)
        springForce.setDampingRatio(0.6f)
        springForce.setStiffness(200f)
        springAnimation.setSpring(springForce)
        springAnimation.start()
    }

    private fun createSpeedView(speedData: SpeedData): View? {
        val context = context
        if (context == null) {
            // Without a context no item is built and the option is left out of the ruler.
            return null
        }

        val layoutInflater = LayoutInflater.from(context)
        val rootView = layoutInflater.inflate(
            R.layout.item_play_control_speed,
            binding.speedGroup,
            false
        )
        val viewLine = rootView.findViewById<View>(R.id.line_view)!!
        val tvSpeed = rootView.findViewById<AppCompatTextView>(R.id.speed_text)!!
        // Whole-number speeds always get the 33dp tick and their label; other speeds show them
        // only while selected.
        if (speedData.isDefaultHighSpeed) {
            //整数倍速的刻度线加高并显示文字
            val layoutParams = viewLine.layoutParams ?: throw NullPointerException("null cannot be cast to non-null type android.view.ViewGroup.LayoutParams")
            layoutParams.height = ActivityUtils.dpToPx(
                RadioApp.getApp(),
                33f
            )
            viewLine.layoutParams = layoutParams
            tvSpeed.text = speedData.name
        }

        // Exact float equality: only a speed such as 1.25f that matches an option is highlighted
        // on opening.
        if (speedData.speed == speed) {
            // 当前速度对应的选项设为选中
            viewLine.isSelected = true
            tvSpeed?.text = speedData.name
            tvSpeed.setTextColor(Color.parseColor("#5079FF"))
            speedItemView = rootView
            selectedOption  = speedData
            selectedIndex = speedOptions.indexOf(speedData)
            val layoutParams = viewLine.layoutParams ?: throw NullPointerException("null cannot be cast to non-null type android.view.ViewGroup.LayoutParams")
            layoutParams.height = ActivityUtils.dpToPx(
                RadioApp.getApp(),
                33f
            )
            viewLine.layoutParams = layoutParams
        }

        rootView.setOnClickListener {
            // clearSelection dereferences selectedOption with !!, so it is called only once
            // something is selected.
            if (speedItemView != null && selectedOption != null) {
                // 如果之前有选中的项，则取消选中
                clearSelection()
            }
            selectSpeedView(rootView, speedData)
        }
        return rootView
    }

    /**
     * 计算点是否在视图内
     *
     * @param view 要检查的视图
     * @param event 触摸事件
     * @return 如果点在视图内则返回true，否则返回false
     */
    private fun isPointInView(view: View, event: MotionEvent): Boolean {
        val hitRect = Rect()
        view.getHitRect(hitRect)
        // event.x is relative to the scroll view while hit rects are in content coordinates, so
        // the scroll offset is added; with scrollX 120, a touch at x 40 is tested at 160.
        val scroller = binding.speedGroup.parent as View
        return hitRect.contains((event.x + scroller.scrollX).toInt(), event.y.toInt())
    }

    private fun attachTouchListener(childs: List<View>) {
        (binding.speedGroup.parent as HorizontalScrollView).setOnTouchListener { _, event ->
            // 滑动时检测手指所在的选项
            if (event?.action == MotionEvent.ACTION_MOVE) {
                // The first child containing the finger wins, and selection changes only when its
                // index differs, so the phone vibrates once per new tick rather than on every move
                // event.
                childs.forEachIndexed { index, child ->
                    if (isPointInView(child, event)) {
                        // 触摸点在此 view 内
                        DebugLog.logger.debug(TAG, "isTouchInView index = ${index}")
                        if (selectedIndex != index) {
                            selectedIndex = index
                            selectIndex(child)
                        }
                        // Returning false leaves the move to the scroll view, so the ruler still
                        // scrolls while a speed is picked.
                        return@setOnTouchListener false
                    }
                }
                return@setOnTouchListener false
            }
            return@setOnTouchListener false
        }
    }

    private fun selectIndex(view: View) {
        // getOrNull ignores an index outside speedOptions instead of throwing.
        speedOptions.getOrNull(selectedIndex)?.let { speedData ->
            // 如果之前有选中的项，则取消选中
            if (speedItemView != null && selectedOption != null) {
                clearSelection()
            }
            selectSpeedView(view, speedData)
        }
    }

    private fun selectSpeedView(rootView: View?, speedData: SpeedData) {
        if (rootView != null) {
            vibrate2()
            val viewLine = rootView.findViewById<View>(R.id.line_view)
            val tvSpeed = rootView.findViewById<AppCompatTextView>(R.id.speed_text)
            // Whole-number ticks are already tall, so only other speeds need raising here.
            if (!speedData.isDefaultHighSpeed && viewLine != null) {
                //非整数倍速选中时刻度线加高
                val layoutParams = viewLine.layoutParams ?: throw NullPointerException("null cannot be cast to non-null type android.view.ViewGroup.LayoutParams")
                layoutParams.height = ActivityUtils.dpToPx(
                    RadioApp.getApp(),
                    33f
                )
                viewLine.layoutParams = layoutParams
            }
            viewLine?.isSelected = true
            tvSpeed?.text = speedData.name
            tvSpeed?.setTextColor(Color.parseColor("#5079FF"))

            speedItemView = rootView
            selectedOption = speedData
            // selectedIndex is re-derived from the option so that tapping and dragging leave the
            // same index behind.
            selectedIndex = speedOptions.indexOf(selectedOption)
            speed = selectedOption?.speed ?: 1f
        }
    }

    private fun clearSelection() {
        val viewLine = speedItemView?.findViewById<View>(R.id.line_view)
        val tvSpeed = speedItemView?.findViewById<AppCompatTextView>(R.id.speed_text)
        // Non-whole speeds return to a 9dp tick with no label; whole-number speeds keep both and
        // only lose the highlight colour.
        if (!selectedOption!!.isDefaultHighSpeed) {
            //非整数倍速恢复刻度线高度并清空文字
            viewLine?.apply {
                val layoutParams = this.layoutParams ?: throw NullPointerException("null cannot be cast to non-null type android.view.ViewGroup.LayoutParams")
                layoutParams.height = ActivityUtils.dpToPx(
                    RadioApp.getApp(),
                    9f
                )
                this.layoutParams = layoutParams
            }
            tvSpeed?.text = ""
        }
        viewLine?.isSelected = false
        tvSpeed?.setTextColor(ContextCompat.getColor(RadioApp.getApp(), R.color.bottom_dialog_text))
    }

    private fun vibrate2() {
        (RadioApp.getApp().getSystemService(
            Context.VIBRATOR_SERVICE
        ) as Vibrator).vibrate(100)
    }

    override fun onAfterCreateView() {
    }

    override fun createContentView(): View {
        // binding is created here and must exist before bindViews runs initSpeedItems, which reads
        // it.
        binding = SheetSpeedBinding.inflate(LayoutInflater.from(activity))
        return binding.root
    }

    override fun initialize() {
    }

    override fun bindViews(view: View, savedInstanceState: Bundle?) {
        initSpeedItems()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.PlayMoreBottomSheet)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        DebugLog.logger.debug(TAG, "dismiss select value = $speed")
        // Called on every dismissal with the last selected speed, even when the user changed
        // nothing.
        listener?.onSpeedChanged(speed)
    }

    fun setListener(listener: OnSpeedChangedListener?) {
        this.listener = listener
    }

    fun setSpeed(speed: Float) {
        // Changes only the value reported on dismissal; the highlighted tick stays as it is.
        this.speed = speed
    }
}
