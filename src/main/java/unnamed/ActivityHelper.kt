package unnamed

import androidx.fragment.app.FragmentActivity

/** The activity a fragment works for, taken when its view is created. */
class ActivityHelper(val activity: FragmentActivity)
