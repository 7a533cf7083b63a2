/*
 * Top-level extension helpers for unit conversion, resource and system-service lookup, soft
 * keyboard control, dialog commits that tolerate saved state, view geometry, click throttling,
 * string masking, MD5 hashing and toasts. px2dp and the toast helpers with a default context read
 * ContextUtils.getApplication(), so they throw until ContextUtils.setApplication has run. Click
 * throttling keeps its last-click time in a tag on each view, so each view is throttled on its
 * own. Two helpers use reflection on private AndroidX fields and print any failure instead of
 * throwing.
 */
package com.base.utils

import android.app.Activity
import android.app.KeyguardManager
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.net.Uri
import android.util.TypedValue
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import androidx.annotation.BoolRes
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.IntegerRes
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import java.lang.reflect.Field
import java.security.MessageDigest
import java.util.Locale

//region dp转px
/**
 * 参数为float的是 dp转px
 */
fun Float.dp2px(): Float =
    TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        this,
        Resources.getSystem().displayMetrics
    )


/**
 * int dp 转 px
 */
fun Int.dp2px(): Int =
    TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        this.toFloat(),
        Resources.getSystem().displayMetrics
    ).toInt()

/**
 * Adds 0.5 before truncating so the result rounds to the nearest dp. For example, 31 px at density
 * 2.0 gives 15.5 + 0.5 = 16. Reads ContextUtils.getApplication(), so it throws until setApplication has
 * run.
 */
fun Int.px2dp():Int=(this / ContextUtils.getApplication().resources.displayMetrics.density + 0.5f).toInt()
//endregion

//region Context 拓展

/**
 * 获取颜色
 */
fun Context.getColorCompat(color: Int): Int = ContextCompat.getColor(this, color)


val Context.screenWidthPx: Int
    get() = this.resources.displayMetrics.widthPixels

val Context.screenHeightPx: Int
    get() = this.resources.displayMetrics.heightPixels

fun Context.getCompatColor(@ColorRes id: Int): Int {
    return ContextCompat.getColor(this, id)
}

fun Context.getCompatDrawable(@DrawableRes id: Int): Drawable? {
    return ContextCompat.getDrawable(this, id)
}

fun Context.getInteger(@IntegerRes id: Int): Int {
    return this.resources.getInteger(id)
}

fun Context.getBoolean(@BoolRes id: Int): Boolean {
    return this.resources.getBoolean(id)
}

/**
 * The safe cast yields null instead of throwing if the service is missing or of another type; the
 * other two service getters below work the same way.
 */
val Context.inputManager: InputMethodManager?
    get() = getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
val Context.notificationManager: NotificationManager?
    get() = getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager

val Context.keyguardManager: KeyguardManager?
    get() = getSystemService(Context.KEYGUARD_SERVICE) as? KeyguardManager
/**
 * Any exception from parsing or starting the call intent, such as a missing call permission,
 * returns false instead of propagating.
 */
fun Context.makeCall(number: String): Boolean {
    return try {
        val intent = Intent(
            Intent.ACTION_CALL,
            Uri.parse("tel:$number")
        )
        startActivity(intent)
        true
    } catch (e: Exception) {
        false
    }
}

fun Context.isNotificationOpen(): Boolean {
    return try {
        NotificationManagerCompat.from(this).areNotificationsEnabled()
    } catch (e: Exception) {
        e.printStackTrace()
        false
    }
}
//endregion

//region Activity拓展
/**
 * 隐藏键盘
 */
fun Activity.hideSoftKeyboard(focusView: View? = null) {
    // An explicit view wins over the current focus; if both are null, nothing happens.
    val vToHide = focusView ?: this.currentFocus
    vToHide?.let {
        (this.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)
            ?.hideSoftInputFromWindow(it.windowToken, 0)
    }
}

fun Activity.showSoftKeyboard(editText: EditText) {
    // Delaying by 30 ms lets the focus request and showSoftInput run on a later message instead of
    // during the caller's current work.
    editText.postDelayed({
        editText.requestFocus()
        (this.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)
            ?.showSoftInput(editText, InputMethodManager.SHOW_FORCED)
    }, 30)
}
//endregion

//region Fragment拓展
fun Fragment.hideSoftKeyboard() {
    // Does nothing while the fragment is not attached, because activity is then null.
    this.activity?.hideSoftKeyboard()
}

fun Fragment.showSoftKeyboard(editText: EditText) {
    this.activity?.showSoftKeyboard(editText)
}
//endregion

//region DialogFragment拓展
fun DialogFragment.hideSoftKeyboard() {
    // Passes the dialog's own focused view, because the dialog has its own window and the
    // activity's currentFocus would not point into it.
    activity?.hideSoftKeyboard(this.dialog?.currentFocus)
}

/**
 * 解决报错：Can not perform this action after onSaveInstanceState
 * @param manager FragmentManager
 * @param tag String
 */
fun DialogFragment.showAllowingStateLoss(manager: FragmentManager, tag: String) {
    try {
        // Marks the dialog as not dismissed and as shown by itself before the add is committed; if
        // either field can't be found, the stack trace is printed and the commit still runs.
        val dismissed: Field = DialogFragment::class.java.getDeclaredField("mDismissed")
        dismissed.apply {
            isAccessible = true
            set(this@showAllowingStateLoss, false)
        }
        val shown = DialogFragment::class.java.getDeclaredField("mShownByMe")
        shown.apply {
            isAccessible = true
            set(this@showAllowingStateLoss, true)
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
    val transaction = manager.beginTransaction()
    transaction.add(this, tag)
    // Queues the add and does not throw if the manager's state is already saved.
    transaction.commitAllowingStateLoss()
}

fun DialogFragment.showNowAllowingStateLoss(manager: FragmentManager, tag: String) {
    try {
        val dismissed: Field = DialogFragment::class.java.getDeclaredField("mDismissed")
        dismissed.apply {
            isAccessible = true
            set(this@showNowAllowingStateLoss, false)
        }
        val shown = DialogFragment::class.java.getDeclaredField("mShownByMe")
        shown.apply {
            isAccessible = true
            set(this@showNowAllowingStateLoss, true)
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
    val transaction = manager.beginTransaction()
    transaction.add(this, tag)
    // Same as showAllowingStateLoss, but the add runs at once instead of being queued.
    transaction.commitNowAllowingStateLoss()
}
//endregion

//region view拓展
fun View.getBitmap(): Bitmap {
    // Uses the current size, so call it after layout; a width or height of 0 makes createBitmap
    // throw.
    val b = Bitmap.createBitmap(this.width, this.height, Bitmap.Config.ARGB_8888)
    val c = Canvas(b)
    draw(c)
    c.save()
    return b
}

fun View.getLOnScreen(): IntArray {
    // Fills a two-element array as [x, y].
    val l = IntArray(2)
    this.getLocationOnScreen(l)
    return l
}

fun View.getLocationXOnScreen(): Int {
    return this.getLOnScreen()[0]
}

fun View.getLocationYOnScreen(): Int {
    return this.getLOnScreen()[1]
}

fun View.getLInWindow(): IntArray {
    val l = IntArray(2)
    this.getLocationInWindow(l)
    return l
}

fun View.getLocationXInWindow(): Int {
    return this.getLInWindow()[0]
}

fun View.getLocationYInWindow(): Int {
    return this.getLInWindow()[1]
}
//endregion

//region 修改文字颜色
fun TextView.setTColor(id: Int) {
    this.setTextColor(this.context.getCompatColor(id))
}
//endregion

//region 快速点击
private var <T : View> T.triggerLastTime: Long
    get() = if (getTag(R.id.trigger_last_time_id) != null)
        /**
         * The tag holds a Long, which is read back through its string form; with no tag the time
         * is 0, so the first click always passes.
         */
        getTag(R.id.trigger_last_time_id).toString().toLong() else 0
    set(value) {
        setTag(R.id.trigger_last_time_id, value)
    }

private fun <T : View> T.clickEnable(delay: Long): Boolean {
    val currentTime = System.currentTimeMillis()
    val flag = currentTime - triggerLastTime >= delay
    // The time is stored on every click, rejected ones too, so only a pause of at least delay lets
    // a click through. With delay 600 and clicks at 1000, 1400 and 1900 ms, only the first runs,
    // because the gaps from the last stored time are 400 and 500 ms.
    triggerLastTime = currentTime
    return flag
}

/**
 * 扩展点击事件，添加延迟是否可执行功能
 */
@Suppress("UNCHECKED_CAST")
fun <T : View> T.clickWithTrigger(delay: Long = 600, block: (T) -> Unit) {
    setOnClickListener {
        if (clickEnable(delay)) {
            // The listener is attached to this view, so the clicked view is this T.
            block(it as T)
        }
    }
}

/**
 * 添加重复点击事件处理
 */
fun <T : View> T.clickWithTrigger(originBlock: View.OnClickListener?, time: Long = 600) {
    // With a null listener, no click listener is set and any existing one stays in place.
    originBlock?.let { block ->
        clickWithTrigger(time) {
            block.onClick(this)
        }
    }
}

//endregion

/**
 * ViewPager防抖
 * @param touchSlop Int
 */
fun ViewPager2.reduceDragSensitivity(touchSlop: Int = 6) {
    // Multiplies the inner RecyclerView's touch slop by touchSlop, so the default 6 needs six
    // times the drag distance before paging starts; each call multiplies again.
    try {
        val recyclerViewField = ViewPager2::class.java.getDeclaredField("mRecyclerView")
        recyclerViewField.isAccessible = true
        val recyclerView = recyclerViewField.get(this) as RecyclerView
        val touchSlopField = RecyclerView::class.java.getDeclaredField("mTouchSlop")
        touchSlopField.isAccessible = true
        touchSlopField.set(
            recyclerView,
            ((touchSlopField.get(recyclerView)) as Int) * touchSlop
        )
    } catch (throwable: Throwable) {
        throwable.printStackTrace()
    }
}

internal const val MAX_LIMIT = 10

/**
 * Null, empty and whitespace-only strings all give elseStr, while orElse below replaces only null.
 */
fun String?.blankOrElse(elseStr: String) = if (this.isNullOrBlank()) elseStr else this

fun String?.orElse(elseStr: String) = this ?: elseStr

/**
 * Masks characters 3 to 6 with asterisks, so "0123456789" becomes "012****789". Strings of 6
 * characters or fewer, empty ones included, give an empty string.
 */
fun phoneHide(phone: String): String {
    val idStr = StringBuilder()
    if (!phone.isEmpty()) {
        if (phone.length > 6) {
            for ((index, code) in phone.toCharArray().withIndex()) {
                if (3 <= index && index < 7) {
                    idStr.append("*")
                } else {
                    idStr.append(code)
                }
            }
        }
    }
    return idStr.toString()
}

//region show tips
fun String?.show(applicationContext: Context = ContextUtils.getApplication()) {
    // Null and blank messages show nothing.
    if (!this.isNullOrBlank()) {
        Toast.makeText(applicationContext, this, Toast.LENGTH_SHORT).show()
    }
}

fun Int.showToast(applicationContext: Context = ContextUtils.getApplication()) {
    // The Int is used as a string resource id, not as text.
    Toast.makeText(applicationContext, this, Toast.LENGTH_SHORT).show()
}
//endregion

//region md5算法
fun String.md5(): String =
    try {
        val instance: MessageDigest = MessageDigest.getInstance("MD5")
        val digest: ByteArray = instance.digest(toByteArray())
        val sb = StringBuilder(digest.size * 2)
        for (b in digest) {
            var i: Int = b.toInt()
            // Bytes are signed from -128 to 127; adding 256 maps them to 0 to 255, so -1 becomes
            // 255 and prints as "ff".
            if (i < 0) {
                i += 256
            }
            // Pads single-digit values so each byte gives two characters, for example 10 becomes
            // "0a", which makes the full result 32 characters.
            if (i < 16) {
                sb.append("0")
            }
            sb.append(Integer.toHexString(i))
        }
        sb.toString().lowercase(Locale.ROOT)
    } catch (e: Throwable) {
        ""
    }

/**
 * 三重md5
 */
fun String.md5Third() = md5().md5().md5()

/**
 * 16位md5
 */
fun String.md5Decode16() =
    try {
        // Takes characters 8 to 23 of the 32-character hex string, which gives 16; an empty md5
        // result makes substring throw, and that also returns an empty string.
        md5().substring(8, 24)
    } catch (e: Throwable) {
        ""
    }
//endregion

fun String.isValidEmail(): Boolean {
    val pattern = """[a-zA-Z0-9+._%/-]+@[a-zA-Z0-9-]+\.[a-zA-Z0-9+.-]+"""
    val regex = Regex(pattern)
    return matches(regex)
}

fun openBrowser(context: Context, url: String?) {
    try {
        // NEW_TASK lets a non-activity context start the browser; any failure, including no app to
        // handle the URL, is printed and ignored.
        context.startActivity(
            Intent(
                Intent.ACTION_VIEW,
                Uri.parse(url)
            ).apply { addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) })
    } catch (e: Throwable) {
        e.printStackTrace()
    }
}

/**
 * Plain-call form of String?.show, for callers outside a String receiver.
 */
@JvmName("showMessage")
fun show(message: String?, applicationContext: Context = ContextUtils.getApplication()) =
    message.show(applicationContext)
