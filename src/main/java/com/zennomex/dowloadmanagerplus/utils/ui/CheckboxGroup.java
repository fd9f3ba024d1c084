/*
 * Makes a vertical LinearLayout behave like a radio group built from CheckBoxes. After inflation,
 * it collects the CheckBox children in order and gives each a click handler that forces it to be
 * the only checked box and then tells the listener. Indexes count CheckBoxes only, so other
 * children do not shift them. The stored index is the single source of truth that the boxes are
 * redrawn from.
 */
package com.zennomex.dowloadmanagerplus.utils.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Check boxes of which exactly one is checked, like radio buttons. The boxes and their labels are
 * the children the layout gives; index 0 is the default choice.
 */
public class CheckboxGroup extends LinearLayout {

    /**
     * Hears each choice: the group, the chosen index and the checked state (1 or 0) of every box.
     */
    public interface onSelected {

        /**
         * checkedId is the CheckBox index, not a view id; checkedState holds one entry per box in
         * index order.
         */
        void itemSelected(CheckboxGroup button, int checkedId, int[] checkedState);
    }

    /**
     * Filled only in onFinishInflate, so boxes added later in code are not managed.
     */
    private final List<CheckBox> checkBoxes = new ArrayList<>();
    private int selectedIndex = 0;
    private onSelected listener;

    public CheckboxGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof CheckBox) {
                // Taken before the add, so a layout of a TextView followed by two CheckBoxes gives
                // the boxes indexes 0 and 1.
                final int index = checkBoxes.size();
                checkBoxes.add((CheckBox) child);
                // A CheckBox toggles itself before this listener runs, so tapping the checked box
                // unchecks it; setChecked then checks it again, so one box always stays checked.
                child.setOnClickListener(view -> {
                    setChecked(index);
                    if (listener != null) {
                        listener.itemSelected(this, index, getCheckedState());
                    }
                });
            }
        }
        // Applies the default index, or an index set before inflation finished, to the freshly
        // collected boxes.
        setChecked(selectedIndex);
    }

    /**
     * Does not notify the listener and does not check the range; an out-of-range index leaves
     * every box unchecked.
     */
    public void setChecked(int index) {
        selectedIndex = index;
        for (int i = 0; i < checkBoxes.size(); i++) {
            checkBoxes.get(i).setChecked(i == index);
        }
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * The label of the checked box.
     */
    public String getSelectedValue() {
        // Throws IndexOutOfBoundsException when there are no boxes or the stored index is out of
        // range.
        return checkBoxes.get(selectedIndex).getText().toString();
    }

    public void onCheckBoxListener(onSelected listener) {
        this.listener = listener;
    }

    /**
     * Reads each box's own state, which after a click matches selectedIndex, for example [0, 1, 0]
     * when the second of three is chosen.
     */
    private int[] getCheckedState() {
        int[] state = new int[checkBoxes.size()];
        for (int i = 0; i < state.length; i++) {
            state[i] = checkBoxes.get(i).isChecked() ? 1 : 0;
        }
        return state;
    }
}
