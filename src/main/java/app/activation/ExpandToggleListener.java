package app.activation;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sylelin.remote.Floating3Service;
import com.sylelin.remote.R;
import runtime.Checks;
import runtime.MenuState;

/**
 * Toggles an expandable panel. The expanded flag lives in a MenuState object rather than in this
 * listener, so it persists between clicks.
 */
public final class ExpandToggleListener implements View.OnClickListener {

    private final MenuState expandState;
    private final LinearLayout panel;
    private final ImageView icon;

    public ExpandToggleListener(MenuState expandState, LinearLayout panel, ImageView icon) {
        this.expandState = expandState;
        this.panel = panel;
        this.icon = icon;
    }

    @Override
    public final void onClick(View view) {
        int flagNone = Floating3Service.flagNone;
        MenuState isExpanded = this.expandState;
        Checks.checkNotNullParameter(isExpanded, "$isExpanded");
        boolean desiredState = !isExpanded.expanded;
        isExpanded.expanded = desiredState;
        // Collapsing uses GONE so the panel takes no layout space. The icon below is chosen from
        // the flag just written, so it always matches the panel.
        panel.setVisibility(desiredState ? View.VISIBLE : View.GONE);
        icon.setImageResource(isExpanded.expanded ? R.drawable.ic_expand_less : R.drawable.ic_expand_more);
    }
}
