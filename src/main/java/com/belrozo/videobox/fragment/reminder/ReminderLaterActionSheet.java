package com.belrozo.videobox.fragment.reminder;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import us.zoom.videomeetings.R;

/** Lets the user pick how much later to be reminded of a meeting. */
public class ReminderLaterActionSheet extends DialogFragment {
    private static final String ARG_REMINDER_MODEL = "ARG_REMINDER_MODEL";

    public interface SelectLaterTimeListener {
        void onSelectLaterTime();
    }

    @Nullable
    private SelectLaterTimeListener mListener;

    public static void show(FragmentManager fragmentManager, ReminderModel reminderModel, SelectLaterTimeListener listener) {
        ReminderLaterActionSheet sheet = new ReminderLaterActionSheet();
        Bundle args = new Bundle();
        args.putParcelable(ARG_REMINDER_MODEL, reminderModel);
        sheet.setArguments(args);
        sheet.mListener = listener;
        sheet.show(fragmentManager, ReminderLaterActionSheet.class.getName());
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        ReminderModel model = requireArguments().getParcelable(ARG_REMINDER_MODEL);
        return new AlertDialog.Builder(requireContext())
                .setTitle(getString(R.string.zm_reminder_later_title, model == null ? "" : model.getMeetingName()))
                .setItems(R.array.zm_reminder_later_times, (dialog, which) -> {
                    if (mListener != null) {
                        mListener.onSelectLaterTime();
                    }
                })
                .create();
    }
}
