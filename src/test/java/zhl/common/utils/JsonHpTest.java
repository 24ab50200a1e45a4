/*
 * Round-trips Word through JsonHp.toJson and JsonHp.parse, checking that a field marked
 * @JsonHp.Exclude is neither written nor read. A second test checks that broken JSON raises
 * JSONException.
 */
package zhl.common.utils;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Entities to and from JSON, their local fields left out. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class JsonHpTest {

    public static class Word {
        /**
         * Excluded, so it is skipped in both directions.
         */
        @JsonHp.Exclude
        public long localId = 7;
        public String word = "apple";
    }

    @Test
    public void localFieldsStayOutOfTheJsonBothWays() throws Exception {
        assertEquals("{\"word\":\"apple\"}", JsonHp.toJson(new Word()));

        Word read = JsonHp.parse("{\"localId\":99,\"word\":\"pear\"}", Word.class);
        // The 99 in the input is ignored and the field keeps 7 from Word's initializer, which also
        // shows that parse builds the object through its no-argument constructor.
        assertEquals(7, read.localId);
        assertEquals("pear", read.word);
    }

    @Test(expected = JSONException.class)
    public void unreadableJsonIsAJsonException() throws Exception {
        // The input stops right after the colon, so no value can be read.
        JsonHp.parse("{\"word\":", Word.class);
    }
}
