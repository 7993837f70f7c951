/*
 * Reads back a SavedStateBase by expecting a null parcelable where a super state would be. A
 * non-null one throws IllegalStateException, and each successful read returns the shared
 * EMPTY_STATE instance rather than a new object.
 */
package parcel;

import android.os.Parcel;
import android.os.Parcelable;

import app.state.SavedStateBase;

/**
 * SavedStateBase's CREATOR: a parcel written with no super state reads back as EMPTY_STATE.
 */
public final class ParcelCreator implements Parcelable.ClassLoaderCreator<SavedStateBase> {
    public final int kind;

    public ParcelCreator(int kind) {
        this.kind = kind;
    }

    @Override
    public final SavedStateBase createFromParcel(Parcel in, ClassLoader loader) {
        if (in.readParcelable(loader) != null) {
            throw new IllegalStateException("superState must be null");
        }
        return SavedStateBase.EMPTY_STATE;
    }

    @Override
    public final SavedStateBase createFromParcel(Parcel in) {
        // Delegates with a null loader, so both entry points apply the same check.
        return createFromParcel(in, null);
    }

    @Override
    public final SavedStateBase[] newArray(int size) {
        return new SavedStateBase[size];
    }
}
