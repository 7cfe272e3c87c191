package com.quickblox.q_municate.ui.adapters.chats;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.SparseIntArray;

import com.quickblox.q_municate.R;

import java.util.Random;

/**
 * Picks a text colour for each sender of a group chat at random from the palette and keeps it,
 * so one user's name always shows in the same colour.
 */
public class ColorUtils {

    private final int[] colors;
    private final SparseIntArray colorsById = new SparseIntArray();
    private final Random random = new Random();

    public ColorUtils(Context context) {
        TypedArray typedArray = context.getResources().obtainTypedArray(R.array.chat_sender_name_colors);
        colors = new int[typedArray.length()];
        for (int i = 0; i < colors.length; i++) {
            colors[i] = typedArray.getColor(i, 0);
        }
        typedArray.recycle();
    }

    public int getRandomTextColorById(Integer id) {
        int index = colorsById.indexOfKey(id);
        if (index >= 0) {
            return colorsById.valueAt(index);
        }
        int color = colors[random.nextInt(colors.length)];
        colorsById.put(id, color);
        return color;
    }
}
