package authentication;

public final class SignedInUser {
    // Null when the user has none.
    public final String token;

    public SignedInUser(String token) {
        this.token = token;
    }
}
