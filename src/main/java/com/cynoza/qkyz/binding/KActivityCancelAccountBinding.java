/*
 * Holds typed references to the cancel-account screen: an EditText, an ImageView, a
 * ConstraintLayout and three TextViews under a LinearLayout root. inflate builds
 * R.layout.activity_cancel_account, attaches it only on request and passes it to bind. bind
 * resolves the six children in field order, fails on the first missing one and names its resource.
 */
package com.cynoza.qkyz.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.cynoza.qkyz.R;

import unnamed.RootHolder;
import unnamed.CharLogger;
import unnamed.ExceptionThrower;

/**
 * 注销账号页布局绑定
 */
public final class KActivityCancelAccountBinding implements RootHolder {
	@NonNull
	public final LinearLayout rootView;
	
	/**
	 * Cast to EditText in bind, so the layout's view with R.id.etCode must be an EditText or a
	 * subclass.
	 */
	@NonNull
	public final EditText etCode;
	
	@NonNull
	public final ImageView ivBack;
	
	@NonNull
	public final ConstraintLayout titleLayout;
	
	@NonNull
	public final TextView tvGetCode;
	
	@NonNull
	public final TextView tvPhoneHint;
	
	@NonNull
	public final TextView tvSubmitCancel;
	
	public KActivityCancelAccountBinding(@NonNull LinearLayout rootView,
			@NonNull EditText etCode, @NonNull ImageView ivBack,
			@NonNull ConstraintLayout titleLayout, @NonNull TextView tvGetCode,
			@NonNull TextView tvPhoneHint, @NonNull TextView tvSubmitCancel) {
		this.rootView = rootView;
		this.etCode = etCode;
		this.ivBack = ivBack;
		this.titleLayout = titleLayout;
		this.tvGetCode = tvGetCode;
		this.tvPhoneHint = tvPhoneHint;
		this.tvSubmitCancel = tvSubmitCancel;
	}
	
	@Override
	@NonNull
	public LinearLayout getRoot() {
		return rootView;
	}
	
	@NonNull
	public static KActivityCancelAccountBinding inflate(@NonNull LayoutInflater inflater) {
		return inflate(inflater, null, false);
	}
	
	@NonNull
	public static KActivityCancelAccountBinding inflate(@NonNull LayoutInflater inflater,
			@Nullable ViewGroup parent, boolean attachToParent) {
		// Inflating with attachToRoot false returns the layout root even when a parent is given,
		// which bind requires; the parent only shapes the root's layout params.
		View root = inflater.inflate(R.layout.activity_cancel_account, parent, false);
		// Requesting attachment with a null parent throws NullPointerException at addView.
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}
	
	@NonNull
	public static KActivityCancelAccountBinding bind(@NonNull View rootView) {
		
		int id;
		// Breaking out leaves id at the failed lookup. For example, a missing tvPhoneHint means
		// four views were found before the break, and the message names tvPhoneHint.
		missingId: {
			id = R.id.etCode;
			EditText etCode = (EditText) CharLogger.findChildViewById(id, rootView);
			if (etCode == null) {
				break missingId;
			}
			
			id = R.id.iv_back;
			ImageView ivBack = (ImageView) CharLogger.findChildViewById(id, rootView);
			if (ivBack == null) {
				break missingId;
			}
			
			id = R.id.titleLayout;
			ConstraintLayout titleLayout = (ConstraintLayout) CharLogger.findChildViewById(id, rootView);
			if (titleLayout == null) {
				break missingId;
			}
			
			id = R.id.tvGetCode;
			TextView tvGetCode = (TextView) CharLogger.findChildViewById(id, rootView);
			if (tvGetCode == null) {
				break missingId;
			}
			
			id = R.id.tvPhoneHint;
			TextView tvPhoneHint = (TextView) CharLogger.findChildViewById(id, rootView);
			if (tvPhoneHint == null) {
				break missingId;
			}
			
			id = R.id.tvSubmitCancel;
			TextView tvSubmitCancel = (TextView) CharLogger.findChildViewById(id, rootView);
			if (tvSubmitCancel == null) {
				break missingId;
			}
			
			// The root cast to LinearLayout happens last, so a wrong root type surfaces as
			// ClassCastException only after all six children are found.
			return new KActivityCancelAccountBinding((LinearLayout) rootView, etCode, ivBack,
					titleLayout, tvGetCode, tvPhoneHint, tvSubmitCancel);
		}
		String missingId = rootView.getResources().getResourceName(id);
		ExceptionThrower.throwNullPointer("Missing required view with ID: ".concat(missingId));
		return null;
	}
}
