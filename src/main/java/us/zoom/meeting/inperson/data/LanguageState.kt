package us.zoom.meeting.inperson.data

/** The speaking language the engine detected and the one the meeting uses. */
data class LanguageState(
    val isAsk: Boolean = false,
    val recommended: Int = -1,
    val current: Int = -1,
    val languageCode: String = "",
    val hasAlert: Boolean = false,
)
