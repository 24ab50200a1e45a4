package zhl.common.base;

/**
 * A {@link BaseActivity}, as the screens that name CommonBaseActivity reach it.
 */
public class CommonBaseActivity extends BaseActivity {
}
