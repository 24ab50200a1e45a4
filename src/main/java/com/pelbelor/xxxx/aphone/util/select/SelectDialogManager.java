/*
 * One shared instance keeps, in path, the entity chosen at each level during a picking. show turns
 * a level's config into a single-choice dialog with the selected entity checked; a click dismisses
 * it and goes to choose, which trims path, marks the choice and asks the listener for the next
 * level. A last-level choice, or any choice of a singleLevel config, hands a copy of path to
 * onSelectFinished and empties it; otherwise the next level is shown if the listener returned one.
 * setListener begins a new picking by clearing path.
 */
package com.pelbelor.xxxx.aphone.util.select;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * The level-by-level picker (province, city, area; or school): each level shows as a list
 * dialog; a choice is told to the listener, and a choice of the last level ends the picking
 * with the choices of all levels.
 */
public class SelectDialogManager {

    private static SelectDialogManager instance;

    private SelectListener listener;
    /**
     * Levels strictly rise along the list: choose first removes every entry at or below the new
     * entity's level. Example: province (0) and city (1) chosen, then another province picked:
     * both go and path holds only the new province.
     */
    private final List<SelectEntity> path = new ArrayList<SelectEntity>();
    private AlertDialog dialog;

    public static synchronized SelectDialogManager getInstance() {
        if (instance == null) {
            instance = new SelectDialogManager();
        }
        return instance;
    }

    public void setListener(SelectListener listener) {
        this.listener = listener;
        path.clear();
    }

    public void show(final Activity activity, final SelectDialogConfig config) {
        // Nothing is shown for a finishing activity or a config without entities.
        if (activity == null || activity.isFinishing() || config == null || config.getEntities() == null) {
            return;
        }
        // Dismissed so only one level's dialog is open at a time.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        final List<SelectEntity> entities = config.getEntities();
        String[] names = new String[entities.size()];
        // -1 leaves no item checked; when several are selected the last one is checked.
        int checked = -1;
        for (int i = 0; i < entities.size(); i++) {
            names[i] = entities.get(i).getName();
            if (entities.get(i).isSelected()) {
                checked = i;
            }
        }
        dialog = new AlertDialog.Builder(activity)
                .setTitle(config.getTitle())
                .setSingleChoiceItems(names, checked, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // Dismissed before choose, which may open the next level's dialog.
                        d.dismiss();
                        choose(activity, config, entities.get(which));
                    }
                })
                .create();
        dialog.show();
    }

    private void choose(Activity activity, SelectDialogConfig config, SelectEntity entity) {
        for (int i = path.size() - 1; i >= 0; i--) {
            if (path.get(i).getLevel() >= entity.getLevel()) {
                path.remove(i);
            }
        }
        // Clears the siblings so reopening this level checks only the new choice.
        for (SelectEntity e : config.getEntities()) {
            e.setSelected(false);
        }
        entity.setSelected(true);
        path.add(entity);
        // Without a listener the choice is recorded but the picking never ends.
        if (listener == null) {
            return;
        }
        // Asked even for a last-level choice, where its returned config is ignored.
        SelectDialogConfig next = listener.onItemSelected(entity);
        if (entity.isLastLevel() || config.singleLevel) {
            // A copy, so clearing path does not empty the list handed to the listener.
            List<SelectEntity> chosen = new ArrayList<SelectEntity>(path);
            path.clear();
            listener.onSelectFinished(chosen);
        } else if (next != null) {
            show(activity, next);
        }
    }
}
