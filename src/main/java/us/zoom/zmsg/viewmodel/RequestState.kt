package us.zoom.zmsg.viewmodel

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/** State of a request a view observes; each Success and Error is a new value, so each is delivered. */
sealed class RequestState<out T> {
    object Idle : RequestState<Nothing>()
    object Loading : RequestState<Nothing>()
    class Success<T>(val data: T) : RequestState<T>()
    class Error(val code: Int) : RequestState<Nothing>()
}

/** Handlers for the states of one request; every handler given is kept and run in order. */
class RequestStateObserver<T> {

    private val startHandlers = mutableListOf<() -> Unit>()
    private val successHandlers = mutableListOf<(T) -> Unit>()
    private val errorHandlers = mutableListOf<(Int) -> Unit>()

    fun onStart(block: () -> Unit) {
        startHandlers += block
    }

    fun onSuccess(block: (T) -> Unit) {
        successHandlers += block
    }

    fun onError(block: (Int) -> Unit) {
        errorHandlers += block
    }

    internal fun dispatch(state: RequestState<T>) {
        when (state) {
            is RequestState.Loading -> startHandlers.forEach { it() }
            is RequestState.Success -> successHandlers.forEach { it(state.data) }
            is RequestState.Error -> errorHandlers.forEach { it(state.code) }
            is RequestState.Idle -> Unit
        }
    }
}

/** Runs the handlers built by [block] for the current and every later state of [request] while [owner] lives. */
fun <T> observeState(
    request: StateFlow<RequestState<T>>,
    owner: LifecycleOwner,
    block: RequestStateObserver<T>.() -> Unit,
) {
    val observer = RequestStateObserver<T>().apply(block)
    owner.lifecycleScope.launch {
        request.collect { observer.dispatch(it) }
    }
}
