/*
 * Request 190 is built by RequestFactory from a filled book entity, and its parameter map is
 * checked twice on the same entity: first with the exercise fields unset, then with them set. The
 * second call shows that the exercise keys appear only once the entity carries them.
 */
package com.pelbelor.xxxx.aphone.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.facebook.soloader.SoLoader;
import com.pelbelor.xxxx.aphone.personal.entity.UserBookInfoEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.Map;

import zhl.common.request.RequestFactory;

/** Choosing a textbook (request 190) sends the book as the server must get it; an unset exercise is left out. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SetUseBookRequestTest {

    @Test
    public void chosenBookIsSentWithItsExerciseOnlyWhenSet() {
        // With the lazy application setting, Robolectric creates the application only when asked,
        // so getApplication starts it here before any request is built.
        SoLoader.setInTestMode();
        RuntimeEnvironment.getApplication();
        UserBookInfoEntity book = new UserBookInfoEntity();
        book.grade = 4;
        book.volume = 2;
        book.businessId = 7;
        book.businessName = "教材";
        book.bookType = 1;
        book.subjectId = 3;
        book.editionId = 12;
        // getParams maps the entity's fields to the server's names, for example grade to grade_id
        // and businessName to business_name.
        Map<String, Object> params = RequestFactory.create(190, book).getParams();
        assertEquals("information.userinfo.setusebookv3", params.get("op_path"));
        // The expected ints are boxed, so these checks pass only if the map holds Integer values;
        // a String or Long 4 would fail.
        assertEquals(4, params.get("grade_id"));
        assertEquals(2, params.get("volume"));
        assertEquals("教材", params.get("business_name"));
        assertEquals(12, params.get("edition_id"));
        assertEquals(1, params.get("book_type"));
        assertEquals(3, params.get("subject_id"));
        // The keys must be absent, not merely null, while the exercise fields are unset.
        assertFalse(params.containsKey("exercise_type"));
        assertFalse(params.containsKey("exercise_name"));

        // The same entity is changed and passed to a second create call, so nothing carries over
        // from the first map.
        book.exerciseType = 5;
        book.exerciseName = "数字学习";
        params = RequestFactory.create(190, book).getParams();
        assertEquals(5, params.get("exercise_type"));
        assertEquals("数字学习", params.get("exercise_name"));
    }
}
