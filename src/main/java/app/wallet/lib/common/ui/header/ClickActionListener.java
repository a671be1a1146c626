/*
 * A click listener that hands the clicked view to a Kotlin function.
 */
package app.wallet.lib.common.ui.header;

import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class ClickActionListener implements View.OnClickListener {
    private final Function1<? super View, Unit> action;

    public ClickActionListener(Function1<? super View, Unit> action) {
        this.action = action;
    }

    @Override
    public void onClick(View view) {
        action.invoke(view);
    }
}
