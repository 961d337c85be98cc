/*
 * Wraps the layout view_match_scene_search, whose root is a single ImageView, in a holder. bind
 * does no child lookup and puts the same view in both rootView and ivSceneSearch, and the inflate
 * overloads build the tree and pass it to bind.
 */
package com.cynoza.qkyz.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cynoza.qkyz.R;

import unnamed.ExceptionThrower;
import unnamed.RootHolder;

public final class KViewMatchSceneSearchBinding implements RootHolder {
   public final ImageView rootView;
   public final ImageView ivSceneSearch;

   public KViewMatchSceneSearchBinding(ImageView rootView, ImageView ivSceneSearch) {
      this.rootView = rootView;
      this.ivSceneSearch = ivSceneSearch;
   }

   public static KViewMatchSceneSearchBinding bind(View view) {
      // A null view is reported under the name "rootView". A non-null root that is not an
      // ImageView raises ClassCastException at the cast.
      if (view != null) {
         ImageView imageView = (ImageView)view;
         return new KViewMatchSceneSearchBinding(imageView, imageView);
      } else {
         ExceptionThrower.throwNullPointer("rootView");
         return null;
      }
   }

   public static KViewMatchSceneSearchBinding inflate(LayoutInflater inflater) {
      return inflate(inflater, null, false);
   }

   public static KViewMatchSceneSearchBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
      View view = inflater.inflate(R.layout.view_match_scene_search, parent, false);
      if (attachToParent) {
         parent.addView(view);
      }

      return bind(view);
   }

   @Override
   public ImageView getRoot() {
      return this.rootView;
   }
}
