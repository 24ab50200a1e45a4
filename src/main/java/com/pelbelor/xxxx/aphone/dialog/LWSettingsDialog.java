/*
 * Shows a bottom dialog for three playback settings and returns them on confirm: an interval in
 * milliseconds of 3000, 5000, 10000 or 15000, a repeat count of 1 to 3, and a play order of 1 or
 * 2. newInstance swaps in the caller's LWSettingEntity. onCheckedChanged writes each selection
 * straight into that same object, so the caller's instance changes as the user taps, whether or
 * not confirm is pressed. bindView checks the buttons that match the entity's current values, and
 * the confirm click passes the entity to SettingsListener.onConfirm.
 */
package com.pelbelor.xxxx.aphone.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.dialog.BaseBottomDialogFragment;
import com.pelbelor.xxxx.aphone.common.dialog.DialogClickBinder;
import com.pelbelor.xxxx.aphone.common.dialog.ViewHolder;
import com.pelbelor.xxxx.aphone.entity.LWSettingEntity;

public class LWSettingsDialog extends BaseBottomDialogFragment implements RadioGroup.OnCheckedChangeListener {
    private FrameLayout topLayout;
    private RadioGroup intervalGroup, repeatGroup, orderGroup;
    private RadioButton interval3Button, interval5Button, interval10Button, interval15Button,
            repeat1Button, repeat2Button, repeat3Button, order1Button, order2Button;
    private TextView titleView;

    /**
     * Used only when the dialog is built without newInstance, which replaces it with the caller's
     * entity.
     */
    private LWSettingEntity settings = new LWSettingEntity(3000L, 1, 1);
    /**
     * May be null; confirm then only dismisses.
     */
    LWSettingsDialog.SettingsListener listener;

    public static LWSettingsDialog newInstance(LWSettingEntity settings, LWSettingsDialog.SettingsListener listener) {
        LWSettingsDialog dialog = new LWSettingsDialog();
        dialog.settings = settings;
        dialog.listener = listener;
        return dialog;
    }

    @Override
    public void onStart() {
        setShowBottom(true);
        super.onStart();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.lw_settings_dialog_layout;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void bindView(ViewHolder v, BaseBottomDialogFragment dialog) {
        intervalGroup = v.findView(R.id.rg_interval);
        repeatGroup = v.findView(R.id.rg_repeat_count);
        orderGroup = v.findView(R.id.rg_order);
        interval3Button = v.findView(R.id.rb_interval_3);
        interval5Button = v.findView(R.id.rb_interval_5);
        interval10Button = v.findView(R.id.rb_interval_10);
        interval15Button = v.findView(R.id.rb_interval_15);
        repeat1Button = v.findView(R.id.rb_repeat_1);
        repeat2Button = v.findView(R.id.rb_repeat_2);
        repeat3Button = v.findView(R.id.rb_repeat_3);
        order1Button = v.findView(R.id.rb_order_1);
        order2Button = v.findView(R.id.rb_order_2);
        // Listeners are attached before the presets further down, so checking a preset button
        // fires onCheckedChanged, which writes the same value back into settings.
        intervalGroup.setOnCheckedChangeListener(this);
        repeatGroup.setOnCheckedChangeListener(this);
        orderGroup.setOnCheckedChangeListener(this);
        topLayout = v.findView(R.id.fl_top);
        // Tapping the area above the sheet dismisses without calling the listener, though any
        // selections made are already written into settings.
        DialogClickBinder.bindDismissOnClick(topLayout, this);
        // Dismisses first; the listener then gets the same entity object, holding the last
        // selection in each group.
        v.setOnClick(R.id.tv_confirm, new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                dismissAllowingStateLoss();
                if (listener != null)
                    listener.onConfirm(settings);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // Only the listed values select a button. An interval such as 4000, a repeat count of 0 or
        // an order of 3 leaves that group unchecked, and the value untouched until the user picks
        // one.
        if (settings.interval == 3000) {
            interval3Button.setChecked(true);
        } else if (settings.interval == 5000) {
            interval5Button.setChecked(true);
        } else if (settings.interval == 10000) {
            interval10Button.setChecked(true);
        } else if (settings.interval == 15000) {
            interval15Button.setChecked(true);
        }
        if (settings.repeat_count == 1) {
            repeat1Button.setChecked(true);
        } else if (settings.repeat_count == 2) {
            repeat2Button.setChecked(true);
        } else if (settings.repeat_count == 3) {
            repeat3Button.setChecked(true);
        }
        if (settings.play_order == 1) {
            order1Button.setChecked(true);
        } else if (settings.play_order == 2) {
            order2Button.setChecked(true);
        }
    }

    /**
     * Dispatches on the group's view id, then on the checked button id; each button maps to one
     * fixed value, e.g. rb_interval_10 sets interval to 10000 ms. An id that matches no case, such
     * as -1 when a group is cleared, changes nothing.
     */
    @Override
    @SensorsDataInstrumented
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (group.getId() == R.id.rg_interval) {
            switch (checkedId) {
                case R.id.rb_interval_3:
                    settings.interval = 3000;
                    break;
                case R.id.rb_interval_5:
                    settings.interval = 5000;
                    break;
                case R.id.rb_interval_10:
                    settings.interval = 10000;
                    break;
                case R.id.rb_interval_15:
                    settings.interval = 15000;
                    break;
            }
        } else if (group.getId() == R.id.rg_repeat_count) {
            switch (checkedId) {
                case R.id.rb_repeat_1:
                    settings.repeat_count = 1;
                    break;
                case R.id.rb_repeat_2:
                    settings.repeat_count = 2;
                    break;
                case R.id.rb_repeat_3:
                    settings.repeat_count = 3;
                    break;
            }
        } else if (group.getId() == R.id.rg_order) {
            switch (checkedId) {
                case R.id.rb_order_1:
                    settings.play_order = 1;
                    break;
                case R.id.rb_order_2:
                    settings.play_order = 2;
                    break;
            }
        }
        SensorsDataAutoTrackHelper.trackRadioGroup(group, checkedId);
    }

    /**
     * Receives the same object that was passed to newInstance, now holding the selections.
     */
    public interface SettingsListener {
        void onConfirm(LWSettingEntity settings);
    }
}
