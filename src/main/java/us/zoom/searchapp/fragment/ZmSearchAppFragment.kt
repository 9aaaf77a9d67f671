package us.zoom.searchapp.fragment

import us.zoom.unite.logic.UniteFragment
import us.zoom.unite.logic.UniteFragmentLogic

/**
 * The search app page: a web view in which the apps runtime opens the search app. Shown by
 * ZmSearchAppContainerActivity; its arguments key_open_from_main_tab, key_open_from_sub_tab and
 * key_payload tell the app where it was opened from.
 */
class ZmSearchAppFragment : UniteFragment() {

    private val logic = ZmSearchAppLogic(this)

    override fun getLogic(): UniteFragmentLogic<*> = logic
}
