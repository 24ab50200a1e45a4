/*
 * Once the text first lays out on more than one line, collapses it to a shared maximum line count
 * with an end ellipsis. After that, a click on the text or on a linked expand view animates
 * between the collapsed and full heights. A global layout listener decides once whether collapsing
 * is needed and creates the Handler. Clicks start a background thread that posts one line count
 * every 20 ms, and the Handler applies each count on the UI thread and updates expandState and the
 * expand view's selection at the two ends.
 */
package com.pelbelor.xxxx.aphone.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class ExpendTextView extends TextView{
	
	/**
	 * Set once the text has been checked. Single-line text never sets it, so the check repeats on
	 * later layouts until the text spans more than one line.
	 */
	public boolean laidOut = false;//是否已经保证完全显示
	private int totalLines = 0;//总行数
	private int expandState = 0;//展开状态,0:未展开  1:收起  2:展开
	/**
	 * Static, so setExpendMaxLines on any instance changes the collapsed height for all of them.
	 * It is read at the first multi-line layout, so it must be set before then.
	 */
	private static int collapsedMaxLines = 1;//默认收起状态为1行
	private View expandView;//展开和收起的文字
	
	private Handler animHandler;
	
	public ExpendTextView(Context context){
		super(context);
		setupLayoutListener();
		
	}
    
    public ExpendTextView(Context context, AttributeSet attrs){
   	 	super(context, attrs);
   	 	setupLayoutListener();
    }
    
    public ExpendTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		setupLayoutListener();
   	}
    
    public void setupLayoutListener(){
        ViewTreeObserver vto = getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
            	if(getLineCount() > 1 && !laidOut){
            		totalLines = getLineCount();
            		if(totalLines > collapsedMaxLines){
            			setMaxLines(collapsedMaxLines);
            			expandState = 1;
            			// The expand view may be this text view itself, in which case its
            			// visibility and selection are left alone.
            			if(expandView != null && expandView != ExpendTextView.this){
                			expandView.setVisibility(VISIBLE);
                			expandView.setSelected(false);
                		}
            			setEllipsize(TextUtils.TruncateAt.END);
            			// The Handler is created only in this branch, which is also the only place
            			// expandState becomes 1. The animation threads depend on that.
            			createAnimHandler();
            		}else{
            			expandState = 0;
            			if(expandView != null && expandView != ExpendTextView.this){
                			expandView.setVisibility(INVISIBLE);
                		}
            		}
                    laidOut = true;
            	}
            }

        });
    }
    
    public void setExpendMaxLines(int lines){
    	 collapsedMaxLines = lines;
    }
    
    public void setExpendClickView(View view){
    	this.expandView = view;
    	bindClickListeners();
    }
    
    public void setExpendEnabled(boolean enable){
    	if(!enable){
    		// Shows every line and hides the expand view but leaves expandState unchanged. Passing
    		// true does nothing.
    		setMaxLines(Integer.MAX_VALUE);
    		if(expandView != null && expandView != this){
    			expandView.setVisibility(INVISIBLE);
    		}
    		postInvalidate();
    	}
    }
    
    private void createAnimHandler(){
    	animHandler = new Handler(){
    		@Override
    		public void handleMessage(Message msg) {
    			super.handleMessage(msg);
    			int targetLines = msg.what;
    			setMaxLines(targetLines);
				postInvalidate();
    			if(targetLines == collapsedMaxLines){
    				expandState = 1;
    				expandView.setSelected(false);
    			}else if(targetLines == totalLines){
    				expandState = 2;
    				expandView.setSelected(true);
    			}
    		}
    	};
    }
    
    private void bindClickListeners(){
    	if(expandView != null){
			expandView.setOnClickListener(new OnClickListener(){
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    runExpandAnimation();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
		}
		this.setOnClickListener(new OnClickListener(){
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                runExpandAnimation();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }
    
    private void runExpandAnimation(){
    	if(expandState == 1){
    		new Thread(){
    			@Override
    			public void run() {
    				// Counts up from collapsedMaxLines + 1 through totalLines + 1. With 1 and 4 it
    				// posts 2, 3, 4, 5, and the 4 sets the expanded state.
    				for(int i = collapsedMaxLines; i <= totalLines;){
    					int targetLines = ++i;
    					Message msg = new Message();
    					msg.what = targetLines;
    					animHandler.sendMessage(msg);
    					try {
							Thread.sleep(20);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
    				}
    			}
    		}.start();
    	}else if(expandState == 2){
    		new Thread(){
    			@Override
    			public void run() {
    				// Counts down from totalLines - 1 to collapsedMaxLines. With 4 and 1 it posts
    				// 3, 2, 1, and the 1 restores the collapsed state.
    				for(int i = totalLines; i > collapsedMaxLines;){
    					int targetLines = --i;
    					Message msg = new Message();
    					msg.what = targetLines;
    					animHandler.sendMessage(msg);
    					try {
							Thread.sleep(20);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
    				}
    			}
    		}.start();
		}
    }

}
