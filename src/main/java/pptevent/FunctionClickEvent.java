/*
 * Carries the course extra-info entity along with a press of the courseware's function button to
 * the event's subscribers.
 */
package pptevent;

import com.pelbelor.courseware.entity.CourseExtraInfoEntity;

/** The courseware's function button was pressed. */
public class FunctionClickEvent {

    public final CourseExtraInfoEntity extraInfoEntity;

    public FunctionClickEvent(CourseExtraInfoEntity extraInfoEntity) {
        this.extraInfoEntity = extraInfoEntity;
    }
}
