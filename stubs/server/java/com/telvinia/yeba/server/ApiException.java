// Stand-in for Yeba's REST server (see stubs/server): an error answer, sent as {"code":N,"message":"..."}
// with an HTTP error status, the shape ApiClient's TokenRetry and ErrorSubscriber read into APIError.
package com.telvinia.yeba.server;

final class ApiException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    // codes the stand-in answers with (the app reacts to 1002, 20202/20203, 20205, 20401)
    static final int INVALID_CLIENT = 1001;      // unknown client_id / client_secret
    static final int TOKEN_INVALID = 1002;       // no, unknown or expired access token: the app refreshes or asks a client token
    static final int REFRESH_INVALID = 1003;     // unknown or used refresh token
    static final int LOGIN_REQUIRED = 1004;      // a client token on an endpoint that needs a user
    static final int BAD_REQUEST = 10022;        // missing or invalid field
    static final int NOT_FOUND = 10004;          // no such route or record
    static final int FORBIDDEN = 10003;          // not the owner
    static final int WRONG_CREDENTIALS = 20201;  // password grant: unknown user or wrong password
    static final int OPENID_UNKNOWN = 20202;     // openid grant: no user bound to that openid (the app then registers)
    static final int MOBILE_UNKNOWN = 20203;     // no user with that mobile
    static final int MOBILE_TAKEN = 20204;       // mobile or openid already registered
    static final int SMS_NOT_SENT = 20206;       // no valid SMS code was sent to that mobile
    static final int SMS_WRONG = 20207;          // the code given is not the one sent
    static final int USER_NOT_FOUND = 20301;
    static final int NIGHTTALK_NOT_FOUND = 20401; // the app closes the night-talk detail on it
    static final int ALREADY_LIKED = 20402;
    static final int NOT_LIKED = 20403;
    static final int COMMENT_NOT_FOUND = 20404;
    static final int BAR_NOT_FOUND = 20801;
    static final int ADVERTISE_NOT_FOUND = 20901;
    static final int RESUME_NOT_FOUND = 20902;
    static final int RESUME_EXISTS = 20903;       // the user has a resume already
    static final int RESUME_REQUIRED = 20904;     // delivering needs a resume

    final int status;
    final int code;

    ApiException(int status, int code, String message) {
        super(message);
        this.status = status;
        this.code = code;
    }

    static ApiException badRequest(String message) {
        return new ApiException(422, BAD_REQUEST, message);
    }

    static ApiException notFound(int code, String message) {
        return new ApiException(404, code, message);
    }
}
