/*
 * Shows the consent notice as a dialog that can only be closed through its two buttons. tvCancel
 * reports false and tvSure reports true through callBack, and each then dismisses the dialog. The
 * caller assigns callBack after newInstance; if it stays null, either button simply closes the
 * dialog. setPrivacyText builds the body text, colours the special notice red, and turns the two
 * bracketed document titles and part of the notice into links. Each link opens the web view route
 * with a title and URL.
 */
package com.bratavio.youyuan.dialog

import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import com.base.core.R
import com.base.core.base.BaseDialogFragment
import com.base.router.intent.IntentParams
import com.base.router.path.ARouterPath
import com.base.router.path.navigationPath
import com.base.utils.clickWithTrigger
import com.bratavio.youyuan.databinding.DialogPrivacyNoticeBinding

class PrivacyNoticeDialog : BaseDialogFragment<DialogPrivacyNoticeBinding>() {
    var callBack :((agree:Boolean)->Unit)?= null
    companion object {
        fun newInstance(): PrivacyNoticeDialog {
            return PrivacyNoticeDialog()
        }
    }
    override fun getViewBinding(inflater: LayoutInflater): DialogPrivacyNoticeBinding {
        return DialogPrivacyNoticeBinding.inflate(inflater)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun initView() {
        // Blocks back press and outside touches from closing the dialog, so pressing one of the
        // two buttons is the only way out.
        isCancelable = false
        viewBinding?.apply {
            setPrivacyText()
            tvCancel.clickWithTrigger {
                callBack?.invoke(false)
                // Allowing state loss avoids an IllegalStateException when the choice lands after
                // the host has saved its state.
                dismissAllowingStateLoss()
            }
            tvSure.clickWithTrigger {
                callBack?.invoke(true)
                dismissAllowingStateLoss()
            }
        }
    }

    override fun loadData() {

    }

    override fun observerDataUseViewLifecycleOwner() {

    }

    private fun setPrivacyText(){
        viewBinding?. let {
            // Every span position below is found in or counted from this exact text. Any wording
            // change must keep the marker strings present and re-check the fixed offsets.
            val desText :CharSequence  = "亲，感谢您的信任，在您使用本软件前，辛苦您认真阅读并了解《用户服务协议》和《隐私保护政策》。申请存储权限，用于下载及缓存相关文件。以上权限不会默认或强制开启，您有权拒绝开启。\n" +
                    "本应用在使用过程中需要获取您的设备标识信息，网络信息，IP地址，网络类型。我们承诺会严格按照国家法律规定保护您的个人信息，如果未经您授权，我们不会使用您的个人信息用于您未授权的其他途径或目的。\n" +
                    "特殊说明：为了提供广告转化效果评估与防作弊服务，第三方广告 SDK 可能需要在后台或静默状态下，在您点击广告并进行应用下载、安装的流程中，收集您的应用安装或卸载状态。详细情况请阅读《隐私保护政策》。"
            val spannableString = SpannableString(desText)

            val agreeSpan = object : ClickableSpan() {
                override fun onClick(widget: View) {
                    navigationPath(ARouterPath.WEBVIEW_PATH){
                        withString(IntentParams.INTENT_TITLE_PARAM,"用户协议")
                            .withString(IntentParams.INTENT_URL_PARAM,"https://app.example/registrationAgreement/")
                    }
                }
                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    // updateDrawState runs whenever the text is drawn, and requireContext there
                    // needs the fragment to still be attached.
                    ds.color = requireContext().getColor(R.color.color_109529) // 设置文字颜色
                    ds.isUnderlineText = false // 去掉下划线
                }
            }
            val privacySpan = object : ClickableSpan() {
                override fun onClick(widget: View) {
                    navigationPath(ARouterPath.WEBVIEW_PATH){
                        withString(IntentParams.INTENT_TITLE_PARAM,"隐私政策")
                            .withString(IntentParams.INTENT_URL_PARAM,"https://app.example/privacyPolicy/")
                    }
                }
                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.color = requireContext().getColor(R.color.color_109529) // 设置文字颜色
                    ds.isUnderlineText = false // 去掉下划线
                }
            }
            val specialNotice = "特殊说明："
            val specialSpan = object : ClickableSpan() {
                override fun onClick(widget: View) {
                    navigationPath(ARouterPath.WEBVIEW_PATH){
                        withString(IntentParams.INTENT_TITLE_PARAM,"隐私政策")
                            .withString(IntentParams.INTENT_URL_PARAM,"https://app.example/privacyPolicy/")
                    }
                }
                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.color = requireContext().getColor(R.color.color_109529) // 设置文字颜色
                    ds.isUnderlineText = false // 去掉下划线
                }
            }
            val userAgreement = "《用户服务协议》"
            // indexOf returns only the first match, and -1 when the marker is missing, in which
            // case setSpan throws on the negative start. The span covers the marker's 8
            // characters, brackets included.
            var startIndex = desText.indexOf(userAgreement)
            spannableString.setSpan(agreeSpan, startIndex, startIndex + userAgreement.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            val privacyPolicy = "《隐私保护政策》"
            // This title occurs twice in desText; only its first occurrence, in the opening
            // sentence, is linked here.
            startIndex = desText.indexOf(privacyPolicy)
            spannableString.setSpan(privacySpan, startIndex, startIndex + privacyPolicy.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            startIndex = desText.indexOf(specialNotice)
            // The red colour starts at the notice marker and runs a fixed count of characters past
            // it, rather than ending at any searched text.
            spannableString.setSpan(ForegroundColorSpan(Color.RED), startIndex, startIndex + specialNotice.length + 94, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            // This link is placed at a fixed offset from the marker with a width of 8. It only
            // lines up with the intended words while desText keeps its current wording, and an end
            // beyond the text length makes setSpan throw.
            spannableString.setSpan(specialSpan, startIndex + 90, startIndex + 90 + 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            it.tvContent.text= spannableString
            // Without LinkMovementMethod, the TextView does not route touches to
            // ClickableSpan.onClick and none of the links would respond.
            it.tvContent.movementMethod = LinkMovementMethod.getInstance()
            it.tvContent.highlightColor = Color.TRANSPARENT // 去除点击后的高亮背景
        }
    }
}
