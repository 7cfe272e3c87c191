package com.quickblox.q_municate.ui.activities.chats;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.quickblox.chat.model.QBChatMessage;
import com.quickblox.q_municate_db.models.Dialog;
import com.quickblox.q_municate_db.models.User;

import java.util.ArrayList;

public class PrivateDialogActivity extends AppCompatActivity {

    public static final String EXTRA_OPPONENT = "opponent";
    public static final String EXTRA_DIALOG = "dialog";
    public static final String EXTRA_MESSAGES = "messages";

    protected User opponent;
    protected Dialog dialog;

    public static void start(Context context, User opponent, Dialog dialog) {
        start(context, opponent, dialog, new ArrayList<QBChatMessage>());
    }

    public static void start(Context context, User opponent, Dialog dialog, ArrayList<QBChatMessage> messages) {
        Intent intent = new Intent(context, PrivateDialogActivity.class);
        intent.putExtra(EXTRA_OPPONENT, opponent);
        intent.putExtra(EXTRA_DIALOG, dialog);
        intent.putExtra(EXTRA_MESSAGES, messages);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        opponent = (User) getIntent().getSerializableExtra(EXTRA_OPPONENT);
        dialog = (Dialog) getIntent().getSerializableExtra(EXTRA_DIALOG);
    }
}
