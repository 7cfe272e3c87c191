/*
 * Share panel that inflates its own layout, forwards taps on six attach options and on the
 * background frame to an IShare delegate, and animates the options in and out. Clicks go nowhere
 * until setiShare supplies a delegate, since every listener checks for null first. showShareBtn
 * reveals the options one after another, while hideShareBtn hides them together.
 */
package com.quickblox.q_municate.ui.views.animationtools;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.quickblox.q_municate.R;

public class ShareContainer extends LinearLayout implements IShare {

    /**
     * Option views resolved once in init from the inflated layout; each must be a ShareItemView,
     * or the casts there fail.
     */
    private ShareItemView llCamera, llGallery, llAudio, llFiles, llVideo, llCaptreVideo;
    private FrameLayout flMain;
    /**
     * Receiver of all click callbacks; may be null, in which case clicks are ignored.
     */
    private IShare iShare;

    /**
     * Can be set or replaced at any time, because the listeners read this field at click time
     * rather than capturing it.
     */
    public void setiShare(IShare iShare) {
        this.iShare = iShare;
    }

    /**
     * Both shorter constructors chain down to the three-argument one, so inflation and wiring
     * happen on every creation path.
     */
    public ShareContainer(Context context) {
        this(context, null);
    }

    public ShareContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShareContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Attaching to this view makes the layout's views children of the container, which the
        // findViewById calls in init rely on.
        LayoutInflater.from(context).inflate(R.layout.view_attach_file, this, true);
        init();
    }

    private void init() {
        flMain = (FrameLayout) findViewById(R.id.fl_attach_file);
        llCamera = (ShareItemView) findViewById(R.id.ll_camera);
        llGallery = (ShareItemView) findViewById(R.id.ll_gallery);
        llAudio = (ShareItemView) findViewById(R.id.ll_audio);
        llFiles = (ShareItemView) findViewById(R.id.ll_files);
        llVideo = (ShareItemView) findViewById(R.id.ll_video);
        llCaptreVideo = (ShareItemView) findViewById(R.id.ll_capture_video);
        // Returning true consumes the touch, so the background swallows events and calls
        // onContainerClicked for each touch event it receives, not only once per tap.
        flMain.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(iShare!=null)
                    iShare.onContainerClicked();
                return true;
            }
        });

        llCamera.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(iShare!=null)
                    iShare.onCameraClicked();
            }
        });

        llGallery.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(iShare!=null)
                    iShare.onGalleryClicked();
            }
        });
        llAudio.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(iShare!=null)
                    iShare.onAudioClicked();
            }
        });

        llFiles.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
               if(iShare!=null)
                   iShare.onFilesClicked();
            }
        });

        llVideo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(iShare!=null)
                    iShare.onVideoClicked();
            }
        });

        llCaptreVideo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(iShare!=null)
                    iShare.onCaptureVideoClicked();
            }
        });


    }

    /**
     * Staggers the reveal 50 ms apart in layout order, camera at 50 ms through capture video at
     * 300 ms, giving a cascading entrance.
     */
    public void showShareBtn() {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                llCamera.showAnimation();
            }
        }, 50);

        postDelayed(new Runnable() {
            @Override
            public void run() {
                llGallery.showAnimation();
            }
        }, 100);

        postDelayed(new Runnable() {
            @Override
            public void run() {
                llAudio.showAnimation();
            }
        }, 150);

        postDelayed(new Runnable() {
            @Override
            public void run() {
                llFiles.showAnimation();
            }
        }, 200);

        postDelayed(new Runnable() {
            @Override
            public void run() {
                llVideo.showAnimation();
            }
        }, 250);

        postDelayed(new Runnable() {
            @Override
            public void run() {
                llCaptreVideo.showAnimation();
            }
        }, 300);
    }

    /**
     * Hides every option at once with no stagger; reveals already posted by showShareBtn are not
     * cancelled and can still run afterwards.
     */
    public void hideShareBtn() {
        llCamera.hideAnimation();
        llGallery.hideAnimation();
        llAudio.hideAnimation();
        llFiles.hideAnimation();
        llVideo.hideAnimation();
        llCaptreVideo.hideAnimation();
    }

    @Override
    public void onCameraClicked() {
    }

    @Override
    public void onGalleryClicked() {

    }

    @Override
    public void onAudioClicked() {

    }

    @Override
    public void onFilesClicked() {

    }

    @Override
    public void onVideoClicked() {

    }

    @Override
    public void onCaptureVideoClicked() {

    }

    @Override
    public void onContainerClicked() {

    }
}
