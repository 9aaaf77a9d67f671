package us.zoom.zphone.zpbx.ptt

/** What a join is for. */
enum class PttJoinChannelEvent { DEFAULT, GET_MIC }

/** What a channel start is for; onStartChannelResult continues with it. */
enum class PttStartChannelEvent { JOIN_CHANNEL, AUTO_JOIN, JOIN_CHANNEL_WITH_GET_MIC_AFTER_JOINED, GET_SPEECH, LEAVE_CHANNEL }
