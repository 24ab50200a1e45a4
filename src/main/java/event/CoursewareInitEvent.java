package event;

/**
 * Posted when a courseware or a live room is about to start, so that whatever plays elsewhere
 * (a floating audio player, an older courseware) can stop.
 */
public class CoursewareInitEvent {
}
