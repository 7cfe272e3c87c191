/*
 * Shows one chat image attachment on its own screen. Callers go through start, which packs the
 * image url and the whole message into the intent. After the base setup, onCreate reads both back,
 * titles the action bar with the attachment's name and passes the url to the shared image loader,
 * which fills the layout's image view.
 */
package com.quickblox.q_municate.ui.activities.others;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quickblox.q_municate.R;
import com.quickblox.q_municate.ui.activities.base.BaseActivity;
import com.quickblox.q_municate_core.models.CombinationMessage;

/**
 * Shows an image attachment of a chat message full screen.
 */
public class PreviewImageActivity extends BaseActivity {

    public static final String EXTRA_URL = "url";
    /**
     * The message travels as a Serializable extra and is read back with getSerializableExtra.
     */
    public static final String EXTRA_MESSAGE = "combination_message";

    public static void start(Context context, String url, CombinationMessage combinationMessage) {
        Intent intent = new Intent(context, PreviewImageActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_MESSAGE, combinationMessage);
        context.startActivity(intent);
    }

    @Override
    protected int getContentResId() {
        return R.layout.activity_preview_image;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CombinationMessage combinationMessage = (CombinationMessage) getIntent().getSerializableExtra(EXTRA_MESSAGE);
        // getSupportActionBar returns null when the activity has no action bar, so the title is
        // set only when there is one.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(combinationMessage.getAttachment().getName());
        }
        ImageView imageView = (ImageView) findViewById(R.id.preview_imageview);
        // The picture comes from the url extra, not from the message's attachment, so the caller
        // decides which address is shown.
        ImageLoader.getInstance().displayImage(getIntent().getStringExtra(EXTRA_URL), imageView);
    }
}
