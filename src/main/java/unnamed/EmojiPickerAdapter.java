/*
 * Lays out a popup of emoji entries in rows of six by filling in the hooks of EmojiPopupLayout
 * with the given context, list, container, anchor and listener. The constructor stores its
 * arguments and then calls buildPages, which fills grid from the emoji indices. buildPages takes
 * either the first or the last six indices of each block of twelve, adds one to each, and regroups
 * them into six-column rows. addHeaderRow builds a centred header row whose icon matches the
 * anchor's size and gives that icon its own click listener.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;

import com.cynoza.qkyz.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class EmojiPickerAdapter extends EmojiPopupLayout {
   public final Context context;
   public final View anchorView;
   public final List emojis;
   public final LinearLayout container;
   public final PopupClickListener clickListener;
   /**
    * Selects which half of each twelve-index block buildPages collects. It is only read there.
    */
   public boolean firstPage;

   public EmojiPickerAdapter(
      Context context,
      View anchorView,
      List emojis,
      LinearLayout container,
      PopupClickListener clickListener
   ) {
      super();
      this.context = context;
      this.anchorView = anchorView;
      this.emojis = emojis;
      this.container = container;
      this.clickListener = clickListener;
      // Must be set before buildPages, which runs next and reads it to pick the first half.
      this.firstPage = true;
      this.buildPages();
   }

   @Override
   public final Context getContext() {
      return this.context;
   }

   @Override
   public final List getEmojis() {
      return this.emojis;
   }

   @Override
   public final LinearLayout getContainer() {
      return this.container;
   }

   @Override
   public final void addHeaderRow() {
      Context context = this.context;
      LinearLayout pie = new LinearLayout(context);
      // 0 is a horizontal orientation and 17 is centre gravity. The params make the row full width
      // and only as tall as its content.
      pie.setOrientation(0);
      pie.setGravity(17);
      pie.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
      // Because pie is passed as the root, the layout is attached to pie, so the icon can be found
      // from either view.
      View inflated = View.inflate(context, R.layout.emoji_picker_popup_bidirectional, pie);
      AppCompatImageView icon = inflated.findViewById(R.id.emoji_picker_popup_bidirectional_icon);
      // The icon takes the anchor view's current measured size, so an anchor that has not been
      // laid out yet yields a 0×0 icon.
      icon.setLayoutParams(new LinearLayout.LayoutParams(this.anchorView.getWidth(), this.anchorView.getHeight()));
      this.container.addView(pie);
      AppCompatImageView toggle = pie.findViewById(R.id.emoji_picker_popup_bidirectional_icon);
      toggle.setOnClickListener(new PopupClickListener(this, toggle, 1));
   }

   @Override
   public final int getRowCount() {
      // Example: 24 emojis give 24/2/6+1 = 3. buildPages uses one less than this, here 2 rows of
      // six.
      return this.emojis.size() / 2 / 6 + 1;
   }

   @Override
   public final int getColumnCount() {
      return 6;
   }

   @Override
   public final View.OnClickListener getClickListener() {
      return this.clickListener;
   }

   @Override
   public final View getAnchorView() {
      return this.anchorView;
   }

   /**
    * Either branch produces a flat list. It is briefly stored as a one-row grid so the chunking
    * loop can read it through getGrid(), and is then replaced by the chunked rows.
    */
   public final void buildPages() {
      int[][] pages;
      if (this.firstPage) {
         IndexRange iRange = CollectionFactory.indices(this.emojis);
         ArrayList selected = new ArrayList<>();
         Iterator iterator = iRange.iterator();

         while(true) {
            CollectionsJVM rangeIterator = (CollectionsJVM)iterator;
            if (!rangeIterator.hasNext) {
               break;
            }

            Object index = rangeIterator.next();
            // Keeps indices 0–5, 12–17 and so on. Example: with 24 emojis the list is 0–5 and
            // 12–17, which becomes 1–6 and 13–18 after the shift below.
            if (((Number)index).intValue() % 12 < 6) {
               selected.add(index);
            }
         }

         ArrayList shifted = new ArrayList<>(CollectionSizes.collectionSizeOrDefault(selected, 10));
         for (Number number : (ArrayList<Number>)selected) {
            // After the shift every stored index is at least 1, while unfilled cells keep the int
            // default of 0.
            shifted.add(Integer.valueOf(number.intValue() + 1));
         }

         pages = new int[][]{CollectionUtils.toIntArray(shifted)};
      } else {
         IndexRange iRange = CollectionFactory.indices(this.emojis);
         ArrayList selected = new ArrayList<>();
         Iterator iterator = iRange.iterator();

         while(true) {
            CollectionsJVM rangeIterator = (CollectionsJVM)iterator;
            if (!rangeIterator.hasNext) {
               break;
            }

            Object index = rangeIterator.next();
            // Keeps the other half of each block: indices 6–11, 18–23 and so on.
            if (((Number)index).intValue() % 12 >= 6) {
               selected.add(index);
            }
         }

         ArrayList shifted = new ArrayList<>(CollectionSizes.collectionSizeOrDefault(selected, 10));
         for (Number number : (ArrayList<Number>)selected) {
            shifted.add(Integer.valueOf(number.intValue() + 1));
         }

         pages = new int[][]{CollectionUtils.toIntArray(shifted)};
      }

      this.grid = pages;
      // With fewer than 12 emojis rowCount is 0, so the grid ends with no rows and the collected
      // indices are not kept.
      int rowCount = this.getRowCount() - 1;
      int[][] chunkArray = new int[rowCount][];

      for (int row = 0; row < rowCount; row++) {
         chunkArray[row] = new int[6];
      }

      // Distribute the collected indices row by row, six per row.
      int next = 0;
      for (int row = 0; row < rowCount; row++) {
         for (int column = 0; column < 6; column++) {
            // Stops copying once the flat list runs out. Cells after that stay 0.
            if (next < this.getGrid()[0].length) {
               chunkArray[row][column] = this.getGrid()[0][next];
               next++;
            }
         }
      }

      this.grid = chunkArray;
   }
}
