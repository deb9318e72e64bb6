// Stand-in for androidx.fragment's Fragment (an AAR): the platform's android.app.Fragment, which
// offers the same life-cycle (onCreateView, onActivityCreated, onResume, onPause,
// onRequestPermissionsResult, getActivity, getArguments) and is hosted by an Activity's
// getFragmentManager().
package androidx.fragment.app;

public class Fragment extends android.app.Fragment {
}
