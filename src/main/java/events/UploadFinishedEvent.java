package events;

/** Posted when a photo taken for the word book has been uploaded and handed on. */
public class UploadFinishedEvent {
}
