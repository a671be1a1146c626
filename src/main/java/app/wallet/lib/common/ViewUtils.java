/*
 * Small view helpers of the wallet's common views: show, hide (keeps its space), collapse, and the
 * non-null items of an array.
 */
package app.wallet.lib.common;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

public final class ViewUtils {
    private ViewUtils() {
    }

    public static void show(View view) {
        view.setVisibility(View.VISIBLE);
    }

    public static void hide(View view) {
        view.setVisibility(View.INVISIBLE);
    }

    public static void collapse(View view) {
        view.setVisibility(View.GONE);
    }

    public static <T> List<T> filterNotNull(T[] items) {
        List<T> result = new ArrayList<>();
        for (T item : items) {
            if (item != null) result.add(item);
        }
        return result;
    }
}
