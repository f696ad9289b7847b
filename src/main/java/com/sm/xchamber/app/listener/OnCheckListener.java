/*
 * Turns the checked radio button into a number of days for the view's onRadioSelect, and passes
 * nothing when no button or no digit is found.
 */
package com.sm.xchamber.app.listener;

import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.sm.xchamber.app.view.CreateGroupView;

//有效期单选：把选中按钮的天数（tag，否则文字里的数字）交给视图
public class OnCheckListener<V extends CreateGroupView> implements RadioGroup.OnCheckedChangeListener {
    private V view;

    public OnCheckListener(V view) {
        this.view = view;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        View b = group.findViewById(checkedId);
        // checkedId -1, sent when the check is cleared, finds no view.
        if (b == null) return;
        // E.g. an untagged button with text "30天" keeps only the digits, giving onRadioSelect(30).
        String day = ("" + (b.getTag() != null ? b.getTag() : ((TextView) b).getText())).replaceAll("\\D", "");
        if (!day.isEmpty()) view.onRadioSelect(Integer.parseInt(day));
    }
}
