/*
 * Inflates view_setting_item into this FrameLayout and applies the SettingItemView attributes
 * once, in the constructor. After that only the right-hand text can change, either through
 * setRightText or through the TextView that getRightTextView returns. The leading icon shows by
 * default only when itemIcon names a resource, the right icon only when rightIcon does, and the
 * arrow unless showArrow is false.
 */
package com.dorvetor.tybase.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynoza.qkyz.R;

/**
 * A settings row: optional icon, title, right-hand text or icon, and an arrow, set from the layout's
 * SettingItemView attributes.
 */
public class SettingItemView extends FrameLayout {
    /**
     * Kept as a field because it is the only child that is used after construction.
     */
    private final TextView rightText;

    public SettingItemView(Context context) {
        this(context, null);
    }

    public SettingItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // attachToRoot true puts the layout's views under this FrameLayout, which the findViewById
        // calls below depend on.
        LayoutInflater.from(context).inflate(R.layout.view_setting_item, this, true);
        ImageView icon = findViewById(R.id.iv_icon);
        TextView title = findViewById(R.id.tv_title);
        ImageView rightIcon = findViewById(R.id.iv_right_icon);
        ImageView arrow = findViewById(R.id.iv_arrow);
        rightText = findViewById(R.id.tv_right_text);
        // The TypedArray has to be recycled whether or not applying it throws, hence the finally.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SettingItemView);
        try {
            title.setText(a.getString(R.styleable.SettingItemView_itemTitle));
            // The color is set only when the attribute is present, so otherwise the layout's own
            // color stays and the 0 fallback is never applied.
            if (a.hasValue(R.styleable.SettingItemView_titleTextColor)) {
                title.setTextColor(a.getColor(R.styleable.SettingItemView_titleTextColor, 0));
            }
            int iconRes = a.getResourceId(R.styleable.SettingItemView_itemIcon, 0);
            if (iconRes != 0) {
                icon.setImageResource(iconRes);
            }
            // showIcon defaults to whether itemIcon was set; showIcon true without an itemIcon
            // shows an empty ImageView.
            icon.setVisibility(a.getBoolean(R.styleable.SettingItemView_showIcon, iconRes != 0) ? View.VISIBLE : View.GONE);
            int rightRes = a.getResourceId(R.styleable.SettingItemView_rightIcon, 0);
            if (rightRes != 0) {
                rightIcon.setImageResource(rightRes);
            }
            // Unlike the leading icon, the right icon has no separate visibility attribute.
            rightIcon.setVisibility(rightRes != 0 ? View.VISIBLE : View.GONE);
            // A missing rightText attribute gives null, which the TextView shows as empty.
            setRightText(a.getString(R.styleable.SettingItemView_rightText));
            if (a.hasValue(R.styleable.SettingItemView_rightTextColor)) {
                rightText.setTextColor(a.getColor(R.styleable.SettingItemView_rightTextColor, 0));
            }
            arrow.setVisibility(a.getBoolean(R.styleable.SettingItemView_showArrow, true) ? View.VISIBLE : View.GONE);
        } finally {
            a.recycle();
        }
    }

    /**
     * Gives callers access to more than the text, such as the view's visibility or click handling.
     */
    public TextView getRightTextView() {
        return rightText;
    }

    public void setRightText(CharSequence text) {
        rightText.setText(text);
    }
}
