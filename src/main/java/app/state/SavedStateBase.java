/*
 * Base parcelable state that wraps a parent state, with EMPTY_STATE as the marker for having none.
 * Building from a Parcelable turns the marker into null, while reading from a Parcel turns a null
 * back into the marker, so a state built with EMPTY_STATE writes null and reads back holding
 * EMPTY_STATE.
 */
package app.state;

import android.os.Parcel;
import android.os.Parcelable;

import parcel.ParcelCreator;

public abstract class SavedStateBase implements Parcelable {
    public static final EmptySavedState EMPTY_STATE = new EmptySavedState();

    public final Parcelable superState;

    /**
     * Leaves superState null; in the code shown, only this constructor and passing EMPTY_STATE to
     * the next one do so.
     */
    public SavedStateBase() {
        superState = null;
    }

    public SavedStateBase(Parcelable superState) {
        if (superState == null) {
            throw new IllegalArgumentException(
                    "superState must not be null");
        }
        // The empty marker stands for "no super state"
        this.superState = superState != EMPTY_STATE ? superState : null;
    }

    public SavedStateBase(Parcel in, ClassLoader classLoader)
    {
        Parcelable superState = in.readParcelable(classLoader);
        this.superState = superState != null ? superState : EMPTY_STATE;
    }

    @Override
    public final int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags)
    {
        out.writeParcelable(superState, flags);
    }

    public static final Parcelable.Creator<SavedStateBase> CREATOR = new ParcelCreator(2);
}
