/*
 * Password field that inflates its own layout, limits what can be typed, toggles masking with the
 * eye icon and keeps a validity flag in isStatus. KVerifyUtils.checkPwd recomputes the flag on
 * every text change and again when focus leaves. The eye icon is shown only while the field holds
 * text. Callers read getText() and isStatus, and drive the tip label through showTips.
 */
package unnamed

import com.cynoza.qkyz.R
import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.Selection
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.EditText
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.cynoza.qkyz.foundation.support.KNoEmojiNoChineseFilter
import com.cynoza.qkyz.foundation.support.KVerifyUtils
import com.cynoza.qkyz.foundation.support.click
import com.cynoza.qkyz.foundation.support.invisible
import com.cynoza.qkyz.foundation.support.visible
import com.cynoza.qkyz.foundation.support.visibleOrGone

class PasswordInputView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    private val binding = PwdInputBinding.inflate(LayoutInflater.from(context), this)
    val pwdView by lazy {
        binding.etPwd
    }

    init {
        binding.ivEye.click {
            setEyeUI(binding.etPwd, binding.ivEye)
        }
        // Input is capped at 18 characters and also passes through KNoEmojiNoChineseFilter, so
        // pasted text longer than 18 characters is cut by LengthFilter.
        binding.etPwd.filters = arrayOf(
            InputFilter.LengthFilter(18),
            KNoEmojiNoChineseFilter()
        )
        binding.etPwd.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Checks the raw, untrimmed text, while the focus-loss check below uses the
                // trimmed getText().
                isStatus = KVerifyUtils.checkPwd(s.toString())
                binding.ivEye.visibleOrGone(s.toString().isNotEmpty())
            }

            override fun afterTextChanged(s: Editable?) {}
        })

        binding.etPwd.setOnFocusChangeListener { _, hasFocus ->
            binding.pwdLayout.isSelected = hasFocus
            //失去焦点时验证
            if (!hasFocus) {
                // An empty field counts as valid on focus loss, so isStatus becomes true even if a
                // keystroke earlier set it false; isFirstFocus is only ever set to true here.
                if (getText().isNotEmpty() && !KVerifyUtils.checkPwd(getText())) {
                    isStatus = false
                    isFirstFocus = true
                } else {
                    isStatus = true
                }
            }

        }
    }

    /**
     * These initialisers run after the init block, but the listeners write them only on later user
     * events, so both start as false until first input or focus change.
     */
    var isStatus = false
    var isFirstFocus = false
    fun getText(): String {
        return binding.etPwd.text.toString().trim()
    }

    fun setEyeUI(mEditText: EditText, mImageView: ImageView) {
        // Compares against the shared singleton: visible text is masked and gets the closed-eye
        // icon, while any other state, including the initial one, switches to visible text.
        if (mEditText.transformationMethod == HideReturnsTransformationMethod.getInstance()) {
            mEditText.transformationMethod = PasswordTransformationMethod.getInstance()
            mImageView.setImageResource(R.drawable.ic_eye_close)
        } else {
            mEditText.transformationMethod = HideReturnsTransformationMethod.getInstance()
            mImageView.setImageResource(R.drawable.ic_eye_open)
        }
        val text = mEditText.text
        // Puts the cursor back at the end of the text after the toggle.
        if (text != null) {
            Selection.setSelection(text, text.length)
        }
    }

    fun setHint(hint: String) {
        binding.etPwd.hint = hint
    }

    fun setTop(s: String) {
        binding.tvTop.text = s
    }

    fun showTips(boolean: Boolean, text: String? = null) {
        if (boolean) binding.tvTip.visible() else binding.tvTip.invisible()
        text?.let {
            binding.tvTip.text = it
        }
    }
}
