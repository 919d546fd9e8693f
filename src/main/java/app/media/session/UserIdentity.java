package app.media.session;

/**
 * The type of a remote caller's key (androidx.media keeps its own one package-private).
 */
interface UserIdentity {
}
