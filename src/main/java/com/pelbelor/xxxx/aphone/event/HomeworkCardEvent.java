package com.pelbelor.xxxx.aphone.event;

import com.pelbelor.xxxx.aphone.entity.HomeworkCardEntity;

/**
 * A homework's card changed (its score after a catalog's resources were studied), with the
 * catalog it concerns.
 */
public class HomeworkCardEvent {

    public HomeworkCardEntity card;
    public int catalogId;

    public HomeworkCardEvent(HomeworkCardEntity card, int catalogId) {
        this.card = card;
        this.catalogId = catalogId;
    }
}
