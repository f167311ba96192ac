/*
 * Flips a shared expanded flag on each click. The panel becomes VISIBLE or GONE to match, and the
 * icon switches between expand-less and expand-more.
 */
package app.activation;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sylelin.remote.R;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref.BooleanRef;

/**
 * Toggles an expandable panel. The expanded flag lives in a BooleanRef object rather than in this
 * listener, so it persists between clicks.
 */
public final class ExpandToggleListener implements View.OnClickListener {

    private final BooleanRef expandState;
    private final LinearLayout panel;
    private final ImageView icon;

    public ExpandToggleListener(BooleanRef expandState, LinearLayout panel, ImageView icon) {
        this.expandState = expandState;
        this.panel = panel;
        this.icon = icon;
    }

    @Override
    public final void onClick(View view) {
        BooleanRef isExpanded = this.expandState;
        Intrinsics.checkNotNullParameter(isExpanded, "$isExpanded");
        // The new state is written back before use, so the next click starts from it.
        boolean desiredState = !isExpanded.element;
        isExpanded.element = desiredState;
        // GONE takes the panel out of layout, so surrounding views close the gap.
        panel.setVisibility(desiredState ? View.VISIBLE : View.GONE);
        icon.setImageResource(isExpanded.element ? R.drawable.ic_expand_less : R.drawable.ic_expand_more);
    }
}
