/*
 * Turns a whole number typed by the user into its cardinal and ordinal forms through
 * ChineseNumberUtil, and lets either form be copied to the clipboard. Edits are debounced:
 * afterTextChanged posts the latest text to the handler 800 ms later and cancels any earlier
 * pending post. The handler then parses the text, checks the 0 to 100 range, fills in and shows
 * the results, and hides the keyboard. Clearing the box hides the results at once. Pending posts
 * are dropped when the view is destroyed.
 */
package com.pelbelor.xxxx.aphone.english.fragment.study;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.english.entity.course.CourseCatalogEntity;
import com.pelbelor.xxxx.aphone.ui.normal.TextView;
import com.pelbelor.xxxx.aphone.util.ChineseNumberUtil;

import zhl.common.base.BaseFragment;

public class StudyToolsSearchFragment extends BaseFragment implements TextWatcher {
    private static final String KEY_TYPE = "keyType";
    /**
     * Inclusive upper bound checked in handleMessage, so 100 is accepted and 101 gets the range
     * toast.
     */
    private static final int MAX_NUMBER = 100;

    @ViewInject(R.id.et_search)
    EditText searchEdit;
    @ViewInject(R.id.tv_cardinals)
    TextView cardinalsText;
    @ViewInject(R.id.tv_ordinals)
    TextView ordinalsText;
    @ViewInject(R.id.tv_num)
    TextView numText;
    @ViewInject(R.id.ll_cardTitle)
    LinearLayout cardTitleLayout;
    @ViewInject(R.id.ll_ordinalTitle)
    LinearLayout ordinalTitleLayout;
    @ViewInject(R.id.tv_copyCard)
    TextView copyCardText;
    @ViewInject(R.id.tv_copyOrdinal)
    TextView copyOrdinalText;

    private CourseCatalogEntity catalogEntity;
    private InputMethodManager inputMethodManager;
    private ClipboardManager clipboardManager;


    public static StudyToolsSearchFragment newInstance(CourseCatalogEntity entity) {
        StudyToolsSearchFragment fragment = new StudyToolsSearchFragment();
        Bundle args = new Bundle();
        args.putSerializable(KEY_TYPE, entity);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            catalogEntity = (CourseCatalogEntity) getArguments().getSerializable(KEY_TYPE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_study_tools_search, container, false);
        ViewUtils.inject(this, view);

        initComponentEvent();
        initComponentValue();

        return view;
    }


    @Override
    public void initComponentEvent() {
        super.initComponentEvent();
        // The seed value 1 and its two forms are set before the watcher is added below, so this
        // setText does not start a debounced lookup.
        searchEdit.setText("1");
        cardinalsText.setText(ChineseNumberUtil.toCardinal(1));
        ordinalsText.setText(ChineseNumberUtil.toOrdinal(1));
        searchEdit.addTextChangedListener(this);

        // Used to hide the soft keyboard after each processed lookup, when the box is emptied and
        // when the fragment is hidden.
        inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

        copyCardText.setOnClickListener(this);
        copyOrdinalText.setOnClickListener(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.tv_copyCard:
                // Copies the trimmed text that the last valid lookup put in the view; an empty
                // label gives the failure toast instead of an empty clip.
                String cardinals = cardinalsText.getText().toString().trim();

                if (!TextUtils.isEmpty(cardinals)) {
                    ClipData clipData = ClipData.newPlainText("Label", cardinals);
                    clipboardManager.setPrimaryClip(clipData);
                    toast("复制" + cardinals + "成功");
                } else {
                    toast("复制失败");

                }
                break;

            case R.id.tv_copyOrdinal:
                String ordinals = ordinalsText.getText().toString().trim();

                if (!TextUtils.isEmpty(ordinals)) {
                    ClipData clipData = ClipData.newPlainText("Label", ordinals);
                    clipboardManager.setPrimaryClip(clipData);
                    toast("复制" + ordinals + "成功");
                } else {
                    toast("复制失败");

                }
                break;

            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void initComponentValue() {
        super.initComponentValue();
        // Fetched here, after initComponentEvent has registered the copy listeners; onCreateView
        // runs both before any click can arrive.
        clipboardManager = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Each edit cancels the pending lookup, so only text left unchanged for 800 ms is
        // converted; typing "2" then "5" within that time looks up 25 once and never looks up 2.
        handler.removeMessages(100);

        if (!TextUtils.isEmpty(s)) {
            Message message = Message.obtain();
            message.obj = s.toString();
            message.what = 100;
            handler.sendMessageDelayed(message, 800);

        } else {
            // An empty box is handled at once without a delayed message, and hides both titles,
            // both results and the digit view.
            cardTitleLayout.setVisibility(View.INVISIBLE);
            ordinalTitleLayout.setVisibility(View.INVISIBLE);
            cardinalsText.setVisibility(View.INVISIBLE);
            ordinalsText.setVisibility(View.INVISIBLE);
            numText.setVisibility(View.INVISIBLE);

            inputMethodManager.hideSoftInputFromWindow(getView().getWindowToken(), 0);
        }
    }

    /**
     * Receives the debounced text as message 100 on the main thread, which is why it can update
     * views directly.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 100) {
                String input = (String) msg.obj;
                if (!TextUtils.isEmpty(input)) {
                    int nomber;
                    try {
                        // Text that is not a number, or that overflows int, becomes -1 and fails
                        // the range check; "-3" parses but fails the lower bound.
                        nomber = Integer.valueOf(input);
                    } catch (NumberFormatException e) {
                        nomber = -1;
                    }
                    // For example "25" fills both forms, sets the digit view to "25" and makes all
                    // five result views visible.
                    if (nomber >= 0 && nomber <= MAX_NUMBER) {
                        cardinalsText.setText(ChineseNumberUtil.toCardinal(nomber));
                        ordinalsText.setText(ChineseNumberUtil.toOrdinal(nomber));
                        numText.setText(nomber + "");

                        cardTitleLayout.setVisibility(View.VISIBLE);
                        ordinalTitleLayout.setVisibility(View.VISIBLE);
                        cardinalsText.setVisibility(View.VISIBLE);
                        ordinalsText.setVisibility(View.VISIBLE);
                        numText.setVisibility(View.VISIBLE);

                    } else {
                        // Out-of-range input leaves whatever results were shown before unchanged.
                        toast("请输入0~100的整数");
                    }
                }

                // The keyboard is hidden after every processed lookup, whether or not it was
                // valid.
                inputMethodManager.hideSoftInputFromWindow(getView().getWindowToken(), 0);
            }
        }
    };


    @Override
    public void onDestroyView() {
        // Drops a pending lookup so the handler cannot run against a destroyed view, where getView
        // would return null.
        handler.removeMessages(100);
        super.onDestroyView();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Hides the keyboard when a show/hide transaction hides this fragment, since onDestroyView
        // does not run then.
        if (hidden) {
            inputMethodManager.hideSoftInputFromWindow(getView().getWindowToken(), 0);
        }
    }

}
