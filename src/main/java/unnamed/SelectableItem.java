/*
 * Describes a parcelable item that can build its own view and report a title, subtitle, icon, sort
 * key and selection state, and that can hold children and items. Its one static helper installs
 * one shared focus listener on a group of EditText fields.
 */
package unnamed;

import android.content.Context;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import java.util.ArrayList;

public interface SelectableItem extends Parcelable {
    static void attachFocusListeners(EditText... editTexts) {
        if (editTexts.length == 0) {
            return;
        }
        EditTextFocusListener focusListener = new EditTextFocusListener(1, editTexts);
        for (EditText editText : editTexts) {
            editText.setOnFocusChangeListener(focusListener);
        }
        // Posts a task for the first field after 100 ms. The early return on an empty array
        // ensures index 0 exists here.
        editTexts[0].postDelayed(new ViewTask(editTexts[0], 1), 100L);
    }

    ArrayList getChildren();

    View createView(LayoutInflater layoutInflater, ViewGroup viewGroup, InputViewCallback adapterCallback, com.google.android.material.datepicker.a selectionCallback);

    ArrayList getItems();

    int getSortKey();

    String getSubtitle(Context context);

    String getTitle(Context context);

    int getIconRes(Context context);

    boolean isSelected();

    void setSelection(Object selection);

    Object getPayload();

    void setTimestamp(long timestamp);
}
