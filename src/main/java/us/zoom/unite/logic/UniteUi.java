/*
 * Inflates the Unite page layout and drives its title bar, progress indicator, content container
 * and error layer. onCreateView must run first because it stores the root, and every other view
 * method returns without effect while root is null. The flags are read by applyUiRule and
 * onPageStart. UniteWebClient calls onPageStart and onPageFinished as pages load.
 */
package us.zoom.unite.logic;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import us.zoom.hybrid.protos.ZmHybridProtos;
import us.zoom.videomeetings.R;

/** UI half of a Unite page: title bar, load progress, the web content and the error layer with retry. */
public class UniteUi {

    @NonNull
    protected final Fragment mFragment;
    /**
     * Read only by applyUiRule, so a change takes effect on the next call to it.
     */
    protected boolean showTitleBar;
    /**
     * Only controls whether onPageStart shows the progress bar; onPageFinished hides it either
     * way.
     */
    protected boolean showProgressBar;
    protected boolean immersive;
    @Nullable
    private View root;

    public UniteUi(@NonNull Fragment fragment, boolean showTitleBar, boolean showProgressBar, boolean immersive) {
        mFragment = fragment;
        this.showTitleBar = showTitleBar;
        this.showProgressBar = showProgressBar;
        this.immersive = immersive;
    }

    @NonNull
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container) {
        // attachToRoot is false because the fragment framework attaches the view that onCreateView
        // returns.
        root = inflater.inflate(R.layout.zm_unite_web_layout, container, false);
        // A tap anywhere on the title bar closes the page through dismiss, which finishes the
        // activity.
        root.findViewById(R.id.zm_unite_title_bar).setOnClickListener(v -> dismiss());
        // Runs after root is set, because applyUiRule returns early on a null root.
        applyUiRule();
        return root;
    }

    /** The title bar shows when asked for; an immersive page draws under the system bars. */
    protected void applyUiRule() {
        if (root == null) {
            return;
        }
        root.findViewById(R.id.zm_unite_title_bar).setVisibility(showTitleBar ? View.VISIBLE : View.GONE);
        root.setFitsSystemWindows(!immersive);
    }

    public void setContent(@NonNull View content) {
        // Index 0 puts the content behind any children the frame already has, sized to fill it.
        // Each call adds another child and removes nothing first.
        if (root != null) {
            ((FrameLayout) root.findViewById(R.id.zm_unite_content)).addView(content, 0,
                    new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public void onPageStart(WebView view, String url, @Nullable Bitmap favicon) {
        if (root != null && showProgressBar) {
            root.findViewById(R.id.zm_unite_progress).setVisibility(View.VISIBLE);
        }
    }

    public void onPageFinished(WebView view, String url) {
        if (root != null) {
            root.findViewById(R.id.zm_unite_progress).setVisibility(View.GONE);
        }
    }

    /** Shows the error layer over the content; its retry button hides it and runs {@code retry}. */
    public void showErrorLayer(@NonNull ZmHybridProtos.ShowErrorPageParam param, @NonNull Runnable retry) {
        if (root == null) {
            return;
        }
        ((TextView) root.findViewById(R.id.zm_unite_error_title)).setText(param.getTitle());
        ((TextView) root.findViewById(R.id.zm_unite_error_message)).setText(
                mFragment.getString(R.string.zm_unite_error_message, param.getErrorCode()));
        // The listener is replaced on each call, so only the latest retry runs. The layer is
        // hidden before retry runs, so a retry that fails again can show it anew.
        root.findViewById(R.id.zm_unite_error_retry).setOnClickListener(v -> {
            hideErrorLayer();
            retry.run();
        });
        root.findViewById(R.id.zm_unite_error_layer).setVisibility(View.VISIBLE);
    }

    public void hideErrorLayer() {
        if (root != null) {
            root.findViewById(R.id.zm_unite_error_layer).setVisibility(View.GONE);
        }
    }

    /** Closes the page. */
    public void dismiss() {
        // Passing true finishes the whole hosting activity rather than only removing this
        // fragment. Nothing happens if the fragment has no activity.
        new UniteConfig.ExitAction<>(true).perform(mFragment);
    }
}
