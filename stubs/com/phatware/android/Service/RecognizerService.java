// Stand-in for the WritePad handwriting SDK's recognizer service (com.phatware.android), a recognition
// engine that can't be had here: the bound service (its binder a_2 gives it out by a()) and the handler b
// that results go to. With no recognizer, every request is answered with no candidates.
package com.phatware.android.Service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;

import java.util.ArrayList;

public class RecognizerService extends Service {

    /** The binder; a() is the service. */
    public class a_2 extends Binder {
        public RecognizerService a() {
            return RecognizerService.this;
        }
    }

    /** Where the ink view wants its results. */
    public Handler b;

    private final IBinder binder = new a_2();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /** The candidates for the ink written so far: none, as no recognizer is available. */
    public ArrayList<String> recognize() {
        return new ArrayList<>();
    }
}
