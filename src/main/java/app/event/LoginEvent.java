package app.event;

/**
 * Posted on EventBus when the user signs in (with name and picture) or signs out (logout set).
 */
public class LoginEvent {
    private boolean logout;
    private String userName;
    private String profilePicture;

    public boolean isLogout() {
        return logout;
    }

    public void setLogout(boolean logout) {
        this.logout = logout;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getProfilePicture() {
        return profilePicture;
    }

    public void setProfilePicture(String profilePicture) {
        this.profilePicture = profilePicture;
    }
}
