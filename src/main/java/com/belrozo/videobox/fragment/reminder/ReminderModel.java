package com.belrozo.videobox.fragment.reminder;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

/** A meeting the user asked to be called for: the meeting, its host and how to join. */
public class ReminderModel implements Parcelable {
    private final long meetingNumber;
    private final String meetingId;
    private final String meetingName;
    private final String callerId;
    private final String callerEmail;
    private final boolean audioOff;
    private final boolean videoOff;

    public ReminderModel(long meetingNumber, String meetingId, String meetingName, String callerId,
                         String callerEmail, boolean audioOff, boolean videoOff) {
        this.meetingNumber = meetingNumber;
        this.meetingId = meetingId;
        this.meetingName = meetingName;
        this.callerId = callerId;
        this.callerEmail = callerEmail;
        this.audioOff = audioOff;
        this.videoOff = videoOff;
    }

    protected ReminderModel(Parcel in) {
        this(in.readLong(), in.readString(), in.readString(), in.readString(), in.readString(),
                in.readInt() != 0, in.readInt() != 0);
    }

    public long getMeetingNumber() {
        return meetingNumber;
    }

    public String getMeetingId() {
        return meetingId;
    }

    public String getMeetingName() {
        return meetingName;
    }

    public String getCallerId() {
        return callerId;
    }

    public String getCallerEmail() {
        return callerEmail;
    }

    public boolean isAudioOff() {
        return audioOff;
    }

    public boolean isVideoOff() {
        return videoOff;
    }

    @NonNull
    @Override
    public String toString() {
        return "ReminderModel{" + meetingNumber + ", " + meetingId + ", " + meetingName + "}";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(meetingNumber);
        dest.writeString(meetingId);
        dest.writeString(meetingName);
        dest.writeString(callerId);
        dest.writeString(callerEmail);
        dest.writeInt(audioOff ? 1 : 0);
        dest.writeInt(videoOff ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ReminderModel> CREATOR = new Creator<ReminderModel>() {
        @Override
        public ReminderModel createFromParcel(Parcel in) {
            return new ReminderModel(in);
        }

        @Override
        public ReminderModel[] newArray(int size) {
            return new ReminderModel[size];
        }
    };
}
