/*
 * Keeps the ActionBarSherlock action mode that a multi-choice adapter helper opens. It starts the
 * mode from whichever of three Sherlock activity types hosts the list, then holds the returned
 * mode so the inherited helper logic can retitle it, finish it or ask whether it is running. The
 * owning adapter doubles as the ActionMode.Callback, so menu and destroy events go back to it.
 */
package cn.fenralio.surveyor.adapter;

import android.widget.BaseAdapter;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.app.SherlockListActivity;
import com.actionbarsherlock.view.ActionMode;
import com.manuelpeinado.multichoiceadapter.MultiChoiceAdapterHelperBase;

public class ActionModeHelper extends MultiChoiceAdapterHelperBase {
    /**
     * Non-null only between startActionMode and clearActionMode; isActionModeStarted reads this
     * field.
     */
    private ActionMode actionMode;

    protected ActionModeHelper(BaseAdapter owner) {
        super(owner);
    }

    @Override
    protected void clearActionMode() {
        actionMode = null;
    }

    @Override
    protected void finishActionMode() {
        if (actionMode != null) {
            actionMode.finish();
        }
    }

    @Override
    protected boolean isActionModeStarted() {
        return actionMode != null;
    }

    @Override
    protected void setActionModeTitle(String title) {
        // Precondition: the mode must already be started, since with a null mode this throws
        // NullPointerException.
        actionMode.setTitle(title);
    }

    @Override
    protected void startActionMode() {
    	// The list's context must be one of the three Sherlock activity types whose
    	// startActionMode is called below; any other context fails fast here instead of silently
    	// opening no mode.
    	if (!(adapterView.getContext() instanceof SherlockActivity) && !(adapterView.getContext() instanceof SherlockFragmentActivity) && !(adapterView.getContext() instanceof SherlockListActivity)) {
            throw new IllegalStateException("List view must belong to a SherlockActivity");
        }
        if (!(owner instanceof ActionMode.Callback)) {
            throw new IllegalStateException("Owner adapter must implement ActionMode.Callback");
        }
        if(adapterView.getContext() instanceof SherlockActivity){
        	 actionMode = ((SherlockActivity) adapterView.getContext()).startActionMode((ActionMode.Callback) owner);
        }else if (adapterView.getContext() instanceof SherlockFragmentActivity){
        	actionMode = ((SherlockFragmentActivity) adapterView.getContext()).startActionMode((ActionMode.Callback) owner);
        }else if(adapterView.getContext() instanceof SherlockListActivity){
        	actionMode = ((SherlockListActivity) adapterView.getContext()).startActionMode((ActionMode.Callback) owner);
        }
    }
}
