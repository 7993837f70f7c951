package app.state;

/**
 * The "no super state" marker, SavedStateBase.EMPTY_STATE.
 */
public final class EmptySavedState extends SavedStateBase {
}
