package com.pelbelor.xxxx.aphone.english.activity.study;

import android.content.Context;
import android.content.Intent;

import com.pelbelor.xxxx.aphone.entity.ReadTextEntity;

/**
 * 背书作业: a lesson recited for homework. It runs as the read-aloud homework does, recording and
 * scoring page by page; the entity's read_type 2 goes with the submitted result, so the result
 * counts as a recitation.
 */
public class NewReciteBookHomeworkActivity extends NewReadBookHomeworkActivity {

    public static void start(Context context, ReadTextEntity catalogEntity) {
        Intent intent = new Intent(context, NewReciteBookHomeworkActivity.class);
        intent.putExtra(FROM_WHERE_ID_KEY, catalogEntity);
        context.startActivity(intent);
    }
}
