/*
 * Wraps the layout view_live_subscription_entry, whose root is a LinearLayout holding the TextView
 * tvLiveMySubscriptions, in a holder with typed fields. Both inflate overloads build the view tree
 * and pass it to bind, which checks for the child before building the holder, and getRoot returns
 * the root for RootHolder.
 */
package com.cynoza.qkyz.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynoza.qkyz.R;

import unnamed.CharLogger;
import unnamed.ExceptionThrower;
import unnamed.RootHolder;

public final class KViewLiveSubscriptionEntryBinding implements RootHolder {
   public final LinearLayout rootView;
   public final TextView tvLiveMySubscriptions;

   public KViewLiveSubscriptionEntryBinding(LinearLayout rootView, TextView tvLiveMySubscriptions) {
      this.rootView = rootView;
      this.tvLiveMySubscriptions = tvLiveMySubscriptions;
   }

   public static KViewLiveSubscriptionEntryBinding bind(View view) {
      TextView textView = (TextView)CharLogger.findChildViewById(R.id.tvLiveMySubscriptions, view);
      if (textView != null) {
         return new KViewLiveSubscriptionEntryBinding((LinearLayout)view, textView);
      } else {
         // The message carries the full resource name of the missing id, taken from
         // getResourceName. The return null below runs only if throwNullPointer returns.
         ExceptionThrower.throwNullPointer("Missing required view with ID: ".concat(view.getResources().getResourceName(R.id.tvLiveMySubscriptions)));
         return null;
      }
   }

   public static KViewLiveSubscriptionEntryBinding inflate(LayoutInflater inflater) {
      return inflate(inflater, null, false);
   }

   public static KViewLiveSubscriptionEntryBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
      View view = inflater.inflate(R.layout.view_live_subscription_entry, parent, false);
      if (attachToParent) {
         parent.addView(view);
      }

      return bind(view);
   }

   @Override
   public LinearLayout getRoot() {
      return this.rootView;
   }
}
