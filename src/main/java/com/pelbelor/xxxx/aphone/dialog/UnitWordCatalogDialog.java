/*
 * Shows a full-screen list of a course's catalog units and lets the user pick one. The course and
 * the current catalog id arrive through the arguments and are read in onCreate; onCreateDialog
 * builds the dialog once, injects the views, and wires the close button and the list.
 * CatalogAdapter draws each entry of course.course_catalog_list and marks the one whose catalog_id
 * equals the current id. Tapping a row posts a WidthEvent with that row's catalog_id on the
 * default EventBus and dismisses; the close button only dismisses.
 */
package com.pelbelor.xxxx.aphone.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.event.WidthEvent;
import com.pelbelor.xxxx.aphone.english.entity.course.CourseCatalogEntity;
import com.pelbelor.xxxx.aphone.english.entity.course.CourseEntity;

import zhl.common.base.BaseDialogFragment;

/**
 * Description:单元列表
 */

public class UnitWordCatalogDialog extends BaseDialogFragment {

    /**
     * Argument keys that newInstance writes and onCreate reads back.
     */
    private static final String ARG_COURSE = "COURSE";
    private static final String ARG_CATALOG_ID = "CATALOG_ID";
    @ViewInject(R.id.lv_list)
    private ListView catalogListView;
    @ViewInject(R.id.iv_close)
    private ImageView closeView;

    private CourseEntity course;
    private Dialog dialog;
    /**
     * Used only to decide which row shows the select icon.
     */
    private int catalogId;

    public static UnitWordCatalogDialog newInstance(CourseEntity course, int catalogId) {
        UnitWordCatalogDialog dialog = new UnitWordCatalogDialog();
        Bundle bundle = new Bundle();
        bundle.putSerializable(ARG_COURSE, course);
        bundle.putInt(ARG_CATALOG_ID, catalogId);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments are used without a null check, so the fragment must be created through
        // newInstance.
        course = (CourseEntity) getArguments().getSerializable(ARG_COURSE);
        catalogId = getArguments().getInt(ARG_CATALOG_ID);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (dialog == null) {
            dialog = new Dialog(getActivity(), R.style.TalkPauseDialog);
            dialog.setContentView(R.layout.unit_word_catalog_dialog);
            // Touching outside does not close the dialog, so it closes through the close button or
            // a row tap.
            dialog.setCanceledOnTouchOutside(false);
            dialog.getWindow().setGravity(Gravity.CENTER);
            // Setting the window attributes to the display's pixel width and height makes the
            // dialog cover the screen.
            dialog.getWindow().getAttributes().width = getResources().getDisplayMetrics().widthPixels;
            dialog.getWindow().getAttributes().height = getResources().getDisplayMetrics().heightPixels;

            // Injection must come before setListeners and initData, because both use the injected
            // list and close views.
            ViewUtils.inject(this, dialog.getWindow().getDecorView());
            setListeners();
            initData();
        }
        return dialog;
    }

    @Override
    public void setListeners() {
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    public void initData() {
        CatalogAdapter adapter = new CatalogAdapter();
        catalogListView.setAdapter(adapter);
        catalogListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes course_catalog_list directly, the same list and order the
                // adapter draws. The event is posted before the dialog is dismissed.
                de.greenrobot.event.EventBus.getDefault().post(new WidthEvent(course.course_catalog_list.get(position).catalog_id));
                dismiss();
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });
    }

    /**
     * Adapts course.course_catalog_list to the list; getItemId uses the position as the id.
     */
    private class CatalogAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return course.course_catalog_list.size();
        }

        @Override
        public Object getItem(int position) {
            return getCatalogItem(position);
        }

        public CourseCatalogEntity getCatalogItem(int position) {
            return course.course_catalog_list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CatalogItemHolder holder;
            // New rows are inflated and injected once and keep their holder in the view tag;
            // recycled rows get the holder back from the tag.
            if (convertView == null) {
                convertView = View.inflate(getActivity(), R.layout.unit_word_catalog_item, null);

                holder = new CatalogItemHolder();
                ViewUtils.inject(holder, convertView);

                convertView.setTag(holder);
            } else {
                holder = (CatalogItemHolder) convertView.getTag();
            }
            holder.unitNameView.setText(getCatalogItem(position).catalog_zh_text);

            // Visibility is set in both branches so a recycled row does not keep the icon from an
            // earlier position.
            if (getCatalogItem(position).catalog_id == catalogId) {
                holder.selectIconView.setVisibility(View.VISIBLE);
            } else {
                holder.selectIconView.setVisibility(View.GONE);
            }


            return convertView;
        }

        private class CatalogItemHolder {
            @ViewInject(R.id.iv_select_icon)
            ImageView selectIconView;
            @ViewInject(R.id.tv_unit_name)
            TextView unitNameView;
        }
    }
}
