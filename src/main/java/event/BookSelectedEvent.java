package event;

import com.pelbelor.xxxx.aphone.entity.RecommendBookEntity;

/** Posted when the user picks a book for a subject. */
public class BookSelectedEvent {

    public final RecommendBookEntity book;

    public BookSelectedEvent(RecommendBookEntity book) {
        this.book = book;
    }
}
