package event;

import com.pelbelor.courseware.entity.PPTSensorsEntity;

/** A courseware tracking event that belongs to the teaching-assistant book pages. */
public class TeachingSensorsEvent {

    public final PPTSensorsEntity sensorsEntity;

    public TeachingSensorsEvent(PPTSensorsEntity sensorsEntity) {
        this.sensorsEntity = sensorsEntity;
    }
}
