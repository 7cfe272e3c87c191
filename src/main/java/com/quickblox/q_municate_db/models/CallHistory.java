/*
 * An ORMLite entity mapped to the callHistory table that holds one call's user and opponent ids,
 * its date, start and end times as ints, the opponent picture URL and a status string. Column
 * names come from the nested Column interface and match columns that DatabaseHelper creates, but
 * only a subset of them: call type, caller name and group dialog id have no fields here. ORMLite
 * creates instances through the no-argument constructor, while the seven-argument constructor lets
 * code build a row by hand and leaves id for the database to generate.
 */
package com.quickblox.q_municate_db.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * The table name must equal CallHistoryTable.TABLE_NAME in DatabaseHelper; both are "callHistory".
 */
@DatabaseTable(tableName = CallHistory.Column.TABLE_NAME)

public class CallHistory implements Serializable{

    /**
     * _id is the generated ORMLite id, as DatabaseHelper's table has it, so each call gets its own row.
     */
    @DatabaseField(columnName = Column.ID, generatedId = true)
    private int id;

    @DatabaseField(columnName = Column.USER_ID)
    private int userId;

    @DatabaseField(columnName = Column.OPPONENT_ID)
    private int opponentId;

    @DatabaseField(columnName = Column.DATE)
    private int Date;

    @DatabaseField(columnName = Column.START_TIME)
    private int startTime;

    @DatabaseField(columnName = Column.END_TIME)
    private int endTime;

    @DatabaseField(columnName = Column.OPPONENT_PIC_URL)
    private String opponentPic;

    @DatabaseField(columnName = Column.CALL_STATUS)
    private String callStatus;

    public CallHistory(){};

    /**
     * The parameters come in a different order from the fields: callStatus is second and
     * opponentId last, so arguments must be matched by position with care.
     */
    public CallHistory(int userId, String callStatus, int endTime, String opponentPic, int startTime, int Date, int opponentId) {
        this.userId = userId;
        this.callStatus = callStatus;
        this.endTime = endTime;
        this.opponentPic = opponentPic;
        this.startTime = startTime;
        this.Date = Date;
        this.opponentId = opponentId;
    }

    @Override
    public String toString() {
        // Leaves out id, so two saved rows with the same contents print the same.
        return "CallHistory{" +
                "userId=" + userId +
                ", opponentId=" + opponentId +
                ", Date=" + Date +
                ", startTime=" + startTime +
                ", endTime=" + endTime +
                ", opponentPic='" + opponentPic + '\'' +
                ", callStatus='" + callStatus + '\'' +
                '}';
    }

    /**
     * Equality uses userId alone.
     */
    @Override
    public boolean equals(Object object) {
        boolean equals = false;

        if (this == object) {
            equals = true;

        } else if (object instanceof CallHistory) {
            CallHistory callHistory = (CallHistory) object;
            // For example, two records with userId 5 but opponents 7 and 9 count as equal here.
            equals = (userId == callHistory.getUserId());
        }

        return equals;
    }

    public String getCallStatus() {
        return callStatus;
    }

    public void setCallStatus(String callStatus) {
        this.callStatus = callStatus;
    }

    public String getOpponentPic() {
        return opponentPic;
    }

    public void setOpponentPic(String opponentPic) {
        this.opponentPic = opponentPic;
    }


    public int getEndTime() {
        return endTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public int getStartTime() {
        return startTime;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public int getDate() {
        return Date;
    }

    public void setDate(int date) {
        Date = date;
    }

    public int getOpponentId() {
        return opponentId;
    }

    public void setOpponentId(int opponentId) {
        this.opponentId = opponentId;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    /**
     * Column names for the fields mapped above; they mirror CallHistoryTable.Cols, which also
     * lists columns this class does not map.
     */
    public interface Column {

        String TABLE_NAME = "callHistory";

        String ID = "_id";

        String DATE = "date";

        String USER_ID = "user_id";

        String OPPONENT_ID = "opponent_id";

        String OPPONENT_PIC_URL = "opponent_pic_url";

        String START_TIME = "start_time";

        /**
         * Uses camelCase, unlike the other names, to match the column that DatabaseHelper creates.
         */
        String CALL_STATUS = "callStatus";

        String END_TIME ="end_time" ;
    }


}
