/*
 * Keeps three task counters that Gson maps from "count", "completed" and "completed_count", and
 * exposes them under many alias accessors. The count-style aliases share count, and the finished,
 * sign and task-list aliases share completedCount, so a write through any one name is seen through
 * all the others. As a Parcelable it writes the base fields and then the three ints, and the
 * Parcel constructor reads them back in that order.
 */
package com.dorrevik.data.to;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class TaskTo extends BaseTO {

    @SerializedName("count")
    private int count;

    /**
     * No alias reaches this value; only Gson, the parcel and the private setter write it.
     */
    @SerializedName("completed")
    private int completed;

    @SerializedName("completed_count")
    private int completedCount;


    /**
     * 任务总数
     */
    public final int getCount() {
        return count;
    }

    public final void setCount(int count) {
        this.count = count;
    }

    /**
     * 用户任务完成标识
     */
    public final int getCompleted() {
        return completed;
    }

    private void setCompleted(int completed) {
        this.completed = completed;
    }

    /**
     * 已完成任务数
     */
    public final int getCompletedCount() {
        return completedCount;
    }

    public final void setCompletedCount(int completedCount) {
        this.completedCount = completedCount;
    }

    // Other names the callers use: count is the total, completed_count the finished tasks (a
    // day's sign-in counts as one).
    public final int getTotalCount() { return count; }

    public final int getMissionCount() { return count; }

    public final void setMissionCount(int missionCount) { this.count = missionCount; }

    public final int getFinishedCount() { return completedCount; }

    public final void setFinishedCount(int finishedCount) { this.completedCount = finishedCount; }

    public final int getSignCount() { return completedCount; }

    /**
     * setSignCount, setFinishedCount, setTaskListStr and setCompletedCount all overwrite
     * completedCount, so the last call wins.
     */
    public final void setSignCount(int signCount) { this.completedCount = signCount; }

    public final int getTaskListStr() { return completedCount; }

    public final void setTaskListStr(int taskListStr) { this.completedCount = taskListStr; }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Base fields go first, then count, completedCount and completed.
        super.writeToParcel(dest, flags);
        // The write order is count, then completedCount, then completed, which differs from the
        // declaration order; the Parcel constructor follows this write order, not the field order.
        dest.writeInt(this.count);
        dest.writeInt(this.completedCount);
        dest.writeInt(this.completed);
    }

    public TaskTo() {
    }

    protected TaskTo(Parcel in) {
        // super(in) must run first, because writeToParcel writes the BaseTO fields before these
        // three ints.
        super(in);
        this.count = in.readInt();
        this.completedCount = in.readInt();
        this.completed = in.readInt();
    }

    /**
     * createFromParcel runs the Parcel constructor, so the base fields are read before the
     * counters.
     */
    public static final Parcelable.Creator<TaskTo> CREATOR = new Parcelable.Creator<TaskTo>() {
        @Override
        public TaskTo createFromParcel(Parcel source) {
            return new TaskTo(source);
        }

        @Override
        public TaskTo[] newArray(int size) {
            return new TaskTo[size];
        }
    };
}
