/*
 * Holds typed references to the anchor profile screen: the root ConstraintLayout and seventeen
 * child views found by ID. inflate builds R.layout.activity_anchor_profile, adds it to the parent
 * only when asked, and hands the root to bind. bind looks each child up in field order, stops at
 * the first one missing and reports its resource name. The constructor only stores the references
 * it is given.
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
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.cynoza.qkyz.R;

import unnamed.RootHolder;
import unnamed.CharLogger;
import unnamed.ExceptionThrower;

/**
 * 主播主页布局绑定
 */
public final class KActivityAnchorProfileBinding implements RootHolder {
	/**
	 * The inflated layout root itself; bind requires it to be a ConstraintLayout.
	 */
	@NonNull
	public final ConstraintLayout rootView;
	
	/**
	 * Typed as AppCompatImageView, so the view with R.id.ivAvatar must be that class or a
	 * subclass, or the cast in bind fails.
	 */
	@NonNull
	public final AppCompatImageView ivAvatar;
	
	@NonNull
	public final ImageView ivBack;
	
	@NonNull
	public final ImageView ivPrivateChat;
	
	@NonNull
	public final LinearLayout layoutFanGroupEntry;
	
	@NonNull
	public final RecyclerView rvGroups;
	
	/**
	 * Kept as a plain View because bind takes whatever view carries R.id.statusBar without casting
	 * it.
	 */
	@NonNull
	public final View statusBar;
	
	@NonNull
	public final TabLayout tabLayout;
	
	@NonNull
	public final LinearLayout titleLayout;
	
	@NonNull
	public final TextView tvEmpty;
	
	@NonNull
	public final TextView tvFanGroupName;
	
	@NonNull
	public final TextView tvFanGroupOnline;
	
	@NonNull
	public final TextView tvFanGroupTag;
	
	@NonNull
	public final TextView tvFans;
	
	@NonNull
	public final TextView tvFollow;
	
	@NonNull
	public final TextView tvIntro;
	
	@NonNull
	public final TextView tvName;
	
	@NonNull
	public final TextView tvSectionTitle;
	
	public KActivityAnchorProfileBinding(@NonNull ConstraintLayout rootView,
			@NonNull AppCompatImageView ivAvatar, @NonNull ImageView ivBack,
			@NonNull ImageView ivPrivateChat, @NonNull LinearLayout layoutFanGroupEntry,
			@NonNull RecyclerView rvGroups, @NonNull View statusBar,
			@NonNull TabLayout tabLayout, @NonNull LinearLayout titleLayout,
			@NonNull TextView tvEmpty, @NonNull TextView tvFanGroupName,
			@NonNull TextView tvFanGroupOnline, @NonNull TextView tvFanGroupTag,
			@NonNull TextView tvFans, @NonNull TextView tvFollow, @NonNull TextView tvIntro,
			@NonNull TextView tvName, @NonNull TextView tvSectionTitle) {
		this.rootView = rootView;
		this.ivAvatar = ivAvatar;
		this.ivBack = ivBack;
		this.ivPrivateChat = ivPrivateChat;
		this.layoutFanGroupEntry = layoutFanGroupEntry;
		this.rvGroups = rvGroups;
		this.statusBar = statusBar;
		this.tabLayout = tabLayout;
		this.titleLayout = titleLayout;
		this.tvEmpty = tvEmpty;
		this.tvFanGroupName = tvFanGroupName;
		this.tvFanGroupOnline = tvFanGroupOnline;
		this.tvFanGroupTag = tvFanGroupTag;
		this.tvFans = tvFans;
		this.tvFollow = tvFollow;
		this.tvIntro = tvIntro;
		this.tvName = tvName;
		this.tvSectionTitle = tvSectionTitle;
	}
	
	@Override
	@NonNull
	public ConstraintLayout getRoot() {
		return rootView;
	}
	
	@NonNull
	public static KActivityAnchorProfileBinding inflate(@NonNull LayoutInflater inflater) {
		// With no parent the inflater has nothing to build layout params against, so the root's
		// layout attributes from the XML are dropped until it is added somewhere.
		return inflate(inflater, null, false);
	}
	
	@NonNull
	public static KActivityAnchorProfileBinding inflate(@NonNull LayoutInflater inflater,
			@Nullable ViewGroup parent, boolean attachToParent) {
		// Passing the parent with attachToRoot false lets the inflater build the root's params for
		// that parent while still returning the layout root to bind.
		View root = inflater.inflate(R.layout.activity_anchor_profile, parent, false);
		// Requires a non-null parent; a null one here throws NullPointerException.
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}
	
	@NonNull
	public static KActivityAnchorProfileBinding bind(@NonNull View rootView) {
		
		// Updated before each lookup so that, after a break, it names the view that was missing.
		int id;
		// A null from any lookup jumps past the constructor to the error path. For instance, if
		// the layout lacks tvFans, the twelve views before it are found and discarded and the
		// message names tvFans.
		missingId: {
			id = R.id.ivAvatar;
			AppCompatImageView ivAvatar = (AppCompatImageView) CharLogger.findChildViewById(id, rootView);
			if (ivAvatar == null) {
				break missingId;
			}
			
			// The about-us, team detail and cancel-account bindings look up R.id.iv_back, but this
			// layout's back button uses R.id.ivBack.
			id = R.id.ivBack;
			ImageView ivBack = (ImageView) CharLogger.findChildViewById(id, rootView);
			if (ivBack == null) {
				break missingId;
			}
			
			id = R.id.ivPrivateChat;
			ImageView ivPrivateChat = (ImageView) CharLogger.findChildViewById(id, rootView);
			if (ivPrivateChat == null) {
				break missingId;
			}
			
			id = R.id.layoutFanGroupEntry;
			LinearLayout layoutFanGroupEntry = (LinearLayout) CharLogger.findChildViewById(id, rootView);
			if (layoutFanGroupEntry == null) {
				break missingId;
			}
			
			id = R.id.rvGroups;
			RecyclerView rvGroups = (RecyclerView) CharLogger.findChildViewById(id, rootView);
			if (rvGroups == null) {
				break missingId;
			}
			
			id = R.id.statusBar;
			// No cast here, so any view type with this ID is accepted.
			View statusBar = CharLogger.findChildViewById(id, rootView);
			if (statusBar == null) {
				break missingId;
			}
			
			id = R.id.tabLayout;
			TabLayout tabLayout = (TabLayout) CharLogger.findChildViewById(id, rootView);
			if (tabLayout == null) {
				break missingId;
			}
			
			id = R.id.titleLayout;
			LinearLayout titleLayout = (LinearLayout) CharLogger.findChildViewById(id, rootView);
			if (titleLayout == null) {
				break missingId;
			}
			
			id = R.id.tvEmpty;
			TextView tvEmpty = (TextView) CharLogger.findChildViewById(id, rootView);
			if (tvEmpty == null) {
				break missingId;
			}
			
			id = R.id.tvFanGroupName;
			TextView tvFanGroupName = (TextView) CharLogger.findChildViewById(id, rootView);
			if (tvFanGroupName == null) {
				break missingId;
			}
			
			id = R.id.tvFanGroupOnline;
			TextView tvFanGroupOnline = (TextView) CharLogger.findChildViewById(id, rootView);
			if (tvFanGroupOnline == null) {
				break missingId;
			}
			
			id = R.id.tvFanGroupTag;
			TextView tvFanGroupTag = (TextView) CharLogger.findChildViewById(id, rootView);
			if (tvFanGroupTag == null) {
				break missingId;
			}
			
			id = R.id.tvFans;
			TextView tvFans = (TextView) CharLogger.findChildViewById(id, rootView);
			if (tvFans == null) {
				break missingId;
			}
			
			id = R.id.tvFollow;
			TextView tvFollow = (TextView) CharLogger.findChildViewById(id, rootView);
			if (tvFollow == null) {
				break missingId;
			}
			
			id = R.id.tvIntro;
			TextView tvIntro = (TextView) CharLogger.findChildViewById(id, rootView);
			if (tvIntro == null) {
				break missingId;
			}
			
			id = R.id.tvName;
			TextView tvName = (TextView) CharLogger.findChildViewById(id, rootView);
			if (tvName == null) {
				break missingId;
			}
			
			id = R.id.tvSectionTitle;
			TextView tvSectionTitle = (TextView) CharLogger.findChildViewById(id, rootView);
			if (tvSectionTitle == null) {
				break missingId;
			}
			
			// The root is cast only once every child is found, so a root of another type fails
			// with ClassCastException instead of the missing-ID message.
			return new KActivityAnchorProfileBinding((ConstraintLayout) rootView, ivAvatar, ivBack,
					ivPrivateChat, layoutFanGroupEntry, rvGroups, statusBar, tabLayout, titleLayout,
					tvEmpty, tvFanGroupName, tvFanGroupOnline, tvFanGroupTag, tvFans, tvFollow,
					tvIntro, tvName, tvSectionTitle);
		}
		// getResourceName turns the integer ID back into its package:type/entry form, so the
		// message reads as an ID name rather than a number.
		String missingId = rootView.getResources().getResourceName(id);
		ExceptionThrower.throwNullPointer("Missing required view with ID: ".concat(missingId));
		return null;
	}
}
