/*
 * Lets the user pick which unit of the English book the word recitation works on. newInstance
 * stores the current unit id in the fragment arguments. onCreateDialog reads it back, loads the
 * book's units through BookUnitDao and shows their names as a single-choice list. A tap posts a
 * UnitChangedEvent with that row's unit id on the default EventBus and closes the dialog, so
 * whoever handles the event decides what changes.
 */
package com.pelbelor.fep.aphone.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.pelbelor.fep.aphone.event.UnitChangedEvent;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.dao.BookUnitDao;
import com.pelbelor.xxxx.aphone.entity.BookUnitEntity;
import com.pelbelor.xxxx.aphone.entity.NewUserBookInfoEntity;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;
import zhl.common.base.BaseDialogFragment;

/**
 * The unit of the word recitation: the English book's units as HomeworkReciteWordsActivity saved
 * them, the current one checked. Choosing another posts a UnitChangedEvent and closes.
 */
public class ReciteWordSettingDialog extends BaseDialogFragment {

    /**
     * The unit id travels in the arguments Bundle, which Android keeps when it recreates the
     * fragment, unlike a field set here.
     */
    public static ReciteWordSettingDialog newInstance(int unitId) {
        ReciteWordSettingDialog dialog = new ReciteWordSettingDialog();
        Bundle args = new Bundle();
        args.putInt("unit_id", unitId);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        int unitId = getArguments().getInt("unit_id");
        NewUserBookInfoEntity book = OwnApplicationLike.getBook(SubjectEnum.ENGLISH.getSubjectId());
        List<BookUnitEntity> found = BookUnitDao.getInstance().findUnits(book.grade_id, book.volume, 7);
        // A null result from the dao becomes an empty list, so the dialog opens with no rows
        // instead of failing on size().
        final List<BookUnitEntity> units = found == null ? new ArrayList<BookUnitEntity>() : found;
        String[] names = new String[units.size()];
        // With -1 no row is checked when the saved unit is not among the loaded ones, e.g. unitId
        // 12 with units 10 and 11 shows both unchecked.
        int checked = -1;
        for (int i = 0; i < units.size(); i++) {
            names[i] = units.get(i).unit_name;
            if (units.get(i).unit_id == unitId) {
                checked = i;
            }
        }
        return new AlertDialog.Builder(getActivity())
                .setTitle("选择单元")
                .setSingleChoiceItems(names, checked, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which indexes names, filled in the same order as units, so it picks the
                        // tapped entity.
                        EventBus.getDefault().post(new UnitChangedEvent(units.get(which).unit_id));
                        dismiss();
                    }
                })
                .create();
    }
}
