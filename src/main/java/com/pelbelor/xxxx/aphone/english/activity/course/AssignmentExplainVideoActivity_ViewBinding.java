/*
 * Binds the activity's two views by id. The constructor looks up the vertical pager and the skin
 * button in the given view, by default the window's decor view, and throws if either is missing or
 * of another type. unbind clears both fields; a second call finds target null and throws.
 */
package com.pelbelor.xxxx.aphone.english.activity.course;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pelbelor.xxxx.aphone.R;

import fr.castorflex.android.verticalviewpager.VerticalViewPager;

public class AssignmentExplainVideoActivity_ViewBinding implements Unbinder {
    private AssignmentExplainVideoActivity target;

    @UiThread
    public AssignmentExplainVideoActivity_ViewBinding(AssignmentExplainVideoActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AssignmentExplainVideoActivity_ViewBinding(AssignmentExplainVideoActivity target, View source) {
        this.target = target;

        target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", VerticalViewPager.class);
        target.imgSkin = Utils.findRequiredViewAsType(source, R.id.assistant_btn_skin, "field 'imgSkin'", ImageButton.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AssignmentExplainVideoActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.viewPager = null;
        target.imgSkin = null;
    }
}
