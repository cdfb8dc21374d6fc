/*
 * Base for activities that host Conductor controllers inside a container view. It gives access to
 * the router and its top controller, and routes back presses through the router first.
 */
package talnevia.nightowlsafe.activities.base;

import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.bluelinelabs.conductor.Controller;
import com.bluelinelabs.conductor.Router;
import com.talnevia.nowlsafe.R;

public abstract class RoutedActivityBase extends AppActivityBase {
    @BindView( R.id.controller_container ) protected ViewGroup container;
    @BindView( R.id.controller_layout ) protected View layout;
    protected Router router;

    public Controller getTopController() {
        // Returns the last backstack entry, so a size of 3 gives index 2. An empty backstack gives
        // null. The router must be set before calling this.
        Integer top = router.getBackstack().size();
        return top > 0
                ? router.getBackstack().get( top - 1 ).controller()
                : null;
    }

    public Router getRouter() {
        return router;
    }

    @Override
    public void onBackPressed() {
        // When there is no router, or the router has nothing to pop, the default back behaviour
        // applies.
        if( router == null || !router.handleBack() ) {
            super.onBackPressed();
        }
    }
}
