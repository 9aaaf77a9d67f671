/*
 * Its permission request forwards to requestPermissions, so results return to this fragment.
 */
package us.zoom.uicommon.fragment;

import androidx.fragment.app.Fragment;

/** Base fragment of the client. */
public class ZMFragment extends Fragment {
    public void zm_requestPermissions(String[] permissions, int requestCode) {
        requestPermissions(permissions, requestCode);
    }
}
