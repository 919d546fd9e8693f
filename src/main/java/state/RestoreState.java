package state;

/** The offer's corner button: restore a purchase, or manage the current one. */
public enum RestoreState {
    RESTORE,
    MANAGER
}
