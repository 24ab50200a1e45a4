/*
 * Carries the course extra-info entity along with a press of the courseware's directory button to
 * the event's subscribers.
 */
package pptevent;

import com.pelbelor.courseware.entity.CourseExtraInfoEntity;

/** The courseware's directory button was pressed. */
public class DirectoryClickEvent {

    public final CourseExtraInfoEntity extraInfoEntity;

    public DirectoryClickEvent(CourseExtraInfoEntity extraInfoEntity) {
        this.extraInfoEntity = extraInfoEntity;
    }
}
