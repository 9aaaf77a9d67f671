package us.zoom.uicommon.fragment;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

/** Base dialog fragment of the client; it may also be embedded as a plain fragment. */
public class ZMDialogFragment extends DialogFragment {

    /**
     * Closes this fragment: dismisses it when shown as a dialog, else pops it from the back stack;
     * with nothing to pop the host activity is finished when finishActivity is set.
     */
    public void finishFragment(boolean finishActivity) {
        if (getShowsDialog()) {
            dismiss();
            return;
        }
        FragmentManager fm = getParentFragmentManager();
        if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStack();
        } else if (finishActivity) {
            FragmentActivity activity = getActivity();
            if (activity != null) {
                activity.finish();
            }
        }
    }

    public void zm_requestPermissions(String[] permissions, int requestCode) {
        requestPermissions(permissions, requestCode);
    }

    public int checkSelfPermission(String permission) {
        return ContextCompat.checkSelfPermission(requireContext(), permission);
    }
}
