package addon.client.view;

import addon.util.GoogleTranslateManager;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

/**
 * Language spinner that saves each selection, so that Translate uses the language picked last.
 */
public class CustomSpinner extends Spinner {

    public CustomSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Saves the position as given, with no range check, so the stored value is whatever index
     * arrives here.
     */
    @Override
    public void setSelection(int position) {
        super.setSelection(position);
        // Both the user's pick in the popup and the restored position pass through here.
        GoogleTranslateManager.getInstance(getContext()).setLangPosition(position);
    }
}
