package com.obvovan.pns.connectionmanager;

import static com.obvovan.ptouch.iprintandlabel.printerconnect.PrinterScreen.printers;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import com.obvovan.ptouch.iprintandlabel.AppDriver;
import com.obvovan.ptouch.iprintandlabel.StandInWidi;
import com.obvovan.sdk.lmprinter.StandInPrinters;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Another app's Wi-Fi Direct commands: the CONNECT / DISCONNECT broadcasts and the app's ..._COMPLETED replies. */
@RunWith(RobolectricTestRunner.class)
public class CommandReceiverTest {
    private static final String ACTION = "com.obvovan.prn.connectionmanager.";
    private static final String SSID = "DIRECT-12-PT-D800W";
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        printers(tmp, "printer.d.model=PT-D800W", "printer.d.interface=wifi", "printer.d.address=127.0.0.1",
                "printer.d.serial=K5678", "printer.d.ssid=" + SSID);
        StandInWidi.register(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        StandInWidi.stop();
        System.clearProperty(StandInPrinters.PROPERTY);
    }

    private static Intent send(String command, String ssid) throws ReflectiveOperationException {
        Intent sent = new Intent(ACTION + command).putExtra("SSID", ssid).putExtra("Password", "12345678");
        Intent reply = AppDriver.broadcast(sent, 120_000, ACTION + "CONNECT_COMPLETED", ACTION + "DISCONNECT_COMPLETED");
        assertNotNull("no reply to " + command, reply);
        return reply;
    }

    @Test
    public void connectingThePrintersSsidAnswersOkWithItsAddressAndDisconnectingAnswersDisconnected() throws Exception {
        Intent reply = send("CONNECT", SSID);

        assertEquals(ACTION + "CONNECT_COMPLETED", reply.getAction());
        assertEquals(CommandReceiver.RESPONSE_OK, reply.getIntExtra("Response", -1));
        assertEquals("127.0.0.1", reply.getStringExtra("IPAddress"));
        assertEquals(SSID, reply.getStringExtra("SSID"));

        reply = send("DISCONNECT", SSID);
        assertEquals(ACTION + "DISCONNECT_COMPLETED", reply.getAction());
        assertEquals(CommandReceiver.RESPONSE_OK, reply.getIntExtra("Response", -1));
    }

    /** No access point of that name: the connection gives up after its tries (about a minute) and answers NG. */
    @Test
    public void connectingAnUnknownSsidAnswersNg() throws Exception {
        Intent reply = send("CONNECT", "DIRECT-99-PT-P750W");

        assertEquals(ACTION + "CONNECT_COMPLETED", reply.getAction());
        assertEquals(CommandReceiver.RESPONSE_NG, reply.getIntExtra("Response", -1));
        assertEquals("DIRECT-99-PT-P750W", reply.getStringExtra("SSID"));
    }
}
