/*
 * Stands in for many different fragment callbacks through one function class. The index fixed at
 * construction picks which static method of KBasketballDetailFragment receives the fragment and
 * the argument. Each case casts the argument to the type its method expects: Integer, List,
 * BasketballDetailParsed, TextView, ImageView or BindingViewHolder. A value of another type throws
 * ClassCastException, while null passes every cast.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.TextView;

import com.drake.brv.BindingAdapter;
import com.cynoza.qkyz.screen.event.KBasketballDetailFragment;
import com.dorvetor.qyty.data.BasketballDetailParsed;

import java.util.List;

public final class BasketballDetailLambda2 implements UnaryFunction {
   public final KBasketballDetailFragment fragment;
   public final int index;

   /**
    * The index is not checked here; its meaning is fixed only by the switch in invoke.
    */
   public BasketballDetailLambda2(KBasketballDetailFragment fragment, int index) {
      this.index = index;
      this.fragment = fragment;
   }

   @Override
   public final Object invoke(Object value) {
      int index = this.index;
      KBasketballDetailFragment fragment = this.fragment;
      // Indexes 0 through 20 each have their own case.
      switch (index) {
      case 0:
         return KBasketballDetailFragment.onViewCreated$lambda$5(fragment, (Integer)value);
      case 1:
         return KBasketballDetailFragment.initObserve$lambda$20(fragment, (List)value);
      case 2:
         return KBasketballDetailFragment.initObserve$lambda$21(fragment, (BasketballDetailParsed)value);
      case 3:
         return KBasketballDetailFragment.setupLineup$lambda$80$lambda$78(fragment, (TextView)value);
      case 4:
         return KBasketballDetailFragment.setupLineup$lambda$80$lambda$79(fragment, (TextView)value);
      case 5:
         return KBasketballDetailFragment.setupDetailTabs$lambda$59$lambda$57(fragment, (TextView)value);
      case 6:
         return KBasketballDetailFragment.setupDetailTabs$lambda$59$lambda$58(fragment, (TextView)value);
      case 7:
         return KBasketballDetailFragment.setupPeriodTabs$lambda$67$lambda$63(fragment, (TextView)value);
      case 8:
         return KBasketballDetailFragment.setupPeriodTabs$lambda$67$lambda$64(fragment, (TextView)value);
      case 9:
         return KBasketballDetailFragment.setupPeriodTabs$lambda$67$lambda$65(fragment, (TextView)value);
      case 10:
         return KBasketballDetailFragment.setupPeriodTabs$lambda$67$lambda$66(fragment, (TextView)value);
      case 11:
         // This is the only case that takes a BindingViewHolder from the list adapter.
         return KBasketballDetailFragment.setupAnchorTab$lambda$56$lambda$55$lambda$54(fragment, (BindingAdapter.BindingViewHolder)value);
      case 12:
         return KBasketballDetailFragment.initView$lambda$7(fragment, (ImageView)value);
      case 13:
         return KBasketballDetailFragment.initView$lambda$8(fragment, (ImageView)value);
      case 14:
         return KBasketballDetailFragment.initView$lambda$9(fragment, (ImageView)value);
      case 15:
         return KBasketballDetailFragment.initView$lambda$10(fragment, (TextView)value);
      case 16:
         return KBasketballDetailFragment.initView$lambda$11(fragment, (TextView)value);
      case 17:
         return KBasketballDetailFragment.initView$lambda$12(fragment, (TextView)value);
      case 18:
         return KBasketballDetailFragment.setupMainTabs$lambda$49$lambda$43(fragment, (TextView)value);
      case 19:
         return KBasketballDetailFragment.setupMainTabs$lambda$49$lambda$44(fragment, (TextView)value);
      case 20:
         return KBasketballDetailFragment.setupMainTabs$lambda$49$lambda$46(fragment, (TextView)value);
      }
      // Any index outside 0 to 20, such as 21 or -1, reaches this final call, which expects a
      // TextView.
      return KBasketballDetailFragment.setupMainTabs$lambda$49$lambda$48(fragment, (TextView)value);
   }
}
