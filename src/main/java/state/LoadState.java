package state;

/** Progress of the product list load. */
public enum LoadState {
    DEFAULT,
    LOADING,
    SUCCESS,
    FAIL
}
