/*
 * Holds typed references to the basketball team detail screen: a root ConstraintLayout and nine
 * child views, among them a TabLayout and a ViewPager2. inflate builds
 * R.layout.activity_basketball_team_detail, attaches it to a parent only when asked, and passes it
 * to bind. bind finds the nine children in field order and builds the instance only when every one
 * is present. Otherwise it reports the first missing ID by name.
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
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.cynoza.qkyz.R;

import unnamed.RootHolder;
import unnamed.CharLogger;
import unnamed.ExceptionThrower;

/**
 * 篮球球队详情页布局绑定
 */
public final class KActivityBasketballTeamDetailBinding implements RootHolder {
	/**
	 * The inflated root; bind casts it to ConstraintLayout only after all lookups succeed.
	 */
	@NonNull
	public final ConstraintLayout rootView;
	
	@NonNull
	public final LinearLayout contentContainer;
	
	@NonNull
	public final ConstraintLayout headerLayout;
	
	@NonNull
	public final ImageView ivBack;
	
	@NonNull
	public final ImageView ivTeamLogo;
	
	@NonNull
	public final LinearLayout layoutHeaderInfo;
	
	@NonNull
	public final TabLayout tabTeam;
	
	@NonNull
	public final TextView tvTeamEnName;
	
	@NonNull
	public final TextView tvTeamName;
	
	@NonNull
	public final ViewPager2 vpTeam;
	
	public KActivityBasketballTeamDetailBinding(@NonNull ConstraintLayout rootView,
			@NonNull LinearLayout contentContainer, @NonNull ConstraintLayout headerLayout,
			@NonNull ImageView ivBack, @NonNull ImageView ivTeamLogo,
			@NonNull LinearLayout layoutHeaderInfo, @NonNull TabLayout tabTeam,
			@NonNull TextView tvTeamEnName, @NonNull TextView tvTeamName,
			@NonNull ViewPager2 vpTeam) {
		this.rootView = rootView;
		this.contentContainer = contentContainer;
		this.headerLayout = headerLayout;
		this.ivBack = ivBack;
		this.ivTeamLogo = ivTeamLogo;
		this.layoutHeaderInfo = layoutHeaderInfo;
		this.tabTeam = tabTeam;
		this.tvTeamEnName = tvTeamEnName;
		this.tvTeamName = tvTeamName;
		this.vpTeam = vpTeam;
	}
	
	@Override
	@NonNull
	public ConstraintLayout getRoot() {
		return rootView;
	}
	
	@NonNull
	public static KActivityBasketballTeamDetailBinding inflate(@NonNull LayoutInflater inflater) {
		return inflate(inflater, null, false);
	}
	
	@NonNull
	public static KActivityBasketballTeamDetailBinding inflate(@NonNull LayoutInflater inflater,
			@Nullable ViewGroup parent, boolean attachToParent) {
		// The parent only supplies layout params here; attaching is left to the addView below so
		// the returned view is always the layout root.
		View root = inflater.inflate(R.layout.activity_basketball_team_detail, parent, false);
		// A true flag with a null parent throws NullPointerException at addView.
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}
	
	@NonNull
	public static KActivityBasketballTeamDetailBinding bind(@NonNull View rootView) {
		
		int id;
		// Each null lookup breaks to the error path with id still set to that lookup's ID. If
		// vpTeam is the only view missing, all eight earlier views are found and dropped, and the
		// message names vpTeam.
		missingId: {
			id = R.id.contentContainer;
			LinearLayout contentContainer = (LinearLayout) CharLogger.findChildViewById(id, rootView);
			if (contentContainer == null) {
				break missingId;
			}
			
			id = R.id.headerLayout;
			ConstraintLayout headerLayout = (ConstraintLayout) CharLogger.findChildViewById(id, rootView);
			if (headerLayout == null) {
				break missingId;
			}
			
			// Looks up R.id.iv_back; the field name ivBack does not match the resource name.
			id = R.id.iv_back;
			ImageView ivBack = (ImageView) CharLogger.findChildViewById(id, rootView);
			if (ivBack == null) {
				break missingId;
			}
			
			id = R.id.ivTeamLogo;
			ImageView ivTeamLogo = (ImageView) CharLogger.findChildViewById(id, rootView);
			if (ivTeamLogo == null) {
				break missingId;
			}
			
			id = R.id.layoutHeaderInfo;
			LinearLayout layoutHeaderInfo = (LinearLayout) CharLogger.findChildViewById(id, rootView);
			if (layoutHeaderInfo == null) {
				break missingId;
			}
			
			id = R.id.tabTeam;
			TabLayout tabTeam = (TabLayout) CharLogger.findChildViewById(id, rootView);
			if (tabTeam == null) {
				break missingId;
			}
			
			id = R.id.tvTeamEnName;
			TextView tvTeamEnName = (TextView) CharLogger.findChildViewById(id, rootView);
			if (tvTeamEnName == null) {
				break missingId;
			}
			
			id = R.id.tvTeamName;
			TextView tvTeamName = (TextView) CharLogger.findChildViewById(id, rootView);
			if (tvTeamName == null) {
				break missingId;
			}
			
			id = R.id.vpTeam;
			ViewPager2 vpTeam = (ViewPager2) CharLogger.findChildViewById(id, rootView);
			if (vpTeam == null) {
				break missingId;
			}
			
			return new KActivityBasketballTeamDetailBinding((ConstraintLayout) rootView,
					contentContainer, headerLayout, ivBack, ivTeamLogo, layoutHeaderInfo, tabTeam,
					tvTeamEnName, tvTeamName, vpTeam);
		}
		// The resource name, for example ending in :id/vpTeam, makes the message name the view
		// instead of printing its integer ID.
		String missingId = rootView.getResources().getResourceName(id);
		ExceptionThrower.throwNullPointer("Missing required view with ID: ".concat(missingId));
		return null;
	}
}
