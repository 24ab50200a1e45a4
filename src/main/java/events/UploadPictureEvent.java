package events;

/** Carries the upload result of a photo taken for another page. */
public class UploadPictureEvent {

    /** The upload view model's result. */
    public Object entity;
}
