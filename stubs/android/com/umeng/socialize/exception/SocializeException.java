// Stand-in for the social SDK's error (com.umeng.socialize.exception.SocializeException), which is
// not served by any repository. Handed to UMAuthListener.onError.
package com.umeng.socialize.exception;

public class SocializeException extends RuntimeException {

    public SocializeException(String message) {
        super(message);
    }
}
