package com.pelbelor.xxxx.aphone.entity;

import java.io.Serializable;
import java.util.List;

/**
 * The search suggestions the dictionary shows under the search box.
 */
public class SearchRecommendEntity implements Serializable {

    private List<String> suggest_words;

    public List<String> getSuggest_words() {
        return suggest_words;
    }

    public void setSuggest_words(List<String> suggest_words) {
        this.suggest_words = suggest_words;
    }
}
