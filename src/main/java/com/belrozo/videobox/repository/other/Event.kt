package com.belrozo.videobox.repository.other

/** A value for LiveData that is handled once: [consume] gives it the first time only. */
class Event<T>(private val content: T) {
    private var consumed = false

    fun consume(): T? {
        if (consumed) return null
        consumed = true
        return content
    }
}
