// Stand-in for the meeting SDK entry point over the native engine: the current conference
// instance, the caption API (speaker tags) and the conference status API. Input:
// ConfStatusApi.speakerTagSupported (whether the account may tag speakers).
package us.zoom.component.sdk.meetingsdk

import us.zoom.component.sdk.meetingsdk.api.meeting.ConfInstInfo

object MeetingSdkInstance {
    private val service = MeetingSdkService()

    @JvmStatic
    fun getService(): MeetingSdkService = service
}

class MeetingSdkService {
    private val meetingApi = MeetingApi()

    fun getMeetingApi(): MeetingApi = meetingApi
}

class MeetingApi {
    private val confInstInfo = ConfInstInfo(1, 1L)
    private val captionApi = CaptionApi()
    private val confStatusApi = ConfStatusApi()

    fun getCurrentConfInstInfo(): ConfInstInfo = confInstInfo

    fun getCaptionApi(): CaptionApi = captionApi

    fun getConfStatusApi(): ConfStatusApi = confStatusApi
}

class CaptionApi {
    /** Conference instances whose captions carry speaker tags. */
    val speakerTagConfs = HashSet<ConfInstInfo>()

    fun enableSpeakerTag(confInstInfo: ConfInstInfo, userId: Long, enable: Boolean): Boolean {
        if (enable) speakerTagConfs.add(confInstInfo) else speakerTagConfs.remove(confInstInfo)
        return true
    }
}

class ConfStatusApi {
    var speakerTagSupported = true

    fun isSpeakerTagSupported(confInstInfo: ConfInstInfo): Boolean = speakerTagSupported
}
