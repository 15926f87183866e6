/*
 * Writes seven numbered fields, one of each value type, into a single Parcel and reads them back
 * by id. The reader moves forward through ids 2 to 7 and gets false for the absent id 9.
 */
package app.parcel;

import android.os.Bundle;
import android.os.Parcel;

import com.elritor.sacredsleep.AppTest;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class ParcelVersionedParcelTest extends AppTest {

    @Test
    public void fieldsAreReadBackByTheirIds() {
        Parcel parcel = Parcel.obtain();
        ParcelVersionedParcel out = new ParcelVersionedParcel(parcel);
        Bundle bundle = new Bundle();
        bundle.putString("k", "v");
        out.setOutputField(1);
        out.writeInt(42);
        out.setOutputField(2);
        out.writeString("two");
        out.setOutputField(3);
        out.writeByteArray(new byte[]{1, 2});
        out.setOutputField(4);
        out.writeByteArray(null);
        out.setOutputField(5);
        out.writeBoolean(true);
        out.setOutputField(6);
        out.writeCharSequence("chars");
        out.setOutputField(7);
        out.writeParcelable(bundle);
        // closeField finishes the last open field before the parcel is read.
        out.closeField();

        // Rewinding to the start lets the reader see the bytes the writer put down.
        parcel.setDataPosition(0);
        ParcelVersionedParcel in = new ParcelVersionedParcel(parcel);
        assertTrue(in.skipToField(2));
        assertEquals("two", in.readString());
        assertTrue(in.skipToField(3));
        assertArrayEquals(new byte[]{1, 2}, in.readByteArray());
        assertTrue(in.skipToField(4));
        // The null array written into field 4 comes back as null, not as an empty array.
        assertNull(in.readByteArray());
        assertTrue(in.skipToField(5));
        assertTrue(in.readBoolean());
        assertTrue(in.skipToField(6));
        assertEquals("chars", in.readCharSequence().toString());
        assertTrue(in.skipToField(7));
        assertEquals("v", ((Bundle) in.readParcelable()).getString("k"));
        assertFalse(in.skipToField(9));

        // Field 1 lies before the fields already read, so the test rewinds and opens a fresh
        // reader to reach it.
        parcel.setDataPosition(0);
        in = new ParcelVersionedParcel(parcel);
        assertTrue(in.skipToField(1));
        assertEquals(42, in.readInt());
        parcel.recycle();
    }
}
