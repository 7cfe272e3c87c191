package com.quickblox.q_municate.ui.activities.chats;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.quickblox.q_municate_db.models.Dialog;

public class GroupDialogActivity extends AppCompatActivity {

    public static final String EXTRA_DIALOG = "dialog";

    protected Dialog dialog;

    public static void start(Context context, Dialog dialog) {
        Intent intent = new Intent(context, GroupDialogActivity.class);
        intent.putExtra(EXTRA_DIALOG, dialog);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dialog = (Dialog) getIntent().getSerializableExtra(EXTRA_DIALOG);
    }
}
