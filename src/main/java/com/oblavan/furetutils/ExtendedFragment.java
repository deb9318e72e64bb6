package com.oblavan.furetutils;

import android.app.Fragment;

import com.oblavan.furetutils.components.NavBarView;

/**
 * Fragment twin of ExtendedActivity: keeps the nav bar it is given and refreshes its buttons
 * through the updateNavBarButtons(NavBarView) hook.
 */
public class ExtendedFragment extends Fragment {

	NavBarView _navBar;

	/**
	 * The bar is kept for later refreshes.
	 */
	public void initNavBar(NavBarView navBar) {
		_navBar = navBar;
	}

	public void updateNavBarButtons() {
		if (_navBar != null)
			updateNavBarButtons(_navBar);
	}

	/**
	 * Hook for subclasses; runs only after a nav bar has been set.
	 */
	protected void updateNavBarButtons(NavBarView navBar) {
	}
}
