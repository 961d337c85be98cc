/*
 * Builds the view tree of R.layout.fragment_message_page and keeps typed references to its views,
 * so callers need no repeated lookups. Either inflate method inflates the layout and passes its
 * root to bind. bind finds each required child by id under that root, then gives the children and
 * the root to the constructor, which sets every final field once. getRoot returns the top view for
 * a fragment or parent to show. If a child id is not found, bind stops at that id and reports it
 * by resource name instead of building a binding.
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
import androidx.recyclerview.widget.RecyclerView;

import com.drake.brv.PageRefreshLayout;
import com.cynoza.qkyz.R;

import unnamed.RootHolder;
import unnamed.CharLogger;
import unnamed.ExceptionThrower;

/**
 * Fulfils RootHolder through getRoot, which returns the layout's top view.
 */
public final class KFragmentMessagePageBinding implements RootHolder {
  /**
   * Top of the inflated tree. bind receives it as a plain View and casts it to ConstraintLayout,
   * so the layout's top element must have that type.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout itemMessageComments;

  @NonNull
  public final LinearLayout itemMessageFans;

  @NonNull
  public final LinearLayout itemMessageLikes;

  @NonNull
  public final LinearLayout itemMessageSiteNotice;

  @NonNull
  public final ImageView ivAdd;

  @NonNull
  public final ImageView ivBannerClose;

  @NonNull
  public final ImageView ivLoginGuide;

  @NonNull
  public final ImageView ivSearch;

  @NonNull
  public final ConstraintLayout layoutLoginGuide;

  @NonNull
  public final LinearLayout layoutMessageEntries;

  @NonNull
  public final ConstraintLayout layoutPushBanner;

  @NonNull
  public final ConstraintLayout layoutSearch;

  /**
   * Paging and refresh container from the brv library. bind treats it like every other child, so a
   * layout without it fails to bind.
   */
  @NonNull
  public final PageRefreshLayout page;

  @NonNull
  public final RecyclerView rvConversation;

  @NonNull
  public final RecyclerView rvDiscover;

  @NonNull
  public final RecyclerView rvNotices;

  @NonNull
  public final ConstraintLayout titleLayout;

  @NonNull
  public final TextView tvCommentsUnread;

  @NonNull
  public final TextView tvDiscoverTitle;

  @NonNull
  public final TextView tvFansUnread;

  @NonNull
  public final TextView tvGoLogin;

  @NonNull
  public final TextView tvLikesUnread;

  @NonNull
  public final TextView tvLoginGuide;

  @NonNull
  public final TextView tvOpenPush;

  @NonNull
  public final TextView tvSiteNoticeUnread;

  @NonNull
  public final TextView tvTitle;

  /**
   * Only stores references and does no lookup. The androidx NonNull annotations are not checked at
   * run time, so a direct caller that passes null gets a field holding null.
   */
  public KFragmentMessagePageBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout itemMessageComments, @NonNull LinearLayout itemMessageFans,
      @NonNull LinearLayout itemMessageLikes, @NonNull LinearLayout itemMessageSiteNotice,
      @NonNull ImageView ivAdd, @NonNull ImageView ivBannerClose, @NonNull ImageView ivLoginGuide,
      @NonNull ImageView ivSearch, @NonNull ConstraintLayout layoutLoginGuide,
      @NonNull LinearLayout layoutMessageEntries, @NonNull ConstraintLayout layoutPushBanner,
      @NonNull ConstraintLayout layoutSearch, @NonNull PageRefreshLayout page,
      @NonNull RecyclerView rvConversation, @NonNull RecyclerView rvDiscover,
      @NonNull RecyclerView rvNotices, @NonNull ConstraintLayout titleLayout,
      @NonNull TextView tvCommentsUnread, @NonNull TextView tvDiscoverTitle,
      @NonNull TextView tvFansUnread, @NonNull TextView tvGoLogin, @NonNull TextView tvLikesUnread,
      @NonNull TextView tvLoginGuide, @NonNull TextView tvOpenPush,
      @NonNull TextView tvSiteNoticeUnread, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.itemMessageComments = itemMessageComments;
    this.itemMessageFans = itemMessageFans;
    this.itemMessageLikes = itemMessageLikes;
    this.itemMessageSiteNotice = itemMessageSiteNotice;
    this.ivAdd = ivAdd;
    this.ivBannerClose = ivBannerClose;
    this.ivLoginGuide = ivLoginGuide;
    this.ivSearch = ivSearch;
    this.layoutLoginGuide = layoutLoginGuide;
    this.layoutMessageEntries = layoutMessageEntries;
    this.layoutPushBanner = layoutPushBanner;
    this.layoutSearch = layoutSearch;
    this.page = page;
    this.rvConversation = rvConversation;
    this.rvDiscover = rvDiscover;
    this.rvNotices = rvNotices;
    this.titleLayout = titleLayout;
    this.tvCommentsUnread = tvCommentsUnread;
    this.tvDiscoverTitle = tvDiscoverTitle;
    this.tvFansUnread = tvFansUnread;
    this.tvGoLogin = tvGoLogin;
    this.tvLikesUnread = tvLikesUnread;
    this.tvLoginGuide = tvLoginGuide;
    this.tvOpenPush = tvOpenPush;
    this.tvSiteNoticeUnread = tvSiteNoticeUnread;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the stored root itself, the same view that bind was given.
    return rootView;
  }

  @NonNull
  public static KFragmentMessagePageBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and leaves the root detached. Without a parent, the root's own
    // layout params from the XML are not applied until it is added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static KFragmentMessagePageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build the root's layout params from
    // parent while still returning the layout root rather than parent. Attaching is then done
    // explicitly below.
    View root = inflater.inflate(R.layout.fragment_message_page, parent, false);
    // A true attachToParent needs a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after the root is attached, so a missing-view failure happens with the root
    // already in parent.
    return bind(root);
  }

  @NonNull
  public static KFragmentMessagePageBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that after a break it still holds the id whose lookup
    // failed, which the error message then names.
    int id;
    // Each of the 26 lookups sets id, searches under rootView and breaks out on null. They run in
    // field order, so only the first missing view is reported. For example, if itemMessageComments
    // is found but itemMessageFans is not, id stays R.id.itemMessageFans and the remaining 24 ids
    // are never searched.
    missingId: {
      id = R.id.itemMessageComments;
      LinearLayout itemMessageComments = CharLogger.findView(id, rootView);
      if (itemMessageComments == null) {
        break missingId;
      }

      id = R.id.itemMessageFans;
      LinearLayout itemMessageFans = CharLogger.findView(id, rootView);
      if (itemMessageFans == null) {
        break missingId;
      }

      id = R.id.itemMessageLikes;
      LinearLayout itemMessageLikes = CharLogger.findView(id, rootView);
      if (itemMessageLikes == null) {
        break missingId;
      }

      id = R.id.itemMessageSiteNotice;
      LinearLayout itemMessageSiteNotice = CharLogger.findView(id, rootView);
      if (itemMessageSiteNotice == null) {
        break missingId;
      }

      id = R.id.ivAdd;
      ImageView ivAdd = CharLogger.findView(id, rootView);
      if (ivAdd == null) {
        break missingId;
      }

      id = R.id.ivBannerClose;
      ImageView ivBannerClose = CharLogger.findView(id, rootView);
      if (ivBannerClose == null) {
        break missingId;
      }

      id = R.id.ivLoginGuide;
      ImageView ivLoginGuide = CharLogger.findView(id, rootView);
      if (ivLoginGuide == null) {
        break missingId;
      }

      id = R.id.ivSearch;
      ImageView ivSearch = CharLogger.findView(id, rootView);
      if (ivSearch == null) {
        break missingId;
      }

      id = R.id.layoutLoginGuide;
      ConstraintLayout layoutLoginGuide = CharLogger.findView(id, rootView);
      if (layoutLoginGuide == null) {
        break missingId;
      }

      id = R.id.layoutMessageEntries;
      LinearLayout layoutMessageEntries = CharLogger.findView(id, rootView);
      if (layoutMessageEntries == null) {
        break missingId;
      }

      id = R.id.layoutPushBanner;
      ConstraintLayout layoutPushBanner = CharLogger.findView(id, rootView);
      if (layoutPushBanner == null) {
        break missingId;
      }

      id = R.id.layoutSearch;
      ConstraintLayout layoutSearch = CharLogger.findView(id, rootView);
      if (layoutSearch == null) {
        break missingId;
      }

      // The refresh container is required here too. No child of this layout is treated as
      // optional.
      id = R.id.page;
      PageRefreshLayout page = CharLogger.findView(id, rootView);
      if (page == null) {
        break missingId;
      }

      id = R.id.rvConversation;
      RecyclerView rvConversation = CharLogger.findView(id, rootView);
      if (rvConversation == null) {
        break missingId;
      }

      id = R.id.rvDiscover;
      RecyclerView rvDiscover = CharLogger.findView(id, rootView);
      if (rvDiscover == null) {
        break missingId;
      }

      id = R.id.rvNotices;
      RecyclerView rvNotices = CharLogger.findView(id, rootView);
      if (rvNotices == null) {
        break missingId;
      }

      id = R.id.titleLayout;
      ConstraintLayout titleLayout = CharLogger.findView(id, rootView);
      if (titleLayout == null) {
        break missingId;
      }

      id = R.id.tvCommentsUnread;
      TextView tvCommentsUnread = CharLogger.findView(id, rootView);
      if (tvCommentsUnread == null) {
        break missingId;
      }

      id = R.id.tvDiscoverTitle;
      TextView tvDiscoverTitle = CharLogger.findView(id, rootView);
      if (tvDiscoverTitle == null) {
        break missingId;
      }

      id = R.id.tvFansUnread;
      TextView tvFansUnread = CharLogger.findView(id, rootView);
      if (tvFansUnread == null) {
        break missingId;
      }

      id = R.id.tvGoLogin;
      TextView tvGoLogin = CharLogger.findView(id, rootView);
      if (tvGoLogin == null) {
        break missingId;
      }

      id = R.id.tvLikesUnread;
      TextView tvLikesUnread = CharLogger.findView(id, rootView);
      if (tvLikesUnread == null) {
        break missingId;
      }

      id = R.id.tvLoginGuide;
      TextView tvLoginGuide = CharLogger.findView(id, rootView);
      if (tvLoginGuide == null) {
        break missingId;
      }

      id = R.id.tvOpenPush;
      TextView tvOpenPush = CharLogger.findView(id, rootView);
      if (tvOpenPush == null) {
        break missingId;
      }

      id = R.id.tvSiteNoticeUnread;
      TextView tvSiteNoticeUnread = CharLogger.findView(id, rootView);
      if (tvSiteNoticeUnread == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = CharLogger.findView(id, rootView);
      if (tvTitle == null) {
        break missingId;
      }

      // Reached only when all 26 lookups returned non-null. The root is cast only here, so a root
      // of the wrong type fails with a ClassCastException rather than the missing-view message.
      return new KFragmentMessagePageBinding((ConstraintLayout) rootView, itemMessageComments,
          itemMessageFans, itemMessageLikes, itemMessageSiteNotice, ivAdd, ivBannerClose,
          ivLoginGuide, ivSearch, layoutLoginGuide, layoutMessageEntries, layoutPushBanner,
          layoutSearch, page, rvConversation, rvDiscover, rvNotices, titleLayout, tvCommentsUnread,
          tvDiscoverTitle, tvFansUnread, tvGoLogin, tvLikesUnread, tvLoginGuide, tvOpenPush,
          tvSiteNoticeUnread, tvTitle);
    }
    // Reached only through a break. getResourceName turns the failing integer id into its full
    // package:type/entry name, so the message names the view as written in the layout rather than
    // as a number.
    ExceptionThrower.throwNullPointer("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    // Satisfies the compiler, which cannot see that the call above ends the method. A caller gets
    // null here only if that call returns normally.
    return null;
  }
}
