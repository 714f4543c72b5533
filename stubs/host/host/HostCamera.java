// Host stand-in for the phone's cameras, a Robolectric shadow used by the launcher and the tests only:
// each opened camera's parameters offer several colour effects, white balances, focus modes, flash modes
// and video stabilisation, as a real phone's do.
package host;

import android.hardware.Camera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;

@Implements(Camera.class)
public class HostCamera extends ShadowCamera {

    private boolean offered;

    @Implementation
    @Override
    protected Camera.Parameters getParameters() {
        Camera.Parameters params = super.getParameters();
        if (!offered) {
            offered = true;
            params.set("effect-values", "none,mono,negative,sepia");
            params.set("whitebalance-values", "auto,incandescent,daylight,cloudy-daylight");
            params.set("video-stabilization-supported", "true");
            ShadowParameters shadowParams = Shadow.extract(params);
            shadowParams.setSupportedFocusModes("auto", "continuous-video", "infinity");
            shadowParams.setSupportedFlashModes("off", "torch");
        }
        return params;
    }
}
