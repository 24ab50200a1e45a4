/*
 * Shows a list dialog whose first row is the whole country, code "0", and whose province rows
 * arrive later from request 177. codes and names are parallel lists, so a tapped position indexes
 * both. The lists are rebuilt each time onCreateDialog runs, and the request's callback appends to
 * them and refreshes the adapter, possibly while the dialog is already on screen. A tap dismisses
 * the dialog and reports the code and name to the listener only when the code differs from the
 * area passed to newInstance.
 */
package com.pelbelor.xxxx.aphone.common.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.widget.ArrayAdapter;

import com.pelbelor.xxxx.aphone.entity.DistanceEntity;

import java.util.ArrayList;
import java.util.List;

import zhl.common.base.BaseDialogFragment;
import zhl.common.request.Request;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.RequestSender;
import zhl.common.request.Response;

/**
 * Picks the area filter of the exam-paper library: the whole country (code "0") or a province,
 * the provinces being asked of the server (request 177).
 */
public class SelectAreaDialog extends BaseDialogFragment {
    /**
     * Kept in step with names: each position holds the code of the row shown at that position.
     */
    private final List<String> codes = new ArrayList<>();
    private final List<String> names = new ArrayList<>();
    private String areaCode;
    private ArrayAdapter<String> adapter;
    private OnAreaSelectedListener listener;

    /** subjectId, stage and gradeId describe the library; the provinces do not depend on them. */
    public static SelectAreaDialog newInstance(int subjectId, int stage, int gradeId, String areaCode) {
        SelectAreaDialog dialog = new SelectAreaDialog();
        dialog.areaCode = areaCode;
        return dialog;
    }

    public void setOnAreaSelectedListener(OnAreaSelectedListener listener) {
        this.listener = listener;
    }

    public void show(FragmentManager manager) {
        show(manager, "SelectAreaDialog");
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        codes.clear();
        names.clear();
        codes.add("0");
        names.add("全国");
        // The adapter gets a copy of names, because clear() empties the adapter's own list; if
        // that list were names itself, the later addAll(names) would have nothing left to add.
        adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, new ArrayList<>(names));
        RequestSender.send(RequestFactory.create(177), new RequestCallback() {
            @Override
            public void onSuccess(Request request, Response response) {
                // On an unsuccessful response, or on failure, the list keeps only the
                // whole-country row.
                if (response.isSuccess() && response.getData() instanceof List) {
                    for (Object item : (List) response.getData()) {
                        DistanceEntity province = (DistanceEntity) item;
                        codes.add(province.code);
                        names.add(province.name);
                    }
                    adapter.clear();
                    adapter.addAll(names);
                }
            }

            @Override
            public void onFailure(Request request, String message) {
            }
        });
        return new AlertDialog.Builder(getActivity())
                .setTitle("选择地区")
                .setAdapter(adapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dismiss();
                        // Picking the area that is already in use only closes the dialog.
                        if (listener != null && !codes.get(which).equals(areaCode)) {
                            listener.onAreaSelected(codes.get(which), names.get(which));
                        }
                    }
                })
                .create();
    }

    public interface OnAreaSelectedListener {
        void onAreaSelected(String code, String name);
    }
}
