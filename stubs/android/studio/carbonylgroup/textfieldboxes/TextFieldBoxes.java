package studio.carbonylgroup.textfieldboxes;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

/**
 * Stand-in for the TextFieldBoxes library, which no registry serves: a layout that holds the
 * field's EditText and shows an error on it.
 */
public class TextFieldBoxes extends FrameLayout {

    public TextFieldBoxes(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows errorText on the EditText inside this box; the field takes the focus when giveFocus
     * is true.
     */
    public void setError(String errorText, boolean giveFocus) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof EditText) {
                ((EditText) child).setError(errorText);
                if (giveFocus) {
                    child.requestFocus();
                }
            }
        }
    }
}
