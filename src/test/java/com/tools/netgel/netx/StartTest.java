/*
 * Two Robolectric tests start MainActivity with no connection and read the texts on screen: one
 * expects the no-network state, the other first stores a network with two devices and expects both
 * MACs listed and that network selected in the spinner.
 */
package com.tools.netgel.netx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The app starts to its main screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void withNoConnectionShowsTheNoConnectionState() {
        Connections.none();
        MainActivity activity = TestApp.startMain();
        List<String> texts = TestApp.texts(activity);
        assertTrue(texts.toString(), texts.contains("No network"));
        assertTrue(texts.toString(), texts.contains("No connection"));
    }

    @Test
    public void listsTheDevicesOfTheLastScannedNetwork() {
        Connections.none();
        // storeNetwork also marks the network as the last scanned one, which is what the main
        // screen lists when no connection exists.
        TestApp.storeNetwork("Home", "AA:BB:CC:DD:EE:01", "192.168.5.20 00:11:22:33:44:55", "192.168.5.30 00:11:22:33:44:66");
        MainActivity activity = TestApp.startMain();
        List<String> texts = TestApp.texts(activity);
        assertTrue(texts.toString(), texts.contains("00:11:22:33:44:55"));
        assertTrue(texts.toString(), texts.contains("00:11:22:33:44:66"));
        Spinner spinner = activity.findViewById(R.id.spinnerNetworks);
        assertEquals("Home", ((TextView) spinner.getSelectedView().findViewById(R.id.textViewNetwork)).getText().toString());
    }
}
