/*
 * Plays Lottie animations in a given LottieAnimationView, loading them from a file, a JSON string,
 * a raw resource or an asset and starting playback once each one is set. The constructor registers
 * the controller as the view's animator listener. The callbacks then show a short toast on start,
 * end and cancel and record the latest event in state, which starts as STATE_IDE and is read
 * through getState.
 */
package com.pelbelor.xxxx.aphone.util;

import android.animation.Animator;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.JsonReader;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.OnCompositionLoadedListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.StringReader;

public class LottieController implements Animator.AnimatorListener {

    private static final int MODE_FILE = 1;
    private static final int MODE_STRING = 2;
    private static final int MODE_ASSET = 3;
    private static final int MODE_URL = 4;

    private LottieAnimationView animationView;
    private Context context;
    //动画状态
    private AnimState state =AnimState.STATE_IDE;



    public LottieController(Context context, LottieAnimationView lottieAnimationView) {
        this.context = context;
        this.animationView = lottieAnimationView;
        // Registering here lets the callbacks below track state for every animation played in this
        // view.
        this.animationView.addAnimatorListener(this);
    }

    /**
     * zipName is treated as a file path. A missing or unopenable file shows a toast and returns;
     * otherwise the stream is parsed asynchronously, and the result is set and played in the
     * callback.
     */
    public void loadFromFile(String zipName){
        File file = new File(zipName);
        FileInputStream  fis = null;
        if(file.exists()){
            try {
                fis = new FileInputStream(file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        if(fis == null){
            Toast.makeText(context,"动画资源不存在",Toast.LENGTH_SHORT).show();
            return;
        }

        LottieComposition.Factory.fromInputStream(fis, new OnCompositionLoadedListener() {
            @Override
            public void onCompositionLoaded(@Nullable LottieComposition composition) {
                animationView.setComposition(composition);
                animationView.playAnimation();
            }
        });

    }

    /**
     * The string is read through a JsonReader and parsed asynchronously, then played in the
     * callback. A null argument throws NullPointerException at toString.
     */
    public void loadFromJson(String jsonSring){
        JsonReader jsonReader = new JsonReader(new StringReader(jsonSring.toString()));
        LottieComposition.Factory.fromJsonReader(jsonReader, new OnCompositionLoadedListener() {
            @Override
            public void onCompositionLoaded(@Nullable LottieComposition composition) {
                animationView.setComposition(composition);
                animationView.playAnimation();
            }
        });
    }


    /**
     * Loads from a raw resource id and plays at once, without the asynchronous callback used by
     * the loaders above.
     */
    public void setAnimationRes(int rawId){
        animationView.setAnimation(rawId);
        animationView.playAnimation();
    }

    public void setAnimationAsset(String animationAsset){
        animationView.setAnimation(animationAsset);
        animationView.playAnimation();
    }

    public void play(){
        animationView.pauseAnimation();
    }

    public void pause(){
        animationView.resumeAnimation();
    }

    public void stop(){
        animationView.cancelAnimation();
    }

    /**
     * Values recorded by the listener callbacks; STATE_IDE is only the initial value.
     */
    public enum AnimState{
        START,END,CANCLE,REPEAT,STATE_IDE
    }

    @Override
    public void onAnimationStart(Animator animation) {
        Toast.makeText(context,"开始",Toast.LENGTH_SHORT).show();
        state = AnimState.START;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        Toast.makeText(context,"结束",Toast.LENGTH_SHORT).show();
        state = AnimState.END;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        Toast.makeText(context,"取消",Toast.LENGTH_SHORT).show();
        state = AnimState.CANCLE;
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
        // Repeats update state without a toast.
        state = AnimState.REPEAT;
    }

    /**动画状态*/
    public AnimState getState() {
        return state;
    }
}
