/*
 * Round-trips one ongoing call through the writer and reader helpers: insert it, read it back,
 * change a flag, then delete it. All steps share one store, so their order matters because each
 * read sees the write before it.
 */
package mobi.prileno.caller.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import mobi.prileno.caller.data.OnGoingCall;
import mobi.prileno.caller.db.reader.OngoingCallReader;
import mobi.prileno.caller.db.writer.OngoingCallWriter;

/** The ongoing-call store through the provider the manifest declares. */
@RunWith(RobolectricTestRunner.class)
public class OngoingCallStoreTest {

    @Test
    public void aStoredCallIsReadBackUpdatedAndDeleted() {
        Context context = RuntimeEnvironment.getApplication();
        OnGoingCall call = new OnGoingCall();
        call.setNumber("+441632960001");
        call.setContactId(1234L);
        call.setMuted(true);
        // Number, contact id and muted flag are all set before the insert so the read can check
        // that each field came back.
        OngoingCallWriter.insertCall(context, call);

        OnGoingCall read = OngoingCallReader.readCall(context);
        assertEquals("+441632960001", read.getNumber());
        assertEquals(1234L, read.getContactId());
        assertTrue(read.isMuted());

        call.setSpeakerOn(true);
        // The speaker flag is changed on the same object and written with updateCall, not with a
        // second insert.
        OngoingCallWriter.updateCall(context, call);
        assertTrue(OngoingCallReader.readCall(context).isSpeakerOn());

        OngoingCallWriter.deleteCall(context);
        // After deleteCall the reader gives null rather than an empty call.
        assertNull(OngoingCallReader.readCall(context));
    }
}
