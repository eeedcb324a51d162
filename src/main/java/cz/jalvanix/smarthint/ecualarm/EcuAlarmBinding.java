/*
 * Keeps the alarm screen's text views in step with three inputs: a title, a note and a
 * PageSuggestion giving volume, chapter, page, SPN code and failure mode. Each setter stores its
 * value, sets its dirty bit and applies the bindings at once. executeBindings copies and clears
 * the bits under the object lock, then rewrites only the views whose inputs changed. bind checks
 * the root tag, and the constructor maps the layout's views, sets the full-pass bit and applies
 * it, so every text view is written once before any setter runs.
 */
package cz.jalvanix.smarthint.ecualarm;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cz.jalvanix.smarthint.R;
import cz.jalvanix.smarthint.data.SpnCode;
import cz.jalvanix.smarthint.data.FailureMode;
import cz.jalvanix.smarthint.parse.PageSuggestion;

/**
 * Binds the ECU alarm layout to a title, a note and a PageSuggestion. Dirty bits: 1 is the title,
 * 2 the note, 4 the view model and 8 the first full pass. executeBindings() sets 16 or 32 itself
 * to record whether the failure mode was absent or present.
 */
public final class EcuAlarmBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Views with an id go to slots 8 and 9 of the array that mapBindings fills; slots 0 to 7 hold
     * the root and the seven text views.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public final LinearLayout llParameters;
    public final LinearLayout llTooltip;
    private final LinearLayout llRoot;
    private final TextView mboundView1;
    private final TextView mboundView2;
    private final TextView mboundView3;
    private final TextView mboundView4;
    private final TextView mboundView5;
    private final TextView mboundView6;
    private final TextView mboundView7;
    /**
     * Starts with every bit set, so the binding counts as pending until the constructor narrows it
     * to the full-pass bit 8.
     */
    private long mDirtyFlags = -1L;
    private String mTitle;
    private String mNote;
    private PageSuggestion mViewModel;

    static {
        sViewsWithIds.put(R.id.ecu_alarm_ll_parameters, 8);
        sViewsWithIds.put(R.id.ecu_alarm_tooltip, 9);
    }

    private EcuAlarmBinding(DataBindingComponent component, View view) {
        super(component, view, 0);
        // 10 is the slot count: root at 0, text views at 1 to 7, containers at 8 and 9.
        Object[] bindings = mapBindings(component, view, 10, sIncludes, sViewsWithIds);
        this.llParameters = (LinearLayout) bindings[8];
        this.llTooltip = (LinearLayout) bindings[9];
        this.llRoot = (LinearLayout) bindings[0];
        this.llRoot.setTag(null);
        this.mboundView1 = (TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (TextView) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (TextView) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (TextView) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView7 = (TextView) bindings[7];
        this.mboundView7.setTag(null);
        // Stores this binding on the root view so it can be found from that view later.
        setRootTag(view);
        synchronized (this) {
            // Bit 8 alone triggers every branch in executeBindings, since each of its masks (12, 9
            // and 10) includes 8.
            mDirtyFlags = 8L;
        }
        executePendingBindings();
    }

    public static EcuAlarmBinding bind(View view, DataBindingComponent component) {
        // Rejects views inflated from any other layout, because the slot mapping below assumes
        // this layout's views.
        if (!"layout/activity_ecu_alarm_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new EcuAlarmBinding(component, view);
    }

    public final void setViewModel(PageSuggestion viewModel) {
        this.mViewModel = viewModel;
        synchronized (this) {
            // Bit 4 drives views 1 to 5: volume, chapter, page, SPN name and failure mode.
            mDirtyFlags |= 4L;
        }
        // Property ids 1, 2 and 3 belong to the view model, title and note respectively.
        notifyPropertyChanged(1);
        // The pass runs before the setter returns rather than on a later frame.
        super.executePendingBindings();
    }

    public final void setTitle(String title) {
        this.mTitle = title;
        synchronized (this) {
            // Bit 1 refreshes only view 6.
            mDirtyFlags |= 1L;
        }
        notifyPropertyChanged(2);
        super.executePendingBindings();
    }

    // Applies the pending changes to the bound views
    @Override
    protected final void executeBindings() {
        long dirtyFlags;
        // Copying and clearing together under the lock means a setter running meanwhile sets its
        // bit for the next pass instead of losing it.
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        // Stays null unless a view model is read, which makes hasFailureMode false when there is
        // none.
        FailureMode failureMode = null;
        String title = this.mTitle;
        String note = this.mNote;
        PageSuggestion viewModel = this.mViewModel;
        String pageString;
        String spnName;
        String volumeString;
        String chapterString;
        boolean hasFailureMode;
        // 12 is 4 plus 8: the view model changed or the first pass is pending.
        if ((12L & dirtyFlags) != 0) {
            int chapter;
            SpnCode spnCode;
            int volume;
            int page;
            if (viewModel != null) {
                failureMode = viewModel.failureMode;
                spnCode = viewModel.spnCode;
                chapter = viewModel.chapter;
                volume = viewModel.volume;
                page = viewModel.page;
            } else {
                // With no view model, volume, chapter and page show "0" and the SPN name shows
                // nothing.
                page = 0;
                volume = 0;
                chapter = 0;
                spnCode = null;
            }
            hasFailureMode = failureMode != null;
            chapterString = String.valueOf(chapter);
            volumeString = String.valueOf(volume);
            pageString = String.valueOf(page);
            if ((12L & dirtyFlags) != 0) {
                // Records the case in bit 32 (present) or 16 (absent) of the local copy so the
                // description line below can test it.
                dirtyFlags |= hasFailureMode ? 32L : 16L;
            }
            if (spnCode != null) {
                spnName = spnCode.name;
            } else {
                spnName = null;
            }
        } else {
            // Nothing from the view model is needed, so these stay null and views 1 to 5 are not
            // touched.
            spnName = null;
            volumeString = null;
            chapterString = null;
            hasFailureMode = false;
            pageString = null;
        }
        // The description is read only when bit 32 was set just above, that is, when a failure
        // mode is present.
        String failureModeDescription = (32L & dirtyFlags) != 0 && failureMode != null ? failureMode.description : null;
        if ((12L & dirtyFlags) != 0) {
            // When the view model changed and has no failure mode, the field shows "N/A" rather
            // than staying blank.
            if (!hasFailureMode) {
                failureModeDescription = "N/A";
            }
        } else {
            // This null is never shown, because view 5 is written only under the same mask.
            failureModeDescription = null;
        }
        if ((12L & dirtyFlags) != 0) {
            // For example, volume 2, chapter 5 and page 31 show "2", "5" and "31" in views 1 to 3.
            TextViewBindingAdapter.setText(this.mboundView1, volumeString);
            TextViewBindingAdapter.setText(this.mboundView2, chapterString);
            TextViewBindingAdapter.setText(this.mboundView3, pageString);
            TextViewBindingAdapter.setText(this.mboundView4, spnName);
            TextViewBindingAdapter.setText(this.mboundView5, failureModeDescription);
        }
        // 9 is 1 plus 8: the title changed or the first pass is pending.
        if ((9L & dirtyFlags) != 0) {
            TextViewBindingAdapter.setText(this.mboundView6, title);
        }
        // 10 is 2 plus 8: the note changed or the first pass is pending.
        if ((10L & dirtyFlags) != 0) {
            TextViewBindingAdapter.setText(this.mboundView7, note);
        }
    }

    public final void setNote(String s) {
        this.mNote = s;
        synchronized (this) {
            // Bit 2 refreshes only view 7; the view-model branch never reads the note.
            mDirtyFlags |= 2L;
        }
        notifyPropertyChanged(3);
        super.executePendingBindings();
    }

    // Tells whether any bound value still waits to be applied
    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            // Bit 8 already covers every view, so any other pending bits are dropped.
            mDirtyFlags = 8L;
        }
        // Schedules the pass for later instead of running it now, unlike the setters.
        requestRebind();
    }

    /**
     * The variables are set through their own setters, so no id is known here.
     */
    @Override
    public final boolean setVariable(int variableId, Object value) {
        return false;
    }

    /**
     * No bound value is observable, so no field change concerns this binding.
     */
    @Override
    protected final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
