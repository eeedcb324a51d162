/*
 * A text view that can show a tooltip when tapped. The enabled flag, title and message come from
 * XML attributes. A listener is asked to show the tip and, five seconds later, to hide it. The
 * view registers itself as its own click listener and keeps any listener set from outside in a
 * field, calling it first on each click, so outside listeners do not replace the tooltip handling.
 */
package cz.jalvanix.smarthint.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import cz.jalvanix.smarthint.R;

public class ToolTipTextView extends TextView implements View.OnClickListener {
    ToolTipListener toolTipListener;
    private View.OnClickListener clickListener;
    /**
     * Bound to the constructing thread's looper, which runs the delayed hide.
     */
    private Handler handler = new Handler();
    private String tipMessage;
    private String tipTitle;
    private boolean toolTipEnabled;

    public ToolTipTextView(Context context, AttributeSet attrsSet) {
        super(context, attrsSet);

        TypedArray attributes = context.getTheme().obtainStyledAttributes(
                attrsSet, R.styleable.ToolTipTextView, 0, 0);

        try {
            // The tooltip is disabled when the attribute is absent.
            toolTipEnabled = attributes.getBoolean(R.styleable.ToolTipTextView_toolTipEnabled, false);
            tipTitle = attributes.getString(R.styleable.ToolTipTextView_toolTipTitle);
            tipMessage = attributes.getString(R.styleable.ToolTipTextView_toolTipMessage);
        } finally {
            // The finally block returns the TypedArray even if reading an attribute throws.
            attributes.recycle();
        }

        // super is called because this class's setOnClickListener only stores the outside
        // listener.
        super.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (clickListener != null) {
            clickListener.onClick(view);
        }
        if (toolTipEnabled && toolTipListener != null) {
            toolTipListener.onShowToolTip(this, tipTitle, tipMessage);
            // Cancels a pending hide from an earlier tap, so each tap restarts the timer; taps at
            // 0 s and 3 s hide the tip at 8 s.
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The field is read again when the delay ends, so a listener set meanwhile
                    // gets the hide call, and a null one skips it.
                    if (toolTipListener != null) {
                        toolTipListener.onHideToolTip(ToolTipTextView.this);
                    }
                }
            }, 5000);
        }
    }

    @Override
    public void setOnClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setOnShowToolTipListener(ToolTipListener toolTipListener) {
        this.toolTipListener = toolTipListener;
    }

    public interface ToolTipListener {
        void onShowToolTip(View view, String title, String message);

        void onHideToolTip(View view);
    }
}
