// Stand-in for the PBX SMS conversation screen (another module of the client): it opens with the
// numbers to write to and shows them.
package us.zoom.zphone.zpbx.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView

class PBXSMSActivity : Activity() {
    companion object {
        const val EXTRA_TO_NUMBERS = "to_numbers"

        @JvmStatic
        fun showAsToNumbers(context: Context, numbers: ArrayList<String>) {
            context.startActivity(Intent(context, PBXSMSActivity::class.java).putStringArrayListExtra(EXTRA_TO_NUMBERS, numbers))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val view = TextView(this)
        view.text = "SMS to: " + intent.getStringArrayListExtra(EXTRA_TO_NUMBERS).orEmpty().joinToString(", ")
        setContentView(view)
    }
}
