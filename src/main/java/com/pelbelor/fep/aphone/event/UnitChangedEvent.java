package com.pelbelor.fep.aphone.event;

/**
 * The unit chosen in ReciteWordSettingDialog.
 */
public class UnitChangedEvent {
    public final int unitId;

    public UnitChangedEvent(int unitId) {
        this.unitId = unitId;
    }
}
