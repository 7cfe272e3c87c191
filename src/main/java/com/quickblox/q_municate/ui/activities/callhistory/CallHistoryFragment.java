/*
 * Shows the stored call log in a list, loading it through a cursor loader and building a new
 * adapter each time a load finishes. A content observer on the call history URI is registered in
 * onResume and removed in onPause and onDetach, and it calls initCursorLoaders whenever the table
 * reports a change. The adapter reports the selected entries back through an overridden callback,
 * which updates the action bar title and the list that the delete menu item works on. The delete
 * item removes the selected logs, or all logs after confirmation when nothing is selected, and the
 * scroll position survives recreation through the saved state bundle.
 */
package com.quickblox.q_municate.ui.activities.callhistory;

import android.content.DialogInterface;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.quickblox.q_municate.R;
import com.quickblox.q_municate.ui.activities.base.BaseActivity;
import com.quickblox.q_municate.ui.activities.chats.GroupDialogFriendActivity;
import com.quickblox.q_municate.ui.activities.main.MainActivity;
import com.quickblox.q_municate.ui.fragments.base.BaseFragment;
import com.quickblox.q_municate.ui.utils.FontUtils;
import com.quickblox.q_municate_db.callhistory.CallHistoryTable;
import com.quickblox.q_municate_db.managers.DataManager;
import com.quickblox.q_municate_db.models.CallLogs;
import com.quickblox.users.model.QBUser;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CallHistoryFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<Cursor> {
    public static final String TAG = CallHistoryFragment.class.getSimpleName();
    /**
     * Set to this fragment each time its view is created, so it refers to the most recently
     * created instance.
     */
    public static CallHistoryFragment instance;
    private ListView callHistoryListView;
    private CallHistoryAdapter callHistoryAdapter;
    private Cursor callLogsCursor;
    private TextView emptyListTextView;
    /**
     * First visible list position at the last item click; it is saved under "last_clicked_dialog"
     * and applied once in onResume.
     */
    private int selectedPositionList;
    /**
     * True while the adapter reports at least one selected call log; cleared when the selection is
     * reset or deleted.
     */
    public static boolean visibleDeleteButton = false;
    private static final int CALL_LOGS_LOADER_ID = 0;
    private ContentObserver callHistoryContentObserver;
    private Typeface regularFont;
    /**
     * Call logs the delete menu item acts on; it is replaced by the adapter's selection only when
     * that selection is non-empty.
     */
    private ArrayList<CallLogs> callLogsSelected = new ArrayList<>();
    public static CallHistoryFragment newInstance() {
        return new CallHistoryFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        title = getString(R.string.nvd_title_call_history);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_received_call, container, false);

        // get chats selection position in list
        if (savedInstanceState != null) {
            // Same key that onSaveInstanceState writes, so the scroll position carries across
            // recreation.
            selectedPositionList = savedInstanceState.getInt("last_clicked_dialog");
        }

        initUI(view);
        initListeners();

        // Drops any croutons still queued so they do not show over this screen.
        Crouton.cancelAllCroutons();

        registerForContextMenu(callHistoryListView);

        regularFont = FontUtils.getRegularFont(getActivity());
        emptyListTextView.setTypeface(regularFont);

        // Published only after initUI and initListeners have run, so outside code sees a fragment
        // whose views are already set up.
        instance = this;
        return view;
    }

    private void registerContentObservers() {
        // The Handler is bound to the thread that registers the observer, so onChange runs there
        // and can touch the loader and views.
        callHistoryContentObserver = new ContentObserver(new Handler()) {
            @Override
            public void onChange(boolean selfChange) {
                initCursorLoaders();
            }
        };

        // Passing true also reports changes to URIs below CONTENT_URI, such as single rows.
        baseActivity.getContentResolver().registerContentObserver(
                CallHistoryTable.CONTENT_URI, true, callHistoryContentObserver);
    }

    private void unregisterContentObservers() {
        // onDetach calls this again after onPause has already unregistered; any exception the
        // resolver throws is only logged.
        try {
            baseActivity.getContentResolver().unregisterContentObserver(callHistoryContentObserver);
        } catch (Exception e) {
            Log.e(TAG, "Exception : " + e.getMessage());
        }
    }

    private void initCursorLoaders() {
        // Observer callbacks can arrive after the fragment is detached, and getLoaderManager needs
        // an attached fragment.
        if (isAdded()) {
            // With the same id, initLoader reuses an existing loader and delivers its cursor again
            // to onLoadFinished instead of creating a new one.
            getLoaderManager().initLoader(CALL_LOGS_LOADER_ID, null, this);
        }
    }

    @Override
    public android.support.v4.content.Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
        return DataManager.getAllCallsCursorLoader(baseActivity);
    }

    @Override
    public void onLoadFinished(android.support.v4.content.Loader<Cursor> loader, Cursor callLogsCursor) {
        // Must be stored before initCallHistoryAdapter, which builds the adapter from this field
        // rather than from its parameter.
        this.callLogsCursor = callLogsCursor;
        initCallHistoryAdapter(callLogsCursor);
        checkVisibilityEmptyLabel();
    }

    @Override
    public void onLoaderReset(android.support.v4.content.Loader<Cursor> loader) {
    }

    private void initUI(View view) {
        // Without this flag, onCreateOptionsMenu and onOptionsItemSelected are never called for
        // this fragment.
        setHasOptionsMenu(true);
        callHistoryListView = (ListView) view.findViewById(R.id.call_history_listview);
        emptyListTextView = (TextView) view.findViewById(R.id.empty_list_textview);
    }

    private void initListeners() {
        callHistoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Crouton.clearCroutonsForActivity(getActivity());

                if (callHistoryAdapter.getCursor().getCount() > 0) {
                    Cursor cursor = (Cursor) callHistoryAdapter.getItem(position);
                }

                // Stores the top visible row so that returning to the screen scrolls back there.
                // For example, a click while rows 12 to 20 are shown stores 12.
                selectedPositionList = parent.getFirstVisiblePosition();
            }
        });
    }


    private void checkVisibilityEmptyLabel() {
        // The label shows only when the adapter has no rows.
        emptyListTextView.setVisibility(callHistoryAdapter.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onResume() {
        // The loader is started before the observer is registered, and the saved position is
        // applied in the same pass.
        initCursorLoaders();
        registerContentObservers();

        restoreLastUsedListPosition();
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // onResume registers the observer again, so only one is registered at a time.
        unregisterContentObservers();
    }



    private void restoreLastUsedListPosition() {
        // Applies the stored position once and then resets it to 0, so a later resume without a
        // new click scrolls to the top.
        callHistoryListView.setSelection(selectedPositionList);
        selectedPositionList = 0;
    }

    /**
     * Restores the default title and home button, then calls the adapter's reset. This needs a
     * finished load, because the adapter is null until onLoadFinished builds it.
     */
    public void resetDataFromBackPressed() {
        resetActionBar();
        callHistoryAdapter.resetDataAfterDelete();
    }

    @Override
    public void onDetach() {
        super.onDetach();

        unregisterContentObservers();
    }

    // menu
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.dialog_menu_call_history, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // There are three cases: a non-empty selection is deleted after confirmation; an existing
        // adapter with no rows only shows a toast; otherwise, including when no adapter exists
        // yet, deleting all logs is offered.
        if (item.getItemId() == R.id.action_delete) {

            if (callLogsSelected != null && callLogsSelected.size() > 0) {
                new AlertDialog.Builder(getContext())
                        .setMessage(R.string.dialog_delete_selected_call_log)
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                                for (int i = 0; i < callLogsSelected.size(); i++) {
                                    // Each selected log is deleted on its own by id, in selection
                                    // order.
                                    DataManager.deleteSingleCallLogs(getActivity(), callLogsSelected.get(i).getId());
                                }

                                callHistoryAdapter.resetDataAfterDelete();
                                resetActionBar();
                                // Runs after the title reset, so the flag matches the default
                                // title again.
                                visibleDeleteButton = false;
                            }
                        })
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                               dialog.dismiss();
                            }
                        })
                        .show();
                return true;
            } else if(callHistoryAdapter != null && callHistoryAdapter.getCount() == 0){

                Toast.makeText(getActivity(),"You don't have any call logs",Toast.LENGTH_SHORT).show();
                // False tells the framework the item was not handled, because there was nothing to
                // delete.
                return false;
            } else {
                new AlertDialog.Builder(getContext())
                        .setMessage(R.string.dlg_delete_all_call_logs)
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Only the rows are deleted here; the title and selection state
                                // are left as they were.
                                DataManager.deleteAllCallLogs(getContext());
                            }
                        })
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .show();
            }

        }
        // Every other menu item is also reported as handled.
        return true;
    }

    private void resetActionBar() {

        ((MainActivity) getActivity()).getSupportActionBar().setTitle(R.string.nvd_title_call_history);
        ((MainActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
    }

    /**
     * Runs on every finished load and replaces the previous adapter. An exception in this method
     * is only logged, so the list may keep the old adapter.
     */
    private void initCallHistoryAdapter(Cursor newCursor) {
        try {
            callHistoryAdapter = new CallHistoryAdapter(getActivity(), callLogsCursor) {

                @Override
                protected void visibleDeleteButton(ArrayList<CallLogs> selectedCallLogs) {
                    super.visibleDeleteButton(selectedCallLogs);

                        if (selectedCallLogs != null && selectedCallLogs.size() > 0 ){

                            visibleDeleteButton = true;
                            ((MainActivity) getActivity()).getSupportActionBar().setTitle(" " + selectedCallLogs.size() + " Selected");
                            ((MainActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                        } else {
                            ((MainActivity) getActivity()).getSupportActionBar().setTitle(R.string.nvd_title_call_history);
                            ((MainActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                            visibleDeleteButton = false;
                        }
                    // An empty or null field is swapped for a fresh empty list; a non-empty field
                    // stays as it is unless a new non-empty selection arrives.
                    if(callLogsSelected == null || callLogsSelected.size() == 0 ){
                        callLogsSelected = new ArrayList<>();
                    }


                    if( selectedCallLogs != null && selectedCallLogs.size() > 0) {
                            callLogsSelected = selectedCallLogs;
                        }


                }

                @Override
                protected void startGroupFriendActivity(String dialogId, boolean isVideoCall) {

                    super.startGroupFriendActivity(dialogId, isVideoCall);
                    // Opens the group dialog screen for that dialog, passing on whether the call
                    // is a video call.
                    GroupDialogFriendActivity.start(getActivity(), dialogId, isVideoCall);

                }

                @Override
                protected boolean isMakeCall() {
                    // Calls are allowed only while the host reports that chat is initialized and
                    // the user is logged in.
                    return ((MainActivity) getActivity()).isChatInitializedAndUserLoggedIn();
                }

                @Override
                protected void sendNotificationToTheOfflineUser(List<QBUser> qbUsers) {
                    super.sendNotificationToTheOfflineUser(qbUsers);
                    // Sends one notification per offline user, each with its own single-element
                    // list.
                    for (int i = 0; i < qbUsers.size(); i++) {
                        ((BaseActivity) getActivity()).notifyFriendOnCall(Collections.singletonList(qbUsers.get(i)));
                    }
                }

        };

            // Keeps the empty label in step with later data changes inside the same adapter, not
            // just with new loads.
            callHistoryAdapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    super.onChanged();
                    checkVisibilityEmptyLabel();
                }
            });
            callHistoryListView.setAdapter(callHistoryAdapter);
        } catch (Exception e) {
            Log.e("Exception",""+e);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Writes the last stored position, which is 0 if onResume has already applied it and no
        // item was clicked since.
        outState.putInt("last_clicked_dialog", selectedPositionList);
    }
}
