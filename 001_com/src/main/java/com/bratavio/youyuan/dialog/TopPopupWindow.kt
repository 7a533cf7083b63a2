/*
 * Popup that shows a title and a content text from one inflated binding. The one-argument
 * constructor only inflates the view and sets it as contentView. Both other constructors delegate
 * to it first, so the binding exists before their text is set. Only those two size the popup to
 * wrap its content and make it touchable and dismissible by outside touch.
 */
package com.bratavio.youyuan.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.WindowManager
import android.widget.PopupWindow
import com.bratavio.youyuan.databinding.CommonTopPopupWindowLayoutBinding

class TopPopupWindow : PopupWindow {
    private var viewBinding: CommonTopPopupWindowLayoutBinding? = null;
    constructor(context: Context) : super(context) {
        viewBinding = CommonTopPopupWindowLayoutBinding.inflate(LayoutInflater.from(context))
        contentView = viewBinding?.root
    }

    constructor(context: Context, titleRes:Int, contentRes:Int):this(context){
        viewBinding?.commonPopTitle?.setText(titleRes)
        viewBinding?.commonPopContent?.setText(contentRes)
        width = WindowManager.LayoutParams.WRAP_CONTENT
        height = WindowManager.LayoutParams.WRAP_CONTENT
        isTouchable = true
        isOutsideTouchable = true
        // Transparent, so only the inflated layout is visible around the content.
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    constructor(context: Context, title:String, content:String):this(context){
        viewBinding?.commonPopTitle?.setText(title)
        viewBinding?.commonPopContent?.setText(content)
        width = WindowManager.LayoutParams.WRAP_CONTENT
        height = WindowManager.LayoutParams.WRAP_CONTENT
        isTouchable = true
        isOutsideTouchable = true
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

}
