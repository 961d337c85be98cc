/*
 * Holds typed references to the about-us screen's views so callers reach them without repeated
 * lookups. inflate builds R.layout.activity_about_us, attaches it to a parent only on request, and
 * passes the root to bind. bind can also be called on a view inflated elsewhere. It looks up eight
 * child views in a fixed order and constructs the instance only when all are found; otherwise it
 * reports the first missing ID by resource name.
 */
package com.cynoza.qkyz.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.cynoza.qkyz.R;
import com.dorvetor.tybase.view.SettingItemView;

import unnamed.RootHolder;
import unnamed.CharLogger;
import unnamed.ExceptionThrower;

/**
 * 关于我们页布局绑定
 */
public final class KActivityAboutUsBinding implements RootHolder {
	@NonNull
	public final LinearLayout rootView;
	
	@NonNull
	public final SettingItemView itemAgreement;
	
	@NonNull
	public final SettingItemView itemPrivacy;
	
	@NonNull
	public final ImageView ivBack;
	
	@NonNull
	public final ConstraintLayout titleLayout;
	
	@NonNull
	public final TextView tvAboutAppName;
	
	@NonNull
	public final TextView tvAboutCompany;
	
	@NonNull
	public final TextView tvAboutIcp;
	
	@NonNull
	public final TextView tvAboutLicense;
	
	public KActivityAboutUsBinding(@NonNull LinearLayout rootView, @NonNull SettingItemView itemAgreement,
			@NonNull SettingItemView itemPrivacy, @NonNull ImageView ivBack,
			@NonNull ConstraintLayout titleLayout, @NonNull TextView tvAboutAppName,
			@NonNull TextView tvAboutCompany, @NonNull TextView tvAboutIcp,
			@NonNull TextView tvAboutLicense) {
		this.rootView = rootView;
		this.itemAgreement = itemAgreement;
		this.itemPrivacy = itemPrivacy;
		this.ivBack = ivBack;
		this.titleLayout = titleLayout;
		this.tvAboutAppName = tvAboutAppName;
		this.tvAboutCompany = tvAboutCompany;
		this.tvAboutIcp = tvAboutIcp;
		this.tvAboutLicense = tvAboutLicense;
	}
	
	@Override
	@NonNull
	public LinearLayout getRoot() {
		return rootView;
	}
	
	@NonNull
	public static KActivityAboutUsBinding inflate(@NonNull LayoutInflater inflater) {
		return inflate(inflater, null, false);
	}
	
	@NonNull
	public static KActivityAboutUsBinding inflate(@NonNull LayoutInflater inflater,
			@Nullable ViewGroup parent, boolean attachToParent) {
		// The parent goes to the inflater only so the root's layout params are generated against
		// it. attachToRoot stays false so the returned view is always the layout root, which bind
		// needs, and adding is done below.
		View root = inflater.inflate(R.layout.activity_about_us, parent, false);
		// Attaching needs a non-null parent; attachToParent true with a null parent ends in a
		// NullPointerException at addView.
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}
	
	@NonNull
	public static KActivityAboutUsBinding bind(@NonNull View rootView) {
		
		int id;
		// Every lookup breaks out of this labeled block on a null result, and id still holds the
		// ID just tried, so the code after the block names exactly the first view not found.
		missingId: {
			id = R.id.itemAgreement;
			SettingItemView itemAgreement = (SettingItemView) CharLogger.findChildViewById(id, rootView);
			if (itemAgreement == null) {
				break missingId;
			}
			
			id = R.id.itemPrivacy;
			SettingItemView itemPrivacy = (SettingItemView) CharLogger.findChildViewById(id, rootView);
			if (itemPrivacy == null) {
				break missingId;
			}
			
			// This layout uses R.id.iv_back, not R.id.ivBack, for the back button.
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
			
			id = R.id.tvAboutAppName;
			TextView tvAboutAppName = (TextView) CharLogger.findChildViewById(id, rootView);
			if (tvAboutAppName == null) {
				break missingId;
			}
			
			id = R.id.tvAboutCompany;
			TextView tvAboutCompany = (TextView) CharLogger.findChildViewById(id, rootView);
			if (tvAboutCompany == null) {
				break missingId;
			}
			
			id = R.id.tvAboutIcp;
			TextView tvAboutIcp = (TextView) CharLogger.findChildViewById(id, rootView);
			if (tvAboutIcp == null) {
				break missingId;
			}
			
			id = R.id.tvAboutLicense;
			TextView tvAboutLicense = (TextView) CharLogger.findChildViewById(id, rootView);
			if (tvAboutLicense == null) {
				break missingId;
			}
			
			// The root is cast only after all eight lookups succeed, so a root that is not a
			// LinearLayout fails with ClassCastException rather than the missing-ID message.
			return new KActivityAboutUsBinding((LinearLayout) rootView, itemAgreement, itemPrivacy,
					ivBack, titleLayout, tvAboutAppName, tvAboutCompany, tvAboutIcp, tvAboutLicense);
		}
		// For example, a layout without tvAboutIcp gives a message ending in :id/tvAboutIcp.
		String missingId = rootView.getResources().getResourceName(id);
		ExceptionThrower.throwNullPointer("Missing required view with ID: ".concat(missingId));
		return null;
	}
}
