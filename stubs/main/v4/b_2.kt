// Stand-in for the Flurry analytics client under the shrunk name the app calls it by (v4.b_2),
// which no registry here serves; written from its callers: a_2() builds and starts the session
// (c, b: two switches, a(context, apiKey): start), e logs an event with parameters, g logs an
// event that is timed when asked, c ends a timed event, h reports an error. It keeps all of it in
// its companion, where a run can read it, and logs it.
package v4

import android.content.Context
import android.util.Log

class b_2 {

    class a_2 {
        private val switches = mutableMapOf<String, Boolean>()

        fun c(on: Boolean): a_2 {
            switches["c"] = on
            return this
        }

        fun b(on: Boolean): a_2 {
            switches["b"] = on
            return this
        }

        fun a(context: Context, key: String) {
            apiKey = key
            b_2.switches = switches
            Log.i(TAG, "session started with key $key, switches $switches")
        }
    }

    companion object {
        private const val TAG = "Flurry"

        /**
         * The key the session was started with, null until a_2().a(...) runs.
         */
        @JvmStatic
        var apiKey: String? = null

        @JvmStatic
        var switches: Map<String, Boolean> = emptyMap()

        /**
         * Every logged event, oldest first: its name and its parameters.
         */
        @JvmField
        val events = mutableListOf<Pair<String, Map<String, String>>>()

        /**
         * Timed events that were started and not yet ended.
         */
        @JvmField
        val openTimedEvents = mutableSetOf<String>()

        @JvmField
        val endedTimedEvents = mutableListOf<String>()

        /**
         * Every reported error: its id, its message and the throwable.
         */
        @JvmField
        val errors = mutableListOf<Triple<String, String, Throwable>>()

        @JvmStatic
        fun e(name: String, params: Map<String, String>) {
            events.add(name to params.toMap())
            Log.i(TAG, "event $name $params")
        }

        @JvmStatic
        fun g(name: String, timed: Boolean) {
            events.add(name to emptyMap())
            if (timed) openTimedEvents.add(name)
            Log.i(TAG, "event $name${if (timed) " (timed)" else ""}")
        }

        @JvmStatic
        fun c(name: String) {
            openTimedEvents.remove(name)
            endedTimedEvents.add(name)
            Log.i(TAG, "timed event $name ended")
        }

        @JvmStatic
        fun h(errorId: String, message: String, throwable: Throwable) {
            errors.add(Triple(errorId, message, throwable))
            Log.w(TAG, "error $errorId $message", throwable)
        }
    }
}
