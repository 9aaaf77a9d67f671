package us.zoom.uicommon.interfaces;

/** The two answers of a confirmation. */
public interface ConfirmClickListener {
    void onPositiveClick();

    void onNegativeClick();
}
