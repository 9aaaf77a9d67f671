package us.zoom.zphone.zpbx.ptt

/** Speeches pushed while they could not be played, oldest first, each speech once. */
class PttSpeechCache {
    private val speeches = ArrayDeque<PttSpeechBean>()

    fun add(bean: PttSpeechBean) {
        if (!contains(bean.getSpeechId())) {
            speeches.addLast(bean)
        }
    }

    fun pollSpeech(): PttSpeechBean? = speeches.removeFirstOrNull()

    fun hasCachedSpeech() = speeches.isNotEmpty()

    fun contains(speechId: Long) = speeches.any { it.getSpeechId() == speechId }

    fun clear() = speeches.clear()
}
