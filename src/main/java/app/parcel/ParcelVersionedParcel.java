/*
 * Stores versioned fields in an Android Parcel as frames, each made of a size int, a field id int,
 * and then the value written by the typed write methods. Writers call setOutputField before each
 * value; it first closes the previous field, and closeField back-fills that field's size slot once
 * the end position is known. Readers call skipToField, which hops from frame to frame by the
 * stored sizes within frameStart..frameEnd and leaves the parcel at the value, ready for the
 * matching read method.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.SparseIntArray;

import androidx.collection.ArrayMap;

import java.lang.reflect.Method;

/**
 * A {@link VersionedParcel} that reads and writes its fields through an android {@link Parcel}.
 */
public class ParcelVersionedParcel extends VersionedParcel {
  /**
   * Maps each field id to the parcel position of its size slot, so that closeField can go back and
   * fill it in.
   */
  public final SparseIntArray offsets = new SparseIntArray();
  public final Parcel parcel;
  public final int frameStart;
  public final int frameEnd;
  public final String indent;
  /**
   * -1 means no field has been opened yet, and closeField then writes nothing.
   */
  public int openFieldId = -1;

  /**
   * Parcel position of the next frame header to inspect; it starts at frameStart and advances by
   * each frame's stored size.
   */
  public int readPosition = 0;

  /**
   * Id from the last frame header read; it stays -1 until skipToField reads one.
   */
  public int currentFieldId = -1;

  public ParcelVersionedParcel(final Parcel p) {
    this(p, p.dataPosition(), p.dataSize(), "", new ArrayMap<String, Method>(),
        new ArrayMap<String, Method>(), new ArrayMap<String, Class>());
  }

  public ParcelVersionedParcel(final Parcel p, final int start, final int end,
      final String prefix, final ArrayMap<String, Method> readCache,
      final ArrayMap<String, Method> writeCache,
      final ArrayMap<String, Class> parcelizerCache) {
    super(readCache, writeCache, parcelizerCache);
    parcel = p;
    frameStart = start;
    frameEnd = end;
    readPosition = frameStart;
    indent = prefix;
  }

  @Override
  public VersionedParcel copy() {
    // The nested instance starts at the parcel's current position. It ends at the end of the frame
    // last skipped to, or at this frame's end if no frame was read yet. It shares the caches and
    // indents two more spaces.
    return new ParcelVersionedParcel(parcel, parcel.dataPosition(),
        readPosition == frameStart ? frameEnd : readPosition, indent + "  ", mReadCache,
        mWriteCache, mParcelizerCache);
  }

  @Override
  public void closeField() {
    if (openFieldId >= 0) {
      // write the size of the open field into the slot reserved by setOutputField
      final int offset = offsets.get(openFieldId);
      final int position = parcel.dataPosition();
      parcel.setDataPosition(offset);
      // The size includes the 8-byte header: a slot at 100 holding an int value ends at 112 and
      // stores 12, so a reader at 100 that adds 12 lands on the next frame.
      parcel.writeInt(position - offset);
      parcel.setDataPosition(position);
    }
  }

  @Override
  public boolean readBoolean() {
    // Any non-zero int reads as true; writeBoolean stores only 1 or 0.
    return parcel.readInt() != 0;
  }

  @Override
  public byte[] readByteArray() {
    final int size = parcel.readInt();
    // -1 is what writeByteArray stores for a null array.
    if (size < 0) {
      return null;
    }
    final byte[] bytes = new byte[size];
    parcel.readByteArray(bytes);
    return bytes;
  }

  @Override
  public CharSequence readCharSequence() {
    return TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(parcel);
  }

  @Override
  @SuppressWarnings("unchecked")
  public <T extends Parcelable> T readParcelable() {
    return parcel.readParcelable(ParcelVersionedParcel.class.getClassLoader());
  }

  @Override
  public boolean skipToField(int fieldId) {
    while (readPosition < frameEnd && currentFieldId != fieldId) {
      if (currentFieldId == fieldId) {
        return true;
      } else {
        // The ids are compared as decimal text, not as numbers. Current 3 against wanted 12 stops
        // here because "3" sorts after "12", while current 12 against wanted 3 keeps scanning.
        if (String.valueOf(currentFieldId).compareTo(String.valueOf(fieldId)) > 0) {
          return false;
        }
        // Each step reads one header at readPosition, which leaves the parcel at that frame's
        // value when the ids match.
        parcel.setDataPosition(readPosition);
        final int size = parcel.readInt();
        currentFieldId = parcel.readInt();
        readPosition += size;
      }
    }
    return (currentFieldId == fieldId);
  }

  @Override
  public int readInt() {
    return parcel.readInt();
  }

  @Override
  public String readString() {
    return parcel.readString();
  }

  @Override
  public void setOutputField(int fieldId) {
    closeField();
    openFieldId = fieldId;
    offsets.put(fieldId, parcel.dataPosition());
    // placeholder for the field size, filled in by closeField()
    parcel.writeInt(0);
    parcel.writeInt(fieldId);
  }

  @Override
  public void writeBoolean(boolean value) {
    parcel.writeInt(value ? 1 : 0);
  }

  @Override
  public void writeByteArray(byte[] value) {
    if (value != null) {
      parcel.writeInt(value.length);
      parcel.writeByteArray(value);
    } else {
      parcel.writeInt(-1);
    }
  }

  @Override
  public void writeCharSequence(CharSequence value) {
    TextUtils.writeToParcel(value, parcel, 0);
  }

  @Override
  public void writeInt(int value) {
    parcel.writeInt(value);
  }

  @Override
  public void writeParcelable(Parcelable p) {
    parcel.writeParcelable(p, 0);
  }

  @Override
  public void writeString(String value) {
    parcel.writeString(value);
  }
}
