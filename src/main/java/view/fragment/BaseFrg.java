/*
 * Base fragment that holds its host activity as a ToActivityListener from attach until detach. It
 * also offers a helper that shows exactly one of a list, a loading indicator and an empty-state
 * text. Subclasses may use toActivityListener only while attached, since onDetach sets it to null.
 */
package view.fragment;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.wang.avi.AVLoadingIndicatorView;

import logic.listeners.ToActivityListener;

public class BaseFrg extends Fragment {
    protected ToActivityListener toActivityListener;

    /**
     * status is matched against three fixed strings, and any other value leaves all three views as
     * they were. For example, "KEY_STATE_NO_DATA" hides the list and the indicator and shows the
     * text.
     */
    protected void handleRvVisibility(String status, RecyclerView rv, AVLoadingIndicatorView avlWaiting, TextView tvNoItems) {
        switch (status) {
            case "KEY_STATE_LOADING":
                rv.setVisibility(View.GONE);
                tvNoItems.setVisibility(View.GONE);
                avlWaiting.setVisibility(View.VISIBLE);
                break;
            case "KEY_STATE_OK":
                rv.setVisibility(View.VISIBLE);
                tvNoItems.setVisibility(View.GONE);
                avlWaiting.setVisibility(View.GONE);
                break;
            case "KEY_STATE_NO_DATA":
                rv.setVisibility(View.GONE);
                tvNoItems.setVisibility(View.VISIBLE);
                avlWaiting.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Both overloads run the same cast, so the listener is set whichever one the framework calls.
     * A host that does not implement ToActivityListener fails at once with a ClassCastException
     * that names it.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            toActivityListener = ((ToActivityListener) activity);
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " MainActivity must implement ToActivityListener");
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            toActivityListener = (ToActivityListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " MainActivity must implement ToActivityListener");
        }
    }

    @Override
    public void onDetach() {
        // Cleared before super so the fragment no longer refers to the activity, and code that
        // runs after detach cannot rely on it.
        toActivityListener = null;
        super.onDetach();
    }
}
