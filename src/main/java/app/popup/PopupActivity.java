/*
 * Displays whatever pop PopManager currently holds as a full screen. onCreate fetches the pop and
 * uses its view as the content. It wires the pop's cancel and ok buttons to the pop's callbacks,
 * each followed by finish. With no current pop the activity closes at once, before any content is
 * set.
 */
package app.popup;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.milelia.AbstractPopupShow;
import com.milelia.PopManager;

/**
 * Shows the current pop of PopManager; ok runs its onOkClick, cancel its onCancelClick, and either
 * closes the screen.
 */
public class PopupActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The pop is read once here, and both click listeners capture this same reference, so they
        // act on the pop that was shown.
        final AbstractPopupShow pop = PopManager.getInstance(this).getCurrentPop();
        if (pop == null) {
            finish();
            return;
        }
        setContentView(pop.createView());
        // A pop may lack either button; a null button simply gets no listener.
        View cancel = pop.getCancelButton();
        if (cancel != null) {
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pop.onCancelClick();
                    finish();
                }
            });
        }
        View ok = pop.getOkButton();
        if (ok != null) {
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pop.onOkClick();
                    finish();
                }
            });
        }
    }
}
