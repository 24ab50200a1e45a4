package zhl.common.base;

/**
 * A {@link BaseActivity}, as the screens that name ActivityMarker extend it.
 */
public class ActivityMarker extends BaseActivity {
}
