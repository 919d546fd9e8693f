package state;

/** What the offer's action button does for the selected product, given the current purchase. */
public enum ActionState {
    DEFAULT,
    SUBSCRIBED,
    HAVE_UPGRAD,
    UPGRADEPRO,
    RESUMESUB
}
