/*
 * Launches the host activity, sets the SIM country through Robolectric's TelephonyManager shadow,
 * and expects AudioPluginExample.run to return that same country code.
 */
package cn.vellavo.app.cordova;

import android.app.Activity;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.vellavo.app.host.AppHost;
import cn.vellavo.app.host.cordova.AudioPluginExample;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AudioCodeTest {
    @Test
    public void getAudioCodeAnswersTheSimCountry() throws Exception {
        Activity main = AppHost.launch();
        // The country is set only after launch, so the plugin has to read it when run is called
        // for the result to be cn.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setSimCountryIso("cn");
        assertEquals("cn", AudioPluginExample.run(main));
    }
}
