package unnamed

interface GroupCallback : Callback<FragmentCallback>
