package android.a;

import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the data binding library's binding base class (obfuscated as g).
 */
public abstract class g {
    private static final String BINDING_TAG_PREFIX = "binding_";

    protected g(d component, View root) {
    }

    /** The layout's included layouts; this app's bound layout includes none. */
    protected static class b {
    }

    /**
     * Collects the bound views of the layout into one array: index 0 is the root (the view
     * tagged "layout/..."), index N a view tagged "binding_N", and the views whose ids the array
     * names stand at the index it gives.
     */
    protected static Object[] a(d component, View root, b includes, SparseIntArray viewsWithIds) {
        List<Object> bindings = new ArrayList<>();
        collect(root, viewsWithIds, bindings);
        return bindings.toArray();
    }

    private static void collect(View view, SparseIntArray viewsWithIds, List<Object> bindings) {
        int index = -1;
        Object tag = view.getTag();
        if (tag instanceof String && ((String) tag).startsWith("layout/")) {
            index = 0;
        } else if (tag instanceof String && ((String) tag).startsWith(BINDING_TAG_PREFIX)) {
            index = Integer.parseInt(((String) tag).substring(BINDING_TAG_PREFIX.length()));
        } else if (view.getId() != View.NO_ID) {
            index = viewsWithIds.get(view.getId(), -1);
        }
        if (index >= 0) {
            while (bindings.size() <= index) {
                bindings.add(null);
            }
            bindings.set(index, view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), viewsWithIds, bindings);
            }
        }
    }

    /** Marks the root view as bound to this binding. */
    protected void a(View root) {
        root.setTag(this);
    }

    /** Notifies the observers of a bound property; nothing in this app observes them. */
    protected void a(int fieldId) {
    }

    /** Applies the pending bindings to the views. */
    public void d() {
        b();
    }

    /** Writes the bound values that changed into the views. */
    protected abstract void b();

    /** Tells whether any bound value still waits to be applied. */
    public abstract boolean c();
}
