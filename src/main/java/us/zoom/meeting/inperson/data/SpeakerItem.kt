package us.zoom.meeting.inperson.data

import androidx.compose.ui.Alignment
import androidx.compose.ui.text.style.TextDirection
import com.belrozo.videobox.view.AvatarView

/** One row of the live transcript: a speaker header or a piece of text. */
sealed class SpeakerItem {
    var speakerId: Long = 0
    var id: String = ""
    var time: Long = 0
    var contentDescription: String? = null

    /** Header of a known speaker, renamable when offline transcript is on. */
    data class DefaultSpeakerItem(
        val avatar: AvatarView.Params,
        val name: String,
        val timestamp: String,
        val renamable: Boolean,
        val onRename: (position: Int, msgId: String, name: String) -> Unit,
    ) : SpeakerItem()

    /** Header of a speaker whose tag cannot be edited. */
    data class UnknownSpeakerItem(
        val avatar: AvatarView.Params,
        val name: String,
        val timestamp: String,
    ) : SpeakerItem()

    /** Transcript text, laid out in its own direction. */
    data class ContentItem(
        val text: String,
        val timestamp: String,
        val textDirection: TextDirection,
        val alignment: Alignment.Horizontal,
    ) : SpeakerItem()
}
