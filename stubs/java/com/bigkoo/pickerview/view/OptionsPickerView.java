// Stand-in for Android-PickerView (com.bigkoo.pickerview): shows the options as a single-choice
// dialog (title bar in the given colours, the preselected option checked) and reports the choice.
package com.bigkoo.pickerview.view;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;

import java.util.ArrayList;
import java.util.List;

public class OptionsPickerView {
    private final OptionsPickerBuilder builder;
    private List<?> options1Items = new ArrayList<>();
    private int option1, option2, option3;

    public OptionsPickerView(OptionsPickerBuilder builder) {
        this.builder = builder;
    }

    /** Options of the first column; the app uses only one level, so the other lists are not shown. */
    public void setNPicker(List<?> options1Items, List<?> options2Items, List<?> options3Items) {
        this.options1Items = options1Items == null ? new ArrayList<>() : options1Items;
    }

    public void setSelectOptions(int option1, int option2, int option3) {
        this.option1 = option1;
        this.option2 = option2;
        this.option3 = option3;
    }

    public void show() {
        Context context = builder.context;
        CharSequence[] items = new CharSequence[options1Items.size()];
        for (int i = 0; i < items.length; i++) {
            items[i] = String.valueOf(options1Items.get(i));
        }
        final int[] chosen = {items.length == 0 ? -1 : Math.max(0, Math.min(option1, items.length - 1))};

        TextView titleView = new TextView(context);
        titleView.setText(builder.title);
        titleView.setTextSize(18);
        titleView.setGravity(Gravity.CENTER);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        titleView.setPadding(pad, pad, pad, pad);
        if (builder.titleColor != null) {
            titleView.setTextColor(builder.titleColor);
        }
        if (builder.titleBgColor != null) {
            titleView.setBackgroundColor(builder.titleBgColor);
        }

        new AlertDialog.Builder(context)
                .setCustomTitle(titleView)
                .setSingleChoiceItems(items, chosen[0], (dialog, which) -> {
                    chosen[0] = which;
                    if (builder.changeListener != null) {
                        builder.changeListener.onOptionsSelectChanged(which, option2, option3);
                    }
                })
                .setNegativeButton(builder.cancelText != null ? builder.cancelText
                        : context.getString(android.R.string.cancel), null)
                .setPositiveButton(builder.submitText != null ? builder.submitText
                        : context.getString(android.R.string.ok), (dialog, which) -> {
                    if (chosen[0] >= 0 && builder.selectListener != null) {
                        // option2 and option3 come back exactly as they were set by
                        // setSelectOptions, because this stub shows only one column. The library
                        // instead reports the current positions of all three wheels.
                        builder.selectListener.onOptionsSelect(chosen[0], option2, option3,
                                ((AlertDialog) dialog).getButton(which));
                    }
                })
                .show();
    }
}
