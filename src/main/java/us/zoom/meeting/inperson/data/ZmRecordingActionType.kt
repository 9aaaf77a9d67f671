package us.zoom.meeting.inperson.data

enum class ZmRecordingActionType {
    Start,
    Pause,
    Resume,
    Stop,
}
