/*
 * Wraps the basketball detail layout, whose root FrameLayout doubles as the fragment container, so
 * bind performs no child lookup. inflate builds R.layout.activity_basketball_detail, attaches it
 * only on request and passes it to bind.
 */
package com.cynoza.qkyz.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynoza.qkyz.R;

import unnamed.RootHolder;
import unnamed.ExceptionThrower;

/**
 * 篮球详情页布局绑定
 */
public final class KActivityBasketballDetailBinding implements RootHolder {
	@NonNull
	public final FrameLayout rootView;
	
	@NonNull
	public final FrameLayout fragmentContainer;
	
	public KActivityBasketballDetailBinding(@NonNull FrameLayout rootView,
			@NonNull FrameLayout fragmentContainer) {
		this.rootView = rootView;
		this.fragmentContainer = fragmentContainer;
	}
	
	@Override
	@NonNull
	public FrameLayout getRoot() {
		return rootView;
	}
	
	@NonNull
	public static KActivityBasketballDetailBinding inflate(@NonNull LayoutInflater inflater) {
		return inflate(inflater, null, false);
	}
	
	@NonNull
	public static KActivityBasketballDetailBinding inflate(@NonNull LayoutInflater inflater,
			@Nullable ViewGroup parent, boolean attachToParent) {
		View root = inflater.inflate(R.layout.activity_basketball_detail, parent, false);
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}
	
	@NonNull
	public static KActivityBasketballDetailBinding bind(@NonNull View rootView) {
		// With no child lookup, this is the only check on the argument; a null root is reported
		// under the name rootView.
		if (rootView == null) {
			ExceptionThrower.throwNullPointer("rootView");
			return null;
		}
		
		// fragmentContainer and rootView end up as the same object; a root that is not a
		// FrameLayout fails this cast with ClassCastException.
		FrameLayout fragmentContainer = (FrameLayout) rootView;
		
		return new KActivityBasketballDetailBinding((FrameLayout) rootView, fragmentContainer);
	}
}
