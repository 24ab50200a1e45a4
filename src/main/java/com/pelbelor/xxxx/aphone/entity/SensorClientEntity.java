/*
 * Bundles common properties, the user profile and preset data with subject id, business id and an
 * event name.
 */
package com.pelbelor.xxxx.aphone.entity;

public class SensorClientEntity {

    public CommonPropertyEntity common_property;
    public UserProfileEntitiy user_profile;
    public PresetDataEntity preset_data;
    public int subject_id;
    public String event_name;
    public int business_id;

}
