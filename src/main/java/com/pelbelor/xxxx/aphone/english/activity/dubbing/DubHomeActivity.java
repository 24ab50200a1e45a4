package com.pelbelor.xxxx.aphone.english.activity.dubbing;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.pelbelor.xxxx.aphone.english.fragment.HomeDubFragment;

import zhl.common.base.BaseActivity;

/**
 * The fun-dubbing home (趣味配音) as a screen of its own: the dubbing home page of the main tabs.
 */
public class DubHomeActivity extends BaseActivity {

    private static final String KEY_FROM = "KEY_FROM";

    /** from: where the screen is opened from (0: the classmates' circle). */
    public static void start(Context context, int from) {
        Intent intent = new Intent(context, DubHomeActivity.class);
        intent.putExtra(KEY_FROM, from);
        if (!(context instanceof BaseActivity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(android.R.id.list_container);
        setContentView(container);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.list_container, HomeDubFragment.newInstance())
                    .commit();
        }
    }
}
