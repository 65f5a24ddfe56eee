package com.obvovan.ptouch.iprintandlabel;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.obvovan.ptouch.iprintandlabel.annotations.Preconditions;
import com.cardinalsolutions.android.arch.autowire.AndroidAutowire;

/**
 * Base Fragment class This is based class for project, all fragment of project
 * must inherit this class
 */
public abstract class BaseFragment extends Fragment {
    /**
     * view representing for this fragment
     */
    protected View contentView;

    /**
     * this is used for directing screen by name
     */
    protected String fragmentName;

    /**
     * Get the fragment name
     *
     * @return the fragment name
     */
    public String getFragmentName() {
        return fragmentName;
    }

    /**
     * Set the fragment name
     *
     * @param fragmentName fragment name
     */
    public void setFragmentName(String fragmentName) {
        this.fragmentName = fragmentName;
    }

    /**
     * Returns null while the fragment is not attached to an activity.
     */
    public FragmentManager getSupportFragmentManager() {
        if (getActivity() == null) {
            return null;
        } else {
            return getActivity().getSupportFragmentManager();
        }
    }

    /**
     * Respond when assistant frame start create UI
     *
     * @return view representing view of screen UI will return null when UI file
     * was not found
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Fields are restored from savedInstanceState before any view exists, so
        // onCreateViewAfterAutoWire already sees the restored values.
        Preconditions.checkNotNull(inflater);

        // Using AndroidAutowire framework to load Bundle
        AndroidAutowire.loadFieldsFromBundle(savedInstanceState, this, BaseFragment.class);

        //using method of Android fragment to get content view
        contentView = super.onCreateView(inflater, container, savedInstanceState);

        //check that contentView had view representing for Fragment?
        if (contentView == null) {
            //can not found content view then try to find by using annotation
            final int resource = AndroidAutowire.getLayoutResourceByAnnotation(this,
                    getActivity(), BaseFragment.class);
            // 0 means no layout was found. The fragment then has no view, contentView stays null,
            // and neither autoWireViews nor onCreateViewAfterAutoWire runs.
            if (resource == 0) {
                return null;
            }
            // attachToRoot is false because the fragment manager adds the returned view to the
            // container itself.
            contentView = inflater.inflate(resource, container, false);
        }
        // Views are wired before the subclass hook so the subclass can use its autowired view
        // fields.
        autoWireViews(contentView);
        onCreateViewAfterAutoWire(savedInstanceState);
        return contentView;
    }

    /**
     * This method must override in subclass to do child behavior
     *
     * @param savedInstanceState savedInstanceState
     */
    protected abstract void onCreateViewAfterAutoWire(Bundle savedInstanceState);

    /**
     * find element view then map class element
     *
     * @param view view
     */
    protected void autoWireViews(View view) {
        AndroidAutowire.autowireFragment(this, BaseFragment.class, view, getActivity());
    }

    /**
     * This method to save state of UI on screen.
     * This is responsible for be called by android OS
     *
     * @param outState outState
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // The framework state is written first, then the autowired fields go into the same bundle.
        super.onSaveInstanceState(outState);
        // Using AndroidAutowire framework to save field to Bundle
        AndroidAutowire.saveFieldsToBundle(outState, this, BaseFragment.class);
    }

    /**
     * Get application context
     *
     * @return application context
     */
    public BrPrintLabelApp getApplicationContext() {
        // Throws if the fragment has no activity or the activity has no application. The cast
        // assumes the application class is BrPrintLabelApp.
        return (BrPrintLabelApp) (Preconditions.checkNotNull(
                Preconditions.checkNotNull(getActivity(), "getActivity()=null")
                        .getApplication(), "getApplication()=null"));
    }
}
