/*
 * Builds a request for recommended books from a book, category, scene and score, parsed as a list
 * of QuizRecommendationEntity via requestDefaultG.
 */
package com.pelbelor.xxxx.aphone.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.xxxx.aphone.english.entity.abctime.QuizRecommendationEntity;
import com.pelbelor.xxxx.aphone.util.picturebook.PictureBookTypes;
import zhl.common.request.BaseRequest;
import zhl.common.request.Request;

import java.util.HashMap;
import java.util.List;

/**
 * 获取推荐书籍
 */

public class GetRecommendBookRequest extends BaseRequest {
    public Request getRecommendBook(int bookId, int catId, int sceneId, int score, int pictureBookType) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("book_id", bookId);
        params.put("cat_id", catId);
        params.put("scene_id", sceneId);
        params.put("score", score);
        // The picture book type is converted by PictureBookTypes.toRequestValue; the other four
        // values are sent unchanged.
        params.put("picture_book_type", PictureBookTypes.toRequestValue(pictureBookType));
        params.put("op_path", "abctime.book.getrecommendbook");
        TypeToken<List<QuizRecommendationEntity>> typeToken = new TypeToken<List<QuizRecommendationEntity>>() {
        };
        return new ApiRequest(typeToken).requestDefaultG(params);

    }

    /**
     * Takes five boxed Integers in the order book id, category id, scene id, score, picture book
     * type.
     */
    @Override
    public Request createRequest(Object... objects) {
        return getRecommendBook((int) objects[0], (int) objects[1], (int) objects[2],
                (int) objects[3], (int) objects[4]);
    }
}
