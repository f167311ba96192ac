/*
 * Looks up each child of the inflated activation layout once by id and exposes it as a final
 * field, so callers reach views without repeated lookups. inflate builds the binding without a
 * parent, and getRoot returns the view to show.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylelin.remote.R;

/**
 * View binding of layout/activation.
 */
public final class ActivationBinding {
    private final View rootView;
    public final LinearLayout statusPanel;
    public final TextView statusTitle;
    public final TextView statusReason;
    public final TextView statusExpire;
    public final EditText codeInput;
    public final Button activateButton;
    public final TextView messageText;
    public final TextView hintText;
    public final LinearLayout activeContent;
    public final Button landscapeButton;
    public final Button portraitButton;
    public final LinearLayout activeFooter;
    public final TextView qqCodeText;

    private ActivationBinding(View rootView) {
        this.rootView = rootView;
        // findViewById returns null for an id missing from the layout, so the matching field would
        // then be null.
        statusPanel = rootView.findViewById(R.id.statusPanel);
        statusTitle = rootView.findViewById(R.id.statusTitle);
        statusReason = rootView.findViewById(R.id.statusReason);
        statusExpire = rootView.findViewById(R.id.statusExpire);
        codeInput = rootView.findViewById(R.id.codeInput);
        activateButton = rootView.findViewById(R.id.activateButton);
        messageText = rootView.findViewById(R.id.messageText);
        hintText = rootView.findViewById(R.id.hintText);
        activeContent = rootView.findViewById(R.id.activeContent);
        landscapeButton = rootView.findViewById(R.id.landscapeButton);
        portraitButton = rootView.findViewById(R.id.portraitButton);
        activeFooter = rootView.findViewById(R.id.activeFooter);
        qqCodeText = rootView.findViewById(R.id.qqCodeText);
    }

    public static ActivationBinding inflate(LayoutInflater inflater) {
        // With no parent and attachToRoot false, the root's layout attributes are not applied
        // until the view is added somewhere.
        return new ActivationBinding(inflater.inflate(R.layout.activation, null, false));
    }

    public View getRoot() {
        return rootView;
    }
}
