/*
 * Abstract numbered-field parcel: a writer picks a field with setOutputField, writes one value and
 * ends with closeField, and a reader finds a field with skipToField and reads it with the matching
 * read method. Subclasses supply all storage, and this class only keeps the three reflection
 * caches.
 */
package app.parcel;

import android.os.Parcelable;

import androidx.collection.ArrayMap;

import java.lang.reflect.Method;

/**
 * Base of the versioned parcels: numbered fields written and read through the methods below, with
 * the reflection caches that the frames of one parcel share.
 */
public abstract class VersionedParcel {
  public final ArrayMap<String, Method> mReadCache;
  public final ArrayMap<String, Method> mWriteCache;
  public final ArrayMap<String, Class> mParcelizerCache;

  public VersionedParcel(ArrayMap<String, Method> readCache, ArrayMap<String, Method> writeCache,
      ArrayMap<String, Class> parcelizerCache) {
    // The maps are kept as given, so every parcel built from the same maps shares their entries.
    mReadCache = readCache;
    mWriteCache = writeCache;
    mParcelizerCache = parcelizerCache;
  }

  public abstract VersionedParcel copy();

  public abstract void closeField();

  public abstract boolean readBoolean();

  public abstract byte[] readByteArray();

  public abstract CharSequence readCharSequence();

  public abstract <T extends Parcelable> T readParcelable();

  public abstract boolean skipToField(int fieldId);

  public abstract int readInt();

  public abstract String readString();

  public abstract void setOutputField(int fieldId);

  public abstract void writeBoolean(boolean value);

  public abstract void writeByteArray(byte[] value);

  public abstract void writeCharSequence(CharSequence value);

  public abstract void writeInt(int value);

  public abstract void writeParcelable(Parcelable p);

  public abstract void writeString(String value);
}
