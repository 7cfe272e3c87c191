/*
 * Stand-in for com.kennyc.bottomsheet.BottomSheet (and its Builder) of the kennyc BottomSheet
 * library, which no registry serves. A dialog at the bottom of the screen that lists the items of a
 * menu resource, in a grid when asked; a pick calls onSheetItemSelected, every close calls
 * onSheetDismissed. Only the members the app calls.
 */
package com.kennyc.bottomsheet;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.MenuRes;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class BottomSheet extends Dialog {

    private final List<MenuItem> items = new ArrayList<>();
    private BottomSheetListener listener;
    private int dismissEvent = BottomSheetListener.DISMISS_EVENT_MANUAL;

    private BottomSheet(Context context, Builder builder) {
        super(context);
        listener = builder.listener;
        Menu menu = new PopupMenu(context, new View(context)).getMenu();
        new MenuInflater(context).inflate(builder.menuRes, menu);
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).isVisible()) {
                items.add(menu.getItem(i));
            }
        }

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        if (builder.title != null) {
            TextView titleView = new TextView(context);
            titleView.setText(builder.title);
            titleView.setPadding(32, 32, 32, 16);
            root.addView(titleView);
        }
        GridView gridView = new GridView(context);
        gridView.setNumColumns(builder.grid ? builder.columnCount : 1);
        List<CharSequence> titles = new ArrayList<>();
        for (MenuItem item : items) {
            titles.add(item.getTitle());
        }
        gridView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, titles));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    listener.onSheetItemSelected(BottomSheet.this, items.get(position));
                }
                dismissEvent = BottomSheetListener.DISMISS_EVENT_ITEM_SELECTED;
                dismiss();
            }
        });
        root.addView(gridView);
        setContentView(root);
        if (getWindow() != null) {
            getWindow().setGravity(Gravity.BOTTOM);
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                if (listener != null) {
                    listener.onSheetShown(BottomSheet.this);
                }
            }
        });
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (listener != null) {
                    listener.onSheetDismissed(BottomSheet.this, dismissEvent);
                }
            }
        });
    }

    public static class Builder {

        private final Context context;
        private String title;
        private int menuRes;
        private boolean grid;
        private int columnCount = 1;
        private BottomSheetListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setSheet(@MenuRes int menuRes) {
            this.menuRes = menuRes;
            return this;
        }

        public Builder grid() {
            grid = true;
            return this;
        }

        public Builder setColumnCount(int columnCount) {
            this.columnCount = columnCount;
            return this;
        }

        public Builder setListener(BottomSheetListener listener) {
            this.listener = listener;
            return this;
        }

        public BottomSheet show() {
            BottomSheet bottomSheet = new BottomSheet(context, this);
            bottomSheet.show();
            return bottomSheet;
        }
    }
}
