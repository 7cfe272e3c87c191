/*
 * Names the call history table, its content path and URI, and its columns, so that the schema
 * built in DatabaseHelper and code that reaches the table through the URI use the same strings.
 */
package com.quickblox.q_municate_db.callhistory;

import android.net.Uri;

public class CallHistoryTable {

    public static final String TABLE_NAME = "callHistory";
    public static final String PATH = "call_table";
    public static final int PATH_TOKEN = 70;
    /**
     * Built once when the class loads, by appending the single segment PATH to
     * ContentDescriptor.BASE_URI.
     */
    public static final Uri CONTENT_URI = ContentDescriptor.BASE_URI.buildUpon().appendPath(PATH).build();

    /**
     * These names must match the CREATE TABLE and ALTER TABLE statements in DatabaseHelper and,
     * for the columns it maps, CallHistory.Column; a rename has to be made in all three places.
     */
    public static class Cols {
        public static final String ID = "_id";
        public static final String DATE = "date";
        public static final String USER_ID = "user_id";
        public static final String OPPONENT_ID = "opponent_id";
        public static final String OPPONENT_PIC_URL = "opponent_pic_url";
        public static final String START_TIME = "start_time";
        public static final String CALL_STATUS = "callStatus";
        public static final String END_TIME ="end_time" ;
        public static final String CALL_TYPE = "call_type";
        public static final String CALLER_NAME = "caller_name";
        public static final String GROUP_DIALOG_ID="group_dialog_id";
    }
}
