/*
 * Drives a ProcessButton from 0 to 100 in steps of 20 at random intervals, then tells the listener
 * once it reaches 100.
 */
package com.quickblox.q_municate.ui.utils;

import android.content.Context;
import android.os.Handler;

import com.dd.processbutton.ProcessButton;

import java.util.Random;

public class ProgressGenerator {
    public interface OnCompleteListener{
        public void onComplete();
    }
    private OnCompleteListener mListener;
    private int mProgress;
    Context context;

    public ProgressGenerator(OnCompleteListener listener){
        mListener = listener;
    }

    private Random random = new Random();

    public void start(final ProcessButton button){
        // The Handler binds to the calling thread's looper, so start must run on a looper thread
        // such as the main thread; the runnable re-posts itself until done.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Progress goes 20, 40, 60, 80, 100, so the fifth tick stops re-posting and calls
                // onComplete.
                mProgress+=20;
                button.setProgress(mProgress);
                if (mProgress <100){
                    handler.postDelayed(this, generateDelay());
                }else{
                    mListener.onComplete();
                }

            }
        }, generateDelay());
    }


    private int generateDelay(){
        // Delay before each tick in milliseconds, from 0 to 4999.
        return random.nextInt(5000);
    }

}
