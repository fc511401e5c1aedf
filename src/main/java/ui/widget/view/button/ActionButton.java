/*
 * A Button with both framework constructors, for code and for XML inflation, and setBtnTitle as a
 * plain alias for setText.
 */
package ui.widget.view.button;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/** The screens' main action button. */
public class ActionButton extends Button {
    public ActionButton(Context context) {
        super(context);
    }

    public ActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBtnTitle(String title) {
        setText(title);
    }
}
