/*
 * Shows a list dialog whose first row is all versions, id 0, followed by the publishers that
 * request 188 returns. ids and names are parallel lists, so a tapped position indexes both. Each
 * publisher's id and name are read by reflection from PublishEntity's private fields busines_id
 * and publish_name. The lists are rebuilt each time onCreateDialog runs and are refreshed by the
 * request's callback, possibly while the dialog is shown. A tap dismisses the dialog and reports
 * the id and name only when the id differs from the one passed to newInstance.
 */
package com.pelbelor.xxxx.aphone.common.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.widget.ArrayAdapter;

import com.pelbelor.xxxx.aphone.entity.PublishEntity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import zhl.common.base.BaseDialogFragment;
import zhl.common.request.Request;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.RequestSender;
import zhl.common.request.Response;

/**
 * Picks the textbook version filter of the exam-paper library: all versions (0) or one of the
 * publishers the server lists (request 188), by its business id and name.
 */
public class SelectVersionDialog extends BaseDialogFragment {
    /**
     * Kept in step with names: each entry is added to both lists or to neither.
     */
    private final List<Integer> ids = new ArrayList<>();
    private final List<String> names = new ArrayList<>();
    private int versionId;
    private ArrayAdapter<String> adapter;
    private OnVersionSelectedListener listener;

    /** subjectId, stage and gradeId describe the library; the publisher list does not depend on them. */
    public static SelectVersionDialog newInstance(int subjectId, int stage, int gradeId, int versionId) {
        SelectVersionDialog dialog = new SelectVersionDialog();
        dialog.versionId = versionId;
        return dialog;
    }

    public void setOnVersionSelectedListener(OnVersionSelectedListener listener) {
        this.listener = listener;
    }

    public void show(FragmentManager manager) {
        show(manager, "SelectVersionDialog");
    }

    /** PublishEntity keeps its fields private; they are read as Gson filled them. */
    private static Object field(PublishEntity entity, String name) {
        // Looks the field up on PublishEntity itself, so the field must be declared there and not
        // in a superclass; a missing or unreadable field gives null.
        try {
            Field field = PublishEntity.class.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(entity);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ids.clear();
        names.clear();
        ids.add(0);
        names.add("全部版本");
        // The adapter gets a copy of names, because clear() empties the adapter's own list and
        // addAll(names) must still have the rows to add.
        adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, new ArrayList<>(names));
        RequestSender.send(RequestFactory.create(188), new RequestCallback() {
            @Override
            public void onSuccess(Request request, Response response) {
                if (response.isSuccess() && response.getData() instanceof List) {
                    for (Object item : (List) response.getData()) {
                        Object id = field((PublishEntity) item, "busines_id");
                        Object name = field((PublishEntity) item, "publish_name");
                        // Skips a publisher whose id does not come back as an Integer (an int
                        // field is boxed to one) or whose name is null, so ids and names keep the
                        // same length.
                        if (id instanceof Integer && name != null) {
                            ids.add((Integer) id);
                            names.add(name.toString());
                        }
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
                .setTitle("选择版本")
                .setAdapter(adapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dismiss();
                        // ids holds Integers, so comparing with the int versionId unboxes and
                        // compares values; choosing the current version only closes the dialog.
                        if (listener != null && ids.get(which) != versionId) {
                            listener.onVersionSelected(ids.get(which), names.get(which));
                        }
                    }
                })
                .create();
    }

    public interface OnVersionSelectedListener {
        void onVersionSelected(int version, String versionName);
    }
}
