/*
 * Hosts a stack of child fragments in one container view and keeps its own newest-first list of
 * (commit id, tag) pairs beside the child FragmentManager's back stack. Adding, replacing,
 * clearing and back navigation update both the FragmentManager and that list, so entry 0 names the
 * child on top. Back presses and activity results reach the children through the tags in the list.
 * The list is saved in onSaveInstanceState and restored in onCreateView. The initial fragment,
 * back-stack listener and lifecycle listener only take effect if they are set before onCreate
 * runs.
 */
package com.evrara.apm.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evrara.apm.R;
import com.evrara.apm.fragment.model.FragmentIdentifier;

import java.util.ArrayList;

public class APMContainerFragment extends APMFragment {

    /**
     * Animation type codes read by applyTransitionAnimation; NO_ANIMATION and any unknown value
     * leave the transaction's default animations untouched.
     */
    public static final int NO_ANIMATION = 0;
    public static final int TRANSLATE_RIGHT_ANIMATION = 1;
    public static final int TRANSLATE_LEFT_ANIMATION = 2;
    public static final int FADE_ANIMATION = 3;
    public static final int NO_ANIMATION_ENTER_TRANSLATE_ANIMATION_EXIT = 4;

    /**
     * Newest-first record of pushed children, each holding the commit id and the tag the child was
     * added under. Pushes insert at index 0 and pops or clears remove index 0, so a tag lookup on
     * entry 0 finds the visible child.
     */
    private ArrayList<FragmentIdentifier> fragmentIdentifiers;
    private FragmentManager.OnBackStackChangedListener backStackListener;
    private APMFragment initialFragment;
    private LifeCycleListener lifeCycleListener;

    public APMContainerFragment() {
        super();

        this.fragmentIdentifiers = new ArrayList<>();
    }

    @SuppressWarnings("unchecked")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //Handle root fragment
        if (savedInstanceState != null) {
        	// Restores the list saved by onSaveInstanceState under the same key, replacing the
        	// empty list made by the constructor.
        	this.fragmentIdentifiers = (ArrayList<FragmentIdentifier>) savedInstanceState.getSerializable("m_listFragmentsIdentifier");
        }

        // With no parent container there is nothing to inflate into, so no view is returned.
        if(container == null) {
            return null;
        }

        return inflater.inflate(R.layout.apm_f_container, container, false);
    }

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration and the first push happen here, so the setters must be called before the
        // fragment is created; commit only schedules the push, which runs after this method
        // returns.
        if (this.backStackListener != null) {
            this.getChildFragmentManager().addOnBackStackChangedListener(this.backStackListener);
        }
        if (this.initialFragment != null) {
            this.addChildFragmentToFirst(this.initialFragment, APMContainerFragment.NO_ANIMATION);
        }

        if(this.lifeCycleListener != null){
            this.lifeCycleListener.onCreateEnd();
        }
    }

    public void setInitialFragment(APMFragment paramFragment) {
        this.initialFragment = paramFragment;
    }

    public void setOnBackChangeListener(FragmentManager.OnBackStackChangedListener paramBackStackChangedListener) {
        this.backStackListener = paramBackStackChangedListener;
    }

    public APMFragment getCurrentFragment() {
        APMFragment currentFragment = null;

        if (this.fragmentIdentifiers.size() > 0) {
            currentFragment = (APMFragment) this.getChildFragmentManager().findFragmentByTag(this.fragmentIdentifiers.get(0).getName());
        }

        return currentFragment;
    }

    public Fragment backToFragmentByClass(Class paramClass) {
        Fragment fragment = null;

        // Scans from the top down, so the nearest matching child wins. Example: with list [C2, B1,
        // A0] and B's class, i is 1. Popping to B's commit id with flags 0 pops C's entry but
        // keeps B's, then one identifier is removed, leaving [B1, A0].
        for (int i = 0; i < this.fragmentIdentifiers.size(); i++) {
            fragment = this.getChildFragmentManager().findFragmentByTag(this.fragmentIdentifiers.get(i).getName());

            if ((fragment != null) && paramClass.isInstance(fragment)) {
                if (this.getChildFragmentManager().popBackStackImmediate(this.fragmentIdentifiers.get(i).getId(), 0)) {
                    for (int j = 0; j < i; j++) {
                        this.fragmentIdentifiers.remove(0);
                    }
                }
                // The match is returned even when the pop reports that nothing was popped; in that
                // case the list is left unchanged.
                return fragment;
            }
        }

        // Reached when no tracked child is an instance of the class.
        return null;
    }

    public int getSize() {
        return this.fragmentIdentifiers.size();
    }

    public void addChildFragment(APMFragment childFragment, int animationType) {
        // The tag joins the class's simple name with the current depth, so a third push of a class
        // named Foo gets tag Foo2; every lookup in this class goes through these tags.
        String tag = childFragment.getClass().getSimpleName() + this.fragmentIdentifiers.size();
        FragmentTransaction transaction = this.getChildFragmentManager().beginTransaction();

        this.applyTransitionAnimation(transaction, animationType);
        // The transaction joins the back stack only when at least one entry already exists.
        // Otherwise commit returns a negative id instead of a back stack id.
        if (this.fragmentIdentifiers.size() > 0) {
            transaction.addToBackStack(null);
        }

        transaction.add(R.id.FragmentContainer, childFragment, tag);
        int id = transaction.commit();
        // The commit id is stored so that backToFragmentByClass can pop back to this entry.
        FragmentIdentifier fragmentIdentifier = new FragmentIdentifier(id, tag);
        this.fragmentIdentifiers.add(0, fragmentIdentifier);
    }

    public void replaceChildFragment(APMFragment fragment, int animationType) {
        String tag = fragment.getClass().getSimpleName() + this.fragmentIdentifiers.size();
        FragmentTransaction transaction = this.getChildFragmentManager().beginTransaction();

        this.applyTransitionAnimation(transaction, animationType);
        // Unlike addChildFragment, a replace always joins the back stack, even as the first entry.
        transaction.addToBackStack(null);
        transaction.replace(R.id.FragmentContainer, fragment, tag);
        int id = transaction.commit();
        FragmentIdentifier fragmentIdentifier = new FragmentIdentifier(id, tag);
        this.fragmentIdentifiers.add(0, fragmentIdentifier);
    }

    public void addChildFragmentToFirst(APMFragment childFragment, int animationType) {
        // Empties the stack first, so the new child becomes the only entry and, with the list
        // empty, is not put on the back stack.
        this.clearAllChildFragment(animationType);
        this.addChildFragment(childFragment, animationType);
    }

    public void clearAllChildFragment(int animationType) {
        // The count is read once because each pass removes entry 0; each child is removed top
        // first, in its own transaction.
        int count = this.fragmentIdentifiers.size();

        for (int i = 0; i < count; i++) {
            Fragment fragmentToRemove = this.getChildFragmentManager().findFragmentByTag(this.fragmentIdentifiers.get(0).getName());
            FragmentTransaction transaction = this.getChildFragmentManager().beginTransaction();

            this.applyTransitionAnimation(transaction, animationType);
            transaction.remove(fragmentToRemove);
            transaction.commit();
            this.fragmentIdentifiers.remove(0);
        }
    }

    public void clearAllChildButFirstFragment(int animationType) {
    	if(this.fragmentIdentifiers == null) {
    		return;
    	}
    	
        if (this.fragmentIdentifiers.size() <= 1) {
            return;
        }

        // Removes every entry except the bottom one. For example, [C2, B1, A0] gives two passes,
        // removing C2 and then B1.
        int loopCount = this.fragmentIdentifiers.size() - 1;

        for (int i = 0; i < loopCount; i++) {
            Fragment fragmentToRemove = this.getChildFragmentManager().findFragmentByTag(this.fragmentIdentifiers.get(0).getName());
            FragmentTransaction transaction = this.getChildFragmentManager().beginTransaction();

            this.applyTransitionAnimation(transaction, animationType);
            transaction.remove(fragmentToRemove);
            transaction.commitAllowingStateLoss();
            this.fragmentIdentifiers.remove(0);
        }

        // The surviving bottom child is then removed and pushed again. It is re-tagged with depth
        // 0 and, because the list is empty, added without a back stack entry.
        APMFragment firstFragmentLeft = (APMFragment) this.getChildFragmentManager().findFragmentByTag(this.fragmentIdentifiers.get(0).getName());

        this.clearAllChildFragment(animationType);
        this.addChildFragment(firstFragmentLeft, animationType);
    }

    public boolean hasNestedFragments() {
        if ((this.getCurrentFragment() != null) && (this.getSize() > 1)) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean onBackPressed() {
        // With only the root child left, returning false lets the caller handle the press.
        if (this.fragmentIdentifiers.size() == 1) {
            return false;
        }

        boolean manageBackPressed = false;

        // The visible child gets the first chance. Only if it returns false is the top entry
        // popped (asynchronously) and dropped from the list; true is returned either way to mark
        // the press as handled.
        APMFragment currentFragment = this.getCurrentFragment();
        if (currentFragment != null) {
            manageBackPressed = currentFragment.onBackPressed();
        }

        if (manageBackPressed == false) {
            this.getChildFragmentManager().popBackStack();
            if (this.fragmentIdentifiers.size() > 0) {
                this.fragmentIdentifiers.remove(0);
            }
        }

        return true;
    }

    public boolean onBackWithResult(int requestCode, int resultCode, Intent data) {
        if (this.fragmentIdentifiers.size() == 1) {
            return false;
        }

        // Pops the top entry and hands the result to the child that is now at index 0.
        this.getChildFragmentManager().popBackStack();
        this.fragmentIdentifiers.remove(0);
        Fragment f = this.getChildFragmentManager().findFragmentByTag(this.fragmentIdentifiers.get(0).getName());
        f.onActivityResult(requestCode, resultCode, data);
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Forwards the result to every tracked child, top first.
        for (FragmentIdentifier identifier : this.fragmentIdentifiers) {
            Fragment f = this.getChildFragmentManager().findFragmentByTag(identifier.getName());
            f.onActivityResult(requestCode, resultCode, data);
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        //Handle root fragment
        outState.putSerializable("m_listFragmentsIdentifier", this.fragmentIdentifiers);
    }

    public void setLifeCycleListener(LifeCycleListener paramLifeCycleListener) {
        this.lifeCycleListener = paramLifeCycleListener;
    }

    /*******************************************************************************************************************
     *
     * UTILS
     *
     *******************************************************************************************************************/

    private void applyTransitionAnimation(FragmentTransaction ft, int animationType) {
        // The four ids are passed to setCustomAnimations as enter, exit, pop-enter and pop-exit.
        int enterFirstAnimationId = 0;
        int exitFirstAnimationId = 0;
        int enterSecondAnimationId = 0;
        int exitSecondAnimationId = 0;

        // Pushing with right translation uses the left pair when popping, so back navigation plays
        // in the opposite direction; TRANSLATE_LEFT mirrors this.
        if (animationType == APMContainerFragment.TRANSLATE_RIGHT_ANIMATION) {
            enterFirstAnimationId = R.anim.apm_translate_right_1;
            exitFirstAnimationId = R.anim.apm_translate_right_2;
            enterSecondAnimationId = R.anim.apm_translate_left_1;
            exitSecondAnimationId = R.anim.apm_translate_left_2;

        } else if (animationType == APMContainerFragment.TRANSLATE_LEFT_ANIMATION) {
            enterFirstAnimationId = R.anim.apm_translate_left_1;
            exitFirstAnimationId = R.anim.apm_translate_left_2;
            enterSecondAnimationId = R.anim.apm_translate_right_1;
            exitSecondAnimationId = R.anim.apm_translate_right_2;

        } else if (animationType == APMContainerFragment.FADE_ANIMATION) {
            enterFirstAnimationId = R.anim.apm_fade_in;
            exitFirstAnimationId = R.anim.apm_fade_out;
            enterSecondAnimationId = R.anim.apm_fade_in;
            exitSecondAnimationId = R.anim.apm_fade_out;

        } else if (animationType == APMContainerFragment.NO_ANIMATION_ENTER_TRANSLATE_ANIMATION_EXIT) {
            // Fades the new child in, slides the old one out to the right, and uses the left
            // translation pair on pop.
            enterFirstAnimationId = R.anim.apm_fade_in;
            exitFirstAnimationId = R.anim.apm_translate_right_2;
            enterSecondAnimationId = R.anim.apm_translate_left_1;
            exitSecondAnimationId = R.anim.apm_translate_left_2;
        } else {
            // No custom animation for any other type
            return;
        }

        ft.setCustomAnimations(enterFirstAnimationId, exitFirstAnimationId, enterSecondAnimationId, exitSecondAnimationId);
    }

    /*******************************************************************************************************************
     *
     * LifeCycle Listener
     *
     *******************************************************************************************************************/

    public interface LifeCycleListener {
        public void onCurrentContainerAssigned();
        /**
         * Called at the end of onCreate, after the back-stack listener and initial fragment have
         * been set up.
         */
        public void onCreateEnd();
    }

}
