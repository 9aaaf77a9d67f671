package us.zoom.revenueaccelerator.ui;

import android.os.Bundle;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import us.zoom.unite.logic.UniteFragment;
import us.zoom.unite.logic.UniteFragmentLogic;

/**
 * The revenue accelerator (IQ) page. Arguments: "ZRA_SourceType" (an IZRAService.SourceType ordinal)
 * and "ZRA_SourceUrl" (the page to open when opened from chat). The back key goes back in the page
 * first, then leaves it.
 */
public class ZoomRevenueAcceleratorFragment extends UniteFragment {

    private final ZraLogic logic = new ZraLogic(this);

    @NonNull
    @Override
    protected UniteFragmentLogic<?> getLogic() {
        return logic;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requireActivity().getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                if (!logic.onbackpressed()) {
                    setEnabled(false);
                    requireActivity().getOnBackPressedDispatcher().onBackPressed();
                }
            }
        });
    }
}
