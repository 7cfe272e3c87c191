/*
 * Carries one call log entry with every value held as a String. It covers all the callHistory
 * columns, including call type, caller name and group dialog id, and adds a selection flag that
 * has no column. Identity is the Id string: equals and hashCode both use it, so two entries with
 * the same Id match in sets and maps whatever their other fields hold. The six-argument
 * constructor sets only id, opponent, end and start times, date and picture URL, and leaves user,
 * type, status, caller name and group dialog id null until their setters are called.
 */
package com.quickblox.q_municate_db.models;

public class CallLogs {

    protected String Id;

    protected String userId;

    protected String oppenentId;

    protected String StartTime;

    protected String EndTime;

    protected String Date;

    protected String opponent_ic_url;

    protected String callType;

    protected String callStatus;

    protected String callerName;

    protected String groupDialogId;

    /**
     * Left out of toString, equals and hashCode, so toggling it never changes which entries
     * compare equal.
     */
    private boolean isSelected;

    public CallLogs() {
    }

    /**
     * The order of the parameters puts endTime before startTime, the reverse of the field order.
     */
    public CallLogs(String id, String oppenentId, String endTime, String startTime, String date, String opponent_ic_url) {
        Id = id;
        this.oppenentId = oppenentId;
        EndTime = endTime;
        StartTime = startTime;
        Date = date;
        this.opponent_ic_url = opponent_ic_url;
    }

    public String getCallStatus() {
        return callStatus;
    }

    public void setCallStatus(String callStatus) {
        this.callStatus = callStatus;
    }

    public String getCallType() {
        return callType;
    }

    public void setCallType(String callType) {
        this.callType = callType;
    }

    public String getId() {
        return Id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getOppenentId() {
        return oppenentId;
    }

    public void setOppenentId(String oppenentId) {
        this.oppenentId = oppenentId;
    }

    public String getStartTime() {
        return StartTime;
    }

    public void setStartTime(String startTime) {
        StartTime = startTime;
    }

    public String getEndTime() {
        return EndTime;
    }

    public void setEndTime(String endTime) {
        EndTime = endTime;
    }

    public String getDate() {
        return Date;
    }

    public void setDate(String date) {
        Date = date;
    }

    public String getOpponent_ic_url() {
        return opponent_ic_url;
    }

    public void setOpponent_ic_url(String opponent_ic_url) {
        this.opponent_ic_url = opponent_ic_url;
    }

    public void setIsSelected(boolean isSelected){
        this.isSelected =isSelected;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public String getCallerName() {
        return callerName;
    }

    public void setCallerName(String callerName) {
        this.callerName = callerName;
    }

    public void setGroupDialogId(String groupDialogId) {
        this.groupDialogId = groupDialogId;
    }

    public String getGroupDialogId() {
        return groupDialogId;
    }

    @Override
    public String toString() {
        // Leaves out groupDialogId and isSelected.
        return "CallLogs{" +
                "Id='" + Id + '\'' +
                ", userId='" + userId + '\'' +
                ", oppenentId='" + oppenentId + '\'' +
                ", StartTime='" + StartTime + '\'' +
                ", EndTime='" + EndTime + '\'' +
                ", Date='" + Date + '\'' +
                ", opponent_ic_url='" + opponent_ic_url + '\'' +
                ", callType='" + callType + '\'' +
                ", callStatus='" + callStatus + '\'' +
                ", callerName='" + callerName + '\'' +
                '}';
    }
    @Override
    public boolean equals(Object object) {

        // instanceof is false for null, so equals(null) returns false.
        if ( object instanceof CallLogs ){
            CallLogs callLogs = (CallLogs) object;
            // Calls getId on the other entry, so comparing against an entry whose Id is null
            // throws NullPointerException, while a null Id on this entry only makes the result
            // false.
            return callLogs.getId().equals(Id);
        } else {
            return false;
        }
    }

    /**
     * By Id, as equals is.
     */
    @Override
    public int hashCode() {
        // A null Id hashes to 0.
        return Id != null ? Id.hashCode() : 0;
    }
}
