/*
 * A base Activity that wraps FragmentManager transactions and forwards navigation bar setup to the
 * current ExtendedFragment. The fragment field is not set here: subclasses assign it, and
 * initNavBar and onResume use it only when it is non-null.
 */
package com.oblavan.furetutils;

import android.app.Activity;
import android.app.Fragment;

import com.oblavan.furetutils.components.NavBarView;

public class ExtendedActivity extends Activity {
	public interface JDPUserActions {
		public void userActionExit();
	}

	NavBarView _navBar;
	protected ExtendedFragment fragment;
	
	/**
	 * Added fragments skip the back stack, while replaceFragment records its change under bcTitle
	 * so that Back undoes it.
	 */
	protected void addFragment(int container_view_id, Fragment fragment, String tag) {
		getFragmentManager()
		.beginTransaction()
		.add(container_view_id, fragment, tag)
		.disallowAddToBackStack()
		.commit();
		
	}

	public ExtendedFragment getExtendedFragment()
	{
		return fragment;
	}

	protected void removeFragment(Fragment fragment) {
		getFragmentManager()
		.beginTransaction()
		.remove(fragment)
		.commit();
	}

	protected void replaceFragment(int container_view_id, Fragment fragment, String tag, String bcTitle) {
		getFragmentManager()
		.beginTransaction()
		.replace(container_view_id, fragment, tag)
		.addToBackStack(bcTitle)
		.commit();
	}

	public void initNavBar(NavBarView navBar) {
		_navBar=navBar;

		if(fragment!=null)
			fragment.initNavBar(navBar);

	}

	@Override
	protected void onResume() {
		super.onResume();
		
		if(fragment!=null)
		{
			fragment.updateNavBarButtons();
		}
	}

	public void updateNavBarButtons() {
		if(_navBar!=null)
			updateNavBarButtons(_navBar);	
		
	}

	/**
	 * Hook for subclasses; the public overload calls it only after initNavBar has stored a bar.
	 */
	protected void updateNavBarButtons(NavBarView navBar) {
	}

	public boolean backEngine()
	{
		return false;
	}
}
