package com.pelbelor.xxxx.aphone.util.select;

import java.util.List;

/**
 * Told of the choices made in the picker.
 */
public interface SelectListener {

    /** A choice was made; the next level to show, or null when the screen loads it itself. */
    SelectDialogConfig onItemSelected(SelectEntity entity);

    /** A choice of the last level was made: the choices of every level, first level first. */
    void onSelectFinished(List<SelectEntity> selectEntities);
}
